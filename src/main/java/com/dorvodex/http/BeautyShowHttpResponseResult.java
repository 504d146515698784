/*
 * Gives empty bodies for both callbacks, so subclasses can override just one.
 */
package com.dorvodex.http;

public class BeautyShowHttpResponseResult implements BeautyShowHttpInterface {

    @Override
    public void onSuccess(Object result) {
    }

    @Override
    public void onFail(String errorinfo) {
    }
    
}
