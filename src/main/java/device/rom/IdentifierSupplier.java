/*
 * Looks up one identifier through a content provider: the URI is built once from provider and
 * path, and getId returns the first row's value column.
 */
package device.rom;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * 厂商 OAID 的 ContentProvider：查询 content://provider/path，ID 在 value 列
 */
public class IdentifierSupplier {

    private final Uri uri;

    protected IdentifierSupplier(String provider, String path) {
        uri = Uri.parse("content://" + provider + "/" + path);
    }

    /** 查询 ID，取不到时返回 null */
    public String getId(Context context) {
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            // A null cursor or an empty result gives null; only the first row is read.
            return cursor != null && cursor.moveToNext() ? cursor.getString(cursor.getColumnIndex("value")) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
