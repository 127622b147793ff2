/*
 * Maps an input fraction onto a table of evenly spaced samples, clamping inputs outside 0 to 1.
 */
package android.support.v4.view.b;

import android.view.animation.Interpolator;

import app.shared.util.helper.StringUtils;

abstract class d implements Interpolator {
    private final float[] a;
    private final float b_4;

    protected d(float[] values) {
        this.a = values;
        b_4 = 1f / (this.a.length - 1);
    }


    @Override
    public float getInterpolation(float f) {
        if (f >= 1.0f) {
            return 1.0f;
        }
        if (f <= 0f) {
            return 0f;
        }
        float[] values = this.a;
        // With 5 samples (step 0.25), f 0.6 gives index 2 and local fraction (0.6-0.5)/0.25 = 0.4;
        // the cap at length-2 keeps index+1 in range.
        int min = Math.min((int) (f * (values.length - 1)), values.length - 2);
        float step = this.b_4;
        float[] table = this.a;
        float start = table[min];
        // Interpolates between the two neighbouring lookup values
        return StringUtils.interpolate(table[min + 1], table[min], (f - (min * step)) / step, start);
    }
}
