/*
 * Stand-in for the unisound oral-evaluation SDK's SDKError (not the library): why an evaluation
 * failed.
 */
package com.unisound.edu.oraleval.sdk.sep15;

public class SDKError {
    private final String message;

    public SDKError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "SDKError: " + message;
    }
}
