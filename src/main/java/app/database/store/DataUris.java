package app.database.store;

import android.content.Context;
import android.net.Uri;

/**
 * Description: 数据表Uri
 */
public class DataUris {

    /**
     * Unsynchronized lazy singleton. The three Uris stay null until assigned.
     */
    public static DataUris instance;
    public Uri reportUri;
    public Uri cacheUri;
    public Uri downloadUri;

    public static DataUris getInstance() {
        if (instance == null) {
            instance = new DataUris();
        }
        return instance;
    }

    public static String getAuthority(Context context) {
        // Returns an empty string, not null, when reading the package name fails. For example,
        // package a.b gives a.b.WMRContentProvider.
        String authority = "";
        try {
            authority = context.getPackageName() + ".WMRContentProvider";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return authority;
    }

}
