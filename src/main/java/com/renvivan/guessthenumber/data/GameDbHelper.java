/*
 * SQLiteOpenHelper calls onCreate on the first open of games.db, and onUpgrade when its stored
 * version is below DATABASE_VERSION.
 */
package com.renvivan.guessthenumber.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the game database and creates the games and game_settings tables from GameContract; an
 * upgrade drops both and creates them again.
 */
public class GameDbHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "games.db";
    /**
     * Raising this makes onUpgrade run on existing installs, which wipes every saved game and the
     * saved level.
     */
    public static final int DATABASE_VERSION = 1;

    public GameDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(GameContract.GameEntry.SQL_CREATE_GAMES_TABLE);
        db.execSQL(GameContract.GameSettingsEntry.SQL_CREATE_GAME_SETTINGS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(GameContract.GameEntry.SQL_DELETE_ENTRIES);
        db.execSQL(GameContract.GameSettingsEntry.SQL_DELETE_GAME_SETTINGS_ENTRIES);
        // Without this call the upgrade would leave the database with no tables at all.
        onCreate(db);
    }
}
