package app.request;

/**
 * Receives the reply of an AdRequest on the main thread: the raw reply text, or an error.
 */
public interface AdLoadCallback {

    /**
     * The response is the reply text as a String, and type is the request code.
     */
    void onResponse(Object response, int type, boolean isLarge);

    void onError(String error, int type);
}
