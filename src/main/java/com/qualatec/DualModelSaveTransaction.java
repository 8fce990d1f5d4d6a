/*
 * Database operation that saves two blocks in order on the same SQLiteDatabase handle and returns
 * null as its result.
 */
package com.qualatec;

import android.database.sqlite.SQLiteDatabase;

import com.qualatec.daos.DataProvider;
import com.qualatec.daos.DbRecord;
import com.qualatec.models.block.Block;

final class DualModelSaveTransaction
	extends DbRecord
{
    final QualatecApplication application;
    final Block firstModel;
    final Block secondModel;
    
    /**
     * The second argument is stored as firstModel and saved first. The third is stored as
     * secondModel and saved second.
     */
    DualModelSaveTransaction(QualatecApplication application, Block lastModel, Block firstModel)
    {
      this.application = application;
      this.firstModel = lastModel;
      this.secondModel = firstModel;
    }

    public final Object execute(SQLiteDatabase db)
    {
      DataProvider.getDbHelper().save(db, this.firstModel);
      DataProvider.getDbHelper().save(db, this.secondModel);
      return null;
    }

}
