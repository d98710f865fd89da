// Stand-in for Google Drive Android API's MetadataChangeSet (play-services-drive is not served
// here): the metadata values to store beside a file of the on-device "cloud" (see DriveApi).
package com.google.android.gms.drive;

import com.google.android.gms.drive.query.SearchableField;

import java.util.Properties;

public class MetadataChangeSet {
    final Properties values;

    private MetadataChangeSet(Properties values) {
        this.values = values;
    }

    public static class Builder {
        private final Properties values = new Properties();

        public Builder setTitle(String title) {
            values.setProperty(SearchableField.TITLE, title);
            return this;
        }

        public Builder setMimeType(String mimeType) {
            values.setProperty("mimeType", mimeType);
            return this;
        }

        public Builder setStarred(boolean starred) {
            values.setProperty("starred", String.valueOf(starred));
            return this;
        }

        public MetadataChangeSet build() {
            return new MetadataChangeSet(values);
        }
    }
}
