// Stand-in for the MathFlow SDK, which no registry serves: the options an editor is launched with.
package webeq3.app;

/**
 * Held for the editor that is given it. The stand-in editor reads only whether it has a menu
 * bar; it has no Insert menu or help system of its own, so those settings are only kept.
 */
public class ConfigurationInfo {

    private boolean menuBarIncluded = true;
    private boolean insertMenuAvailable;
    private int helpMode;
    private String helpLocation;

    public void setMenuBarIncluded(boolean included) {
        menuBarIncluded = included;
    }

    public boolean isMenuBarIncluded() {
        return menuBarIncluded;
    }

    public void setInsertMenuAvailable(boolean available) {
        insertMenuAvailable = available;
    }

    public void setHelp(int mode) {
        helpMode = mode;
    }

    /**
     * @param mode how help is given
     * @param location where the help files are
     */
    public void setHelp(int mode, String location) {
        helpMode = mode;
        helpLocation = location;
    }
}
