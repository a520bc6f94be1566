/*
 * Gives pixel sizes for dp values and the drawn width of a text with a given Paint.
 */
package com.dortatra.engtuner.libs;

import android.content.Context;
import android.graphics.Paint;

/**
 * Measures for the collapsing header: dp to pixels and the drawn width of a text.
 */
public final class Utils {

    private Utils() {
    }

    public static float convertDpToPixel(float dp, Context context) {
        // Scales by the screen density: at density 2.0, 16 dp gives 32 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float getTextWidth(Paint paint, String text) {
        // A null text measures 0 instead of throwing.
        return text == null ? 0f : paint.measureText(text);
    }
}
