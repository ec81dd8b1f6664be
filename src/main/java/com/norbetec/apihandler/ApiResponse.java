/*
 * Callback for ApiHandler: the request code passed in, success when the status is below 400, and
 * the body or error text.
 */
package com.norbetec.apihandler;

public interface ApiResponse {
    void onProcessFinish(int resultCode, boolean output, String message);
}
