/*
 * Clears the "workbooks" property of each block it is given, if the property is set. The change is
 * saved through a Transaction from the DataStore and discarded if saving fails; the key argument
 * is ignored.
 */
package com.qualatec.daos;

import com.qualatec.models.block.Block;
import com.qualatec.util.PairCallback;

final class WorkbookSyncListener implements PairCallback {

    final DataStore dao;

    WorkbookSyncListener(DataStore dao) {
        this.dao = dao;
    }

    public final void accept(Object k, Object v) {
        Block bl = (Block)v;
        if(bl.getProperty("workbooks") != null) {
			Transaction trans = dao.createAdapter();
        	try {
        		trans.setProperty(bl, "workbooks", null);
				trans.flushChanges();
			} catch(Exception e) {
				// On any failure the pending change is dropped and the exception is not passed on.
				trans.discardChanges();
			}
        }
	}

}
