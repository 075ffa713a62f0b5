/*
 * Callback for a request's outcome: a status code with JSON text, or an error message.
 */
package com.drarivia.user.network;

public interface RequestListener {

    void onCompelete(int successCode, String json);

    void onException(String msg);
}
