/*
 * Shared SQLite access for one model table. Subclasses supply the table name, the key column and
 * the mapping between a model and its ContentValues or cursor row, and this class builds the
 * inserts, lookups, scans, delete and count from those four hooks. Single-row writes and reads
 * catch failures, log them through DaoManager and return Error, null or an empty list, while batch
 * writes run inside one transaction. The database handle is passed in and held, not opened here.
 */
package com.mivonor.BendiToutiao.rebuild.sqlite.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mivonor.BendiToutiao.rebuild.sqlite.gen.DaoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Table access for one model type, keyed by a single text column. Subclasses name the table and
 * map a model to and from a row; every statement here passes its values as parameters.
 */
public abstract class AbstractDao<Key, Model> implements IExecuteDao<Key, Model> {
    private static final String TAG = "AbstractDao";
    protected final SQLiteDatabase mDatabase;

    public AbstractDao(SQLiteDatabase database) {
        mDatabase = database;
    }

    protected abstract String getTableName();

    protected abstract String getKeyColumn();

    protected abstract ContentValues toValues(Model model);

    protected abstract Model readModel(Cursor cursor);

    @Override
    public long insert(Model model) {
        try {
            return mDatabase.insertOrThrow(getTableName(), null, toValues(model));
        } catch (Exception e) {
            DaoManager.e(TAG + " insert", e);
            return Error;
        }
    }

    @Override
    public void insertInTx(Iterable<Model> iterable) {
        insertInTx(iterable, true);
    }

    @Override
    public void insertInTx(Iterable<Model> iterable, boolean writeInTxScope) {
        executeInTx(iterable, false);
    }

    @Override
    public long insertOrReplace(Model model) {
        try {
            // CONFLICT_REPLACE makes SQLite delete any row with the same unique key before
            // inserting, so a second save under one key leaves one row holding the new values.
            return mDatabase.insertWithOnConflict(getTableName(), null, toValues(model), SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            DaoManager.e(TAG + " insertOrReplace", e);
            return Error;
        }
    }

    @Override
    public void insertOrReplaceInTx(Iterable<Model> iterable) {
        insertOrReplaceInTx(iterable, true);
    }

    @Override
    public void insertOrReplaceInTx(Iterable<Model> iterable, boolean writeInTxScope) {
        executeInTx(iterable, true);
    }

    /**
     * Both batch-write variants end here, with all rows going into one transaction. If any row
     * throws, setTransactionSuccessful is skipped and endTransaction rolls back every row of the
     * batch. A null iterable does nothing, and an empty one commits an empty transaction.
     */
    private void executeInTx(Iterable<Model> iterable, boolean replace) {
        if (iterable == null) {
            return;
        }
        mDatabase.beginTransaction();
        try {
            for (Model model : iterable) {
                if (replace) {
                    mDatabase.insertWithOnConflict(getTableName(), null, toValues(model), SQLiteDatabase.CONFLICT_REPLACE);
                } else {
                    mDatabase.insertOrThrow(getTableName(), null, toValues(model));
                }
            }
            mDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            DaoManager.e(TAG + " executeInTx", e);
        } finally {
            mDatabase.endTransaction();
        }
    }

    @Override
    public Model load(Key key) {
        if (key == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            // The key goes in as a bound argument, turned to text with String.valueOf, and only
            // the first matching row is read; with a primary-key column there is at most one.
            cursor = mDatabase.query(getTableName(), null, getKeyColumn() + " = ?",
                    new String[]{String.valueOf(key)}, null, null, null);
            if (cursor.moveToFirst()) {
                return readModel(cursor);
            }
        } catch (Exception e) {
            DaoManager.e(TAG + " load", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    public List<Model> loadAll() {
        List<Model> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mDatabase.query(getTableName(), null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                list.add(readModel(cursor));
            }
        } catch (Exception e) {
            DaoManager.e(TAG + " loadAll", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    @Override
    public void deleteAll() {
        mDatabase.delete(getTableName(), null, null);
    }

    @Override
    public long count() {
        Cursor cursor = null;
        try {
            // The table name is concatenated because SQL cannot bind identifiers; it comes from
            // the subclass. Exceptions from this query, as from deleteAll, reach the caller.
            cursor = mDatabase.rawQuery("SELECT COUNT(*) FROM " + getTableName(), null);
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
