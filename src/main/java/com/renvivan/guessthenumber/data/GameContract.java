package com.renvivan.guessthenumber.data;

import android.provider.BaseColumns;

/**
 * Names and SQL for the games and settings tables; the private constructor keeps it from being
 * instantiated.
 */
public final class GameContract {
    private GameContract () {
        // Default constructor is private.
    }

    public static final class GameEntry implements BaseColumns {
        /** Result of the game. Won or Lost game. */
        public static final int GAME_RESULT_LOSE = 0;
        public static final int GAME_RESULT_WIN = 1;

        /** Name of database table which contains games detail info. */
        public static final String TABLE_NAME = "games";

        /** Column names of the table for game details info. */
        public static final String _ID = BaseColumns._ID;
        public static final String COLUMN_HIDDEN_NUMBER = "hidden_number";
        public static final String COLUMN_GAME_RESULT = "game_result";
        public static final String COLUMN_MADE_ATTEMPTS = "made_attempts";
        public static final String COLUMN_GAME_DIFFICULTY = "game_difficulty";

        /** SQL query parameters for game details table. */
        public static final String SQL_DELETE_ENTRIES = "DROP TABLE IF EXISTS " + TABLE_NAME;
        /**
         * game_result and game_difficulty default to 0, which reads as a lost game on easy.
         */
        public static final String SQL_CREATE_GAMES_TABLE = "CREATE TABLE " +
                TABLE_NAME + " (" +
                _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COLUMN_HIDDEN_NUMBER + " TEXT NOT NULL, " +
                COLUMN_GAME_RESULT + " INTEGER NOT NULL DEFAULT 0, " +
                COLUMN_GAME_DIFFICULTY + " INTEGER NOT NULL DEFAULT 0, " +
                COLUMN_MADE_ATTEMPTS + " INTEGER NOT NULL);";
        /**
         * Empties the table but keeps its schema; with AUTOINCREMENT, new ids keep rising past the
         * deleted ones.
         */
        public static final String SQL_DELETE_FROM_GAMES = "delete from " + TABLE_NAME;
    }

    public static final class GameSettingsEntry implements BaseColumns {
        /** Game difficulty levels. */
        public static final int GAME_DIFFICULTY_EASY = 0;
        public static final int GAME_DIFFICULTY_MEDIUM = 1;
        public static final int GAME_DIFFICULTY_HARD = 2;

        /** Name of database table which contains game settings info. */
        public static final String TABLE_NAME_SETTINGS = "game_settings";

        /** Column names for the game settings table. */
        public static final String _ID = BaseColumns._ID;
        public static final String COLUMN_SETTINGS_DIFFICULTY_LEVEL = "difficulty_level";

        /** SQL query parameters for game settings table. */
        public static final String SQL_DELETE_GAME_SETTINGS_ENTRIES =
                "DROP TABLE IF EXISTS " + TABLE_NAME_SETTINGS;

        /**
         * Holds the chosen difficulty level; 0, the default, is easy.
         */
        public static final String SQL_CREATE_GAME_SETTINGS_TABLE = "CREATE TABLE " +
                TABLE_NAME_SETTINGS + " (" +
                _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COLUMN_SETTINGS_DIFFICULTY_LEVEL + " INTEGER NOT NULL DEFAULT 0);";
        public static final String SQL_DELETE_FROM_GAME_SETTINGS = "delete from " + TABLE_NAME_SETTINGS;
    }
}
