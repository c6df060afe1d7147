package cz.lannovia.core.provider.util.math;

/**
 * Math helpers.
 */
public final class MathUtil {

    private MathUtil() {
    }

    /**
     * @return the same angle in degrees, in [-180, 180)
     */
    public static float wrapDegrees(float degrees) {
        float wrapped = degrees % 360.0f;
        if (wrapped >= 180.0f) wrapped -= 360.0f;
        if (wrapped < -180.0f) wrapped += 360.0f;
        return wrapped;
    }
}
