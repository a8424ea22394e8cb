/*
 * Listener for an asynchronous request, with one method for each of its two outcomes.
 */
package callbacks;

/** Answer of an asynchronous request, delivered on the main thread. */
public interface Callback<T> {
    void onSuccess(T result);

    /** The server's message when it refused the request, otherwise "generic". */
    void onError(String error);
}
