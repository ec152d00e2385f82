package com.zenralix.ads.lib.utils;

/**
 * Unchecked failure of an ad load. The code tells the kind: 10000 network, 20000 policy, 30000
 * source; 0 when none is given.
 */
public class AdException extends RuntimeException {

    /**
     * Stays 0 unless the two-argument constructor sets it.
     */
    private int code;

    public AdException(String message) {
        super(message);
    }

    public AdException(String message, int code) {
        super(message);
        this.code = code;
    }

    public AdException(Throwable cause) {
        super(cause);
    }
}
