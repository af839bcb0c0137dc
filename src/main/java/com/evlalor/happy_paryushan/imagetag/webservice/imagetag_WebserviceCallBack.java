/*
 * Receives call's JsonArray of records on the main thread, typed as Object.
 */
package com.evlalor.happy_paryushan.imagetag.webservice;

public interface imagetag_WebserviceCallBack {
    void onResponse(Object obj);
}
