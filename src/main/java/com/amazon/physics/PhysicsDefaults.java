package com.amazon.physics;

import android.graphics.Color;

/**
 * All values used throughout the physics classes
 */
public class PhysicsDefaults {
	
	/**
	 * Easing curve from 0 - 1 that represents % of duration corresponding to % distance
	 */
	public static final float[] EASING_ARRAY = CurveManager.getCurveArray(CurveManager.CurveType.QUARTIC_OUT);
	
	/**
	 * Tag used for all logging
	 */
	public static final String TAG = "com.amazon.physics";
	
	/**
	 * Defines the background color on Overscroll
	 */
	public static final int OVERSCROLL_BACKGROUND_COLOR = Color.BLACK;
	
	/**
	 * These are compile-time constants. Code that reads them gets the value copied in when it is
	 * compiled, so a change here needs those users recompiled.
	 */
	public static final boolean USE_AMAZON_PHYSICS = true;
	
	public static final int OVERSCROLL_OVERFLING_AMOUNT = 100;
}
