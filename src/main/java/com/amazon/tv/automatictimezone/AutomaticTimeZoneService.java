/*
 * Sets the device time zone from a server reply when a broadcast asks for it. The start receiver
 * stores a pending broadcast result and starts this service with the trigger action.
 * onStartCommand hands the work to a background thread. That thread queries the DCAS endpoint up
 * to three times over an authenticated HTTPS GET, parses the country code and local offset from
 * the JSON, maps them to a zone ID, and sets that zone through AlarmManager only if its rules
 * differ from the current zone. Whatever the outcome, cleanupOnFinish finishes the pending
 * broadcast and stops the service on the main thread.
 */
package com.amazon.tv.automatictimezone;

import android.app.AlarmManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.JsonReader;
import android.util.Log;

import com.amazon.ebook.util.unicode.TimeZoneUtil;
import com.amazon.identity.auth.device.api.AuthenticatedURLConnection;
import com.amazon.identity.auth.device.api.AuthenticationMethod;
import com.amazon.identity.auth.device.api.AuthenticationMethodFactory;
import com.amazon.identity.auth.device.api.AuthenticationType;
import com.amazon.identity.auth.device.api.DeviceDataStore;
import com.amazon.identity.auth.device.api.DeviceDataStoreException;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.MAPInit;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;
import java.util.TimeZone;

public class AutomaticTimeZoneService extends Service {

    private static final String TAG = AutomaticTimeZoneService.class.getSimpleName();
    private static final boolean DBG = true;
    private static final String COUNTRY_CODE = "countryCode";
    private static final String LOCAL_TIME_OFFSET_IN_MILLIS = "localTimeOffsetInMillis";
    private static final String REQUEST_PROPERTY = "XMLHttpRequest";
    private static final String CONTENT_TYPE_PROPERTY
        = "application/json; charset=UTF-8";
    private static final String PREFERENCES = "preferences";
    private static final String STATE_TIMEZONE_KEY = "timezone";
    private static final String VERSION = "version";
    private static final String ENCODING = "content-encoding";
    private static final String ENCODING_VALUE_AMAZON = "amz-1.0";
    private static final String GET_CUSTOMER_TIME_ZONE = "getCustomerTimezone";
    private static final String VERSION_NO = "1_1";
    private static final String HTTPS = "https";
    private static final String CONTENT_TYPE
        = "Content-Type";
    private static final String REQUEST = "x-requested-with";
    private static final String DEVICE_TYPE = "devicetype";
    private static final String DSN = "dsn";
    private static final String LOCAL_TIME_OFFSET = "localTimeOffset";
    private static final String GET = "GET";
    private static final String ACCEPT = "Accept";
    private static final String APPLICATION = "application/json";
    
    private static final String ACCEPT_VALUE_JSON 
	    = "application/json, text/javascript, */*";
    private static final String HTTP_ACCEPT = "accept";
    private static final String CONNECTION = "connection";
    private static final String CONNECTION_PROPERTY = "keep-alive";
    private static final String SSID = "ssid";
    
    private static final boolean USE_STANDARD_TIME = true;
    
    /**
     * Number of back-to-back requests queryTimeZoneFromServerRetriable makes, with no wait between
     * them.
     */
    private static final int NUM_ATTEMPTS_SIMPLE = 3;
    
    /**
     * Used as both the connect and the read timeout, so each phase of one attempt can block for up
     * to 45000 ms.
     */
    private static final int WIFI_CONNECTION_TIMEOUT_IN_MILLISECS = 45000;
    
    // Preference for storing old timeZone of the device
    private static final String DEVICE_OLD_TIME_ZONE_ID = "deviceOldTimeZone";
    
    /**
     * Created in onCreate on the main thread, so runnables posted to it from the worker thread run
     * on the main thread.
     */
    private Handler mHandler;
    
    /**
     * Filled only by parseJsonResponse, and only when both fields arrived; the null and -1
     * defaults mean a field was not received.
     */
    private class TimeZoneInfo {
	String countryCode = null;
	long localTimeOffset = -1;
    };

    @Override
    public IBinder onBind(final Intent intent) {

	// We do not expect anyone to bind to this Service
	return null;
    }

    @Override
    public void onCreate() {

	super.onCreate();
	// Must exist before any start command, because cleanupOnFinish posts to it from the worker
	// thread.
	mHandler = new Handler();
	// Initialize the APIs
	MAPInit.getInstance(this).initialize();

	Log.d(TAG, "Service Created");
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {

	super.onStartCommand(intent, flags, startId);
	// A sticky restart after the process died comes with a null intent, and is handled as another
	// action.
	Log.d(TAG, "Service started with intent: " + (intent == null ? null : intent.getAction()));

	// Only this action does the work; any other action, or a null intent, goes straight to
	// cleanup, so a pending broadcast is still finished and the service still stops.
	if (intent != null && "com.amazon.tv.action.AUTO_SET_TIME_ZONE".equals(intent.getAction())) {
	    // Transfer to Async Task component
	    AsyncTask.execute(new Runnable() {
		@Override
		public void run() {
		    try {
			// Captured before the query, so the later rule comparison is made against the zone in
			// effect when the update began.
			TimeZone deviceOldTimeZone = TimeZone.getDefault();
			automaticTimeZoneUpdater(deviceOldTimeZone);
		    }
		    catch (Exception e) {
			Log.e(TAG, "Timezone updated failed with error: "
				+ e.toString());
		    }
		    finally {
			// Runs whether the update succeeds or throws, so the broadcast result is released and
			// the service is stopped in both cases.
			cleanupOnFinish();
		    }
		}
	    });
	    // Call finish on the pending result if the service was
	    // launched with an action other than the auto time zone
	    // update action
	}
	else {
	    cleanupOnFinish();
	}

	// START_STICKY lets the system recreate the service with a null intent, which takes the
	// cleanup-only path above.
	return START_STICKY;
    }

    private void cleanupOnFinish() {

	// pResult comes from the receiver's goAsync(). Finishing it ends the broadcast that started
	// this service. It is null in a restarted process and is cleared once finished, as a pending
	// result can be finished only once.
	if (AutomaticTimeZoneStartReceiver.pResult != null) {
	    AutomaticTimeZoneStartReceiver.pResult.finish();
	    AutomaticTimeZoneStartReceiver.pResult = null;
	    Log.d(TAG, "Pending finish called");
	}
	// stopSelf is posted to the main-thread handler rather than called on the worker thread;
	// without a start ID it stops the service whatever starts are pending.
	mHandler.post(new Runnable() {
	    @Override
	    public void run() {
		stopSelf();
	    }
	});
    }

    /**
     * Failures here are only logged: a null reply or an unmapped zone leaves the device zone
     * untouched.
     */
    private void automaticTimeZoneUpdater(TimeZone deviceOldTimeZone) {

	// Fetch customer time zone
	TimeZoneInfo fetchedTimeZone = null;
	try {
	    // An IOException thrown while opening a connection ends the retry loop early and is logged
	    // here, leaving fetchedTimeZone null.
	    fetchedTimeZone = queryTimeZoneFromServerRetriable();
	}
	catch (Exception e) {
	    Log.e(TAG, e.getMessage(), e);
	}

	if (fetchedTimeZone == null) {
	    Log.e(TAG, "Could not receive Customer Timezone");
	}
	else {
	    Log.i(TAG, "DCAS Response: localTimeOffset: "
		    + fetchedTimeZone.localTimeOffset + " country code:"
		    + fetchedTimeZone.countryCode);

	    // The zone ID is picked from the country code and the received localTimeOffset.
	    String retrievedTimeZoneID = TimeZoneUtil.getZoneId(fetchedTimeZone.countryCode,
		    fetchedTimeZone.localTimeOffset);
	    Log.i(TAG, "retrievedTimeZoneID (without DST): "
		    + retrievedTimeZoneID);
	    // A null ID means no zone matched the country and offset pair, so nothing is changed.
	    if (retrievedTimeZoneID != null) {
		setDeviceTimeZoneAndNotifyUser(retrievedTimeZoneID,
			deviceOldTimeZone);
	    }
	}
    }

    /*
     * Set the new time zone if its rules differ from the
     * device's current time zone
     */
    private void setDeviceTimeZoneAndNotifyUser(String retrievedTimeZoneID,
	    TimeZone deviceOldTimeZone) {

	// Zones are compared by their rules, not by ID, so a different ID with the same offset and
	// daylight rules causes no change; an ID unknown to TimeZone resolves to GMT here.
	if (deviceOldTimeZone.hasSameRules(TimeZone
		.getTimeZone(retrievedTimeZoneID))) {
	    Log.d(TAG, "No change in timezone required");
	}
	else {
	    AlarmManager alarm = (AlarmManager) this
		    .getSystemService(Context.ALARM_SERVICE);
	    alarm.setTimeZone(retrievedTimeZoneID);
	    Log.i(TAG, String.format("TimeZone changed from %s to %s",
		    deviceOldTimeZone.getDisplayName(),
		    TimeZone.getTimeZone(retrievedTimeZoneID).getDisplayName()));
	}
    }

    /**
     * Queries DCAS for the customer's time zone, retrying a few times.
     * 
     * @return the customer's time zone as reported by DCAS, or null if it
     * could not be retrieved.
     * @throws Exception
     */
    public TimeZoneInfo queryTimeZoneFromServerRetriable() throws Exception {

	TimeZoneInfo simpleInfo = null;

	// A null result starts the next attempt; after three nulls the method returns null.
	for (int i = 0; i < NUM_ATTEMPTS_SIMPLE; i++) {
	    simpleInfo = retrieveCustomerTimezoneFromServer();

	    if (simpleInfo != null) {
		return simpleInfo;
	    }
	}

	return null;
    }

    private static HttpURLConnection openConnection(final URL url,
	    final AuthenticationType authType, final Context context, final String directedId,
	    final String connMethod) throws IOException {

	// The factory is bound to the given account ID, so the authentication method it creates is
	// tied to that account.
	final AuthenticationMethodFactory authMethodFactory = new AuthenticationMethodFactory(
		context, directedId);

	final AuthenticationMethod authMethod = authMethodFactory
		.newAuthenticationMethod(authType);

	final HttpURLConnection urlConnection = AuthenticatedURLConnection
		.openConnection(url, authMethod);
	// Set the header
	urlConnection.setRequestProperty(CONTENT_TYPE, CONTENT_TYPE_PROPERTY);
	urlConnection.setRequestProperty(CONNECTION, CONNECTION_PROPERTY);
	urlConnection.setRequestProperty(REQUEST, REQUEST_PROPERTY);
	urlConnection.setRequestProperty(HTTP_ACCEPT, ACCEPT_VALUE_JSON);
	urlConnection.setRequestProperty(ENCODING, ENCODING_VALUE_AMAZON);

	// Headers and the request method must be set before the connection is used; the caller's
	// getResponseCode call is what sends the request.
	urlConnection.setRequestMethod(connMethod);

	urlConnection.setRequestProperty(ACCEPT, APPLICATION);

	urlConnection
		.setConnectTimeout(WIFI_CONNECTION_TIMEOUT_IN_MILLISECS);
	urlConnection
		.setReadTimeout(WIFI_CONNECTION_TIMEOUT_IN_MILLISECS);

	return urlConnection;
    }

    /**
     * Returns null when the data store lookup fails, and the caller passes that value into the
     * query string as it is.
     */
    private static String getDeviceType(final Context context) {

	String deviceType = null;
	try {
	    deviceType = DeviceDataStore.getInstance(context).getValue(
		    "DeviceType");
	}
	catch (DeviceDataStoreException ddse) {
	    Log.e(TAG, "Getting Device Type Exception", ddse);
	}

	return deviceType;
    }

    private URL buildRequestUrl() {

	URL url = null;
	final String serial = Build.SERIAL;

	try {
	    // Builds a GET URL whose query parameters are, in order, version=1_1,
	    // preferences=timezone, dsn set to the hardware serial, and devicetype.
	    final Uri.Builder builder = new Uri.Builder()
		    .scheme(HTTPS)
		    .authority("timezone-service.example")
		    .appendPath(GET_CUSTOMER_TIME_ZONE)
		    .appendQueryParameter(VERSION, VERSION_NO)
		    .appendQueryParameter(PREFERENCES, STATE_TIMEZONE_KEY)
		    .appendQueryParameter(DSN, serial)
		    .appendQueryParameter(DEVICE_TYPE, getDeviceType(this));

	    url = new URL(builder.build().toString());
	}
	catch (MalformedURLException mue) {
	    // On failure the method returns null; the caller then skips the request, so this attempt
	    // yields null and the retry loop moves on.
	    Log.e(TAG, "Could not construct DCA endpoint", mue);
	}

	return url;
    }

    private HttpURLConnection getAutomaticTimeZoneConnection(final Context context, String connMethod)
	    throws MalformedURLException, IOException {

	HttpURLConnection urlConnection = null;

	final URL url = buildRequestUrl();

	if (url != null) {
	    // The current account ID selects whose credentials authenticate the request.
	    final String directedId = new MAPAccountManager(context)
		    .getAccount();
	    urlConnection = openConnection(url,
		    AuthenticationType.ADPAuthenticator, context, directedId, connMethod);
	    // Sends the request and blocks until a status line arrives or a timeout throws; the
	    // connection is left open for the caller to read and disconnect.
	    final int code = urlConnection.getResponseCode();
	    if (DBG) {
		Log.d(TAG, String.format("Recieved Response Code %d from DCAS",
			code));
	    }
	    // No valid HTTP response
	    if (code == -1) {
		urlConnection.disconnect();
		urlConnection = null;
	    }
	}

	return urlConnection;
    }

    private TimeZoneInfo retrieveCustomerTimezoneFromServer() throws IOException {

	TimeZoneInfo customerTimezone = null;
	// A null connection, from having no URL or no valid status, makes this attempt return null
	// without reading anything.
	HttpURLConnection responseURLConnection = getAutomaticTimeZoneConnection(this, GET);

	if (responseURLConnection != null) {
	    InputStream in = null;

	    // getInputStream throws IOException for error status codes, and the catch below turns that
	    // into a null result for this attempt.
	    try {
		in = responseURLConnection.getInputStream();
		// available() counts only bytes already buffered, and the body may still be on its way.
		if ((in == null) || (responseURLConnection.getContentLength() == 0)) {
		    Log.e(TAG, "No JSON Response from DCAS. Problem in recieving Data");
		    // getContentLength() is -1 when the length is unknown, so only an explicit zero length
		    // ends here; this early return still runs the finally block, which disconnects and
		    // closes the stream.
		    return customerTimezone;
		}
		if (DBG) Log.d(TAG, in.toString());
		customerTimezone = parseJsonResponse(in);

	    }
	    catch (IOException ioe) {
		Log.e(TAG, "IOexception receiving data", ioe);
	    }
	    finally {

		// The connection is disconnected before the stream is closed, and an IOException from
		// close propagates to the retry loop.
		responseURLConnection.disconnect();
		if (in != null) {
		    in.close();
		}
	    }
	}
	// Let this clause go last, so that we simply return null always in case
	// of any exception
	// (only for the purpose of clearer code).
	return customerTimezone;

    }

    /**
     * Reads one top-level JSON object, keeps only the country code and offset keys, and returns
     * null unless both are present and parse; if a key repeats, the later value overwrites the
     * earlier one.
     */
    private TimeZoneInfo parseJsonResponse(final InputStream in) {

	JsonReader reader = null;
	TimeZoneInfo timeZoneInfo = null;
	String countryCode = null;
	long localTimeOffset = -1;
	// One ParsePosition is reused for every offset; its index is reset before each parse.
	final ParsePosition pos = new ParsePosition(0);

	// Locale.US fixes the number format, so parsing does not depend on the device locale.
	final NumberFormat formatter = NumberFormat.getInstance(Locale.US);

	try {
	    reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
	    reader.beginObject();
	    while (reader.hasNext()) {
		String name = reader.nextName();
		if (COUNTRY_CODE.equals(name)) {
		    countryCode = reader.nextString();
		}
		else if (LOCAL_TIME_OFFSET_IN_MILLIS.equals(name)) {
		    final String receivedLto = reader.nextString();

		    // Skip a leading "+" sign if present
		    pos.setIndex(receivedLto.indexOf("+") < 0 ? 0 : 1);

		    final Long parsedLto = (Long) formatter.parse(receivedLto,
			    pos);

		    // parse returns null when no number can be read at the position, which leaves the
		    // offset at -1.
		    if (parsedLto != null) {
			localTimeOffset = parsedLto;
		    }
		    else {

			Log.e(TAG, "Error in parsing Local Time offset");
		    }
		}
		else {
		    reader.skipValue();
		}
	    }
	    reader.endObject();

	    // Only return time zone info if both fields were received
	    if (countryCode != null && localTimeOffset != -1) {
		timeZoneInfo = new TimeZoneInfo();
		timeZoneInfo.countryCode = countryCode;
		timeZoneInfo.localTimeOffset = localTimeOffset;
	    }

	    return timeZoneInfo;
	}
	catch (final IOException ioe) {
	    Log.e(TAG, "Error in processing json response", ioe);
	}
	catch (final IllegalStateException ise) {
	    Log.e(TAG, "Error in processing json response", ise);
	}
	finally {
	    if (reader != null) {
		try {
		    reader.close();
		}
		catch (final IOException ioe2) {
		    Log.e(TAG, "Error in closing json reader", ioe2);
		}
	    }
	}
	// Reached only after a caught exception, so it returns null.
	return timeZoneInfo;
    }

    @Override
    public void onDestroy() {
	super.onDestroy();
	Log.d(TAG, "Service Destroyed");
    }
}
