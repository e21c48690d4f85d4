/*
 * Small concatenation helpers; appendStrings changes the builder it is given and returns the
 * builder's whole content, not just the two appended parts.
 */
package app.text;

public class StringHelper {
    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    public static String joinStrings(String first, String second) {
        return first + second;
    }

    public static String appendStrings(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
