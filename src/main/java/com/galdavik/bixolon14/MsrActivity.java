/*
 * Shows the three magnetic-stripe tracks of a swiped card and prints them, using one of three
 * paths chosen through the shared DefinePrinterInformation: a UPOS MSR device with data and
 * direct-IO listeners, an SPP-R200 service polled by a background thread, or the BixolonPrinter's
 * own MSR calls. Every button goes through onClick, which in demo mode only shows a toast. Track
 * text lands in three TextViews, and every print path reads back whatever those views show rather
 * than asking the device. On UPOS, Start sends a direct-IO request whose reply stores the reader
 * mode and then asks for the encryption mode, whose reply may set the MSR's encryption algorithm.
 * SPP-R200 polling runs while the volatile MSR_READ_MODE flag stays true and hands track strings
 * to the shared handler.
 */
package com.galdavik.bixolon14;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bixolon.android.library.BxlService;
import com.bixolon.printer.BixolonPrinter;
import com.fenvilia.printer.MobileCommand;

import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.events.DataEvent;
import jpos.events.DataListener;
import jpos.events.DirectIOEvent;
import jpos.events.DirectIOListener;

public class MsrActivity extends Activity implements View.OnClickListener, DirectIOListener, DataListener {
	/**
	 * Log tag used by dataOccurred.
	 */
	private String TAG = "MsrActivity";
/*spp-R200 msr*/
	private BxlService mBxlService;
	/**
	 * Built by startReadthread and started by MsrStart only after both SPP-R200 service calls
	 * return 0.
	 */
	private Thread msrReadThread;
	/**
	 * Message `what` for the shared handler; arg1 carries the track number 1, 2 or 3 and obj the
	 * track text.
	 */
	static final int MSR_READ = 1000;
	
/*UPOS msr*/
	private boolean getMsrMode = false;
	/**
	 * Set once the encryption-mode request is sent; directIOOccurred tests it only when getMsrMode
	 * is already false, because the two checks are an if/else-if pair.
	 */
	private boolean getMsrEncryptionMode = false;
	
	/**
	 * Volatile because the polling thread reads it while the UI thread sets and clears it; the
	 * loop stops at its next check after the flag turns false.
	 */
	private volatile boolean MSR_READ_MODE = false;
	
	
/* Common msr*/

	private DefinePrinterInformation mDefinePrinterInfo;
	private BixolonPrinter mBixolonPrinter;
	private Button btnStart,btnCancel, btnClear, btnPrint;
	private TextView mTxtTrack1, mTxtTrack2,mTxtTrack3,mTxtMsrStat;
	/**
	 * attribute and size go to printText for track lines in printMsr; nothing here changes them,
	 * so both stay 0.
	 */
	private int attribute=0;
	private int size=0;
	/**
	 * Set by MsrStart; processingMsrData drops tracks until it is true, and MsrCancel clears it
	 * only when neither mode 65 nor SPP-R200 polling is active.
	 */
	private boolean pressedStartButton = false;
		
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msr);
        
        // The singleton holds the printer objects, SDK type, model, demo flag and MSR mode shared
        // with other screens.
        mDefinePrinterInfo = DefinePrinterInformation.getInstance();
        mBixolonPrinter = mDefinePrinterInfo.getBixolonPrinter();
        mBxlService = mDefinePrinterInfo.getBxlService();
        // Hands this activity to the shared object.
        mDefinePrinterInfo.setContext(this);

        btnCancel = (Button)findViewById(R.id.CancelMSRmode);
        btnStart   = (Button)findViewById(R.id.StartMSRRead);
        btnClear   = (Button)findViewById(R.id.Clear);
        btnPrint  = (Button)findViewById(R.id.printMsrData); 

        
		mTxtMsrStat = (TextView)findViewById(R.id.txtMsrStat);
		mTxtTrack1 = (TextView)findViewById(R.id.Track1);
		mTxtTrack2 = (TextView)findViewById(R.id.Track2);
		mTxtTrack3= (TextView)findViewById(R.id.Track3);
		
		btnStart.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnClear.setOnClickListener(this);
        btnPrint.setOnClickListener(this);
        
        // Reset so a new screen never starts out believing SPP-R200 polling is running.
        MSR_READ_MODE = false;
        if(mDefinePrinterInfo.getCheckedDemoMode())
		{
			mTxtMsrStat.setText("MSR reading is not available."
	        		+ "(Demo Mode)");
		}
		else
			mTxtMsrStat.setText("Set MSR mode to start MSR reading.");
		
		//For UPOS
		if(mDefinePrinterInfo.getSDKType().equals("UPOS"))
		{
			// Called before openMSR, so it runs ahead of the device open.
			mDefinePrinterInfo.setConfigLoader("MSR", 1) ;
			// Listeners are added only when open and claim both succeeded, and onDestroy removes
			// them and closes the device.
			if ( openMSR())
			{
				BixolonActivity.msr.addDataListener(this);
				BixolonActivity.posPrinter.addDirectIOListener(this);
			}
		}
        
	}
	
	
	/**
	 * Leaving the screen ends SPP-R200 reading, and on UPOS gives the MSR and the printer's replies
	 * up, so the screen can open them again.
	 */
	@Override
	protected void onDestroy() {
		if (MSR_READ_MODE)
			MsrCancel();
		MSR_READ_MODE = false;
		if(mDefinePrinterInfo.getSDKType().equals("UPOS"))
		{
			BixolonActivity.msr.removeDataListener(this);
			BixolonActivity.posPrinter.removeDirectIOListener(this);
			try {
				BixolonActivity.msr.release();
				BixolonActivity.msr.close();
			}
			catch(JposException e) {
				e.printStackTrace();
			}
		}
		super.onDestroy();
	}

	/**
	 * Opens the logical device "MSR" and claims it with a timeout of 0; returns true only when
	 * both calls succeed, and if open works but claim throws the device stays open and false is
	 * returned.
	 */
	private boolean openMSR()
	{
		boolean ret = false;

		try {
			BixolonActivity.msr.open("MSR");
			BixolonActivity.msr.claim(0);
			ret = true;
		}
		catch(JposException e) {
			e.printStackTrace();
		}
		return ret;
	}



	/**
	 * Sets device and data events to the same value; false if either throws, and if the first
	 * throws the second is never attempted.
	 */
	private boolean enabledMSR(boolean enabled){
		boolean ret = false;

		try {
			BixolonActivity.msr.setDeviceEnabled(enabled);
			BixolonActivity.msr.setDataEventEnabled(enabled);
			ret = true;
		}
		catch(JposException e) {
			e.printStackTrace();
		}
		return ret;
	}


	private void readMSRData()
	{
		try {
			mTxtTrack1.setText(new String(BixolonActivity.msr.getTrack1Data()));
			mTxtTrack2.setText(new String(BixolonActivity.msr.getTrack2Data()));
			mTxtTrack3.setText(new String(BixolonActivity.msr.getTrack3Data()));
		}
		catch(JposException e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onClick(View v) {
		// Checked first, so in demo mode no button reaches the hardware.
		if(mDefinePrinterInfo.getCheckedDemoMode())
		{
			Toast.makeText(MsrActivity.this, "Demo Mode", Toast.LENGTH_SHORT).show();
		}
		else if (v == btnStart)
		{
            MsrStart();
		} 
		else if (v == btnCancel)
		{
			// On UPOS this button only turns off the device and its data events; the reader-mode
			// cancel command is sent only from MsrCancel.
			if(mDefinePrinterInfo.getSDKType().equals("UPOS"))
			{/*UPOS sdk msr cancel*/
				try {
					BixolonActivity.msr.setDeviceEnabled(false);
					BixolonActivity.msr.setDataEventEnabled(false);

				} catch (JposException e1) {
					e1.printStackTrace();
				}
			} 
			else /*MsrCancel by selected spp_r200 or _ Bixolon*/
			{
				MsrCancel();
			}
            
		}
		else if(v==btnClear)
		{
			// Clearing also empties what the print paths read, so a print right after shows the
			// "Pass your card" toast.
			mTxtTrack1.setText("");
			mTxtTrack2.setText("");
			mTxtTrack3.setText("");
			
		}
		else if(v== btnPrint){
			// The print path is chosen the same way as the start path: SDK type first, then the
			// selected model.
			if(mDefinePrinterInfo.getSDKType().equals("UPOS"))
				printUPOSMsr();
				
			else /*print by selected spp_r200 or _ Bixolon*/
			{
				if(mDefinePrinterInfo.getSelectedModel().equals("SPP-R200"))
				{
					printR200Msr();
				}else
				{
					printMsr();
				}
			}
			}
			
	}
	
    /* processingMsrData for print data */
	public void processingMsrData(String dataTrack1,String dataTrack2,String dataTrack3)
	{
		// Tracks are shown only after Start and only for stored modes 65 to 71, which are 0x41 to
		// 0x47; a stored 72 (0x48), which directIOOccurred can set, matches no case and nothing is
		// shown.
		int nMsrMode = 0;
		
		if(pressedStartButton == true){
			nMsrMode = mDefinePrinterInfo.getMsrMode();
			
			switch(nMsrMode)
			{
			case 65:
			case 66:
			case 67:
			case 68:
			case 69:
			case 70:
			case 71:	
				mTxtTrack1.setText(dataTrack1);
				mTxtTrack2.setText(dataTrack2);
				mTxtTrack3.setText(dataTrack3);
				break;
			}
		}
	}
	/* processing spp_R200Msrall for print data */
	public void processingR200MsrData(String dataTrack1,String dataTrack2,String dataTrack3)
	{

        // A null track leaves its field untouched, so one handler message per track can update
        // each field on its own.
        if(dataTrack1 != null){
        	mTxtTrack1.setText(dataTrack1);
        }
        if(dataTrack2 != null){
        	mTxtTrack2.setText(dataTrack2);
        }
        if(dataTrack3 != null){
        	mTxtTrack3.setText(dataTrack3);
        }
     
	}

	private boolean MsrStart(){
		
		// Only the SPP-R200 failures set false; the UPOS and Bixolon paths return true even when a
		// call throws.
		boolean ret = true;
		
		pressedStartButton = true;
		mTxtMsrStat.setText("MSR read: Pass your card.");
		
		if(mDefinePrinterInfo.getSDKType().equals("UPOS"))
			{
			try {
				// Set before the request goes out so the reply in directIOOccurred is read as the
				// mode answer.
				getMsrMode = true;
				// The result of enabledMSR is not checked; the direct-IO request is sent either
				// way.
				enabledMSR(true);
				BixolonActivity.posPrinter.directIO(1, null, MobileCommand.MSR_TRANSMIT_MSR_SETTING_VALUE);
			}
			catch(JposException e) {
				e.printStackTrace();
				}
			}
		else /*Start MSR by selected spp_r200 or _ Bixolon*/
		{
		
			if(mDefinePrinterInfo.getSelectedModel().equals("SPP-R200"))
			{ /*Start spp_R200 MSR*/						
				// Prevents a second polling thread while one is running.
				if (MSR_READ_MODE)
		        {
					Toast.makeText(MsrActivity.this, "Already in MSR mode", Toast.LENGTH_SHORT).show();
		        }
				else
				{
					// SPP-R200 MSR Ready
			        if (0 != mBxlService.MsrReady())
			        {
			        	ret = false;
			        	Toast.makeText(MsrActivity.this, "Fail to set MSR ready MSR mode", Toast.LENGTH_SHORT).show();
			        }
			        else
			        {
			        	if(0 != mBxlService.MsrGetData())
			        	{
			        		ret = false;
			        		Toast.makeText(MsrActivity.this, "Fail to set MsrGetData MSR mode", Toast.LENGTH_SHORT).show();
			        	}
			        	else
				        {	
				        	MSR_READ_MODE = true;
				        	startReadthread();
				        	msrReadThread.start();
				        }
			        }
				}
				
			}else /*Start Bixolon MSR*/
			{
				// Bixolon path: the mode is requested here and no answer is read in this method.
				mBixolonPrinter.getMsrMode();
			}
		}
		
		return ret;
	}
	
	
	private boolean MsrCancel()
	{
		boolean ret = true;
		// The status text is reset even when the cancel below fails.
		mTxtMsrStat.setText("Set MSR mode to start MSR reading.");
		
		// Mode 65 (0x41, reader mode 1) and a running SPP-R200 polling thread leave reader mode on
		// the device. Otherwise cancel just clears pressedStartButton.
		if(mDefinePrinterInfo.getMsrMode() == 65 || MSR_READ_MODE){	
			if(mDefinePrinterInfo.getSDKType().equals("UPOS"))
			{
				try {
					BixolonActivity.posPrinter.directIO(0, null, Constants.MSR_CANCEL_READER_MODE);
				}
				catch(JposException e) {
					e.printStackTrace();
				}
				// Runs after the cancel command even if that command threw.
				enabledMSR(false);
			}
			else	/*cancel MSR by selected spp_r200 or _ Bixolon*/
			{
				if(mDefinePrinterInfo.getSelectedModel().equals("SPP-R200"))
				{ /*Cancel spp_R200 MSR*/											
					if(MSR_READ_MODE){
				        	// MSR_READ_MODE is cleared only when the cancel returns 0, so on
				        	// failure the polling thread keeps running.
				        	if(0!= mBxlService.MsrCancel()){ 
				        		ret = false;
				        		Toast.makeText(MsrActivity.this, "Fail to cancel MSR mode", Toast.LENGTH_SHORT).show();
				        	}
				        	else {
				        		MSR_READ_MODE = false;
				        		mTxtMsrStat.setText("Set MSR mode to start MSR reading.");
				        	}
					}
				}else /*Cancel Bixolon MSR*/
				{
					// Also reached when the stored mode is 65 on a non-SPP-R200 model.
					mBixolonPrinter.cancelMsrReaderMode();
				}
			}
		}else
			pressedStartButton = false;
		
	
		return ret;
		
	}
	
	/*get spp_R200 MSR info*/	
	private void startReadthread(){

	    // The thread is only created here; MsrStart calls start. Each pass reads all three tracks,
	    // posts each non-null one as an MSR_READ message and then sleeps.
	    msrReadThread = new Thread(new Runnable()
	    {
	    	public void run()
	    	{
	    		while(MSR_READ_MODE){

	    			byte[] msrTrack1Arr ;
	    			byte[] msrTrack2Arr ;
	    			byte[] msrTrack3Arr ;
	    			    	
	    			// copyByte gives null for null, so a missing track posts nothing.
	    			msrTrack1Arr = copyByte(mBxlService.MsrTrack1());
	    			msrTrack2Arr = copyByte(mBxlService.MsrTrack2());
	    			msrTrack3Arr = copyByte(mBxlService.MsrTrack3());
	    			
	       			if((msrTrack1Arr != null) || (msrTrack2Arr != null) || (msrTrack3Arr != null)){

		    			if(msrTrack1Arr != null)
			    		{
			    			
		    				// new String decodes with the platform default charset.
		    				mDefinePrinterInfo.getHandler().obtainMessage(MSR_READ, 1, 0, new String(msrTrack1Arr)).sendToTarget();

			    		}
		    			
		    			if(msrTrack2Arr != null)
			    		{
			    			
		    				mDefinePrinterInfo.getHandler().obtainMessage(MSR_READ, 2, 0, new String(msrTrack2Arr)).sendToTarget();

			    		}
		    			
		    			if(msrTrack3Arr != null)
			    		{
			    			
		    				mDefinePrinterInfo.getHandler().obtainMessage(MSR_READ, 3, 0, new String(msrTrack3Arr)).sendToTarget();

			    		}
			    		    			
	    			}
	    			
        			// The sleep runs on every pass, with or without data, so the service is polled
        			// about five times a second.
        			SystemClock.sleep(200);        			
	    		}
	    	}
	    	
	    });


	}
	
	/**
	 * Copies element by element; null gives null, while an empty array gives a new empty array
	 * that is non-null, so an empty track would be posted as an empty string.
	 */
	private byte[] copyByte(byte[] orig)
	{
		byte[] byteArray = null;
		
		if(orig == null){
			
		}else{
			byteArray = new byte[orig.length];
		      
			for(int index = 0; index < orig.length; index++){
				byteArray[index] = orig[index]; 
			}
		}

		return byteArray;
	}
	
	/* print data of spp_R200 MSR */
	private boolean printR200Msr(){
		boolean ret = false;
		
			// Text comes from the views, so edits made by clear or later reads are what gets
			// printed.
			String mTrack1 = mTxtTrack1.getText().toString();
			String mTrack2 = mTxtTrack2.getText().toString();
			String mTrack3 = mTxtTrack3.getText().toString();
			
			if ((mTrack1.length() == 0)&&(mTrack2.length() ==0)&&(mTrack3.length() ==0))
			{
				Toast.makeText(MsrActivity.this, "Pass your card before print", Toast.LENGTH_SHORT).show();
			}
			else{
				// Header, then a title and text for each non-empty track, then three line feeds.
				mBxlService.PrintText("-- MSR information --\n\n\n",1,0,0);
				if (mTrack1.length()> 0)
				{
					mBxlService.PrintText("Track1\n\n",0,2,0);
					mBxlService.PrintText((mTrack1)+"\n\n",0,0,0);
				}
				if (mTrack2.length()> 0)
				{
					mBxlService.PrintText("Track2\n\n",0,2,0);
					mBxlService.PrintText((mTrack2)+"\n\n",0,0,0);
				}
				if (mTrack3.length()> 0)
				{
					mBxlService.PrintText("Track3\n\n",0,2,0);
					mBxlService.PrintText((mTrack3)+"\n\n",0,0,0);
				}
				
				mBxlService.LineFeed(3);
				ret = true;
				
			}	
		
		return ret;
	}  

	private boolean printMsr(){
		boolean ret = false;
			
			String iTrack1 = mTxtTrack1.getText().toString();
			String iTrack2 = mTxtTrack2.getText().toString();
			String iTrack3 = mTxtTrack3.getText().toString();
			
			if ((iTrack1.length() == 0)&&(iTrack2.length() ==0)&&(iTrack3.length() ==0))
			{
				Toast.makeText(MsrActivity.this, "Pass your card before print", Toast.LENGTH_SHORT).show();
			}
			else{
				// Same layout as printR200Msr, sent through the BixolonPrinter API instead of the
				// SPP-R200 service.
				mBixolonPrinter.printText("-- MSR information --\n\n\n", 1,16,size,false);
				if (iTrack1.length()> 0)
				{
					
					mBixolonPrinter.printText("Track1\n\n", 1,16,size, false);
					mBixolonPrinter.printText((iTrack1)+"\n\n", 0,attribute,size,false);
				}
				if (iTrack2.length()> 0)
				{
					mBixolonPrinter.printText("Track2\n\n", 1,16,size, false);
					mBixolonPrinter.printText((iTrack2)+"\n\n", 0,attribute,size,false);
				}
				if (iTrack3.length()> 0)
				{
					mBixolonPrinter.printText("Track3\n\n", 1,16,size, false);
					mBixolonPrinter.printText((iTrack3)+"\n\n", 0,attribute,size,false);
				}
				
				mBixolonPrinter.lineFeed(3,false);
				
				ret = true;
				
			}	
		
		return ret;
	}  


	private boolean printUPOSMsr(){
		boolean ret = false;

		String mTrack1 = mTxtTrack1.getText().toString();
		String mTrack2 = mTxtTrack2.getText().toString();
		String mTrack3 = mTxtTrack3.getText().toString();
		String printData = null;

		if ((mTrack1.length() == 0)&&(mTrack2.length() ==0)&&(mTrack3.length() ==0))
		{
			Toast.makeText(MsrActivity.this, "Pass your card before print", Toast.LENGTH_SHORT).show();
		}
		else{
			
			// Every block starts with escape codes before its text and goes out as its own
			// printNormal call, each in its own try, so one failed call does not stop later
			// blocks.
			printData = Constants.ESCAPE_SEQUENCE + "N" + Constants.ESCAPE_SEQUENCE + "1hC" + Constants.ESCAPE_SEQUENCE + "1vC" + "-- MSR information --\n\n\n";
			try {
				BixolonActivity.posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, printData);
			} catch (JposException e1) {
				e1.printStackTrace();
			}
			
			
			if (mTrack1.length()> 0)
			{
				// Set Bold
				printData = Constants.ESCAPE_SEQUENCE + "1hC" + Constants.ESCAPE_SEQUENCE + "1vC" + Constants.ESCAPE_SEQUENCE + "bC" + "Track1" + '\n' + '\n';
				try {
					BixolonActivity.posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, printData);
				} catch (JposException e) {
					e.printStackTrace();
				}

				// Data blocks start with the "N" code, which title blocks lack, ahead of the same
				// size codes.
				printData = Constants.ESCAPE_SEQUENCE + "N" + Constants.ESCAPE_SEQUENCE + "1hC" + Constants.ESCAPE_SEQUENCE + "1vC" + mTrack1 + '\n';
				try {
					BixolonActivity.posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, printData);
				} catch (JposException e) {
					e.printStackTrace();
				}

			}
			if (mTrack2.length()> 0)
			{

				// Set Bold
				printData = Constants.ESCAPE_SEQUENCE + "1hC" + Constants.ESCAPE_SEQUENCE + "1vC" + Constants.ESCAPE_SEQUENCE + "bC" + "Track2" + '\n' + '\n';
				try {
					BixolonActivity.posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, printData);
				} catch (JposException e) {
					e.printStackTrace();
				}
				printData = Constants.ESCAPE_SEQUENCE + "N" + Constants.ESCAPE_SEQUENCE + "1hC" + Constants.ESCAPE_SEQUENCE + "1vC" + mTrack2 + '\n';
				try {
					BixolonActivity.posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, printData);
				} catch (JposException e) {
					e.printStackTrace();
				}
				
				
			}
			if (mTrack3.length()> 0)
			{
				// Set Bold
				printData = Constants.ESCAPE_SEQUENCE + "1hC" + Constants.ESCAPE_SEQUENCE + "1vC" + Constants.ESCAPE_SEQUENCE + "bC" + "Track3" + '\n' + '\n';
				try {
					BixolonActivity.posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, printData);
				} catch (JposException e) {
					e.printStackTrace();
				}
				printData = Constants.ESCAPE_SEQUENCE + "N" + Constants.ESCAPE_SEQUENCE + "1hC" + Constants.ESCAPE_SEQUENCE + "1vC" + mTrack3 + '\n';
				try {
					BixolonActivity.posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, printData);
				} catch (JposException e) {
					e.printStackTrace();
				}
			}
			
			try {
				// Ends the receipt with escape-prefixed feed lines.
				printData = Constants.ESCAPE_SEQUENCE + "\n\n\n";
				BixolonActivity.posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, printData);
			} catch (JposException e) {
				e.printStackTrace();
			}
			
			// Set whenever some track had text, even if every printNormal call threw.
			ret = true;

		}	

		return ret;
	}  
	
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back sets result 100 and finishes; other keys get the default handling.
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				setResult(Constants.MESSAGE_PRESSED_BACK_KEY);
				finish();
				break;
	
			default:
				return super.onKeyDown(keyCode, event);
		}
	
		// Returning true marks the Back key as handled.
		return true;
	}


	@Override
	public void directIOOccurred(final DirectIOEvent directIOEvent) {
		// Work is posted to the UI thread, so the flags and the stored mode are read and written
		// on the same thread as MsrStart.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The reply is read by byte position; the mode code sits at index 2.
				byte[] data = (byte[])directIOEvent.getObject();
				/** get msr information **/
				if ( getMsrMode ) {
					// A code from 0x41 to 0x48 is stored and ends the mode wait; any other code
					// leaves getMsrMode true, so the next reply is read as a mode answer again.
					switch ( data[2] ) {
						case 0x41: 	// MSR Reader Mode 1
							mDefinePrinterInfo.setMsrMode(data[2]);
							getMsrMode = false;
							break;
						case 0x42:	// MSR Reader Mode 2
						case 0x43:	// MSR Reader Mode 3
						case 0x44:	// MSR Reader Mode 4
						case 0x45:	// MSR Reader Mode 5
						case 0x46:	// MSR Reader Mode 6
						case 0x47:	// MSR Reader Mode 7
						case 0x48:	// MSR Reader Mode 8
							mDefinePrinterInfo.setMsrMode(data[2]);
							getMsrMode = false;
							break;
					}					
					// The encryption-mode request is sent whether or not the code matched.
					try {
						BixolonActivity.posPrinter.directIO(1, null, MobileCommand.MSR_GET_ENCRYPTION_MODE);
						getMsrEncryptionMode = true;
					} catch (JposException e) {
						e.printStackTrace();
					}
				}
				
				/** get encryption information **/
				else if ( getMsrEncryptionMode && data[0] == 0x37 && data[1] == 0x21 /*!*/ && data[data.length-1] == 0x00 && data[2] == 0x31 ) {
					try {
						BixolonActivity.msr.setDataEncryptionAlgorithm(2);
					} catch (JposException e) {
						e.printStackTrace();
					}
				}
			}
			
		});
	}

	@Override
	public void dataOccurred(DataEvent dataEvent) {
		// Posted to the UI thread because it writes the TextViews; all three tracks are read again
		// on each data event, with no check of pressedStartButton.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "dataOccurred");
				try {
					mTxtTrack1.setText(new String(BixolonActivity.msr.getTrack1Data()));
					mTxtTrack2.setText(new String(BixolonActivity.msr.getTrack2Data()));
					mTxtTrack3.setText(new String(BixolonActivity.msr.getTrack3Data()));
				}
				catch(JposException e) {
					e.printStackTrace();
				}
			}
			
		});
	}

}
