// Stand-in for the MathFlow SDK, which no registry serves: the licence failure that the SDK reports.
package com.dessci.mathflow.sdk.license;

/**
 * A licence that was refused. The code tells why: 0 the licence is not valid, 1 it has expired.
 */
public class LicenseException extends Exception {

    private final int code;

    public LicenseException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
