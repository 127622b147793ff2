package android.support.v4.view.b;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LookupTableInterpolatorTest {

    private final d interpolator = new d(new float[] {0f, 0.1f, 0.4f, 0.9f, 1f}) {
    };

    @Test
    public void clampsOutsideZeroToOneAndIsStraightBetweenSamples() {
        assertEquals(0f, interpolator.getInterpolation(-0.5f), 0f);
        assertEquals(0f, interpolator.getInterpolation(0f), 0f);
        assertEquals(1f, interpolator.getInterpolation(1f), 0f);
        assertEquals(1f, interpolator.getInterpolation(2f), 0f);
        // 0.6 lies 0.4 of the way from sample 2 (0.4) to sample 3 (0.9)
        assertEquals(0.6f, interpolator.getInterpolation(0.6f), 1e-6f);
        assertEquals(0.1f, interpolator.getInterpolation(0.25f), 1e-6f);
        assertEquals(0.95f, interpolator.getInterpolation(0.875f), 1e-6f);
    }
}
