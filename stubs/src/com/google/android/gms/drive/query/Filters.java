// Stand-in for Google Drive Android API's Filters (play-services-drive is not served here).
package com.google.android.gms.drive.query;

public class Filters {
    public static Filter eq(String field, String value) {
        return new Filter(field, value);
    }
}
