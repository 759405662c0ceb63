/*
 * Stand-in for the JavaPOS API (the jpos controls the app calls are not served in this form):
 * data read by the device.
 */
package jpos.events;

import java.util.EventObject;

public class DataEvent extends EventObject {
	public DataEvent(Object source) {
		super(source);
	}
}
