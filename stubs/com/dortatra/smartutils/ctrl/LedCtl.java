package com.dortatra.smartutils.ctrl;

/**
 * Stand-in for the box's LED ring driver, which is hardware: it keeps what it was last told.
 */
public class LedCtl {
    private byte[] colors = new byte[0];
    private int[] effect = new int[0];

    /** Sets the ring's LEDs, three bytes (R, G, B) each. */
    public void setOn(byte[] buffer) {
        colors = buffer.clone();
    }

    /** A flashing effect: colour, times and the timings in milliseconds. */
    public void ledCtl(int color, int times, int tLed, int tRotation, int tLeft, int tRight, int tInterval) {
        effect = new int[]{color, times, tLed, tRotation, tLeft, tRight, tInterval};
    }

    public byte[] getColors() {
        return colors;
    }

    public int[] getEffect() {
        return effect;
    }
}
