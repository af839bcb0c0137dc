/*
 * Analytics event names plus the three content values logged with LOCK_DIALOG; the test looks for
 * each one in the log as "name Bundle[{content_type=value}]".
 */
package com.evlalor.happy_paryushan.imagetag;

public class imagetag_FirebaseString {
    public static final String FILTER_IMAGE = "FILTER_IMAGE";
    public static final String SELECT_IMAGE_COLLECTION = "SELECT_IMAGE_COLLECTION";
    public static final String LOCK_DIALOG = "LOCK_DIALOG";
    public static final String LOCK_DIALOG_VALVE_OPEN = "open";
    public static final String LOCK_DIALOG_VALVE_YES = "yes";
    public static final String LOCK_DIALOG_VALVE_NO = "no";
}
