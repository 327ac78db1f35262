/*
 * Turns an unset location part, null or the text "null", into an empty string, e.g. "null" gives
 * "" and "Lyon" stays "Lyon".
 */
package app.util;

public class LocationUtils {
    /**
     * A location part the server left unset (null or the text "null") becomes "".
     */
    public static String normalize(String part) {
        return part == null || part.equals("null") ? "" : part;
    }
}
