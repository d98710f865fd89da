// Stand-in for Google Drive Android API's Query (play-services-drive is not served here): matches
// a stored file's metadata when every filter's field equals its value.
package com.google.android.gms.drive.query;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class Query {
    private final List<Filter> filters;

    private Query(List<Filter> filters) {
        this.filters = filters;
    }

    public boolean matches(Properties metadata) {
        for (Filter filter : filters) {
            if (!filter.value.equals(metadata.getProperty(filter.field))) {
                return false;
            }
        }
        return true;
    }

    public static class Builder {
        private final List<Filter> filters = new ArrayList<Filter>();

        public Builder addFilter(Filter filter) {
            filters.add(filter);
            return this;
        }

        public Query build() {
            return new Query(filters);
        }
    }
}
