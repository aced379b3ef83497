/*
 * Tracks whether the secure setting SAFEMODE_STATE equals "SAFEMODE", ignoring case, and caches
 * the result in a boolean. The constructor reads it once, and checkKSMStateChange re-reads it and
 * reports whether it flipped. registerCallback watches that setting's URI so each change refreshes
 * the cached state and then notifies the one listener; removeCallback stops this.
 */
package com.amazon.acos.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.util.Slog;

public class SafeModeManager {
    private ContentResolver mResolver;
    private SafeModeObserver mObserver;

    private static final String SAFEMODE_SETTING_KEY = "SAFEMODE_STATE";
    private static final String IN_SAFEMODE_VALUE = "SAFEMODE";

    private Context mContext;
    private boolean isInSafeMode;
    private String TAG = "SafeModeManager";
    private onSafeModeChangeListener mListener;

    public interface onSafeModeChangeListener {
        void onChange();
    }

    class SafeModeObserver extends ContentObserver {

        public SafeModeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            Slog.i(TAG, "before change : isInSafeMode  "
                    + isInSafeMode);
            Slog.i(TAG, "KSM safe mode changes");
            // The state is refreshed before the listener runs, so the listener reads the new value
            // through isInSafeMode.
            updateKSMState();
            Slog.i(TAG, "after change : isInSafeMode  "
                    + isInSafeMode);
            if (mListener != null) {
                mListener.onChange();
            }
        }
    };

    public SafeModeManager(Context context) {
        mContext = context;
        mResolver = mContext.getContentResolver();
        // A no-argument Handler binds to the constructing thread's Looper, so observer callbacks
        // run on that thread, and that thread must have a Looper.
        mObserver = new SafeModeObserver(new Handler());

        updateKSMState();
    }

    public boolean checkKSMStateChange() {
        boolean oldState = isInSafeMode;
        updateKSMState();
        return oldState != isInSafeMode;
    }

    public boolean isInSafeMode() {
        return isInSafeMode;
    }

    public void registerCallback(onSafeModeChangeListener listener) {
        // Only one listener is held, so a later call replaces the earlier one.
        mListener = listener;
        Uri uri = Settings.Secure.getUriFor(SAFEMODE_SETTING_KEY);
        mResolver.registerContentObserver(uri, false, mObserver);
    }

    public void removeCallback() {
        mListener = null;
        mResolver.unregisterContentObserver(mObserver);
    }

    public void updateKSMState() {
        final String safeModeState = Settings.Secure.getString(
                mContext.getContentResolver(), SAFEMODE_SETTING_KEY);
        // A missing setting reads as null and counts as not in safe mode.
        isInSafeMode = (safeModeState != null && IN_SAFEMODE_VALUE
                .equalsIgnoreCase(safeModeState));
    }
}
