// Stand-in for the MathFlow SDK, which no registry serves: the version of the SDK in use.
package webeq3.util;

public final class VersionInfo {

    private VersionInfo() {
    }

    public static String getVersion() {
        return "1.0";
    }

    /** Follows the version directly, as in "1.0.0". */
    public static String getRelease() {
        return ".0";
    }
}
