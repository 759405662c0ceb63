/*
 * Stand-in for the JavaPOS API (the jpos controls the app calls are not served in this form):
 * the listener of a DirectIOEvent.
 */
package jpos.events;

import java.util.EventListener;

public interface DirectIOListener extends EventListener {
	void directIOOccurred(DirectIOEvent event);
}
