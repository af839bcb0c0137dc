/*
 * Holds one preference key; the test stores it as a long.
 */
package com.evlalor.happy_paryushan.imagetag.webservice;

public class imagetag_ApiKeys {
    // The preference that holds the last fetch time.
    public static final String LASTAPIDATE = "LASTAPIDATE";
}
