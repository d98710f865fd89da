// Stand-in for Google Drive Android API's query Filter (play-services-drive is not served here):
// a field that must equal a value.
package com.google.android.gms.drive.query;

public class Filter {
    final String field;
    final String value;

    Filter(String field, String value) {
        this.field = field;
        this.value = value;
    }
}
