/*
 * Handles the sync that follows SpringBlockRunnable. On success it prefers the stored copy found
 * by the new block's uuid, otherwise falls back to the returned block marked non-local, then hides
 * progress and passes the block to the runnable's callback. On failure it only hides progress.
 */
package com.qualatec.util;

import com.qualatec.async.SyncListener;
import com.qualatec.daos.DataProvider;
import com.qualatec.models.block.Block;

final class SpringCallback implements SyncListener {

		final SpringBlockRunnable parent;
		final Block block;

		SpringCallback( SpringBlockRunnable parent, Block block ) {
			this.parent = parent;
			this.block = block;
		}

		@Override
		public final void onSuccess() {
			Block loaded = DataProvider.getDbHelper().findByUuid( block.uuid );

			if ( loaded == null ) {
				loaded = block;
				loaded.local = false;
			}

			if ( loaded != null ) {
				parent.activity.dismissProgress();
				parent.callback.accept( loaded );
			}
		}

		@Override
		public final void onFailure( Exception e ) {
			if ( parent.activity != null ) {
				parent.activity.dismissProgress();
			}
		}
	}
