/*
 * Caches advertisement records in a SQLite table through the insert, query and delete helpers
 * inherited from DbContentProvider. addNewAds turns an AdObject into column values with
 * prepareData, adds the date and ad unit id, and inserts the row. getCacheAdvertisement selects by
 * ad unit id, and cursorToEntity maps one row back into an AdObject. The two mappings mirror each
 * other, so a column added to one must also be added to the other and to the schema.
 */
package com.dallero.sdk.Store.Ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteOpenHelper;

import com.dallero.sdk.Base.MainProcessor;
import com.dallero.sdk.Base.MrLog;
import com.dallero.sdk.Connections.AD.AdObject;
import com.dallero.sdk.Store.DbContentProvider;
import com.dallero.sdk.Store.StoreParent;

import java.util.Vector;

public class AdsModel extends DbContentProvider implements IAdsDao, IAdsSchema {

	private static final String LOG = "AdsModel: ";

	public AdsModel(SQLiteOpenHelper db) {
		super(db);
	}


	@Override
	public String getTableName() {
		return TABLE_ADVERTISEMENTS;
	}


	@Override
	public boolean addNewAds(AdObject item, String dateTime, String unitId) {
		boolean isOK = false;
		ContentValues contentValues = prepareData(item);
		contentValues.put(KEY_DATE, dateTime);
		contentValues.put(KEY_AD_UNIT_ID, unitId);
		try {
			long newIndex = super.insert(TABLE_ADVERTISEMENTS, contentValues);
			// Only a positive row index counts as success; zero or a negative result leaves isOK
			// false.
			if (newIndex > 0) {
				isOK = true;
			}
		} catch (SQLiteConstraintException ex) {
			// A constraint violation is logged and swallowed, so the caller just sees false.
			MrLog.printLog(LOG + ex.toString(), 4);
		}
		return isOK;
	}


	@Override
	public AdObject getCacheAdvertisement(Context context, MainProcessor processor, String adUnitId, int adIndex) {
		// The ad unit id is bound as a selection argument. If several rows share it, only one row
		// is mapped, because cursorToEntity reads a single row.
		String query = "SELECT * FROM " + TABLE_ADVERTISEMENTS + " WHERE " + KEY_AD_UNIT_ID + "  =  ? ";
		Cursor cursor = super.rawQuery(query, new String[]{String.valueOf(adUnitId)});
		// Passing true makes cursorToEntity release the cursor, whether or not a row matched.
		AdObject item = cursorToEntity(cursor, true);
		return item;
	}




	@Override
	public void deleteAdvertisement(int mAdId) {
		// Deletes every row whose ad id matches, since the condition does not use the KEY_ID
		// primary key.
		super.delete(TABLE_ADVERTISEMENTS, " " + KEY_AD_ID + "  =  " + mAdId, null);
	}

	@Override
	protected AdObject cursorToEntity(Cursor cursor, boolean closeDB) {
		AdObject item = null;
		// With no row, null is returned, and the cursor is released all the same.
		if ((cursor == null) || (cursor.getCount() == 0)) {
			if (closeDB) {
				super.closeDB();
			}
			return item;
		}
		// A fresh cursor sits before the first row at position -1 and must be moved before any get
		// call; a cursor that is already positioned is read at its current row.
		if (cursor.getPosition() == -1) cursor.moveToFirst();
		item = new AdObject();
		// Columns are looked up by name, so column order in the table does not matter; KEY_ID and
		// KEY_SMS_TXT are stored but never read here.
		item.setBid(cursor.getInt(cursor.getColumnIndex(KEY_BID)));
		item.setmId(cursor.getInt(cursor.getColumnIndex(KEY_AD_ID)));
		item.setDate(cursor.getString(cursor.getColumnIndex(KEY_DATE)));
		item.setToken(cursor.getString(cursor.getColumnIndex(KEY_TOKEN)));
		item.setmAdType(cursor.getInt(cursor.getColumnIndex(KEY_AD_TYPE)));
		item.setmIconUrl(cursor.getString(cursor.getColumnIndex(KEY_AD_LOGO)));
		item.setmAdvName(cursor.getString(cursor.getColumnIndex(KEY_AD_NAME)));
		item.setmAdvLink(cursor.getString(cursor.getColumnIndex(KEY_AD_LINK)));
		item.setmAdvEndWebURL(cursor.getString(cursor.getColumnIndex(KEY_AD_END_WEB)));
		item.setmAction(cursor.getString(cursor.getColumnIndex(KEY_AD_ACTION)));
		item.setAdUnitId(cursor.getString(cursor.getColumnIndex(KEY_AD_UNIT_ID)));
		item.setHasForceLink(cursor.getInt(cursor.getColumnIndex(KEY_AD_FORCELINK)));
		item.setmActionType(cursor.getInt(cursor.getColumnIndex(KEY_AD_ACTION_TYPE)));
		item.setmAdvEndPicURL(cursor.getString(cursor.getColumnIndex(KEY_AD_END_PIC)));
		item.setmOrientation(cursor.getInt(cursor.getColumnIndex(KEY_AD_ORIENTATION)));
		item.setPackageName(cursor.getString(cursor.getColumnIndex(KEY_PACKAGE_NAME)));
		item.setmStartPicUrl(cursor.getString(cursor.getColumnIndex(KEY_AD_START_PIC)));
		item.setMultimediaId(cursor.getInt(cursor.getColumnIndex(KEY_AD_MULTIMEDIA_ID)));
		// Closing waits until every field has been copied into the AdObject.
		if (closeDB) {
			super.closeDB();
		}
		return item;
	}

	@Override
	protected Vector<AdObject> cursorToVectorEntity(Cursor cursor) {
		return null;
	}

	@Override
	protected ContentValues prepareData(StoreParent object) {
		// The cast requires an AdObject; any other StoreParent throws ClassCastException.
		AdObject item = (AdObject) object;

		// KEY_DATE and KEY_AD_UNIT_ID are left out here and added by addNewAds, while KEY_ID is
		// left for SQLite to assign as the primary key.
		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_BID, item.getBid());
		contentValues.put(KEY_AD_ID, item.getmId());
		contentValues.put(KEY_TOKEN, item.getToken());
		contentValues.put(KEY_AD_TYPE, item.getmAdType());
		contentValues.put(KEY_AD_LOGO, item.getmIconUrl());
		contentValues.put(KEY_AD_NAME, item.getmAdvName());
		contentValues.put(KEY_AD_LINK, item.getmAdvLink());
		contentValues.put(KEY_AD_END_WEB, item.getmAdvEndWebURL());
		contentValues.put(KEY_AD_ACTION, item.getmAction());
		contentValues.put(KEY_AD_END_PIC, item.getmAdvEndPicURL());
		contentValues.put(KEY_PACKAGE_NAME, item.getPackageName());
		contentValues.put(KEY_AD_FORCELINK, item.isHasForceLink());
		contentValues.put(KEY_AD_START_PIC, item.getmStartPicUrl());
		contentValues.put(KEY_AD_ACTION_TYPE, item.getmActionType());
		contentValues.put(KEY_AD_ORIENTATION, item.getmOrientation());
		contentValues.put(KEY_AD_MULTIMEDIA_ID, item.getMultimediaId());

		return contentValues;
	}
}
