/*
 * Stand-in for the JavaPOS API (the jpos controls the app calls are not served in this form):
 * the listener of a DataEvent.
 */
package jpos.events;

import java.util.EventListener;

public interface DataListener extends EventListener {
	void dataOccurred(DataEvent event);
}
