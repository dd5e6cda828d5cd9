/*
 * Holds a list of a listeners and calls each one's a() in registration order.
 */
package jp.zalteren.android.a;

import java.util.ArrayList;
import java.util.Iterator;

public class b {
	private final ArrayList a;

	public b() {
		super();
		a = new ArrayList();
	}

	protected final void a() {
		// The lock is held while every listener runs, so registration from another thread waits
		// until notification ends.
		synchronized (a) {
			for (@SuppressWarnings("rawtypes")
			Iterator iterator = a.iterator(); iterator.hasNext(); ((jp.zalteren.android.a.a) iterator
					.next()).a())
				;
		}
	}

	/**
	 * Duplicates are not filtered; a listener added twice is called twice.
	 */
	public final void a(jp.zalteren.android.a.a listener) {
		synchronized (a) {
			a.add(listener);
		}
	}
}
