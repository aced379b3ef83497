package com.amazon.physics;

/**
 * This class is used to get various curves for the physics algorithms
 */
public class CurveManager {
	
	/**
	 * Available trasformation types
	 */
	public enum CurveType {
		// Curves
		LINEAR,
		QUADRATIC_IN,
		CUBIC_IN,
		QUARTIC_IN,
		QUINTIC_IN,
		CIRCULAR_IN,
		EXPONENTIAL_IN,
		SINE_IN,
		QUADRATIC_OUT,
		CUBIC_OUT,
		QUARTIC_OUT,
		QUINTIC_OUT,
		CIRCULAR_OUT,
		EXPONENTIAL_OUT,
		SINE_OUT,
		QUADRATIC_IN_OUT,
		CUBIC_IN_OUT,
		QUARTIC_IN_OUT,
		QUINTIC_IN_OUT,
		CIRCULAR_IN_OUT,
		EXPONENTIAL_IN_OUT,
		SINE_IN_OUT,
		BOUNCE_OUT
	}
	
	// Currently only supports an index length of 101
	private static final int LENGTH = 101;
	
	/**
	 * Will return the requested easing array
	 * 
	 * @param type		which type we want to create
	 * 
	 * @return			The resulting array
	 */
	public static float[] getCurveArray(CurveType type) 
	{
		// The last entry is set to exactly 1.0 after the loop
		float[] vel = new float[LENGTH];
		
		// Fills indexes 0 to 99 only. delta = i / 100 steps by 0.01, so i = 25 gives 0.25. Index
		// 100 is written after the loop.
		for(int i = 0; i < LENGTH - 1; i++) {
			
			// Input in range 0 to 1
			float delta = (float) i / (LENGTH - 1);
			
			// Start of the if statement list
			if(type == CurveType.LINEAR) {
				vel[i] = delta;
			} 
			// Curves
			// Quad
			else if(type == CurveType.QUADRATIC_IN) {
				vel[i] = delta * delta;
			}
			// Cubic
			else if(type == CurveType.CUBIC_IN) {
				vel[i] = delta * delta * delta;
			}
			// Quartic
			else if(type == CurveType.QUARTIC_IN) {
				vel[i] = delta * delta * delta * delta;
			}
			// Quintic
			else if(type == CurveType.QUINTIC_IN) {
				vel[i] = delta * delta * delta * delta * delta;
			}
			// Out curves
			// Quadratic
			else if(type == CurveType.QUADRATIC_OUT) {
				// Same as 1 - (1 - delta)^2, so delta 0.5 gives 0.75.
				vel[i] = -delta * (delta - 2);
			}
			// Cubic
			else if(type == CurveType.CUBIC_OUT) {
				vel[i] = (delta - 1) * (delta - 1) * (delta - 1) + 1;
			}
			// Quartic
			else if(type == CurveType.QUARTIC_OUT) {
				// Equals 1 - (1 - delta)^4. At i = 50 this is 1 - 0.0625 = 0.9375, which is the
				// value PhysicsDefaults.EASING_ARRAY holds at index 50.
				vel[i] = -((delta - 1) * (delta - 1) * (delta - 1) * (delta - 1) - 1);
			}
			// Quintic
			else if(type == CurveType.QUINTIC_OUT) {
				vel[i] = (delta - 1) * (delta - 1) * (delta - 1) * (delta - 1) * (delta - 1) + 1;
			}
			// In-out curves
			// Quadratic 
			else if(type == CurveType.QUADRATIC_IN_OUT) {
				// The input is doubled. The first half runs the in-curve scaled to 0..0.5, and the
				// second half mirrors it from 0.5 to 1. Both branches give 0.5 at delta 0.5.
				delta *= 2;
				if(delta < 1)
					vel[i] = 0.5f * delta * delta;
				else {
					delta -= 1;
					vel[i] = -0.5f * ((delta) * (delta - 2) - 1);
				}
			}
			// Cubic
			else if(type == CurveType.CUBIC_IN_OUT) {
				delta *= 2;
				if(delta < 1)
					vel[i] = 0.5f * delta * delta * delta;
				else {
					delta -= 2;
					vel[i] = 0.5f * (delta  * delta * delta + 2);
				}
			}
			// Quartic
			else if(type == CurveType.QUARTIC_IN_OUT) {
				delta *= 2;
				if(delta < 1)
					vel[i] = 0.5f * delta * delta * delta * delta;
				else {
					delta -= 2;
					vel[i] = -0.5f * (delta  * delta * delta * delta - 2);
				}
			}
			// Quintic
			else if(type == CurveType.QUINTIC_IN_OUT) {
				delta *= 2;
				if(delta < 1)
					vel[i] = 0.5f * delta * delta * delta * delta * delta;
				else {
					delta -= 2;
					vel[i] = 0.5f * (delta  * delta * delta * delta * delta + 2);
				}
			}
			// Others
			// Circular in
			else if(type == CurveType.CIRCULAR_IN) {
				// delta stays below 1 in the loop, so the square root argument is never negative.
				vel[i] = (float) -(Math.sqrt(1 - (delta * delta)) - 1);
			}
			// Exponential
			else if(type == CurveType.EXPONENTIAL_IN) {
				// Without the guard, delta 0 would give 2^-10 (about 0.00098) instead of 0.
				vel[i] = delta == 0 ? 0 : (float) Math.pow(2, 10 * (delta - 1));
			}
			// Sine in
			else if(type == CurveType.SINE_IN) {
				// Input is from 0 here
				vel[i] = (float) -Math.cos(delta * (Math.PI / 2)) + 1;
			}
			// Circular out 
			else if(type == CurveType.CIRCULAR_OUT) {
				delta -= 1;
				// After the shift, delta is in -1..-0.01, so 1 - delta^2 stays non-negative.
				vel[i] = (float) Math.sqrt(1 - (delta * delta));
			}
			// Exponential out
			else if(type == CurveType.EXPONENTIAL_OUT) {
				vel[i] = delta == 1 ? 1 : (float) (-Math.pow(2, -10 * delta) + 1);
			}
			// Sine out
			else if(type == CurveType.SINE_OUT) {
				// Input is from 0 here
				vel[i] = (float) Math.sin(delta * (Math.PI / 2));
			}
			// Circular in out
			else if(type == CurveType.CIRCULAR_IN_OUT) {
				delta *= 2;
				if(delta < 1)
					vel[i] = (float) (-0.5 * (Math.sqrt(1 - delta * delta) - 1));
				else {
					delta -= 2;
					// After the shift, delta is in -1..0, so the square root argument stays
					// non-negative.
					vel[i] = (float) (0.5 * (Math.sqrt(1 - delta * delta) + 1));
				}
			}
			// Exponential in-out
			else if(type == CurveType.EXPONENTIAL_IN_OUT) {
				// Both ends are pinned to exactly 0 and 1, because the power formula would leave
				// the start at 0.5 * 2^-10.
				if(delta == 0)
					vel[i] = 0;
				else if(delta == 1)
					vel[i] = 1;
				else {
					delta *= 2;
					if(delta < 1)
						vel[i] = (float) (0.5 * Math.pow(2, 10 * (delta - 1)));
					else
						vel[i] = (float) (0.5 * (-Math.pow(2, -10 * (delta - 1)) + 2));
				}
			}
			// Sine in-out
			else if(type == CurveType.SINE_IN_OUT) {
				// Input is from 0 here
				vel[i] = (float) (-0.5 * (Math.cos(Math.PI * delta) - 1));
			}
			// Bounce out
			// Input is from 0 here
			else if(type == CurveType.BOUNCE_OUT) {
				// Four intervals, split at 1/2.75, 2/2.75 and 2.5/2.75. Each later branch shifts
				// delta by its own constant before squaring.
				if(delta == 1) vel[i] = 1;
				else {
					if(delta < (1 / 2.75f))
						vel[i] = 7.5625f * delta * delta;
					else if(delta < (2 / 2.75f)) {
						delta -= (1.5f / 2.75f);
						vel[i] = (1 - (7.5625f * delta * delta + .75f)) * -1.70158f + 1;
					}
					else if(delta < (2.5f / 2.75f)) {
						delta -= (2.25f / 2.75f);
						vel[i] = (1 - (7.5625f * delta * delta + .9375f)) * -1.70158f + 1;
					}
					else {
						delta -= (2.625f / 2.75f);
						vel[i] = (1 - (7.5625f * delta * delta + .984375f)) * -1.70158f + 1;
					}
				}
			}
		}
		
		// Should always be 1 of course
		vel[LENGTH - 1] = 1;
		
		// A new array is built on every call, so callers get their own copy to change.
		return vel;
	}
}
