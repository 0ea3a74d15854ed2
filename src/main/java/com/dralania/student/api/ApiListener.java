/*
 * Receives an API call's parsed result and raw text, or an error code with its message.
 */
package com.dralania.student.api;

public interface ApiListener<T> {
    void onSuccess(T result, String source);
    void onFailed(int errorCode, String errorMessage);
}
