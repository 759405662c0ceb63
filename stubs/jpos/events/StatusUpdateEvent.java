/*
 * Stand-in for the JavaPOS API (the jpos controls the app calls are not served in this form):
 * a change of the device's status.
 */
package jpos.events;

import java.util.EventObject;

public class StatusUpdateEvent extends EventObject {
	private final int status;

	public StatusUpdateEvent(Object source, int status) {
		super(source);
		this.status = status;
	}

	public int getStatus() {
		return status;
	}
}
