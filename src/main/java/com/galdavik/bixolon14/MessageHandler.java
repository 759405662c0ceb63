/*
 * Receives printer events on the main thread. Each message re-reads the DefinePrinterInformation
 * singleton and casts its current context to the activity the message belongs to, so that screen
 * must have registered itself with setContext first. Connection messages record state and check
 * the printer's reported model against the selection. Read messages carry direct-IO replies,
 * status, battery, NV image key codes and MSR tracks, and write-complete messages drive NV image
 * download. Several steps post follow-up messages to this same handler, forming chains such as
 * status, then battery for UPOS, then MESSAGE_COMPLETE_PRINTER_STATUS_INFO. Progress dialogs in
 * Constants are shared with the activities, and a null field marks one as already closed.
 */
package com.galdavik.bixolon14;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.widget.Toast;

import com.bixolon.printer.BixolonPrinter;

import java.util.Set;

public class MessageHandler extends Handler {

	private String TAG = "MessageHandler";

	DialogFragment newFragment;
	String tag = "DialogDeviceList";

	private Context mContext;
	private BixolonPrinter mBixolonPrinter;
	private DefinePrinterInformation mDefinePrinterInfo;
	private String mConnectedDeviceName = null;
	/**
	 * Counts images sent with defineNvImage; compared with the singleton's download count on each
	 * write-complete 19, and reset to 0 when key codes arrive while the set-to-printer dialog is
	 * open.
	 */
	private int nDownloadImage = 0;

	private byte[] readData = null;

	/**
	 * The singleton is re-read for every message because the current context changes as the user
	 * moves between screens.
	 */
	public void handleMessage(Message msg) {
		mDefinePrinterInfo = DefinePrinterInformation.getInstance();
		mContext = mDefinePrinterInfo.getContext();
		mBixolonPrinter = mDefinePrinterInfo.getBixolonPrinter();

			switch (msg.what) {
				case 1: // connection state changed
					switch (msg.arg1) {
						case 2:
							// Once connected, one model string opens the next screen at once;
							// every other model first requests the printer ID and waits for read
							// message 5 to compare models.
							mDefinePrinterInfo.setIsConnectionStatus(true);
							if (Constants.mProgressDialogInterface != null) {
								Constants.mProgressDialogInterface.dismiss();
							}
							if (mDefinePrinterInfo.getSelectedModel().equals("SPP-R200")) {
								((BixolonActivity) mContext).changeIntent();
							} else {
								mBixolonPrinter.getPrinterId(67);
							}
							break;

						case 0:
							mDefinePrinterInfo.setIsConnectionStatus(false);
							Constants.PRESSED_BACK_KEY = false;
							break;
					}
					break;

				case 2: // data read from the printer
					switch (msg.arg1) {
						case 9:
							Bundle dataDirectIO = msg.getData();
							// Clearing the shared dialog to null here also stops DirectActivity's
							// 30 s timeout from showing its failure toast.
							byte[] responseData = dataDirectIO.getByteArray("direct_io");
							if(Constants.mProgressDialogDirectIO != null){
								Constants.mProgressDialogDirectIO.dismiss();
								Constants.mProgressDialogDirectIO = null;
							}
							((DirectActivity)mContext).displayReceivedData(responseData, responseData.length);
							break;

						case 5:
							Bundle dataGetID = msg.getData();
							// The reported ID becomes the printer model. If it equals the
							// selection, changeIntent runs on a new thread; otherwise the
							// connection is dropped and MESSAGE_PRINTER_NOT_MATCHED is posted back
							// here to show a toast.
							mDefinePrinterInfo.setPrinterModel(dataGetID.getString("printer_id"));
							if(mDefinePrinterInfo.getSelectedModel().equals(mDefinePrinterInfo.getPrinterModel()))
							{
								new Thread( new Runnable() {
									public void run() {
										((BixolonActivity)mContext).changeIntent();
									}
								}).start();
							}
							else
							{
								mBixolonPrinter.disconnect() ;
								obtainMessage(Constants.MESSAGE_PRINTER_NOT_MATCHED).sendToTarget();
							}
							break;

						case 2:
							// arg2 of 0 sets both fields to "No error". With COVER_OPEN set, paper
							// status follows the PAPER_NOT_PRESENT bit. Any other nonzero value,
							// such as PAPER_NOT_PRESENT alone, is reported as paper missing and
							// cover fine.
							if(msg.arg2 == 0) {
								String stopen = "No error";
								mDefinePrinterInfo.setCoverOpenStatus(stopen);
								mDefinePrinterInfo.setPaperStatus(stopen);
							} else if((msg.arg2 & Constants.COVER_OPEN) == Constants.COVER_OPEN)	{
								mDefinePrinterInfo.setCoverOpenStatus("Cover is open");
								if ((msg.arg2 & Constants.PAPER_NOT_PRESENT) == Constants.PAPER_NOT_PRESENT) {
									mDefinePrinterInfo.setPaperStatus("Paper end sensor: paper not present");
								} else {
									mDefinePrinterInfo.setPaperStatus("No error");
								}
							} else {
								mDefinePrinterInfo.setPaperStatus("Paper end sensor: paper not present");
								mDefinePrinterInfo.setCoverOpenStatus("No error");
							}
							// Only the UPOS SDK type asks for battery status, and the status
							// screen refreshes after that reply; the others set an empty power
							// status and post the completion message at once.
							if(mDefinePrinterInfo.getSDKType().equals("UPOS")) {
								mBixolonPrinter.getBatteryStatus();
							} else {
								mDefinePrinterInfo.setPowerStatus("");
								obtainMessage(Constants.MESSAGE_COMPLETE_PRINTER_STATUS_INFO).sendToTarget();
							}
							break;

						case 29: // battery status
							// An arg2 outside the four constants keeps the previous power status,
							// yet the completion message is still posted.
							switch(msg.arg2) {
								case Constants.LOW:
									mDefinePrinterInfo.setPowerStatus("Battery is low");
									break;

								case Constants.MIDDLE:
									mDefinePrinterInfo.setPowerStatus("Battery is middle");
									break;

								case Constants.HIGH:
									mDefinePrinterInfo.setPowerStatus("Battery is high");
									break;

								case Constants.FULL:
									mDefinePrinterInfo.setPowerStatus("Battery is full");
									break;
							}
							obtainMessage(Constants.MESSAGE_COMPLETE_PRINTER_STATUS_INFO).sendToTarget();
							break;

						case 18: // defined NV image key codes
							// A non-null set-to-printer dialog means this key-code reply ends an
							// NV image download, so the counter resets and the set button stops
							// blinking.
							if (Constants.mProgressDialogSetToPrinter != null) {
								Constants.mProgressDialogSetToPrinter.dismiss();
								Constants.mProgressDialogSetToPrinter = null;
								nDownloadImage = 0;
								((NvImageActivity)mContext).unblinkSetButton();
								Toast.makeText(mContext, "Complete to define NV image", Toast.LENGTH_LONG).show();
							}
							Bundle dataGetDefinedNvImageKeyCodes = msg.getData();
							int[] arrNvImageKeyCodes = dataGetDefinedNvImageKeyCodes.getIntArray("nv_image_key_codes");

							if(arrNvImageKeyCodes != null)
							{
								mDefinePrinterInfo.setKeycodeValue(arrNvImageKeyCodes);
								mDefinePrinterInfo.setLenKeycode(arrNvImageKeyCodes.length);

								// When print-all was requested, this first printAllNVImage starts
								// a chain that message 8 continues until the completed count
								// equals the key-code count.
								if(mDefinePrinterInfo.getPressedPrintAllImage())	{
									if (!((NvImageActivity)mContext)._is_applied(false))
										Toast.makeText(mContext, "Current NV images may differ from printer's NV images.",
												Toast.LENGTH_SHORT).show();

									Constants.mProgressDialogPrintAllImage = ProgressDialog.show(mContext, "", "Printing all NV images..\n" +"please wait..");
									((NvImageActivity)mContext).printAllNVImage();
								}
							}
							else
							{
								Toast.makeText(mContext, "NV image address is empty.", Toast.LENGTH_LONG).show();
							}
							break;
						case 23: // MSR data
							// MSR data is ignored while the stored mode is 0; it is set by message
							// 30. A missing track becomes an empty string.
							if(mDefinePrinterInfo.getMsrMode() != 0) {
								Bundle dataGetMsrData = msg.getData();
								byte[] track1 = dataGetMsrData.getByteArray("msr_track1");
								byte[] track2 = dataGetMsrData.getByteArray("msr_track2");
								byte[] track3 = dataGetMsrData.getByteArray("msr_track3");

								String sTrack1 = (track1 != null ? new String(track1) : "");
								String sTrack2 = (track2 != null ? new String(track2) : "");
								String sTrack3 = (track3 != null ? new String(track3) : "");

								((MsrActivity)mContext).processingMsrData(sTrack1, sTrack2, sTrack3);
							}
							break;
						case 30: // MSR reader mode
							switch(msg.arg2) {
								// Mode 65 is stored and setMsrReaderMode is called; 66 to 72 are
								// only stored, and any other value is ignored.
								case 65:
									mDefinePrinterInfo.setMsrMode(msg.arg2);
									mBixolonPrinter.setMsrReaderMode();
									break;

								case 66:
								case 67:
								case 68:
								case 69:
								case 70:
								case 71:
								case 72:
									mDefinePrinterInfo.setMsrMode(msg.arg2);
									break;
							}
							break;
					}
					break;

				case 3: // data written to the printer
					switch (msg.arg1) {
						case 19:
							// Once nDownloadImage equals the download count, the last image has
							// been written, so the key codes are fetched and answered by read
							// message 18. Otherwise the next image is defined. With a count of 3,
							// the first two writes post the next define and the third fetches the
							// codes.
							if (mDefinePrinterInfo.getCntDownloadImage() == nDownloadImage) {
								mBixolonPrinter.getDefinedNvImageKeyCodes();
							}
							else {
								obtainMessage(Constants.MESSAGE_COMPLETE_DEFINE_SET_TO_PRINTER).sendToTarget();
							}
							break;

						case 20:
							((NvImageActivity)mContext)._setNVImage2Printer();
							break;
					}
					break;

				case 4: // connected device name
					mConnectedDeviceName = msg.getData().getString("device_name");
					// An address is taken from the device name only when none is set yet and the
					// name starts with '/', which is dropped, so "/abc" becomes "abc".
					if(mDefinePrinterInfo.getAddress().length() <= 0 && mConnectedDeviceName.charAt(0) == '/') {
						mConnectedDeviceName = mConnectedDeviceName.substring(1,mConnectedDeviceName.length());
						mDefinePrinterInfo.setAddress(mConnectedDeviceName);
					} 
					break;

				case 7:
					if(msg.obj == null) {
						Toast.makeText(mContext, "No paired device", Toast.LENGTH_SHORT).show();
					} 
					else {
						DialogManager.showBluetoothDialog(mContext, (Set) msg.obj);
					}
					break;

				case Constants.MESSAGE_CONNECT_UPOS:
					((BixolonActivity)mContext).changeIntentUPOS(mDefinePrinterInfo.getSelectedModel());
					break;

				case Constants.MESSAGE_COMPLETE_PRINTER_STATUS_INFO:
					((MenuActivity)mContext).setTextviewCheckPrinter();
					break;

				case MsrActivity.MSR_READ: {
					// Only the track named by arg1 is filled; the other two stay null.
					String track1 = null;
					String track2 = null;
					String track3 = null;
					switch (msg.arg1)       //trackNo
					{
						case 1:
							track1 = (String) msg.obj;
							break;
						case 2:
							track2 = (String) msg.obj;
							break;
						case 3:
							track3 = (String) msg.obj;
							break;
					}
					((MsrActivity)mContext).processingR200MsrData(track1, track2, track3);
					break;
				}
			// Defines the first filled slot among 0 to 8, clears it and counts it. The inner break
			// limits each message to one image, and the next is sent after its write completes;
			// when no slot holds a file, nothing is sent.
			case Constants.MESSAGE_COMPLETE_DEFINE_SET_TO_PRINTER:
				for(int i=0; i<9; i++) {
					if(mDefinePrinterInfo.getImageFiles(i) != null) {
						mBixolonPrinter.defineNvImage(mDefinePrinterInfo.getImageFiles(i), 0, 50, i);
						mDefinePrinterInfo.setmImageFiles(null, i);
						nDownloadImage ++;
						break;
					}
				}
				break;

				case Constants.MESSAGE_PRINTER_NOT_MATCHED:
					Toast.makeText(mDefinePrinterInfo.getContext(), "This model isn't mathed the selected model." ,Toast.LENGTH_SHORT).show();
					break;

				case 8:
					if(Constants.mProgressDialogPrintSelectedImage != null) {
						Constants.mProgressDialogPrintSelectedImage.dismiss();
						Constants.mProgressDialogPrintSelectedImage = null;
						Toast.makeText(mContext, "Complete to print", Toast.LENGTH_SHORT).show();
					}

					if(Constants.mProgressDialogPrintAllImage != null) {
						// While printing all images, each completion bumps the shared counter; at
						// the key-code count the dialog closes and both counters reset, otherwise
						// the next image prints. With 3 key codes, completions 1 and 2 print again
						// and 3 finishes.
						NvImageActivity.nCompletePrintImage++;
						mDefinePrinterInfo.setCompletePrinterImageNum(NvImageActivity.nCompletePrintImage);

						if(mDefinePrinterInfo.getLenKeycode() == mDefinePrinterInfo.getCompletePrinterImageNum())	{
							Constants.mProgressDialogPrintAllImage.dismiss();
							Constants.mProgressDialogPrintAllImage = null;
							mDefinePrinterInfo.setCompletePrinterImageNum(0);
							NvImageActivity.nCompletePrintImage= 0;
							Toast.makeText(mContext, "Complete to print", Toast.LENGTH_SHORT).show();
						}
						else
							((NvImageActivity)mContext).printAllNVImage();
					}
					break;

				case 12:
					// The search dialog is closed before either outcome, and a null obj means no
					// connectable device was found.
					if(Constants.mProgressDialogSearch != null) {
						Constants.mProgressDialogSearch.dismiss();
						Constants.mProgressDialogSearch = null;
					}

					if(msg.obj == null) {
						Toast.makeText(mContext, "No connectable device", Toast.LENGTH_SHORT).show();
					} 
					else {
						DialogManager.showNetworkDialog(mContext, (Set) msg.obj);
					}
					break;

				case 13:
					Toast.makeText(mContext, "This is invalid barcode.", Toast.LENGTH_SHORT).show();
					break;

				case 14:
					// Messages 14 and 15 both end an NV image download: they close the dialog and
					// unblink the set button before showing their error toast.
					if(Constants.mProgressDialogSetToPrinter != null) {
						Constants.mProgressDialogSetToPrinter.dismiss();
						Constants.mProgressDialogSetToPrinter = null;
					}
					((NvImageActivity)mContext).unblinkSetButton();
					Toast.makeText(mContext, "Out of Memory error", Toast.LENGTH_SHORT).show();
					break;

				case 15:
					if(Constants.mProgressDialogSetToPrinter != null) {
						Constants.mProgressDialogSetToPrinter.dismiss();
						Constants.mProgressDialogSetToPrinter = null;
					}
					((NvImageActivity)mContext).unblinkSetButton();
					Toast.makeText(mContext, "NV Memory error", Toast.LENGTH_SHORT).show();
					break;
			}
	}
}
