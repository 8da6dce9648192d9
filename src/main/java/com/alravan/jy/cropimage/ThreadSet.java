package com.alravan.jy.cropimage;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The decoding threads of a screen; a finished thread drops out once it is collected.
 */
public final class ThreadSet implements Iterable<Thread> {

	private final Set<Thread> threads = Collections.newSetFromMap(new WeakHashMap<Thread, Boolean>());

	@Override
	public Iterator<Thread> iterator() {
		return threads.iterator();
	}
}
