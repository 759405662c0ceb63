/*
 * Stand-in for the JavaPOS API (the jpos controls the app calls are not served in this form):
 * a device's reply to a direct I/O command.
 */
package jpos.events;

import java.util.EventObject;

public class DirectIOEvent extends EventObject {
	private final Object object;

	public DirectIOEvent(Object source, Object object) {
		super(source);
		this.object = object;
	}

	public Object getObject() {
		return object;
	}
}
