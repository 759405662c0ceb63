/*
 * Lets the user type hex digits, shows them as spaced 0xNN bytes while typing, and on send passes
 * the bytes to the printer by one of three paths chosen from the DefinePrinterInformation
 * singleton. The first is a JavaPOS directIO call whose reply arrives later in directIOOccurred.
 * The second is a synchronous BxlService.Directio read for one specially handled model. The third
 * is BixolonPrinter.executeDirectIo, whose reply MessageHandler's direct-IO read case delivers to
 * displayReceivedData. Demo mode only echoes the bytes. The two non-UPOS paths share
 * Constants.mProgressDialogDirectIO with the handler: whichever of reply or 30 s timeout clears it
 * first wins, and the other finds null and does nothing.
 */
package com.galdavik.bixolon14;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bixolon.android.library.BxlService;
import com.bixolon.printer.BixolonPrinter;

import jpos.JposException;
import jpos.events.DirectIOEvent;
import jpos.events.DirectIOListener;

public class DirectActivity extends Activity implements View.OnClickListener, DirectIOListener	{

	//Bixolon Engine
	private BixolonPrinter mBixolonPrinter;
	/**
	 * Used only for the synchronous read of the specially handled model; every other non-UPOS
	 * model goes through mBixolonPrinter.
	 */
	private BxlService mBxlService;
	//Definition class
	private DefinePrinterInformation mDefinePrinterInfo;
	
	private Button mbtnSendData;
	private Button mbtnClear;
	private EditText meditInput;
	private TextView mtxtResult;
	private TextView mtxtSend;
	private TextView mtxtHexString;
	/**
	 * Shared app-wide through the singleton, so cancelling the timeout must pass a token; a null
	 * token would remove every pending callback on this handler.
	 */
	private Handler mHandler;
	/** Marks the pending 30 s timeout on the shared handler, so a new send can cancel it. */
	private static final Object DIRECT_IO_TIMEOUT = new Object();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.direct);

		this.mDefinePrinterInfo = DefinePrinterInformation.getInstance();
		this.mBixolonPrinter = mDefinePrinterInfo.getBixolonPrinter();
		this.mBxlService = mDefinePrinterInfo.getBxlService();
		this.mHandler = mDefinePrinterInfo.getHandler();
		// MessageHandler reads this context back and casts it to DirectActivity when a direct-IO
		// reply arrives, so it must be set before any send.
		mDefinePrinterInfo.setContext(this);
		
		mbtnSendData = (Button)findViewById(R.id.setDrectIo);
		mbtnClear = (Button)findViewById(R.id.setClearView);
		mtxtResult = (TextView)findViewById(R.id.mTxtDriectioView);
		mtxtSend = (TextView)findViewById(R.id.mTxtInputDirectView);
		mtxtHexString = (TextView)findViewById(R.id.HexString);
		meditInput = (EditText)findViewById(R.id.mediTxtDirectIo);
		
		mbtnSendData.setOnClickListener(this);
		mbtnClear.setOnClickListener(this);
		
		// The whole field is re-parsed on every edit, so the preview always matches the full text;
		// typing "1B4" shows "0x1B " because the odd trailing digit is dropped.
		meditInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				byte[] sendBytes = getByteArray(s.toString());
				mtxtHexString.setText(getDisplayHex(sendBytes));
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// On UPOS, replies come back through directIOOccurred, so the listener must be registered
		// before anything is sent. onDestroy removes it.
		if(mDefinePrinterInfo.getSDKType().equals("UPOS")) 
			BixolonActivity.posPrinter.addDirectIOListener(this);
	}

	@Override
	protected void onDestroy() {
		if(mDefinePrinterInfo.getSDKType().equals("UPOS"))
			BixolonActivity.posPrinter.removeDirectIOListener(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if(v == mbtnSendData) sendDirectIO();
		if(v == mbtnClear) setClear();		
	}
	
	private void sendDirectIO() {
		byte[] sendBytes = getByteArray(meditInput.getText().toString());

		// Fewer than two hex characters parse to an empty array, so a single digit such as "A" is
		// rejected here.
		if(sendBytes.length == 0) {
			Toast.makeText(this, "Send data is empty.", Toast.LENGTH_SHORT).show();
		}
		else if (DefinePrinterInformation.getInstance().getCheckedDemoMode()) {
			// Clearing the input fires the TextWatcher, which blanks the preview; that is why the
			// preview is written again after setClear.
			setClear();	
			String sHexString = getDisplayHex(sendBytes);
			mtxtHexString.setText(sHexString);
			mtxtSend.setText("Send bytes array ( ANSI Code )\n" + "send bytes\n" + sHexString);
			Toast.makeText(this, "Demo Mode", Toast.LENGTH_SHORT).show();
		} 
		else {
			if(mDefinePrinterInfo.getSDKType().equals("UPOS")) { 
				setClear();
				String sHexString = getDisplayHex(sendBytes);
				mtxtHexString.setText(sHexString);
				mtxtSend.setText("Send bytes array ( ANSI Code )\n" + "send bytes\n" + sHexString);
				
				// The call does not return the reply; it arrives through directIOOccurred, which
				// was registered in onCreate.
				try { BixolonActivity.posPrinter.directIO(1, null, sendBytes); } 
				catch (JposException e) { e.printStackTrace(); Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show(); }
			} 
			else {
				// The dialog is shown before sending so that a reply arriving through the handler
				// finds it and dismisses it.
				Constants.mProgressDialogDirectIO =  ProgressDialog.show(this, "", "Direct I/O : receiving..\n please wait..");
			
				// After 30000 ms the failure toast appears, but only if no reply has already
				// cleared the dialog. The timeout of an earlier send is cancelled first.
				mHandler.removeCallbacksAndMessages(DIRECT_IO_TIMEOUT);
				mHandler.postAtTime(new Runnable() {
					public void run() {
						if(Constants.mProgressDialogDirectIO != null) {
							Constants.mProgressDialogDirectIO.dismiss();
							Constants.mProgressDialogDirectIO = null;
							Toast.makeText(DirectActivity.this, "Fail to Direct I/O", Toast.LENGTH_LONG).show();
						}
					}
				}, DIRECT_IO_TIMEOUT, SystemClock.uptimeMillis() + 30000);

				setClear();
				String sHexString = getDisplayHex(sendBytes);
				mtxtHexString.setText(sHexString);
				mtxtSend.setText("Send bytes array ( ANSI Code )\n" + "send bytes\n" + sHexString);

				// The reply is read synchronously into a 255-byte buffer; readSize goes in as a
				// one-element array holding that capacity, and readSize[0] after the call is the
				// count displayed.
				if(mDefinePrinterInfo.getSelectedModel().equals("SPP-R200"))	{
					byte[] readData = new byte[255];
					int[] readSize = {readData.length};
					int ret = mBxlService.Directio(sendBytes, sendBytes.length, readData, readSize);
					// Only a zero return dismisses the dialog; any other value leaves it open
					// until the 30 s timeout shows the failure toast.
					if (ret == 0) {
						if (Constants.mProgressDialogDirectIO != null) {
							Constants.mProgressDialogDirectIO.dismiss();
							Constants.mProgressDialogDirectIO = null;
						}
						displayReceivedData(readData, readSize[0]);
					}
				}
				else mBixolonPrinter.executeDirectIo(sendBytes, true);
			}			
		}
	}
	
	/**
	 * Setting the input to null also fires the TextWatcher, which sets the preview to the empty
	 * string.
	 */
	private void setClear() {
		mtxtResult.setText(null);
		mtxtSend.setText(null);
		mtxtHexString.setText(null);
		meditInput.setText(null);
	}
	
	/**
	 * Called from this class and from MessageHandler; dataSize limits how much is shown, for
	 * example 3 bytes out of the 255-byte buffer.
	 */
	public void displayReceivedData(byte[] responseData, int dataSize) {
		String sResult = "Received bytes array ( ANSI Code )\n" + "length: " + dataSize + "\n" + "received bytes\n" + _getDisplayHex(responseData, dataSize);
		mtxtResult.setText(sResult);
	}
	
	/**
	 * Get byte array from hex string
	 */
	private byte[] getByteArray(String s) {
		byte[] data = null;
		try {
			int len = s.length();
			if(len > 0) {
				// Odd-length input loses its last character: "1B4" gives len 2 and one byte 0x1B.
				if(len%2 != 0) len -= 1;
			}
			data = new byte[len / 2]; // Allocate 1 byte per 2 hex characters
			for (int i = 0; i < len; i += 2) {
				// Convert each character into a integer (base-16), then bit-shift into place
				data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
			}
		} 
		catch (Exception e) {
			return null;
		}
		return data;
	}
	
	private String getDisplayHex(byte[] b) {
	    String hexStr = "";
	    if(b==null) return hexStr;
	    for (byte i : b)
	    	hexStr += String.format("0x%02X ",i);
	    return hexStr;
	}
	
	/**
	 * Same format as getDisplayHex but stops after size bytes; if size exceeds the array, the
	 * exception is caught and the bytes formatted so far are returned.
	 */
	private String _getDisplayHex(byte[] b, int size) {
		String hexStr = "";
		int i=0;
	    if(b==null) return hexStr;
		try {
			for (i = 0; i < size; i++) {
				hexStr += String.format("0x%02X ", b[i]);
			}
			return hexStr;
		} 
		catch (Exception e) {
			return hexStr;
		}
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets result 100 and finishes; other keys get the default handling.
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			setResult(Constants.MESSAGE_PRESSED_BACK_KEY);
			finish();
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}		
		return true;
	}
	
	@Override
	public void directIOOccurred(final DirectIOEvent directIOEvent) {
		// The JavaPOS event may arrive off the UI thread, so the TextView update is posted with
		// runOnUiThread, and the payload's full length is used as the size.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				byte[] readData = (byte[])directIOEvent.getObject();
				displayReceivedData(readData, readData.length);
			}
		});
	}
}
