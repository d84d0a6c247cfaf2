/*
 * Stand-in for the unisound oral-evaluation SDK's IOralEvalSDK (not the library): speech scoring
 * that no served package does. OralEvalSDKFactory makes the stand-in evaluation.
 */
package com.unisound.edu.oraleval.sdk.sep15;

public interface IOralEvalSDK {

    /** Ends the evaluation; the callback then hears onStop. */
    void stop();

    interface ICallback {
        void onStart(IOralEvalSDK sdk, int audioFd);

        void onAudioData(IOralEvalSDK sdk, byte[] data, int offset, int len);

        void onVolume(IOralEvalSDK sdk, int volume);

        void onStop(IOralEvalSDK sdk, String result, boolean isOffline, String audioUrl, EndReason stopReason);

        void onError(IOralEvalSDK sdk, SDKError err, OfflineSDKError ofe);
    }

    /** Errors of the offline engine, which the stand-in never reports. */
    enum OfflineSDKError {
    }

    enum EndReason {
        Error
    }
}
