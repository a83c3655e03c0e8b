// Stand-in for the local boss app's content provider (authority
// com.talmefen.db.localboss.providers) that DeviceIDUtil asks for the device id: it holds the id
// inserted into content://com.talmefen.db.localboss.providers/macid and answers it in one row.
package com.talmefen.db.localboss;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class LocalBossProvider extends ContentProvider {
	String macid = null;

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { "macid" });
		if (macid != null) {
			cursor.addRow(new Object[] { macid });
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		macid = values.getAsString("macid");
		return uri;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
