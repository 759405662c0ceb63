/*
 * Stand-in for the JavaPOS SmartCardRW control: selects the slot and reads the card's data from
 * the printer's reader.
 */
package jpos;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import standin.EscPos;
import standin.Link;

public class SmartCardRW extends Device {

	public SmartCardRW() {
		super(null);
	}

	/** One bit a slot, the highest for the first. */
	public void setSCSlot(int slot) throws JposException {
		send(EscPos.bytes(0x1F, 0x73, Integer.numberOfLeadingZeros(slot)));
	}

	/** The card's data goes into data[0] and its length into count[0]. */
	public void readData(int action, int[] count, String[] data) throws JposException {
		if (!enabled)
			throw new JposException(JposException.E_DISABLED, "Device is not enabled.");
		byte[] reply;
		try {
			reply = link.request(EscPos.SMART_CARD_READ, Link.REPLY_TIMEOUT);
		} catch (IOException e) {
			throw new JposException(JposException.E_FAILURE, e.getMessage());
		}
		if (reply == null)
			throw new JposException(JposException.E_FAILURE, "The smart card reader doesn't answer.");
		data[0] = new String(reply, 2, reply.length - 3, StandardCharsets.ISO_8859_1);
		count[0] = data[0].length();
	}
}
