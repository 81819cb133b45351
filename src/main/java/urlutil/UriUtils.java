package urlutil;

import android.net.Uri;

/**
 * Uri helpers
 */
public class UriUtils {

    /** The uri without the query parameter name (all its values); the other parameters keep their order. */
    public static Uri removeQueryParameter(Uri uri, String name) {
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String key : uri.getQueryParameterNames()) {
            if (!key.equals(name)) {
                for (String value : uri.getQueryParameters(key)) {
                    builder.appendQueryParameter(key, value);
                }
            }
        }
        return builder.build();
    }
}
