// Stand-in for Google Drive Android API's SearchableField (play-services-drive is not served
// here): a field is the metadata key it matches.
package com.google.android.gms.drive.query;

public class SearchableField {
    public static final String TITLE = "title";
}
