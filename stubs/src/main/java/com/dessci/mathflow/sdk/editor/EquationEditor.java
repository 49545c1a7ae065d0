// Stand-in for the MathFlow SDK, which no registry serves: the calls that its editor windows and
// applets share.
package com.dessci.mathflow.sdk.editor;

import java.awt.Image;

import net.sourceforge.jeuclid.layout.JEuclidView;

import webeq3.constants.ColorDictionary;
import webeq3.util.EquationRenderer;

public interface EquationEditor {

    EditorPane getEditorPane();

    default void setMathML(String mathml) {
        getEditorPane().setMathML(mathml);
    }

    /**
     * The formatting arguments are kept for the SDK's callers; the stand-in returns the MathML as
     * it stands in the editor.
     */
    default String getFormattedMathML(int format, int indent, int entities, String prefix, int width) {
        return getEditorPane().text.getText();
    }

    default void clearUndoStack() {
        getEditorPane().undo.discardAllEdits();
    }

    /**
     * The equation drawn at pointSize in the two colours. The alignment and the other numbers are
     * kept for the SDK's callers; the stand-in draws the equation alone.
     */
    default Image getEquationImage(int pointSize, int scale, String foreground, String background,
                                   String halign, String valign, int a, int b, int c, int d) {
        return EquationRenderer.draw(layoutAt(pointSize, foreground),
                                     ColorDictionary.resolveColor(background), 0);
    }

    default int getPreferredWidthAt(int pointSize) {
        return EquationRenderer.width(layoutAt(pointSize, "black"));
    }

    default int getPreferredAscentAt(int pointSize) {
        return EquationRenderer.ascent(layoutAt(pointSize, "black"));
    }

    default int getPreferredHeightAt(int pointSize) {
        return EquationRenderer.height(layoutAt(pointSize, "black"));
    }

    /**
     * @return 1 after OK, 0 after Cancel or closing the window
     */
    default int getCallbackInfo() {
        return getEditorPane().callbackInfo;
    }

    default void writeExportOptions() {
        // The stand-in has no export options to keep.
    }

    private JEuclidView layoutAt(int pointSize, String color) {
        return EquationRenderer.layout(EquationRenderer.parse(getFormattedMathML(0, 0, 0, "", 0)),
                                       pointSize, ColorDictionary.resolveColor(color), null);
    }
}
