/*
 * Static helpers for the channel ids, alerts and one shared progress dialog. The dialog lives in a
 * single static field that ShowProgress replaces and CloseProgress dismisses.
 */
package com.norbetec.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

public class Utility {
    /** Set by MainActivity before any request is sent, so that a reply always finds a dialog. */
    public static ProgressDialog mDialog;

    /** The YouTube channels whose playlists the app lists, in that order. */
    public static String[] getChannelId() {
        return new String[]{"YOUR_CHANNEL_ID_1", "YOUR_CHANNEL_ID_2"};
    }

    /**
     * Makes a new dialog on each call, so CloseProgress dismisses only the newest one.
     */
    public static void ShowProgress(Context context) {
        mDialog = new ProgressDialog(context);
        mDialog.show();
    }

    public static void CloseProgress() {
        mDialog.dismiss();
    }

    /**
     * The OK button has a null listener, so it only dismisses the alert.
     */
    public static void ShowAlert(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }
}
