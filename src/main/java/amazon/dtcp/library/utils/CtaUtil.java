package amazon.dtcp.library.utils;

import amazon.dtcp.library.exception.AdClickThroughActionException;
import amazon.dtcp.library.exception.InvalidArgumentException;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.amazon.acos.util.Log;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CtaUtil {

	/**
	 * With the Log prefix added, this tag appears as "!AmazonDTCP.Library.CtaUtil".
	 */
	private static final String TAG = LogUtil.getTag(CtaUtil.class);
	
	//representation for json format of cta
	public static final String KEY_ACTION = "action";
	public static final String KEY_CONTENT_URI = "contentURI";
	public static final String KEY_PACKAGE = "package";
	public static final String KEY_CTA_CLASS = "className";
	public static final String KEY_CTA_DATA_TYPE = "dataType";
	public static final String KEY_CTA_NESTED_PARAM_FORMAT = "paramFormat";	
	public static final String KEY_CTA_PARAMS = "params";
	
    private static final String PARAM_FORMAT_BUNDLE = "Bundle";
    private static final String PARAM_FORMAT_HASH_MAP = "HashMap";

	/**
	 * Builds an Intent from a CTA json object, and the result is never null. A null context or
	 * json throws InvalidArgumentException. A CTA with neither action nor package throws
	 * AdClickThroughActionException, as does a package with no launch intent, params that are not an
	 * object or a JSON error while reading params.
	 */
	public static Intent getIntentFromJson(Context context, JSONObject ctaJson) throws AdClickThroughActionException, InvalidArgumentException {
        if (context == null || ctaJson == null) {
            throw new InvalidArgumentException("Either context or CTA json is invalid");
        }
        
        Intent intent = null;
        //The CTA json holds action, contentURI, package, dataType, paramFormat, className and params.
        
        String actionFromCta = ctaJson.optString(KEY_ACTION);
	    String contentURIFromCta = ctaJson.optString(KEY_CONTENT_URI);
	    String packageFromCta = ctaJson.optString(KEY_PACKAGE);
	    String dataTypeFromCta = ctaJson.optString(KEY_CTA_DATA_TYPE);
        String nestedParamFormatFromCta = ctaJson.optString(KEY_CTA_NESTED_PARAM_FORMAT);
	    String classNameFromCta = ctaJson.optString(KEY_CTA_CLASS);
	    // At least one of these is needed to build any target. Every later step assumes the intent
	    // exists once this check passes.
	    if(TextUtils.isEmpty(actionFromCta) && TextUtils.isEmpty(packageFromCta)) {
	    	throw new AdClickThroughActionException("Invalid CTA. Both action and packages can not be empty");
	    }
	    try {
	        // Inside the try, so params that are not an object give AdClickThroughActionException.
	        JSONObject paramsJsonFromCta = (JSONObject) ctaJson.opt(KEY_CTA_PARAMS);
            //Intent 
            if(!TextUtils.isEmpty(actionFromCta)) {
                intent = new Intent(actionFromCta);
            }
            
            //Component
	        if(!TextUtils.isEmpty(packageFromCta)) {
	        	// Package plus class gives an explicit component. Without an action, the intent
	        	// starts empty and relies on the component alone.
	        	if (!TextUtils.isEmpty(classNameFromCta)) {
	        		if (intent == null) {
	        			intent = new Intent();
	        		}
	        		
	        		intent.setComponent(new ComponentName(packageFromCta, classNameFromCta));
	        	} else if (intent == null) {
	                intent = context.getPackageManager().getLaunchIntentForPackage(packageFromCta);
	                if (intent == null) {
	                    throw new AdClickThroughActionException("could not find package named: " + packageFromCta);
	                }
	            }	                       
	            // Restricts resolution to this package on every path where a package is given,
	            // including the explicit-component and launch-intent paths.
	            intent.setPackage(packageFromCta);
	        }
	        
            //URI and intent type
            if (!TextUtils.isEmpty(contentURIFromCta) && !TextUtils.isEmpty(dataTypeFromCta)) {
                intent.setDataAndType(Uri.parse(contentURIFromCta), dataTypeFromCta);
            } else if (!TextUtils.isEmpty(contentURIFromCta)) {
                intent.setData(Uri.parse(contentURIFromCta));
            } else if (!TextUtils.isEmpty(dataTypeFromCta)) {
                intent.setType(dataTypeFromCta);
            }
	    
	        //Intent extras
            if(paramsJsonFromCta != null) {
                Iterator keysIterator = paramsJsonFromCta.keys();
                while (keysIterator.hasNext()) {
                    String key = (String) keysIterator.next();
                    // Only String and JSONObject values become extras. Numbers, booleans, arrays
                    // and JSON nulls are skipped without a log.
                    if(paramsJsonFromCta.get(key) instanceof String) {
                        intent.putExtra(key, (String) paramsJsonFromCta.get(key));
                    } else if (paramsJsonFromCta.get(key) instanceof JSONObject) {
                        //nested object in params, HashMap unless another format is given
                        if (TextUtils.isEmpty(nestedParamFormatFromCta) 
                                || PARAM_FORMAT_HASH_MAP.equals(nestedParamFormatFromCta)) {
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            populateHashMap(map, (JSONObject) paramsJsonFromCta.get(key));
                            intent.putExtra(key, map);
                        } else if (PARAM_FORMAT_BUNDLE.equals(nestedParamFormatFromCta)) {
                            Bundle b = new Bundle();
                            populateBundle(b, (JSONObject) paramsJsonFromCta.get(key));
                            intent.putExtra(key, b);
                        } else {
                            //ignore the nested param
                            Log.w(TAG, "unsupported nested param format: " + nestedParamFormatFromCta + " : Ignoring.");
                        }
                    }
                }
            }
        } catch(ClassCastException cce) {
            throw new AdClickThroughActionException("CTA is malformed. Reason: " + cce);
        } catch(JSONException je) {
            throw new AdClickThroughActionException("CTA is malformed. Reason: " + je);
        }
		
	    return intent;
	}
	
	//Adds a "metrics" extra holding the store start time to the intent
	public static void ingestFluidityMetricExtra(Intent intent, long startTime) {
	    if(intent != null) {
	        HashMap<String, Object> metricsExtras = new HashMap<String, Object>();
	        metricsExtras.put("storeStartTime", startTime);
	        intent.putExtra("metrics", metricsExtras);
	    }
    }

    /**
     * Copies String values into the bundle, and objects as nested bundles. Values that are neither
     * strings nor objects are logged and skipped.
     */
    private static void populateBundle(Bundle b, JSONObject params) throws JSONException {
        Iterator keysIterator = params.keys();
        while (keysIterator.hasNext()) {
            String key = (String) keysIterator.next();
            if(params.get(key) instanceof String) {
                b.putString(key, (String) params.get(key));
            } else if(params.get(key) instanceof JSONObject) {
                Bundle nested = new Bundle();
                populateBundle(nested, (JSONObject) params.get(key));
                b.putBundle(key, nested);
            } else {
                //ignore the nested param
                Log.w(TAG, "unsupported nested param: " + key + " Ignoring.");
            }
        }
    }    
    
    /**
     * Follows the same rules as populateBundle, with a HashMap as the target. Values that are
     * neither strings nor objects are logged and skipped.
     */
    private static void populateHashMap(HashMap map, JSONObject params) throws JSONException {
        Iterator keysIterator = params.keys();
        while (keysIterator.hasNext()) {
            String key = (String) keysIterator.next();
            if(params.get(key) instanceof String) {
                map.put(key, params.get(key));
            } else if(params.get(key) instanceof JSONObject) {
                HashMap<String, Object> nested = new HashMap<String, Object>();
                populateHashMap(nested, (JSONObject) params.get(key));
                map.put(key, nested);
            } else {
                //ignore the nested param
                Log.w(TAG, "unsupported nested param: " + key + " Ignoring.");
            }
        }
    }
}
