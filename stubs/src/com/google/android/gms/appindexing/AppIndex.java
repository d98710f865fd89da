// Stand-in for Google Play services' App Indexing (play-services-appindexing is not served here):
// only the API a GoogleApiClient is built with.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

public final class AppIndex {
    public static final Api API = new Api("AppIndex.API");
}
