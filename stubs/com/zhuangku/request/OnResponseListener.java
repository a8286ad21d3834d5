// Stand-in for the com.zhuangku.request HTTP library, which no registry serves: only the members this app calls.
package com.zhuangku.request;

/**
 * Answer of an HttpRequest call, given on the main thread.
 */
public interface OnResponseListener {

    /**
     * The body of a 2xx answer, read as UTF-8.
     */
    void onSuccess(String response);

    /**
     * Any other status, or no answer at all.
     */
    void onFailure();
}
