/*
 * Keeps three history tables in one SQLite file, each with an autoincrement _id that serves as the
 * recency order. Each insert first deletes any row with the same key and then adds a new one, so
 * an entry searched again gets a higher _id, and reads sorted by _id DESC list it first. Both word
 * tables share insertWord and getWords and differ only in table name; the city table is keyed by
 * area_id. Each call gets the database from the helper, which keeps the connection open for reuse.
 */
package com.renvanix.plate.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvanix.plate.model.CityListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Local history kept in SQLite: the words searched on the search screen, those searched on the
 * hotel search screen, and the cities chosen on the city screen. Each list is newest first and
 * holds an entry once (searching it again moves it to the top).
 */
public class DBSelectInfo extends SQLiteOpenHelper {

	private static final String DB_NAME = "select_info.db";
	/**
	 * onUpgrade is empty, so raising this version changes no tables unless onUpgrade handles it.
	 */
	private static final int DB_VERSION = 1;
	private static final String TABLE_SEARCH = "search_history";
	private static final String TABLE_HOTEL = "hotel_search_history";
	private static final String TABLE_CITY = "city_history";

	public DBSelectInfo(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// AUTOINCREMENT never reuses ids, even after deletes, so a reinserted entry always sorts
		// above older ones.
		db.execSQL("CREATE TABLE " + TABLE_SEARCH + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, word TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_HOTEL + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, word TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_CITY
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, area_name TEXT, area_id TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void insertHistorySearch(String word) {
		insertWord(TABLE_SEARCH, word);
	}

	public List<String> getHistorySearchList() {
		return getWords(TABLE_SEARCH);
	}

	/**
	 * Clears the whole table; there is no way to delete a single entry.
	 */
	public void deleteHistorySearch() {
		getWritableDatabase().delete(TABLE_SEARCH, null, null);
	}

	public void insertHistorySearchHotel(String word) {
		insertWord(TABLE_HOTEL, word);
	}

	public List<String> getHistorySearchListHotel() {
		return getWords(TABLE_HOTEL);
	}

	public void deleteHistorySearchHotel() {
		getWritableDatabase().delete(TABLE_HOTEL, null, null);
	}

	public void insertHistorySearchForCity(String areaName, String areaId) {
		SQLiteDatabase db = getWritableDatabase();
		// Duplicates are found by area_id only, so the same id with a new name replaces the old
		// row.
		db.delete(TABLE_CITY, "area_id = ?", new String[]{String.valueOf(areaId)});
		ContentValues values = new ContentValues();
		values.put("area_name", areaName);
		values.put("area_id", areaId);
		db.insert(TABLE_CITY, null, values);
	}

	/** Chosen cities as CityListModel with area_name and area_id set. */
	public List<CityListModel> getHistorySearchListForCity() {
		List<CityListModel> list = new ArrayList<CityListModel>();
		Cursor cursor = getReadableDatabase().query(TABLE_CITY, new String[]{"area_name", "area_id"},
				null, null, null, null, "_id DESC");
		while (cursor.moveToNext()) {
			CityListModel model = new CityListModel();
			model.area_name = cursor.getString(0);
			model.area_id = cursor.getString(1);
			list.add(model);
		}
		// Only the cursor is closed; the database stays open for the next call.
		cursor.close();
		return list;
	}

	private void insertWord(String table, String word) {
		SQLiteDatabase db = getWritableDatabase();
		// Inserting "a", "b", "a" leaves "b" with id 2 and "a" with id 3, so the list reads "a",
		// "b".
		db.delete(table, "word = ?", new String[]{String.valueOf(word)});
		ContentValues values = new ContentValues();
		values.put("word", word);
		db.insert(table, null, values);
	}

	/**
	 * Gives an empty list when the table is empty.
	 */
	private List<String> getWords(String table) {
		List<String> list = new ArrayList<String>();
		Cursor cursor = getReadableDatabase().query(table, new String[]{"word"}, null, null, null, null,
				"_id DESC");
		while (cursor.moveToNext()) {
			list.add(cursor.getString(0));
		}
		cursor.close();
		return list;
	}
}
