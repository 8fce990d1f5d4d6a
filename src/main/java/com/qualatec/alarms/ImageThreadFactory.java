/*
 * Creates the loader's worker threads at minimum priority 1, naming each ImageLibrary- plus the
 * library's running count.
 */
package com.qualatec.alarms;

import java.util.concurrent.ThreadFactory;

final class ImageThreadFactory implements ThreadFactory {
	ImageThreadFactory(ImageLibrary lib) {
		library = lib;
	}
	@Override
	public final Thread newThread(Runnable runnable) {
		Thread thread = new Thread(runnable);
		thread.setPriority(1);
		thread.setName("ImageLibrary-" + ++library.threadCount);
		return thread;
	}
	final ImageLibrary library;
}
