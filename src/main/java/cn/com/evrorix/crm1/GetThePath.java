/*
 * Turns a picked image Uri into a file path: file Uris give their own path, and other Uris are
 * looked up in the MediaStore data column, with null when nothing matches.
 */
package cn.com.evrorix.crm1;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

//把相册返回的Uri转为文件路径
public class GetThePath {

	public String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		// ContentResolver.query can return null, and an empty cursor fails moveToFirst; in both
		// cases the method returns null.
		Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				}
			} finally {
				cursor.close();
			}
		}
		return path;
	}
}
