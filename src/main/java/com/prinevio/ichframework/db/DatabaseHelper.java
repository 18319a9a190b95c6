/*
 * Opens ich_offline.db through SQLiteOpenHelper, creating the nutrition-by-date table and its two
 * triggers on first open. Any version bump drops that table and runs onCreate again, so its stored
 * rows are lost on upgrade.
 */
package com.prinevio.ichframework.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prinevio.ichframework.db.table.NutritionDataByDate;

/**
 * The app's SQLite database: the offline copies of web-service answers.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "ich_offline.db";
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        // Uses the application context, so the helper does not hold on to an activity.
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(NutritionDataByDate.TABLE_CREATE);
        db.execSQL(NutritionDataByDate.AUTO_DELTE_TRIGGER);
        db.execSQL(NutritionDataByDate.MONTHLY_AUTO_DELTE_TRIGGER);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLite drops a table's triggers along with it, so onCreate can recreate them without a
        // name clash.
        db.execSQL("DROP TABLE IF EXISTS " + NutritionDataByDate.NUTRITION_DATA__BY_DATE_TIME_TB);
        onCreate(db);
    }
}
