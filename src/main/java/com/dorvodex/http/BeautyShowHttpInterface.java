/*
 * Callback pair for a success result of any type and an error message.
 */
package com.dorvodex.http;

public interface BeautyShowHttpInterface {
    void onSuccess(Object result);
    void onFail(String errorinfo);
}
