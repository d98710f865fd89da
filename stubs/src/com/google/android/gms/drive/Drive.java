// Stand-in for Google Drive Android API (play-services-drive is not served here): the entry
// points. The "cloud" is the folder drive/ in the app's files directory (see DriveApi).
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class Drive {
    public static final Api API = new Api("Drive.API");
    public static final Scope SCOPE_FILE = new Scope("drive.file");
    public static final DriveApi DriveApi = new DriveApi();
}
