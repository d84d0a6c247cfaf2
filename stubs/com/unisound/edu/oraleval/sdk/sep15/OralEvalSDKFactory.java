/*
 * Stand-in for the unisound oral-evaluation SDK's OralEvalSDKFactory (not the library): there is
 * no speech engine here, so an evaluation records and scores nothing. It reports onStart when it
 * starts and, once stopped, an SDKError and onStop with no result, all on the main thread.
 */
package com.unisound.edu.oraleval.sdk.sep15;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class OralEvalSDKFactory {

    public static IOralEvalSDK start(Context context, StartConfig config, final IOralEvalSDK.ICallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        IOralEvalSDK sdk = new IOralEvalSDK() {
            private boolean stopped;

            @Override
            public void stop() {
                if (stopped) {
                    return;
                }
                stopped = true;
                main.post(() -> {
                    callback.onError(this, new SDKError("no oral evaluation engine in this build"), null);
                    callback.onStop(this, null, false, null, EndReason.Error);
                });
            }
        };
        main.post(() -> callback.onStart(sdk, 0));
        return sdk;
    }

    /** What to evaluate: the text that the user reads (no engine here reads it). */
    public static class StartConfig {
        public StartConfig(String text) {
        }
    }
}
