package cn.ixvonex.player.util;

/**
 * The answer of a NetworkHelper request, given on the UI thread.
 */
public interface ResponseCallback {
    void onSuccess(String response);

    /**
     * Gets any failure: malformed address, timeout, or HTTP status 400 or above.
     */
    void onError(Exception e);
}
