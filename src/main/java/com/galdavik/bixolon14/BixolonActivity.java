/*
 * Runs the printer demo's start screen. It reads the chosen model from the launching intent, wires
 * the shared DefinePrinterInformation singleton to this activity's handler and printer object, and
 * offers Bluetooth, Wi-Fi, Wi-Fi Direct and demo buttons. Each connect path picks one of three
 * transports by model and SDK type: BxlService for "SPP-R200", the UPOS objects when the SDK type
 * is "UPOS", and BixolonPrinter otherwise. A connection prints a test line and opens MenuActivity
 * for a result, and a back-key result or message disconnects whichever transports exist and clears
 * the shared printer settings.
 */
package com.galdavik.bixolon14;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.bixolon.android.library.BxlService;
import com.bixolon.printer.BixolonPrinter;
import com.fenvilia.config.editor.BXLConfigLoader;
import com.fenvilia.config.util.BXLBluetooth;

import jpos.JposException;
import jpos.MSR;
import jpos.POSPrinter;
import jpos.POSPrinterConst;
import jpos.SmartCardRW;

public class BixolonActivity extends Activity implements View.OnClickListener{

    public static final boolean D = BuildConfig.DEBUG;
    private final String TAG = "BixolonPrinter";
    private Button btnModeBluetooth;
    private Button btnModeWifi;
    private Button btnModeDemoApp;
    private Button btnModeWifiDirect;
	/**
	 * These UPOS objects stay null until createObject runs, which happens in onCreate when the SDK
	 * type is "UPOS" and again on the Wi-Fi Direct path.
	 */
	static POSPrinter posPrinter;
	static MSR msr;
	static SmartCardRW smartCardRW;
	static BXLBluetooth bxlBluetooth;
	public static String strSelectedPrinter;
    static BixolonPrinter mBixolonPrinter = null;
    static BxlService mBxlService = null;
    private DefinePrinterInformation mDefinePrinterInfo;
    static BXLConfigLoader bxlConfigLoader;
	private WiFiDirectBroadcastReceiver mWifiDirectReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
        Intent intent = getIntent();
        // Requires the launching intent to carry a "SelectedPrinterModel" extra; the value is kept
        // in a static field, so it outlives this instance.
        strSelectedPrinter = intent.getExtras().getString("SelectedPrinterModel");
        
		btnModeBluetooth = (Button) findViewById(R.id.modeBixolonPrint);
		btnModeWifi = (Button) findViewById(R.id.modewifiBixolonPrint);
        btnModeDemoApp = (Button) findViewById(R.id.modeDemoApp);
        btnModeWifiDirect = (Button)findViewById(R.id.modewifiDirectBixolonPrint);

		btnModeBluetooth.setOnClickListener(this);
		btnModeWifi.setOnClickListener(this);
		btnModeDemoApp.setOnClickListener(this);
		btnModeWifiDirect.setOnClickListener(this);
		
		// mHandler is a field initializer, so it already exists here; the same handler goes to the
		// printer and to the singleton so both report back through it.
		mBixolonPrinter = new BixolonPrinter(this, mHandler, getMainLooper());
		mDefinePrinterInfo = DefinePrinterInformation.getInstance();
		mDefinePrinterInfo.setHandler(mHandler);
		mDefinePrinterInfo.setContext(this);
		mDefinePrinterInfo.setBixolonPrinter(mBixolonPrinter);
		
		// The UPOS objects are built up front so the Bluetooth dialog and printText can use
		// posPrinter.
		if(mDefinePrinterInfo.getSDKType().equals("UPOS")){
			createObject();
		}
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.bixolon, menu);
        return true;
    }

	@Override
	public void onClick(View v) {
		// "SPP-R200" is checked before the SDK type, so that model uses BxlService even if the SDK
		// type is "UPOS". The service is created once and reused; a Connect() result of 0 posts
		// what=1, arg1=2 to the shared handler, and any other value only shows a toast.
		if (v == btnModeBluetooth) {
			mDefinePrinterInfo.setCheckedDemoMode(false);
			
			if(mDefinePrinterInfo.getSelectedModel().equals("SPP-R200")) {
				if (mBxlService == null) {
					mBxlService = new BxlService();
					mDefinePrinterInfo.setBxlService(mBxlService);
				}
				if (mBxlService.Connect() == 0) {
					mDefinePrinterInfo.getHandler().obtainMessage(1, 2, 0).sendToTarget();
				} else {
					Toast.makeText(this, "check printer & bluetooth ", Toast.LENGTH_SHORT).show();
				}
			} else if(mDefinePrinterInfo.getSDKType().equals("UPOS")){
				DialogManager.showUPOSBluetoothDialog(this, BXLBluetooth.getPairedDevices());
			}
			else{
				mBixolonPrinter.findBluetoothPrinters();
			}
		}
		
		// This is a separate if, not an else-if, so a Bluetooth click still runs the comparisons
		// below without matching any. The search dialog is stored in Constants so whichever code
		// handles the search result can dismiss it, and the search gets 5000 ms.
		if(v == btnModeWifi){
            mDefinePrinterInfo.setCheckedDemoMode(false);
            if(mDefinePrinterInfo.getSelectedModel().equals("SPP-R200")) {
                Toast.makeText(this, "Not supported model.", Toast.LENGTH_SHORT).show();
            } else{
            	Constants.mProgressDialogSearch = ProgressDialog.show(this, "", "Searching");
            	mBixolonPrinter.findNetworkPrinters(5000);
            }
		} else if (v == btnModeDemoApp) {
			mDefinePrinterInfo.setCheckedDemoMode(true);
			Intent intent = new Intent(this, MenuActivity.class);
			startActivity(intent);
		} else if (v == btnModeWifiDirect){
			// From Jelly Bean on, the UPOS objects are rebuilt before the MAC address dialog,
			// while older versions reuse those made in onCreate.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				mDefinePrinterInfo.setCheckedDemoMode(false);
				if(mDefinePrinterInfo.getSDKType().equals("UPOS")){
					createObject();
					DialogManager.showMacAddressDialog(this);
				} else{
					// Only supported with UPOS.
					Toast.makeText(this, "This function isn't surpported to your printer. Check the your printer model.", Toast.LENGTH_LONG).show();
				}
			}else{
				if(mDefinePrinterInfo.getSDKType().equals("UPOS")){
					DialogManager.showMacAddressDialog(this);
				} else {
					Toast.makeText(this, "This function isn't surpported to your phone. Check the Android version.", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Prints a test line over the transport in use and opens MenuActivity with request code 0;
	 * UPOS types print nothing here because changeIntentUPOS prints through posPrinter instead.
	 */
	public void changeIntent() {
		if(mDefinePrinterInfo.getSelectedModel().equals("SPP-R200")){
			mBxlService.PrintText("Bixolon Printer Demo \n\n\n\n", 0, 0, 0);
		} else{
            if(!mDefinePrinterInfo.getSDKType().equals("UPOS")){
            	mBixolonPrinter.printText("Bixolon Printer Demo \n\n\n\n", 0, 0, 0, false);
            }
		}

		Intent intent = new Intent(this, MenuActivity.class);			    
		startActivityForResult(intent, 0);	
	}
	
	/**
	 * The model name is stored as both the printer model and the SDK type, then a test line is
	 * printed before MenuActivity opens.
	 */
	public void changeIntentUPOS(String strModelName){		
		mDefinePrinterInfo.setPrinterModel(strModelName);		
		mDefinePrinterInfo.setSDKType(strModelName);
		printText();
		
		intent();				
	}
	
	private void createObject(){
		bxlConfigLoader = new BXLConfigLoader(this);
		posPrinter = new POSPrinter(this);
		smartCardRW = new SmartCardRW();
		msr = new MSR();
		
		
	}

	 
	/**
	 * Static, so it relies on posPrinter having been set by createObject. The job goes to the
	 * receipt station with inline codes built on the escape prefix from Constants, and a
	 * JposException is only logged, so the caller still goes on to the menu.
	 */
	public static void printText(){
    	
    	String strPrintData = Constants.ESCAPE_SEQUENCE + "N" +
    			Constants.ESCAPE_SEQUENCE + "1hC" +									
    			Constants.ESCAPE_SEQUENCE + "1vC" + "Bixolon Printer Demo\n\n\n";	

		try {
			posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, strPrintData);
		} catch (JposException e) {
			e.printStackTrace();
		}
    }
	
	public void intent(){
		Intent intent = new Intent(this, MenuActivity.class);			    
		startActivityForResult(intent, 0);			
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {

		case Constants.MESSAGE_PRESSED_BACK_KEY:
			// Setting the flag lets a later back-key message in the handler run the same teardown.
			Constants.PRESSED_BACK_KEY = true;
			
			if (mBixolonPrinter != null) 
				mBixolonPrinter.disconnect();
			
			if (mBxlService != null) 
				mBxlService.Disconnect();
			
			try{
				if (posPrinter != null) {
					// The claim is released before the device is closed, and close runs even when
					// release throws. The reset below still runs.
					try {
						posPrinter.release();
					} finally {
						posPrinter.close();
					}
				}									
			}catch(JposException e){
				e.printStackTrace();
			}
			
			// Empty strings reset the singleton, so the next connect starts with no address or
			// model, and later getSDKType() checks no longer match "UPOS".
			mDefinePrinterInfo.setContext(this);
			mDefinePrinterInfo.setAddress("");
			mDefinePrinterInfo.setPrinterModel("");
			mDefinePrinterInfo.setIsConnectionStatus(false);
			mDefinePrinterInfo.setSDKType("");
						
			break;
		}
	}

	private class MessageHandler extends Handler {
    	@Override
		public void handleMessage(Message msg) {
			// The what codes come from Constants; MESSAGE_CONNECT_UPOS carries the connected model
			// name as a String in msg.obj.
			switch (msg.what) {
	        case Constants.MESSAGE_PRESSED_BACK_KEY:
				if (D) Log.d(TAG, "Message.MESSAGE_PRESSED_BACK_KEY");
	        	
				// Teardown runs only while the static flag is true and repeats the steps of
				// onActivityResult.
				if (Constants.PRESSED_BACK_KEY) {
					
					if (mBixolonPrinter != null) 
						mBixolonPrinter.disconnect();
					
					if (mBxlService != null) 
						mBxlService.Disconnect();
					
					try{
						if (posPrinter != null) {
							try {
								posPrinter.release();
							} finally {
								posPrinter.close();
							}
						}									
					}catch(JposException e){
						e.printStackTrace();
					}

					mDefinePrinterInfo.setContext(BixolonActivity.this);
					mDefinePrinterInfo.setAddress("");
					mDefinePrinterInfo.setPrinterModel("");
					mDefinePrinterInfo.setIsConnectionStatus(false);
					mDefinePrinterInfo.setSDKType("");
				}
				
				break;				
	        case Constants.MESSAGE_CONNECT_UPOS:
	        	if (D) Log.d(TAG, "Message.MESSAGE_CONNECT_UPOS");
	        	String strModelName = (String) msg.obj;
	        	changeIntentUPOS(strModelName);
	        	
	        	Toast.makeText(BixolonActivity.this, "Success connection", Toast.LENGTH_SHORT).show();
	        	break;
			}
        }
	};
	
	/**
	 * Created when the activity instance is constructed, before onCreate hands it to
	 * BixolonPrinter and the singleton.
	 */
	private final Handler mHandler =  new com.galdavik.bixolon14.MessageHandler();
}
