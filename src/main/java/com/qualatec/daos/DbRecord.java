/*
 * Base for operations run against an SQLiteDatabase; each instance's id is its creation index from
 * the static counter: 0, 1, 2 and so on.
 */
package com.qualatec.daos;

import android.database.sqlite.SQLiteDatabase;

import com.qualatec.util.IdProvider;

public abstract class DbRecord implements IdProvider
{
  public static long instanceCount = 0;
  public long serial = instanceCount++;

  @Override
  public final long getId()
  {
    return serial;
  }

  public abstract Object execute(SQLiteDatabase paramSQLiteDatabase);
}
