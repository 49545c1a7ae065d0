// Stand-in for the MathFlow SDK, which no registry serves: its user interface constants.
package webeq3.constants;

import java.awt.Color;

public final class UIConstants {

    /** Background of the SDK's panels and of the sample windows that match them. */
    public static final Color MAIN_PANEL_BACKGROUND = new Color(236, 233, 216);

    private UIConstants() {
    }
}
