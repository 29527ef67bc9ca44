/* Stand-in for the Vungle SDK: ad services are not rebuilt here. */
package com.vungle.warren.error;

public class VungleException extends Exception {
    /**
     * This stub builds the exception from a message, while the SDK's is built from an error code.
     */
    public VungleException(String message) {
        super(message);
    }
}
