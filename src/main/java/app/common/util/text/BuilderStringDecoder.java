/*
 * Static helpers around StringDecoder and StringBuilder: decoded text is appended to a builder,
 * and builders are started, extended and read back as strings.
 */
package app.common.util.text;

/** The string decoder's builder forms: the decoded text appended to a builder, and the builders its callers start. */
public final class BuilderStringDecoder {

    private BuilderStringDecoder() {
    }

    /**
     * Returns the builder's whole contents, not just the newly decoded part, and leaves the
     * decoded text in the builder.
     */
    public static String appendDecoded(byte[] data, String key, StringBuilder builder) {
        return builder.append(StringDecoder.decode(data, key)).toString();
    }

    public static String decode(byte[] data, String key, StringBuilder builder) {
        return appendDecoded(data, key, builder);
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    /**
     * Example: newBuilderWithSeparator("a", ",") gives a builder holding "a,".
     */
    public static StringBuilder newBuilderWithSeparator(String start, String separator) {
        return new StringBuilder(start).append(separator);
    }

    public static String join(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static String build(StringBuilder builder, String first, String second) {
        return join(builder, first, second);
    }

    /**
     * Plain string concatenation, so a null middle appears as "null".
     */
    public static String concat(String first, Object middle, String last) {
        return first + middle + last;
    }

    /**
     * offset is added as it is and is not tied to start: end 10, start 2, fraction 0.5, offset 2
     * gives 8 × 0.5 + 2 = 6.
     */
    public static float interpolate(float end, float start, float fraction, float offset) {
        return (end - start) * fraction + offset;
    }
}
