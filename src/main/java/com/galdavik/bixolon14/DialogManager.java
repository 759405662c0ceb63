/*
 * Shows Android dialogs that pick or type a printer address and connect to it, and dialogs that
 * confirm removing stored NV images. Bluetooth and network choices either go straight to
 * BixolonActivity.mBixolonPrinter.connect, or, on the UPOS path, are written into the shared
 * DefinePrinterInformation singleton before posPrinter is opened, claimed and enabled in that
 * order. A failure in any of these steps turns off automatic status back, releases the device and
 * closes it. The MAC address dialog joins six fields into an address and waits on a timer before
 * it enables the device and prints. The NV image dialogs call BxlService or mBixolonPrinter,
 * depending on the selected model, and then clear the matching views and files in NvImageActivity.
 */
package com.galdavik.bixolon14;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bixolon.android.library.BxlService;
import com.fenvilia.printer.PrinterCommand;

import java.util.Set;

import jpos.JposException;

public class DialogManager {
	/**
	 * Used as the log tag for the NV image removal failures.
	 */
	private static String TAG = "DialogManager";
	
	private static boolean mResult = false;
	/**
	 * Static, and reassigned from the singleton each time an SPP-R200 removal runs, so it holds
	 * whichever service was fetched last.
	 */
	private static BxlService mBxlService;
	/**
	 * Shared singleton that these dialogs read (model, SDK type, context, handler, demo flag) and
	 * write (address, bus, category).
	 */
	static DefinePrinterInformation mDefinePrinterInfo = DefinePrinterInformation.getInstance();
	
	/**
	 * show bluetooth Dialog
	 * @param context
	 * @param device_list
	 */
	static void showBluetoothDialog(final Context context, final Set<BluetoothDevice> device_list){
		
		// One entry per paired device, filled in the set's iteration order, so the clicked index
		// maps back to the same "name address" text.
		final String[] items = new String[device_list.size()];
		int i = 0;
		
		for (BluetoothDevice device : device_list) {

			// A null name is concatenated as the text "null", and the address after the space is
			// still found from the last space or from the prefix match.
			items[i++] = device.getName() + " " + device.getAddress();
		}
		
		new AlertDialog.Builder(context)
		.setTitle("Paired Bluetooth printers")
		.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				String strSelectList	= items[item];
				// The +6 is one to step over the space plus five to cancel the -5 used in
				// substring below. For example, with "P 00:11:22:33:44:55" the last space is at 1,
				// so the value is 7 and substring(2) returns the address.
				int nSelectIndex		= strSelectList.lastIndexOf(' ') + 6;
				
				// The scan looks for the first 5-character window equal to one of these prefixes
				// and keeps the index just past it. For example, with the name "SPP-R200" and a
				// space, the address starts at index 9, the match comes at i=14, and
				// substring(14-5) keeps only the address. When nothing matches, nSelectIndex stays
				// 5 past the last space, so the address after it is kept.
				for(int i=5; i<strSelectList.length(); i++) {
					String temp = strSelectList.substring(i-5, i);
					
					if (temp.equals("00:06") || temp.equals("00:19") || temp.equals("74:F0")) {
						
						nSelectIndex	= i;
						// Setting i to 100 ends the scan at the first match for entries of up to
						// 100 characters, so the earliest prefix in the text wins.
						i				= 100;
					}
				}
				
				String strDeviceInfo = strSelectList.substring(nSelectIndex-5, strSelectList.length());				
				// Only the extracted address is passed; the device name is dropped.
				BixolonActivity.mBixolonPrinter.connect(strDeviceInfo);
			}
		}).show();
	}
	
	/**
	 * show bluetooth Dialog
	 * @param context
	 * @param device_list
	 */
	static void showUPOSBluetoothDialog(final Context context, final Set<BluetoothDevice> device_list){
		
		final String[] items = new String[device_list.size()];
		int i = 0;
		
		for (BluetoothDevice device : device_list) {

			items[i++] = device.getName() + " " + device.getAddress();
		}
		
		new AlertDialog.Builder(context)
		.setTitle("Paired Bluetooth printers")
		.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				String strSelectList	= items[item];
				// Extracts the address the same way as showBluetoothDialog.
				int nSelectIndex		= strSelectList.lastIndexOf(' ') + 6;
				
				for(int i=5; i<strSelectList.length(); i++) {
					String temp = strSelectList.substring(i-5, i);
					
					if (temp.equals("00:06") || temp.equals("00:19") || temp.equals("74:F0")) {
						
						nSelectIndex	= i;
						i				= 100;
					}
				}
				
				String strDeviceInfo = strSelectList.substring(nSelectIndex-5, strSelectList.length());
				
				mDefinePrinterInfo.setAddress(strDeviceInfo);
				mDefinePrinterInfo.setDeviceBus("Bluetooth");
				mDefinePrinterInfo.setDeviceCategory("POSPrinter");
				// Called after address, bus and category are stored and before open, with the same
				// model name that open then receives as its logical device name.
				mDefinePrinterInfo.setConfigLoader(mDefinePrinterInfo.getSelectedModel(), mDefinePrinterInfo.getDeviceCategory());

				try {
					BixolonActivity.posPrinter.open(mDefinePrinterInfo.getSelectedModel());
			    	// Under JavaPOS, a claim timeout of 0 does not wait for another holder to
			    	// release the device.
			    	BixolonActivity.posPrinter.claim(0);
				} catch (JposException e) {
					e.printStackTrace();
					Toast.makeText(mDefinePrinterInfo.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
					
					// On an open or claim failure, automatic status back is switched off, the
					// device is released and closed, and it is not enabled.
					try {
						
						BixolonActivity.posPrinter.directIO(0, null, PrinterCommand.AUTOMATIC_STATUS_BACK_DISABLED);
			    	  	BixolonActivity.posPrinter.release();
			    	  	BixolonActivity.posPrinter.close();
			    	  	
				    } catch (JposException jposi) {	
				    	
				    	jposi.printStackTrace();
				    	// This toast shows the message of the first exception e, not the one from
				    	// the cleanup.
				    	Toast.makeText(mDefinePrinterInfo.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
				    } 
					// Returning here skips setDeviceEnabled, so no connect message reaches the
					// handler.
					return;
				}
				
				try {
					BixolonActivity.posPrinter.setDeviceEnabled(true);
					// MESSAGE_CONNECT_UPOS is sent only after open, claim and enable have all
					// succeeded.
					mDefinePrinterInfo.getHandler().obtainMessage(Constants.MESSAGE_CONNECT_UPOS).sendToTarget();
				} catch (JposException e) {
					e.printStackTrace();
					Toast.makeText(mDefinePrinterInfo.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
					
					// An enable failure runs the same cleanup as an open or claim failure, but a
					// failed cleanup here shows no second toast.
					try {
						BixolonActivity.posPrinter.directIO(0, null,PrinterCommand.AUTOMATIC_STATUS_BACK_DISABLED);
			    	  	BixolonActivity.posPrinter.release();
			    	  	BixolonActivity.posPrinter.close();
				    } catch (JposException jposi) {		    	
				    	jposi.printStackTrace();
				    } 			
				}
			}
		}).show();
	}
	
	/**
	 * show Network Dialog
	 * @param context
	 * @param address
	 */
	static void showNetworkDialog(final Context context, Set<String> address){			
		
		// A null set shows no dialog at all; an empty set shows a dialog with no items.
		if (address != null) {
			
			// The order of the array comes from the set, and which indexes into this same array.
			final String[] items = address.toArray(new String[address.size()]);
			
			new AlertDialog.Builder(context)
			.setTitle("Connectable network printers")
			.setItems(items, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					// getSDKType must not be null here, because equals is called on its result.
					if (mDefinePrinterInfo.getSDKType().equals("UPOS")) {		
						
						mDefinePrinterInfo.setAddress(items[which]);
						// Same UPOS sequence as the Bluetooth dialog, but the address is used
						// exactly as listed and the bus is "Wi-Fi".
						mDefinePrinterInfo.setDeviceBus("Wi-Fi");
						mDefinePrinterInfo.setDeviceCategory("POSPrinter");
						mDefinePrinterInfo.setConfigLoader(mDefinePrinterInfo.getSelectedModel(), mDefinePrinterInfo.getDeviceCategory());
						
						try {
							
							BixolonActivity.posPrinter.open(mDefinePrinterInfo.getSelectedModel());
					    	BixolonActivity.posPrinter.claim(0);
					    	
						} catch (JposException e) {
							
							e.printStackTrace();
							Toast.makeText(mDefinePrinterInfo.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
							
							try {
								BixolonActivity.posPrinter.directIO(0, null, PrinterCommand.AUTOMATIC_STATUS_BACK_DISABLED);
					    	  	BixolonActivity.posPrinter.release();
					    	  	BixolonActivity.posPrinter.close();
					    	  	
						    } catch (JposException jposi) {	
						    	
						    	jposi.printStackTrace();
						    	Toast.makeText(mDefinePrinterInfo.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
						    }
							return;
						}
						
						try {
							BixolonActivity.posPrinter.setDeviceEnabled(true);
							mDefinePrinterInfo.getHandler().obtainMessage(Constants.MESSAGE_CONNECT_UPOS).sendToTarget();
							
						} catch (JposException e) {
							
							e.printStackTrace();
							Toast.makeText(mDefinePrinterInfo.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
							
							try {
								BixolonActivity.posPrinter.directIO(0, null,PrinterCommand.AUTOMATIC_STATUS_BACK_DISABLED);
					    	  	BixolonActivity.posPrinter.release();
					    	  	BixolonActivity.posPrinter.close();
						    } catch (JposException jposi) {		    	
						    	
						    	jposi.printStackTrace();
						    } 
							
						}
					} else {
						
						// Any SDK type other than "UPOS" connects the printer object directly with
						// the listed address, port 9100 and the value 5000.
						BixolonActivity.mBixolonPrinter.connect(items[which], 9100, 5000);
					}
					
				}				
			}).show();
		}
	}
	
	/**
	 * Show Dialog for User inputing MAC address.
	 * @param context
	 */
	static void showMacAddressDialog(final Context context) {

		LayoutInflater inflater					= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent; the dialog's setView attaches it.
		final View layout						= inflater.inflate(R.layout.dialog_mac_address, null);
		final EditText address1					= (EditText)layout.findViewById(R.id.editText1);
		final EditText address2					= (EditText)layout.findViewById(R.id.editText2);
		final EditText address3					= (EditText)layout.findViewById(R.id.editText3);
		final EditText address4					= (EditText)layout.findViewById(R.id.editText4);
		final EditText address5					= (EditText)layout.findViewById(R.id.editText5);
		final EditText address6					= (EditText)layout.findViewById(R.id.editText6);
		AlertDialog.Builder ad = new AlertDialog.Builder(context);

		ad.setView(layout)
		.setTitle("WLAN MAC Address")
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// OK does nothing unless all six fields are non-empty; their contents are not
				// checked beyond length.
				if(address1.getText().toString().length() > 0 && address2.getText().toString().length() > 0 && 
						address3.getText().toString().length() > 0 && address4.getText().toString().length() > 0 &&
						address5.getText().toString().length() > 0 && address6.getText().toString().length() > 0){

					// For example, fields "00","11","22","33","44","55" give "00:11:22:33:44:55".
					String strAddress = setMacAddress(address1.getText().toString(),
							address2.getText().toString(),
							address3.getText().toString(),
							address4.getText().toString(),
							address5.getText().toString(),
							address6.getText().toString());
					
					mDefinePrinterInfo.setAddress(strAddress);
					// The bus is "Wi-Fi Direct", which the Bluetooth and network dialogs never
					// set.
					mDefinePrinterInfo.setDeviceBus("Wi-Fi Direct");
					mDefinePrinterInfo.setDeviceCategory("POSPrinter");
					mDefinePrinterInfo.setConfigLoader(mDefinePrinterInfo.getSelectedModel(), mDefinePrinterInfo.getDeviceCategory());
					
					try {
						
						BixolonActivity.posPrinter.open(mDefinePrinterInfo.getSelectedModel());
						BixolonActivity.posPrinter.claim(0);
						
						// Wait for the Wi-Fi Direct connection, then enable the device and print
						CountDownTimer countDownTimer = new CountDownTimer(30000, 10000) {

							@Override
							public void onTick(long millisUntilFinished) {		
								// The null check keeps a single progress dialog across ticks; the
								// static field lets onFinish and the outer catch dismiss the same
								// one.
								if(Constants.mProgressDialogWiFiDirect == null){
									Constants.mProgressDialogWiFiDirect = ProgressDialog.show(context, "Wi-Fi Direct", "Connecting..");
								}
							}
							
							@Override
							public void onFinish() {
								
								try {
									
									// The device is enabled and printed to only if it is still
									// claimed when the timer ends; otherwise it is released and
									// closed.
									if (BixolonActivity.posPrinter.getClaimed()) {
										BixolonActivity.posPrinter.setDeviceEnabled(true);
										
										if (Constants.mProgressDialogWiFiDirect != null) {
											Constants.mProgressDialogWiFiDirect.dismiss();
											Constants.mProgressDialogWiFiDirect = null;
										}
										
										// The stored context must be a BixolonActivity; a
										// ClassCastException falls into the catch below.
										BixolonActivity bixolonActivity = ((BixolonActivity)mDefinePrinterInfo.getContext());
										// printText runs before intent() on the same activity.
										bixolonActivity.printText();
										
										((BixolonActivity)mDefinePrinterInfo.getContext()).intent();
									
									} else {
										
										if (Constants.mProgressDialogWiFiDirect != null) {
											Constants.mProgressDialogWiFiDirect.dismiss();
											Constants.mProgressDialogWiFiDirect = null;
										}
										
										BixolonActivity.posPrinter.directIO(0, null,PrinterCommand.AUTOMATIC_STATUS_BACK_DISABLED);
										BixolonActivity.posPrinter.release();
										BixolonActivity.posPrinter.close();
									}
								} catch (Exception e) {
									e.printStackTrace();
									
									if (Constants.mProgressDialogWiFiDirect != null) {
										Constants.mProgressDialogWiFiDirect.dismiss();
										Constants.mProgressDialogWiFiDirect = null;
									}
									
									try {
										
										// This cleanup closes the device without calling release.
										BixolonActivity.posPrinter.directIO(0, null,PrinterCommand.AUTOMATIC_STATUS_BACK_DISABLED);
										BixolonActivity.posPrinter.close();
										
									} catch (JposException jposi) {
										jposi.printStackTrace();
										
									}
								}
							}					
						};
						
						countDownTimer.start();						
						
					} catch (JposException e) {
						e.printStackTrace();
						
						if (Constants.mProgressDialogWiFiDirect != null) {
							
							Constants.mProgressDialogWiFiDirect.dismiss();
							Constants.mProgressDialogWiFiDirect = null;
						}
					}					
				}
			}
		})
		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			// Cancel only closes the dialog.
			@Override
			public void onClick(DialogInterface dialog, int which) {}
		});
		ad.show();

	}	

	/**
	 * set Mac Address method
	 * @param addr1
	 * @param addr2
	 * @param addr3
	 * @param addr4
	 * @param addr5
	 * @param addr6
	 * @return the six parts joined with ":"
	 */
	static String setMacAddress(String addr1, String addr2, String addr3, String addr4, String addr5, String addr6){

		// No checks are made, so empty parts give adjacent colons and any text is accepted as a
		// part.
		StringBuilder macAddressBuffer = new StringBuilder();

		macAddressBuffer.append(addr1);
		macAddressBuffer.append(":");
		macAddressBuffer.append(addr2);
		macAddressBuffer.append(":");
		macAddressBuffer.append(addr3);
		macAddressBuffer.append(":");
		macAddressBuffer.append(addr4);
		macAddressBuffer.append(":");
		macAddressBuffer.append(addr5);
		macAddressBuffer.append(":");
		macAddressBuffer.append(addr6);

		return macAddressBuffer.toString();
	}
	 
	/**
	 * Show dialog to confirmation.
	 * @param context
	 * @param NVImage
	 * @param uri_NVImage
	 * @param selectedNum
	 */
	static void showConfirmDeleteNvImage(final Context context, final ImageView[] NVImage, final Uri[] uri_NVImage, final int selectedNum) {
		

		LayoutInflater layout_inflater			= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		TextView textView					= (TextView)layout_inflater.inflate(R.layout.dialog_textview, null).findViewById(R.id.textView1);
		textView.setText("The selected image will be deleted.\n");

		new AlertDialog.Builder(context)
		.setTitle("The selected image will be deleted.\n")
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// In demo mode OK does nothing, not even the local delete.
				if (!DefinePrinterInformation.getInstance().getCheckedDemoMode()) {
					// Only the model "SPP-R200" uses BxlService; every other model goes through
					// the printer object from the singleton.
					if (mDefinePrinterInfo.getSelectedModel().equals("SPP-R200")){
						
						mBxlService = mDefinePrinterInfo.getBxlService();
						// A result of 0 counts as success; any other value keeps the image view
						// and file as they are.
						int result = mBxlService.RemoveNVImage(selectedNum);
						
						if (result != 0) {
							
							Toast.makeText(context, "Fail to remove selected NV Image.\n\n", Toast.LENGTH_SHORT).show();
							Log.e(TAG, "NvImageActivity.removeSelectedNVImage: RemoveNVImage() ");
							
						} else {
			
							((NvImageActivity)context).setBlank(NVImage[selectedNum]);
							((NvImageActivity)context)._deletefile(uri_NVImage[selectedNum]);
						}
						
					} else {
			
						// Overwrites the static BixolonActivity.mBixolonPrinter with the
						// singleton's printer; no result is checked, so the local image and file
						// are cleared right after the call.
						BixolonActivity.mBixolonPrinter = mDefinePrinterInfo.getBixolonPrinter();
						BixolonActivity.mBixolonPrinter.removeNvImage(selectedNum);
						((NvImageActivity)context).setBlank(NVImage[selectedNum]);
						((NvImageActivity)context)._deletefile(uri_NVImage[selectedNum]);
					}
				}
			}
		})
		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	
			@Override
			public void onClick(DialogInterface dialog, int which) {}
		})
		.show();
	}

	/**
	 * Delete All NV Images by user's selection.
	 * @param context
	 * @param NVImage
	 * @param uri_NVImage
	 */
	static void showConfirmDeleteAllNvImage(final Context context, final ImageView[] NVImage, final Uri[] uri_NVImage) {

		LayoutInflater layout_inflater			= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		TextView textView						= (TextView)layout_inflater.inflate(R.layout.dialog_textview, null).findViewById(R.id.textView1);
	
		textView.setText("Are you sure to delete all images?\n");

		new AlertDialog.Builder(context)
		.setTitle("Are you sure to delete all images?\n")
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				if (!DefinePrinterInformation.getInstance().getCheckedDemoMode()) {
					
					// Chooses between the two printer APIs by model, as in
					// showConfirmDeleteNvImage.
					if (mDefinePrinterInfo.getSelectedModel().equals("SPP-R200")) {
	
						mBxlService = mDefinePrinterInfo.getBxlService();
						// A nonzero result only shows a toast and a log entry, and the local images
						// stay.
						int result = mBxlService.RemoveAllNVImage();
						
						if (result != 0) {
							
							Toast.makeText(context, "Fail to remove all NV images in slot.\n\n", Toast.LENGTH_SHORT).show();
							Log.e(TAG, "NvImageActivity.removeAllNVImage: RemoveAllNVImage() ");
							return;
						}
						
					} else {
						
						// No result is returned or checked here, so local clearing always follows
						// this call.
						BixolonActivity.mBixolonPrinter = mDefinePrinterInfo.getBixolonPrinter();
						BixolonActivity.mBixolonPrinter.removeAllNvImage();
					}
				}
				
				// The local images and files are cleared once the printer call is made, and in
				// demo mode too.
				for(final ImageView imageView : NVImage) {
					// The context must be an NvImageActivity for the casts in these loops, and
					// every view loses both its bitmap and its selection border.
					imageView.setImageBitmap(null);
					((NvImageActivity)context).setSelectBorder(imageView, false);
				}
	
				// Every URI in the array is passed to _deletefile, and a null array would throw.
				for(final Uri uri : uri_NVImage)
					((NvImageActivity)context)._deletefile(uri);
	
				((NvImageActivity)context).blinkSetButton();
				// The success toast is also shown in demo mode, where no printer call was made.
				Toast.makeText(context, "All NV images in slot are deleted.", Toast.LENGTH_LONG).show();
			}
		})
		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	
			@Override
			public void onClick(DialogInterface dialog, int which) {}
		})
		.show();
	}

}
