/*
 * A unit of database work run against a SQLiteDatabase. Each instance takes a sequential id from a
 * shared static counter.
 */
package com.qualatec.dao;

import android.database.sqlite.SQLiteDatabase;

import com.qualatec.util.HasId;

/**
 * evaluate does the work; the id comes from nextId, which is incremented once per construction.
 */
public abstract class DbProcedure<T> implements HasId {
    public long id;

    public static long nextId = 0;

    public DbProcedure() {
        id = nextId++;
    }

    @Override
    public long getId() {
        return id;
    }

    public abstract T evaluate(SQLiteDatabase db);
}
