/*
 * Spring helpers: one checks whether an alert uuid appears in the user's alertsViewed list, the
 * other creates a spring or a block remotely and stores the result locally in one transaction.
 */
package com.qualatec.util;

import android.text.TextUtils;
import android.util.Log;

import com.qualatec.QualatecApplication;
import com.qualatec.daos.DataProvider;
import com.qualatec.models.block.Block;

import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONObject;

public final class SpringUtils {

		/**
		 * Returns false when there is no user data model or the uuid is empty; every list item is
		 * cast to String for the comparison.
		 */
		public static boolean isAlertViewed( String uuid ) {
			Block model = QualatecApplication.getInstance().getUserDataModel();

			if ( model != null && !TextUtils.isEmpty( uuid ) ) {
				Iterator iterator = model.getRawList( "alertsViewed" ).iterator();
				while ( iterator.hasNext() ) {
					if ( TextUtils.equals( (String) iterator.next(), uuid ) ) {
						return true;
					}
				}
			}
			return false;
		}

		/**
		 * A titled model is sprung as the single id "sbr:" plus its title; otherwise a non-null
		 * source builds a block from it; otherwise the model itself is saved. Returns true only
		 * after the save, while a null result or any exception returns false.
		 */
		public static boolean springOrPostBlock( Block model, JSONObject source ) {
			try {
				// without a title or a source the given block itself is saved
				Block spring = model;

				if ( model != null && !TextUtils.isEmpty( model.getTitle() ) ) {
					spring = QualatecApplication.getInstanceLegacy().getDataManager().
							createSpring( Arrays.asList( new String[] { "sbr:" + model.getTitle() } ), null );
				}
				else if ( source != null ) {
					spring = QualatecApplication.getInstanceLegacy().getDataManager().createBlockBySbr( source );
				}

				if ( spring != null ) {
					DataProvider.getDbHelper().runInTransaction( new SaveBlockTask( spring ) );
					return true;
				}
				else {
					Log.w( "Qualatec-SpringUtils",
							"Unable to spring or post block, empty result from RPC" );
				}
			}
			catch ( Exception e ) {
				Log.e( "Qualatec-SpringUtils", "Unable to spring or post block", e );
			}

			return false;
		}
	}
