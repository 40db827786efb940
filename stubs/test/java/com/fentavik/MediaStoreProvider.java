package com.fentavik;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 替身：代表设备的媒体库（authority "media"）。每次 insert 记一行；没有 _data 的行
 * 得到一个真实的文件，openFile 打开它，query 按 id 答出该行，update 改写该行。
 */
public class MediaStoreProvider extends ContentProvider {
	public final List<ContentValues> rows = new ArrayList<ContentValues>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues(values);
		if (!row.containsKey(MediaStore.MediaColumns.DATA)) {
			try {
				row.put(MediaStore.MediaColumns.DATA, File.createTempFile("media", ".jpg").getPath());
			} catch (IOException e) {
				return null;
			}
		}
		rows.add(row);
		return ContentUris.withAppendedId(uri, rows.size());
	}

	private synchronized ContentValues row(Uri uri) {
		return rows.get((int) ContentUris.parseId(uri) - 1);
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
		return ParcelFileDescriptor.open(new File(row(uri).getAsString(MediaStore.MediaColumns.DATA)), ParcelFileDescriptor.parseMode(mode));
	}

	/**
	 * Selection and sort order are ignored, unlike Android's media provider.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		ContentValues row = row(uri);
		String[] columns = projection != null ? projection : row.keySet().toArray(new String[0]);
		MatrixCursor cursor = new MatrixCursor(columns);
		Object[] values = new Object[columns.length];
		for (int i = 0; i < columns.length; i++) {
			values[i] = row.get(columns[i]);
		}
		cursor.addRow(values);
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		row(uri).putAll(values);
		return 1;
	}

	/**
	 * Deletes nothing, unlike Android's media provider.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}
}
