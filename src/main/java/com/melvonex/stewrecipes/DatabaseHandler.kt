/*
 * Caches fetched answers in an SQLite table keyed by request url; every method runs its own query
 * on the helper's database, selecting or deleting rows by url. The url column has no unique
 * constraint, so a second insert for a url adds a row, and deleteDataOfflinestore removes all of
 * that url's rows.
 */
package com.melvonex.stewrecipes

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

//offline store: one answer per url
class DatabaseHandler(context: Context) : SQLiteOpenHelper(context, "offlinestore.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE offlinestore (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, response TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Any version change drops the table with its cached answers and recreates it empty.
        db.execSQL("DROP TABLE IF EXISTS offlinestore")
        onCreate(db)
    }

    //number of stored answers for the url
    fun responseCountOfflinestore(url: String): Int {
        val cursor = readableDatabase.rawQuery("SELECT COUNT(*) FROM offlinestore WHERE url = ?", arrayOf(url))
        var count = 0
        if (cursor.moveToFirst()) count = cursor.getInt(0)
        cursor.close()
        return count
    }

    //stored answer for the url, "" when none
    fun getResponseOfflinestore(url: String): String {
        val cursor = readableDatabase.rawQuery("SELECT response FROM offlinestore WHERE url = ?", arrayOf(url))
        var response = ""
        // With several rows for one url the cursor's first row is returned; a null response also
        // gives "".
        if (cursor.moveToFirst()) response = cursor.getString(0) ?: ""
        cursor.close()
        return response
    }

    //number of rows for the url
    fun getRowCountOfflinestore(url: String): Int {
        return responseCountOfflinestore(url)
    }

    fun deleteDataOfflinestore(url: String) {
        writableDatabase.delete("offlinestore", "url = ?", arrayOf(url))
    }

    fun insertDataOfflinestore(url: String, response: String) {
        val values = ContentValues()
        values.put("url", url)
        values.put("response", response)
        writableDatabase.insert("offlinestore", null, values)
    }
}
