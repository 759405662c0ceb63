/*
 * Stand-in for the JavaPOS API (the jpos controls the app calls are not served in this form):
 * the listener of a StatusUpdateEvent.
 */
package jpos.events;

import java.util.EventListener;

public interface StatusUpdateListener extends EventListener {
	void statusUpdateOccurred(StatusUpdateEvent event);
}
