/*
 * Every thread it makes gets the name SyncThread and the lowest priority, so sync work competes
 * less for CPU with threads of higher priority.
 */
package com.qualatec;

import java.util.concurrent.ThreadFactory;

final class SyncThreadFactory
	implements ThreadFactory
{
    final QualatecApplication application;
	
    SyncThreadFactory(QualatecApplication application)
    {
    	this.application = application;
    }

    public final Thread newThread(Runnable r) {
				Thread thread = new Thread(r);
				thread.setPriority(Thread.MIN_PRIORITY);
				thread.setName("SyncThread");
				return thread;
			}
}
