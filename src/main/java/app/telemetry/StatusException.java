/*
 * Checked exception that carries a numeric status code along with its message.
 */
package app.telemetry;

public final class StatusException extends Exception {
    public final int statusCode;

    public StatusException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }
}
