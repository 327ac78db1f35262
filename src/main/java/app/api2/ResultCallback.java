package app.api2;

/**
 * Result callback: either the success value or an error code with its message.
 */
public interface ResultCallback<T> {
    /**
     * AsyncApiService calls at most one of these per request, on the main thread.
     */
    void onSuccess(T result);
    void onError(int code, String message, boolean appError);
}
