// Stand-in for the MathFlow SDK, which no registry serves: its one licence check.
package com.dessci.mathflow.sdk.license;

/**
 * Every licensed call of the stand-in goes through verify first. No licence can be verified
 * without the SDK's own licence service, so every key and licence file is refused.
 */
public final class LicenseCheck {

    private LicenseCheck() {
    }

    /**
     * @param licence the product key or licence file path given to the SDK
     * @throws LicenseException always, with code 0 (not valid)
     */
    public static void verify(String licence) throws LicenseException {
        throw new LicenseException(0, "The MathFlow SDK license \"" + licence
                + "\" is not valid: this SDK stand-in can verify no license.");
    }
}
