/*
 * Parses trimmed strings to numbers with a fallback, and rescales ratings; a null or unparsable
 * value gives the default.
 */
package com.meldabex.adv.util;

public class ValueUtils {

    public static float toFloat(String value, float defaultValue) {
        try {
            return Float.parseFloat(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static int toInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * A score out of max rescaled to target, e.g. 8 of 10 gives 4 of 5. Without a max the score
     * is taken as already on the target scale; the result never exceeds target.
     */
    public static float scaleRating(float score, float max, float target) {
        // For example, score 8, max 10 and target 5 give 8*5/10 = 4, while score 12 gives 6, which
        // is clamped to 5.
        float scaled = max > 0 ? score * target / max : score;
        return Math.min(scaled, target);
    }
}
