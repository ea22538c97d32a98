package app.interpolation;

import android.view.animation.Interpolator;

/**
 * Piecewise-linear interpolator backed by a lookup table of {@code float} sample values.
 * <p>
 * The sample table describes the output animation value at equal intervals across the
 * input range {@code [0, 1]}.  Intermediate input values are linearly interpolated
 * between the two nearest samples.
 */
abstract class LookupInterpolator implements Interpolator {

    /** Output samples at equal steps across the input range. */
    private final float[] values;

    /** Distance between consecutive sample indices: {@code 1 / (values.length - 1)}. */
    private final float step;

    /**
     * Constructs the interpolator from a precomputed sample table.
     *
     * @param values Output sample values; must have at least 2 elements.
     */
    public LookupInterpolator(final float[] values) {
        this.values = values;
        step = 1f / (values.length - 1);
    }

    /**
     * {@inheritDoc}
     * <p>
     * Locates the two surrounding lookup table entries and linearly interpolates
     * between them.
     */
    @Override
    public float getInterpolation(float input) {
        if (input >= 1) {
            return 1;
        }
        if (input <= 0) {
            return 0;
        }

        // Calculate the estimated index.
        final int estimatedPosition = (int) ((values.length - 1) * input);
        final float min = estimatedPosition * step;

        // Position of the input between the two surrounding samples.
        final float lerp = (input - min) / step;

        // Keep the lower index below the last sample.
        int lowerIndex = Math.min(estimatedPosition, values.length - 2);

        // Lerp between the two results.
        return values[lowerIndex] + lerp * (values[lowerIndex + 1] - values[lowerIndex]);
    }
}
