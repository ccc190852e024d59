/*
 * Sends ad status events to every registered FtadStatusListener. Listeners are kept in one static
 * list as weak references, so registering does not keep an adapter alive. Add and remove compare
 * listeners by identity. Each dispatch method walks the list in registration order and calls the
 * matching callback on every listener that has not been collected. Collected entries are never
 * pruned and stay in the list. The list is iterated directly without locking, so a callback that
 * adds or removes a listener may make the running iteration throw ConcurrentModificationException.
 */
package com.brarelix.sdk.ad;

import com.brarelix.sdk.ad.data.FtadReceiveState;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public final class FtadStatusDispatcher {

	/** private list for recording listeners */
	private static final ArrayList listeners = new ArrayList(20);

	/** add listener, unless it is already registered */
	public static final void addListener(final FtadStatusListener listener) {
		// Scans the whole list for an entry that refers to the same object. Adding one listener
		// twice therefore leaves a single entry.
		boolean flag = false;
		for (Iterator iter = listeners.iterator(); iter.hasNext();) {
			WeakReference w = (WeakReference) iter.next();
			if (w != null && w.get() == listener) {
				flag = true;
			}
		}
		if (!flag) {
			listeners.add(new WeakReference(listener));
		}
	}

	/** remove listener */
	public static final void removeListener(final FtadStatusListener listener) {
		for (Iterator iter = listeners.iterator(); iter.hasNext();) {
			WeakReference w = (WeakReference) iter.next();
			if (w != null && w.get() == listener) {
				// The break is needed because the entry is removed through the list, not the
				// iterator. Another iterator step after that removal would throw.
				listeners.remove(w);
				break;
			}
		}
	}

	/** receive success */
	public static final void dispatchReceiveSuccess(final String arg) {
		for (Iterator iter = listeners.iterator(); iter.hasNext();) {
			WeakReference w = (WeakReference) iter.next();
			// Entries whose listener has been collected are skipped but remain in the list.
			if (w != null && w.get() != null) {
				((FtadStatusListener) w.get()).onReceiveAdSuccess(arg);
			}
		}
	}

	/** receive failed */
	public static final void dispatchReceiveFailed(String arg1,
			FtadReceiveState arg2) {
		for (Iterator iter = listeners.iterator(); iter.hasNext();) {
			WeakReference w = (WeakReference) iter.next();
			if (w != null && w.get() != null) {
				((FtadStatusListener) w.get()).onReceiveAdFailad(arg1,
						arg2);
			}
		}
	}

	/** click */
	public static final void dispatchClick(final String arg) {
		for (Iterator iter = listeners.iterator(); iter.hasNext();) {
			WeakReference w = (WeakReference) iter.next();
			if (w != null && w.get() != null) {
				((FtadStatusListener) w.get()).onClick(arg);
			}
		}
	}

	/** show success */
	public static final void dispatchShowSuccess(final String arg) {
		for (Iterator iter = listeners.iterator(); iter.hasNext();) {
			WeakReference w = (WeakReference) iter.next();
			if (w != null && w.get() != null) {
				((FtadStatusListener) w.get()).onShowAdSuccess(arg);
			}
		}
	}

	/** ad close */
	public static final void dispatchAdClosed(final String arg) {
		for (Iterator iter = listeners.iterator(); iter.hasNext();) {
			WeakReference w = (WeakReference) iter.next();
			if (w != null && w.get() != null) {
				((FtadStatusListener) w.get()).onAdClosed(arg);
			}
		}
	}

	/** full screen ad show */
	public static final void dispatchFullScreenShow(String arg) {
		for (Iterator iter = listeners.iterator(); iter.hasNext();) {
			WeakReference w = (WeakReference) iter.next();
			if (w != null && w.get() != null) {
				((FtadStatusListener) w.get()).onAdFullScreenShow(arg);
			}
		}
	}

	/** full screen ad close */
	public static final void dispatchFullScreenClose(String arg) {
		for (Iterator iter = listeners.iterator(); iter.hasNext();) {
			WeakReference w = (WeakReference) iter.next();
			if (w != null && w.get() != null) {
				((FtadStatusListener) w.get()).onAdFullScreenClose(arg);
			}
		}
	}

}
