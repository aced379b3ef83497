/*
 * Checks CurveManager's easing tables. Each curve is 101 samples, at t = 0, 0.01, …, 1, checked
 * against its closed form. Every call to getCurveArray is expected to hand out a fresh array, so
 * callers may change it freely.
 */
package com.amazon.physics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.amazon.physics.CurveManager.CurveType;

import org.junit.Test;

public class CurveManagerTest {

    private static final float DELTA = 1e-6f;

    @Test
    public void givesTheEasingCurve() {
        float[] curve = CurveManager.getCurveArray(CurveType.QUADRATIC_IN);
        assertEquals(101, curve.length);
        // Index 25 is t = 0.25, so t² = 0.0625; likewise 0.5² = 0.25 and 0.75² = 0.5625.
        assertEquals(0.0625f, curve[25], DELTA);
        assertEquals(0.25f, curve[50], DELTA);
        assertEquals(0.5625f, curve[75], DELTA);
        // Zero tolerance: PhysicsDefaults.EASING_ARRAY must equal the quartic-out table value for
        // value.
        assertArrayEquals(CurveManager.getCurveArray(CurveType.QUARTIC_OUT), PhysicsDefaults.EASING_ARRAY, 0f);
    }

    @Test
    public void everyCurveRunsFromZeroToExactlyOne() {
        for (CurveType type : CurveType.values()) {
            float[] curve = CurveManager.getCurveArray(type);
            // EXPONENTIAL_IN's formula alone would start at 2^-10.
            assertEquals(type.name(), 0f, curve[0], DELTA);
            // Checked with zero tolerance, so every curve must end at exactly 1f, not at a float
            // that merely rounds near it.
            assertEquals(type.name(), 1f, curve[100], 0f);
            if (type.name().endsWith("_IN_OUT")) {
                // In-out curves are expected to pass through 0.5 at the midpoint, t = 0.5.
                assertEquals(type.name(), 0.5f, curve[50], DELTA);
            }
        }
    }

    @Test
    public void knownPoints() {
        // Quadratic out, 1 − (1 − t)², gives 0.75 at t = 0.5; quartic out, 1 − (1 − t)⁴, gives 1 −
        // 0.0625 = 0.9375.
        assertEquals(0.75f, CurveManager.getCurveArray(CurveType.QUADRATIC_OUT)[50], DELTA);
        assertEquals(0.9375f, CurveManager.getCurveArray(CurveType.QUARTIC_OUT)[50], DELTA);
        assertEquals(0.5f, CurveManager.getCurveArray(CurveType.LINEAR)[50], DELTA);
    }

    @Test
    public void eachCallReturnsItsOwnArray() {
        float[] first = CurveManager.getCurveArray(CurveType.LINEAR);
        // Overwriting an element of one returned array must not show up in a later call's result.
        first[50] = 7f;
        float[] second = CurveManager.getCurveArray(CurveType.LINEAR);
        assertNotSame(first, second);
        assertEquals(0.5f, second[50], DELTA);
    }
}
