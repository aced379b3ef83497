package com.amazon.tv.automatictimezone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Handles the auto-set action by starting AutomaticTimeZoneService. TIMEZONE_CHANGED is only
 * logged.
 */
public class AutomaticTimeZoneStartReceiver extends BroadcastReceiver {

    private static final String TAG = AutomaticTimeZoneStartReceiver.class.getSimpleName();

    private static final boolean DBG = true;
    protected static PendingResult pResult;

    @Override
    public void onReceive(final Context context, final Intent intent) {

	if (DBG) {
	    Log.d(TAG, "Received broadcast with action: " + intent.getAction());
	}
	// If the action matches the auto time zone update trigger action,
	// then request for the pending result associated with this broadcast
	// and
	// invoke the AutomaticTimeZoneService to carry out the operation
	if (intent.getAction().equals("com.amazon.tv.action.AUTO_SET_TIME_ZONE")) {
	    Log.i(TAG, "Starting AutomaticTimeZoneService");
	    // goAsync keeps the broadcast open after onReceive returns. The result is kept in a static
	    // field so the service can finish it, and each new broadcast overwrites the field.
	    pResult = goAsync();
	    // Intent to kick off the service,set the action on the intent,
	    // and start the service
	    Intent startIntent = new Intent(context, AutomaticTimeZoneService.class);
	    startIntent.setAction(intent.getAction());
	    context.startService(startIntent);
	}
	// Report TIMEZONE_CHANGED broadcast
	else if (intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
	    if (DBG) {
		Log.d(TAG, "Received android.intent.action.TIMEZONE_CHANGED");
	    }
	}
    }
}
