/*
 * Mutable paging state; SyncResponseHandler fills body and nextPageDate.
 */
package com.qualatec.rpc;

public final class SyncState {
	public boolean hasMore;
	public long nextPageDate;
	public int pageIndex;
	public String body;
}
