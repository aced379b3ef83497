/*
 * Samples five easing curves from CurveManager at fixed indexes and prints them, then prints
 * several PhysicsDefaults constants; it runs as a plain JUnit test without the Robolectric runner.
 */
package com.amazon.physics;

import com.amazon.physics.CurveManager.CurveType;

import org.junit.Test;

/**
 * Prints a few easing curves and the physics defaults. It needs no Android host.
 */
public class PhysicsExample {

    @Test
    public void run() {
        // Reading index 100 requires every curve array to hold at least 101 entries; a shorter
        // array would throw ArrayIndexOutOfBoundsException.
        int[] indexes = {0, 25, 50, 75, 100};
        for (CurveType type : new CurveType[] {CurveType.LINEAR, CurveType.QUADRATIC_OUT, CurveType.CUBIC_IN_OUT,
            CurveType.EXPONENTIAL_IN, CurveType.BOUNCE_OUT}) {
            float[] curve = CurveManager.getCurveArray(type);
            StringBuilder line = new StringBuilder(type.name()).append(':');
            for (int index : indexes) {
                // Each sample is rounded to four decimal places for printing.
                line.append(String.format(" [%d]=%.4f", index, curve[index]));
            }
            System.out.println(line);
        }
        // toHexString prints the color's raw int bits without leading zeros, so a color whose top
        // bits are set prints all eight digits.
        System.out.println("PhysicsDefaults: EASING_ARRAY[50]=" + PhysicsDefaults.EASING_ARRAY[50] + " TAG="
            + PhysicsDefaults.TAG + " OVERSCROLL_BACKGROUND_COLOR=" + Integer.toHexString(PhysicsDefaults.OVERSCROLL_BACKGROUND_COLOR)
            + " USE_AMAZON_PHYSICS=" + PhysicsDefaults.USE_AMAZON_PHYSICS + " OVERSCROLL_OVERFLING_AMOUNT="
            + PhysicsDefaults.OVERSCROLL_OVERFLING_AMOUNT);
    }
}
