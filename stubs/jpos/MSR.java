/*
 * Stand-in for the JavaPOS MSR control: enabling sets the printer's MSR reader mode, a swipe's
 * tracks come as a DataEvent while data events are enabled.
 */
package jpos;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jpos.events.DataEvent;
import jpos.events.DataListener;
import standin.EscPos;
import standin.Link;

public class MSR extends Device {
	private final List<DataListener> dataListeners = new CopyOnWriteArrayList<>();
	private volatile boolean dataEventEnabled;
	private final byte[][] tracks = { new byte[0], new byte[0], new byte[0] };
	private int dataEncryptionAlgorithm = 1;

	public MSR() {
		super(null);
	}

	public void addDataListener(DataListener listener) {
		dataListeners.add(listener);
	}

	public void removeDataListener(DataListener listener) {
		dataListeners.remove(listener);
	}

	@Override
	public void setDeviceEnabled(boolean enable) throws JposException {
		super.setDeviceEnabled(enable);
		if (link != null)
			try {
				link.send(enable ? EscPos.MSR_READER_MODE : EscPos.MSR_CANCEL);
			} catch (java.io.IOException e) {
				throw new JposException(JposException.E_FAILURE, e.getMessage());
			}
	}

	public void setDataEventEnabled(boolean enable) throws JposException {
		checkOpened();
		dataEventEnabled = enable;
	}

	public void setDataEncryptionAlgorithm(int algorithm) throws JposException {
		checkOpened();
		dataEncryptionAlgorithm = algorithm;
	}

	public byte[] getTrack1Data() throws JposException {
		return track(0);
	}

	public byte[] getTrack2Data() throws JposException {
		return track(1);
	}

	public byte[] getTrack3Data() throws JposException {
		return track(2);
	}

	private byte[] track(int i) throws JposException {
		checkOpened();
		synchronized (tracks) {
			return tracks[i];
		}
	}

	@Override
	public void onFrame(Link from, byte[] frame) {
		if (!enabled || !Link.isCardData(frame))
			return;
		byte[][] read = Link.tracks(frame);
		synchronized (tracks) {
			for (int i = 0; i < 3; i++)
				tracks[i] = read[i] == null ? new byte[0] : read[i];
		}
		// A swipe while data events are off is dropped, and dataEventEnabled stays true after
		// firing, unlike JavaPOS, which queues the event until enabled and clears DataEventEnabled
		// on delivery.
		if (dataEventEnabled)
			for (DataListener listener : dataListeners)
				listener.dataOccurred(new DataEvent(this));
	}
}
