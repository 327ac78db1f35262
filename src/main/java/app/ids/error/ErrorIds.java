/*
 * Holds two int constants, app_error and server_error, in a final class.
 */
package app.ids.error;

public final class ErrorIds {
    public static final int app_error = 2130903043;
    public static final int server_error = 2130903044;
}
