/*
 * Account record whose data and systemData fields hold keys of blocks that are loaded from the
 * database on first access and then cached.
 */
package com.qualatec.model;

import com.qualatec.dao.DataProvider;

public class User {

	public User() {
	}

	public String uuid;
	public String username;
	public String email;
	public String pendingEmail;
	public String firstName;
	public String lastName;

	public String data;
	private Block userDataBlock = null;

	public Block getData() {
		// A null lookup is not cached, so the next call queries again; changing data after a load
		// does not reset the cached block.
		if (userDataBlock == null && data != null)
			userDataBlock = DataProvider.getDb().getBlock(data);
		return userDataBlock;
	}

	public String systemData;
	private Block systemDataBlock = null;

	public String token;

	public Block getSystemData() {
		if (systemDataBlock == null && systemData != null)
			systemDataBlock = DataProvider.getDb().getBlock(systemData);
		return systemDataBlock;
	}

}
