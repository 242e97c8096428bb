/*
 * Decouples whoever registers this receiver from the code that reacts to it, ignoring the Context
 * and Intent entirely; with a null callback each broadcast is silently dropped.
 */
package com.galvarix.sdk.inapp.sub.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver that forwards every broadcast it gets to its callback.
 */
public class IabBroadcastReceiver  extends BroadcastReceiver {

    public interface ReceiveCallback {
        void onReceived();

    }

    public final ReceiveCallback listener;

    public IabBroadcastReceiver(ReceiveCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) listener.onReceived();
    }

}
