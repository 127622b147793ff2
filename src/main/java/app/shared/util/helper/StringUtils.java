package app.shared.util.helper;

/**
 * Small text and number helpers shared by the app and its library pieces.
 */
public final class StringUtils {

    private StringUtils() {
    }

    // Moves from start by the fraction of the step between previous and next
    public static float interpolate(float next, float previous, float fraction, float start) {
        return start + fraction * (next - previous);
    }

    public static String concat(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }
}
