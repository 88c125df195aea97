package com.valteno.android.networking;

import com.valteno.android.utils.WDTDispatchUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for the maker's library: an OkHttp callback that reads the body and reports a 2xx
 * answer to onSuccess and anything else to onFailure, on the main thread when asked.
 */
public abstract class WDTUrlCallback implements Callback {

    private final boolean onMainThread;

    public WDTUrlCallback(boolean inOnMainThread) {
        onMainThread = inOnMainThread;
    }

    public abstract void onSuccess(Call inCall, Response inResponse, byte[] inData);

    public abstract void onFailure(Call inCall, Response inResponse, IOException inException);

    @Override
    public void onFailure(final Call inCall, final IOException inException) {
        deliver(() -> onFailure(inCall, null, inException));
    }

    @Override
    public void onResponse(final Call inCall, final Response inResponse) {
        try (ResponseBody body = inResponse.body()) {
            final byte[] data = body.bytes();
            if (inResponse.isSuccessful()) {
                deliver(() -> onSuccess(inCall, inResponse, data));
            } else {
                deliver(() -> onFailure(inCall, inResponse, new IOException("HTTP " + inResponse.code())));
            }
        } catch (IOException e) {
            deliver(() -> onFailure(inCall, inResponse, e));
        }
    }

    private void deliver(Runnable inRunnable) {
        if (onMainThread) {
            WDTDispatchUtils.performMainThreadRunnableAfterDelay(inRunnable, 0L);
        } else {
            inRunnable.run();
        }
    }
}
