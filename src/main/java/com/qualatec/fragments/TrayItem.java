/*
 * Describes one entry the user can add, either by a plain ItemType or by a ContentType that the
 * second constructor maps to an ItemType. equals compares both fields, and getLabel turns an entry
 * into a lowercase name for display.
 */
package com.qualatec.fragments;

import android.content.Context;

import com.qualatec.R;
import com.qualatec.models.block.ContentType;

/**
 * One addable entry; type is derived from blockType when built from a content type.
 */
public final class TrayItem {
	
	public ItemType type = ItemType.None;
	
	/**
	 * Null for entries built from an ItemType alone.
	 */
	public ContentType blockType;
	
	public TrayItem(ItemType type) {
		this.type = type;
	}
	
	/**
	 * A null block type leaves the type None.
	 */
	public TrayItem(ContentType blockType) {
		if(blockType != null) {
			this.blockType = blockType;
			
			if(blockType == ContentType.PHOTO) {
				this.type = ItemType.Photo;
			} else if(blockType == ContentType.AUDIO) {
				this.type = ItemType.Audio;
			} else if(blockType == ContentType.ROOT_TYPE) {
				this.type = ItemType.Link;
			} else if(ContentType.getCoreTypes().contains(blockType)) {
				this.type = ItemType.Productivity;
			} else {
				// fallback: add item will search using block type
				this.type = ItemType.Search;
			}
		}
	}
	
	@Override
	public boolean equals(Object obj) {
		boolean isEqual;
		
		if(obj instanceof TrayItem) {
			TrayItem item = (TrayItem) obj;
			// Compares by type and block type; hashCode is not overridden to match.
			isEqual = type == item.type && blockType == item.blockType;
		} else {
			// Any other object falls back to identity comparison, which is always false here
			// because obj is not a TrayItem.
			isEqual = super.equals(obj);
		}
		
		return isEqual;
	}
	
	/**
	 * Returns a lowercase label; Link wins over blockType, and an unlabeled item gives an empty
	 * string.
	 */
	public String getLabel(Context context) {
		String blockName;
		
		if(type == ItemType.Link) {
			blockName = context.getString(R.string.title_link).toLowerCase();
		} else if(blockType != null) {
			// A Link built from ROOT_TYPE also has a blockType, but the check above gives it the
			// link title instead.
			blockName = blockType.getDisplayName().toLowerCase();
		} else if(type == ItemType.Barcode) {
			blockName = context.getString(R.string.title_scan).toLowerCase();
		} else {
			blockName = "";
		}
		
		return blockName;
	}
}
