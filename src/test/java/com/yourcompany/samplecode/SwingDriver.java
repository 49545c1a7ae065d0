package com.yourcompany.samplecode;

import static org.junit.jupiter.api.Assertions.fail;
import static org.mockito.Mockito.mockStatic;

import com.dessci.mathflow.sdk.license.LicenseCheck;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.security.Permission;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.mockito.MockedStatic;

/**
 * Drives the programs' windows from a test: every Swing call runs on the event dispatch thread,
 * and an action that opens a modal dialog is queued with later() while the test answers the
 * dialog.
 */
public final class SwingDriver {

    private static final long TIMEOUT_MS = 10000;

    public interface Action {
        void run() throws Exception;
    }

    private SwingDriver() {
    }

    public static <T> T onEdt(Callable<T> call) {
        if (SwingUtilities.isEventDispatchThread()) {
            try {
                return call.call();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        Object[] result = new Object[1];
        try {
            SwingUtilities.invokeAndWait(() -> result[0] = onEdt(call));
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException)
                throw (RuntimeException) e.getCause();
            throw new RuntimeException(e.getCause());
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }

    public static void onEdt(Action action) {
        onEdt(() -> {
            action.run();
            return null;
        });
    }

    /** Queues an action that may open a modal dialog, which blocks until it is answered. */
    public static void later(Action action) {
        SwingUtilities.invokeLater(() -> onEdt(action));
    }

    /**
     * Lets the SDK's licence check pass on the event dispatch thread, which makes the SDK calls,
     * until closed.
     */
    public static AutoCloseable licensed() {
        MockedStatic<LicenseCheck> check = onEdt(() -> mockStatic(LicenseCheck.class));
        return () -> onEdt(check::close);
    }

    /** Waits for a showing window of that type that matches. */
    public static <T extends Window> T window(Class<T> type, Predicate<T> match) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (System.currentTimeMillis() < end) {
            T found = showingWindow(type, match);
            if (found != null)
                return found;
            sleep();
        }
        return fail("No " + type.getSimpleName() + " was shown");
    }

    public static <T extends Window> boolean showing(Class<T> type, Predicate<T> match) {
        return showingWindow(type, match) != null;
    }

    private static <T extends Window> T showingWindow(Class<T> type, Predicate<T> match) {
        return onEdt(() -> {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing() && match.test(type.cast(w)))
                    return type.cast(w);
            return null;
        });
    }

    /** The first component of that type below root that matches. */
    public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> match) {
        T found = onEdt(() -> search(root, type, match));
        if (found == null)
            fail("No " + type.getSimpleName() + " in " + root.getClass().getSimpleName());
        return found;
    }

    private static <T extends Component> T search(Container root, Class<T> type, Predicate<T> match) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && match.test(type.cast(c)))
                return type.cast(c);
            if (c instanceof Container) {
                T found = search((Container) c, type, match);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    public static JMenuItem menuItem(JMenuBar bar, String textStart) {
        return onEdt(() -> {
            for (int m = 0; m < bar.getMenuCount(); m++) {
                JMenu menu = bar.getMenu(m);
                for (int i = 0; i < menu.getItemCount(); i++)
                    if (menu.getItem(i) != null && menu.getItem(i).getText().startsWith(textStart))
                        return menu.getItem(i);
            }
            return fail("No menu item " + textStart);
        });
    }

    public static boolean messageShowing() {
        return showing(JDialog.class, d -> search(d, JOptionPane.class, p -> true) != null);
    }

    /** Waits for a message dialog, answers it, and returns its message. */
    public static String answerMessage() {
        JDialog dialog = window(JDialog.class, d -> search(d, JOptionPane.class, p -> true) != null);
        return onEdt(() -> {
            JOptionPane pane = search(dialog, JOptionPane.class, p -> true);
            pane.setValue(JOptionPane.OK_OPTION);
            return String.valueOf(pane.getMessage());
        });
    }

    /** Waits for a file chooser and approves the file. */
    public static void chooseFile(java.io.File file) {
        JDialog dialog = window(JDialog.class, d -> search(d, JFileChooser.class, c -> true) != null);
        onEdt(() -> {
            JFileChooser chooser = search(dialog, JFileChooser.class, c -> true);
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    /** Waits for a colour chooser, picks the colour and presses OK. */
    public static void chooseColor(Color color) {
        JDialog dialog = window(JDialog.class, d -> search(d, JColorChooser.class, c -> true) != null);
        onEdt(() -> {
            search(dialog, JColorChooser.class, c -> true).setColor(color);
            search(dialog, javax.swing.JButton.class, b -> "OK".equals(b.getText())).doClick();
        });
    }

    /** Waits until every queued event, and any dialog it opened, is done. */
    public static void idle() {
        onEdt(() -> {
        });
    }

    /** The component as it paints itself. */
    public static BufferedImage snapshot(Component c) {
        return onEdt(() -> {
            BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
            c.paint(image.getGraphics());
            return image;
        });
    }

    public static boolean hasColor(BufferedImage image, Color color) {
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < image.getWidth(); x++)
                if ((image.getRGB(x, y) & 0xffffff) == (color.getRGB() & 0xffffff))
                    return true;
        return false;
    }

    /** The status that the program asks System.exit for while the action runs. */
    public static int exitStatus(Action action) {
        class Exit extends SecurityException {
            final int status;

            Exit(int status) {
                this.status = status;
            }
        }
        System.setSecurityManager(new SecurityManager() {
            public void checkExit(int status) {
                throw new Exit(status);
            }

            public void checkPermission(Permission perm) {
            }
        });
        try {
            onEdt(action);
        } catch (Exit e) {
            return e.status;
        } finally {
            System.setSecurityManager(null);
        }
        return fail("The program did not end");
    }

    public static void disposeAll() {
        onEdt(() -> {
            for (Window w : Window.getWindows())
                w.dispose();
        });
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
