/*
 * Maps NetCacheModel to a two-column table whose text key is the primary key, so a
 * replace-on-conflict write under an existing key overwrites that row. Writes serialize the data
 * with BdttJson, and reads return the stored text unparsed.
 */
package com.mivonor.BendiToutiao.rebuild.sqlite.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mivonor.BendiToutiao.rebuild.json.BdttJson;
import com.mivonor.BendiToutiao.rebuild.sqlite.common.AbstractDao;

/**
 * Table NET_CACHE_MODEL: KEY (primary key) and RESULT_DATA, the value as JSON text. A loaded model
 * holds that JSON text as its data; SQLiteManager parses it.
 */
public class NetCacheModelDao extends AbstractDao<String, NetCacheModel> {
    public static final String TABLENAME = "NET_CACHE_MODEL";
    public static final String COLUMN_KEY = "KEY";
    public static final String COLUMN_RESULT_DATA = "RESULT_DATA";

    public NetCacheModelDao(SQLiteDatabase database) {
        super(database);
    }

    /**
     * With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on an
     * existing table does nothing.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + TABLENAME + " (" +
                COLUMN_KEY + " TEXT PRIMARY KEY NOT NULL," +
                COLUMN_RESULT_DATA + " TEXT);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + TABLENAME);
    }

    @Override
    protected String getTableName() {
        return TABLENAME;
    }

    @Override
    protected String getKeyColumn() {
        return COLUMN_KEY;
    }

    @Override
    public String getKey(NetCacheModel model) {
        return model != null ? model.getKey() : null;
    }

    @Override
    protected ContentValues toValues(NetCacheModel model) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_KEY, model.getKey());
        Object data = model.getResultData();
        // A null value is stored as SQL NULL rather than as JSON text, and a read then gives a
        // model with null data.
        values.put(COLUMN_RESULT_DATA, data == null ? null : BdttJson.object2String(data));
        return values;
    }

    @Override
    protected NetCacheModel readModel(Cursor cursor) {
        String key = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_KEY));
        String data = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_RESULT_DATA));
        // The data stays a String here even when it was saved from another type; parsing is left
        // to the reader.
        return new NetCacheModel<String>(key, data);
    }
}
