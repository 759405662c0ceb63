/*
 * Runs a printer demo menu in which each button opens a sub-screen, checks printer status, reads a
 * smart card or prints a sample receipt. Printer objects and settings come from the
 * DefinePrinterInformation singleton. The SDK type and model then pick the path: BxlService for
 * one selected model, the UPOS posPrinter held statically in BixolonActivity, or BixolonPrinter
 * for the rest. UPOS status is read through a chain of directIO requests; a mode flag set before
 * each request tells directIOOccurred how to read the reply and which request to send next. The
 * last step stores text in the singleton and posts a completion message to its handler. Receipts
 * are fixed-width text padded with spaces to column widths chosen from the configured paper width
 * in inches.
 */
package com.galdavik.bixolon14;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bixolon.android.library.BxlService;
import com.bixolon.printer.BixolonPrinter;
import com.fenvilia.printer.POSCommand;
import com.fenvilia.util.BXLUtility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.NumberFormat;

import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.events.DirectIOEvent;
import jpos.events.DirectIOListener;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

/**
 * Handles clicks on its own buttons. In UPOS mode it also receives directIO and status-update
 * events from the shared posPrinter, once onCreate has registered it.
 */
public class MenuActivity extends Activity implements View.OnClickListener, DirectIOListener,StatusUpdateListener {
	private final String TAG = MenuActivity.class.getSimpleName();
	private final int REQUEST_PERMISSION = 0;
	
	/**
	 * Absolute path of the logo PNG under the external storage root, built once when the class
	 * loads. printReceipt writes the app drawable here when the file is missing; print200Receipt
	 * reads it but never creates it.
	 */
	private static String LOGO_IMAGE_PATH = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/bixolonLogo.png").toString();
	
	/**
	 * Shared singleton. It supplies the printer objects, selected model, SDK type and paper width,
	 * and holds the status strings that setTextviewCheckPrinter shows.
	 */
	private DefinePrinterInformation mDefinePrinterInfo;
	private BixolonPrinter mBixolonPrinter;
	private BxlService mBxlService;
	/**
	 * Taken from the singleton in onCreate. setUPOSPrinterStatus posts through the singleton's
	 * getHandler instead of through this field.
	 */
	private Handler mHandler;
	// TextView
	private TextView mTextAddress,mTextModel,mTextPower,mTextPaper,mTextCover,mTextSDKVersion,mTextVersion;
	
	//Button
	private Button mBtnCheckprint,mBtnText,mBtnBarcode,mBtnBitmap,mBtnMSR,mbtnDirectio,mbtnSmartCard;
	private Button mbtnPrintReceipt, mbtnNvImage;
	/**
	 * Mode flags for status reading. getPOSPrinterStatusMode lets statusUpdateOccurred record
	 * cover and paper text. The other three mark which directIO reply is pending, and
	 * directIOOccurred clears each one before sending the next request, so a normal chain has one
	 * of them set at a time.
	 */
	private boolean getPOSPrinterStatusMode = false, getCoverStatusMode, getPaperStatusMode, getPowerStatusMode;
	/**
	 * Last cover and paper text recorded by statusUpdateOccurred. The check-print button shows
	 * them directly for UPOS models outside the listed names; both stay "No error" until an event
	 * changes them.
	 */
	private String posPrinterCoverStatus = "No error";
	private String posPrinterPaperStatus = "No error";
	/**
	 * Bit set built from the cover and paper replies using Constants flags. setUPOSPrinterStatus
	 * reads it and then resets it to 0 for the next chain.
	 */
	private int mStatus = 0;
	
	/**
	 * Finds the views and buttons, takes the printer objects from the singleton and makes the
	 * singleton's context this activity. The UPOS branch relies on BixolonActivity.posPrinter
	 * already existing whenever the SDK type is "UPOS".
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bixolon_menu);
		mDefinePrinterInfo = DefinePrinterInformation.getInstance();
		mBixolonPrinter = mDefinePrinterInfo.getBixolonPrinter();
		mBxlService = mDefinePrinterInfo.getBxlService();
		mHandler = mDefinePrinterInfo.getHandler();
		mDefinePrinterInfo.setContext(this);
		mTextSDKVersion = (TextView)findViewById(R.id.SDK_version_view);
		mTextAddress = (TextView)findViewById(R.id.AddressView);
		mTextModel = (TextView)findViewById(R.id.ModelView);
		mTextVersion = (TextView)findViewById(R.id.app_version_view);
		mTextPower = (TextView)findViewById(R.id.PowerView);
		mTextPaper = (TextView)findViewById(R.id.PaperView);
		mTextCover = (TextView)findViewById(R.id.CoverView);
		
		// button
		mBtnCheckprint = (Button)findViewById(R.id.Checkprint);
		mBtnText = (Button)findViewById(R.id.btnText);
		mBtnBarcode = (Button)findViewById(R.id.btnBarcode);
		mBtnBitmap = (Button)findViewById(R.id.btnBitmap);
		mBtnMSR = (Button)findViewById(R.id.btnMSR);
		mbtnDirectio = (Button)findViewById(R.id.btnDirectio);
		mbtnSmartCard = (Button)findViewById(R.id.btnSmartCarde);
		mbtnPrintReceipt = (Button)findViewById(R.id.btnPrintReceipt);
		mbtnNvImage = (Button)findViewById(R.id.btnNvImage);
		
		mBtnCheckprint.setOnClickListener(this);
		mBtnText.setOnClickListener(this);
		mBtnBarcode.setOnClickListener(this);
		mBtnBitmap.setOnClickListener(this);
		mBtnMSR.setOnClickListener(this);
		mbtnDirectio.setOnClickListener(this);
		mbtnSmartCard.setOnClickListener(this);
		mbtnPrintReceipt.setOnClickListener(this);
		mbtnNvImage.setOnClickListener(this);
		
		// Without these registrations, directIOOccurred and statusUpdateOccurred never run, and
		// neither the status chain nor the cached cover and paper texts can work.
		if(mDefinePrinterInfo.getSDKType().equals("UPOS")){
			BixolonActivity.posPrinter.addDirectIOListener(this);
			BixolonActivity.posPrinter.addStatusUpdateListener(this);
		}
		// StrictMode's permitAll policy on Android N and later lets the blocking printer and file
		// calls made from the click handlers run on the main thread without StrictMode penalties.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
		    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		    StrictMode.setThreadPolicy(policy);
		}
	}
	/**
	 * Dispatches on the clicked view by object identity. Every sub-screen opens with request code
	 * 0, so onActivityResult can tell them apart only by result code.
	 */
	@Override
	public void onClick(View v){
		if(v == mBtnCheckprint){
			// Demo mode shows placeholder text and sends nothing to a printer.
			if(mDefinePrinterInfo.getCheckedDemoMode()){
				mTextSDKVersion.setText(Build.VERSION.RELEASE);
				mTextVersion.setText(R.string.app_version_Demo);
				mTextAddress.setText("Demo");
				mTextModel.setText("");
				mTextPower.setText("");
				mTextPaper.setText("");
				mTextCover.setText("");
			}else{
				//UPOS Printer
				if(mDefinePrinterInfo.getSDKType().equals("UPOS")){
					// UPOS models named in this list start the directIO status chain through
					// getCoverStatus. The views are not filled here; the result lands in the
					// singleton once setUPOSPrinterStatus runs. getPOSPrinterStatusMode is cleared
					// so status-update events leave the cached strings alone during the chain.
					if(mDefinePrinterInfo.getPrinterModel().equals("SPP-R200II") ||
							mDefinePrinterInfo.getPrinterModel().equals("SPP-R200III") ||
							mDefinePrinterInfo.getPrinterModel().equals("SPP-R210") ||
							mDefinePrinterInfo.getPrinterModel().equals("SPP-R300") ||
							mDefinePrinterInfo.getPrinterModel().equals("SPP-R310") ||
							mDefinePrinterInfo.getPrinterModel().equals("SPP-R410") ||
							mDefinePrinterInfo.getPrinterModel().equals("SPP-R418") ||
							mDefinePrinterInfo.getPrinterModel().equals("SPP-R318") ||
							mDefinePrinterInfo.getPrinterModel().equals("SPP-R400")
							){
						
						//SPP-R200II,SPP-R200III,SPP-R210,SPP-R300,SPP-R310,SPP-R410,SPP-R400,SPP-R418,SPP-R318
						getPOSPrinterStatusMode = false;
						getCoverStatus();
					}else{
						// Other UPOS models have no chain here. The flag turns on event tracking,
						// and the views show whatever cover and paper text statusUpdateOccurred
						// has stored so far, with a fixed power text. A first press therefore
						// shows "No error" for both until an event arrives.
						getPOSPrinterStatusMode = true;
						mTextSDKVersion.setText(Build.VERSION.RELEASE);
						mTextVersion.setText(R.string.app_version_Demo);
						mTextAddress.setText("Demo");
						mTextModel.setText(mDefinePrinterInfo.getSelectedModel());
						mTextPower.setText("Battery is full");
						mTextPaper.setText(posPrinterPaperStatus);
						mTextCover.setText(posPrinterCoverStatus);
					}
				}else if(mDefinePrinterInfo.getSelectedModel().equals("SPP-R200")){
					// R200 Library
					mTextSDKVersion.setText(Build.VERSION.RELEASE);
					mTextVersion.setText(R.string.app_version_Demo);
					mTextAddress.setText("Bluetooth");
					mTextModel.setText("SPP-R200");
					
					int resultStatus = mBxlService.GetStatus();
					setR200PrinterStatus(resultStatus);
					
					int resultPowerStatus = mBxlService.GetPowerStatus();
					setR200PrinterPowerStatus(resultPowerStatus);
				}else{
					// Any other non-UPOS printer is asked through BixolonPrinter. Nothing here
					// reads a result back, so no view is updated by this call.
					mBixolonPrinter.getStatus();
				}
			}
		}else if(v == mBtnText){
			// Each sub-screen is started for a result, so onActivityResult runs when it returns.
			Intent intent = new Intent(this,TextActivity.class);
			startActivityForResult(intent, 0);			
		}else if(v == mBtnBarcode){
			Intent intent = new Intent(this,BarcodeActivity.class);
			startActivityForResult(intent, 0);
		}else if(v == mBtnBitmap){
			Intent intent = new Intent(this,BitmapActivity.class);
			startActivityForResult(intent, 0);
		}else if(v == mBtnMSR){
			Intent intent = new Intent(this,MsrActivity.class);
			startActivityForResult(intent, 0);
		} else if (v == mbtnDirectio) {
			Intent intent = new Intent(this, DirectActivity.class);
			startActivityForResult(intent, 0);
		} else if (v == mbtnNvImage) {
			Intent intent = new Intent(this, NvImageActivity.class);
			startActivityForResult(intent, 0);
		} else if (v == mbtnSmartCard) {
			if (mDefinePrinterInfo.getCheckedDemoMode()) {
				Toast.makeText(this, "Demo Mode", Toast.LENGTH_SHORT).show();
			} else {
				if (mDefinePrinterInfo.getSDKType().equals("UPOS")) {
					// Loads the smart-card configuration before opening. Open, setup and read then
					// run in order and stop at the first one that returns false. Each helper
					// releases and closes the device itself when it fails, so this block releases
					// and closes only after a successful read.
					mDefinePrinterInfo.setConfigLoader("SmartCardRW", 3);
					if(openSmartCard()){
						if (settingSmartCard() && readSmartCardData()) {
							// Success is shown only when the first returned string is non-empty;
							// release and close follow either way. Constants.scrData[0] must be
							// non-null at this point, or getBytes throws.
							if (BXLUtility.toHexString(Constants.scrData[0].getBytes()).length() > 0) {
								Toast.makeText(this, "success to read data.", Toast.LENGTH_SHORT).show();
							}
							try {
								BixolonActivity.smartCardRW.release();
								BixolonActivity.smartCardRW.close();
							} catch (JposException e) {
								e.printStackTrace();
							}
						}
					}
					else
					{
						// Reached when openSmartCard returns false. That happens on any exception
						// from open or claim, not only on unsupported models.
						Toast.makeText(this, "Not supported model.", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, "Not supported model.", Toast.LENGTH_SHORT).show();
				}
			}
		} else if (v == mbtnPrintReceipt) {
			// The BxlService model prints through print200Receipt, UPOS prints through
			// printUPOSReceipt and every other case through printReceipt.
			if(mDefinePrinterInfo.getSelectedModel().equals("SPP-R200")) {
				print200Receipt();
			} else {
				if (mDefinePrinterInfo.getSDKType().equals("UPOS")) {
					printUPOSReceipt();
				} else {
					printReceipt();
				}
			}
		}
		
	}
	
	/**
	 * Prints a fixed 2-inch receipt through BxlService: logo, address, separator, seven item rows,
	 * totals, contact lines and line feeds. It expects the logo file at LOGO_IMAGE_PATH to exist
	 * already. Any exception stops the remaining steps and is only written to the log.
	 */
	private void print200Receipt() {
		
		/**
		 * Print Logo
		 */
		mBxlService.PrintImage(LOGO_IMAGE_PATH, -2, 1, 80);
		
		try {
			mBixolonPrinter.printBitmap(LOGO_IMAGE_PATH, 1, -1, 80, false);
			
			/**
			 * LineFeed(int lines)
			 */
			mBxlService.LineFeed(2);
			
			/**
			 * Print text, Address
			 */
			String address = "Example Shop Co.,Ltd.\n1st FL,\nSample Building 100,\nExample-dong,Sample-gu,\nSample-si,Example-do,\n000-000, Korea\n";
			mBxlService.PrintText(address, 1, 0, 0);

			/**
			 * Print text, Separator
			 */
			String SEPARATOR = "--------------------------------";
			mBxlService.PrintText(SEPARATOR, 1, 0, 0);

			/**
			 * Print Text, Item
			 */
			int maxWhiteSpace1 = 15;
			int maxWhiteSpace2 = 12;
			String[] menu = { "Woman Goods", "Woman Inners", "Man Inners", "Man Bottoms", "Woman Bottoms", "Woman Tops", "Man Tops" };
			String[] count = { "2", "3", "2", "3", "2", "1", "1" };
			String[] price = { "17.00", "31.50", "17.00", "67.50", "40.00", "20.00", "20.50" };

			// Each row is the name left-aligned in 15 columns, the count right-aligned in 5 and
			// the price right-aligned in 12, 32 columns in all. For "Woman Goods" (11 chars), "2"
			// and "17.00" this gives the name, 4 spaces, 4 spaces, "2", 7 spaces, "17.00". A name
			// longer than 15 gets no padding and makes the row wider.
			for (int i = 0; i < menu.length; i++) {
				StringBuffer line = new StringBuffer(menu[i]);
				int temp = line.length();
				for (int j = temp; j < maxWhiteSpace1; j++) {
					line.append(" ");
				}
				temp = count[i].length();
				for (int j = temp; j < 5; j++) {
					line.append(" ");
				}
				line.append(count[i]);
				temp = price[i].length();
				for (int j = temp; j < maxWhiteSpace2; j++) {
					line.append(" ");
				}
				line.append(price[i]);
				mBxlService.PrintText(line.toString()+"\n"
						,1
						,0
						,0);
			}
			/**
			 * Print text, Total Bill
			 */
			// print each total price
			NumberFormat nf = NumberFormat.getInstance();
			nf.setMinimumFractionDigits(2);
			String subTotal = "192.15";
			String serviceCharge = "21.35";
			String total = "213.50";

			StringBuffer totals = new StringBuffer();
			String whiteSpace = "                      ";
			// Each totals row is tabWidth1 leading spaces, then the label, a gap and the value,
			// where label plus gap plus value is tabWidth2 wide. For Sub-Total, 9 + 6 characters =
			// 15, so the loop adds 15 spaces and the row is 2 + 30 = 32 columns.
			int tabWidth1 = 2;
			int tabWidth2 = 30;
			SEPARATOR = "--------------------------------\n";
			String SEPARATOR2 = "---------\n";
			
			
			totals.append(SEPARATOR);
			for (int i = 0; i < tabWidth1; i++) {
				totals.append(" ");
			}
			totals.append("Sub-Total");
			for (int i = subTotal.length() + "Sub-Total".length(); i < tabWidth2; i++) {
				totals.append(" ");
			}
			totals.append(subTotal + "\n");

			for (int i = 0; i < tabWidth1; i++) {
				totals.append(" ");
			}
			totals.append("Service Charge(10%)");
			for (int i = serviceCharge.length() + "Service Charge(10%)".length(); i < tabWidth2; i++) {
				totals.append(" ");
			}
			// whiteSpace indents the short SEPARATOR2 rule so that it sits under the amount
			// column.
			totals.append(serviceCharge + "\n" + whiteSpace + SEPARATOR2);

			for (int i = 0; i < tabWidth1; i++) {
				totals.append(" ");
			}
			totals.append("Total");
			// With a locale that formats 213.50 as "213.50", 6 + 5 = 11 characters, so 19 spaces
			// come before the total.
			for (int i = nf.format(Double.parseDouble(total)).length() + "Total".length(); i < tabWidth2; i++) {
				totals.append(" ");
			}
			totals.append(nf.format(Double.parseDouble(total)) + "\n" + whiteSpace + SEPARATOR2);

			// Leaves tabWidth1 spaces at the end with no newline; the two line feeds that follow
			// come after them.
			for (int i = 0; i < tabWidth1; i++) {
				totals.append(" ");
			}
			mBxlService.PrintText(totals.toString()
					,1
					,0
					,0);
			/**
			 * LineFeed(int lines)
			 */
			mBxlService.LineFeed(2);
			
			/**
			 * Print text, Additional Information
			 */
			String info = "CALL FOR DELIVERY\n000-000-0000\nwww.shop.example\n";
			mBxlService.PrintText(info
					,1
					,0
					,0);
			
			/**
			 * LineFeed(int lines)
			 */
			mBxlService.LineFeed(5);
						
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Prints the same content as print200Receipt through BixolonPrinter, but chooses every
	 * width-dependent string and column size from getPrinterInch: 2, 4, or any other value for the
	 * middle layout. It first makes sure the logo file exists. If that file cannot be opened or
	 * closed for writing, nothing is printed.
	 */
	private void printReceipt(){
		/**
		 * Print Logo, saved to external storage first if missing
		 */
		File imgFile = new File(LOGO_IMAGE_PATH);
		// Writes the bundled drawable to external storage as a PNG. Once the file exists it is
		// reused on every later call and never rewritten.
		if(!imgFile.exists()){
			Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.bixolon)).getBitmap();
			FileOutputStream fos;
			try {
				fos = new FileOutputStream(LOGO_IMAGE_PATH);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			}
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		}

		try {
    		mBixolonPrinter.printBitmap(LOGO_IMAGE_PATH,1
						  ,-1, 80 ,false);
    		
    		/**
    		 * LineFeed(int lines)
    		 */
    		mBixolonPrinter.lineFeed(2, false);
    		
    		
    		/**
    		 * Print text, Address
    		 */
    		String address =null; 
    		// Address line breaks are chosen by width: short lines for 2 inches, two long lines
    		// for 4, and three lines for anything else.
    		if(mDefinePrinterInfo.getPrinterInch() == 2){
    			 address = "Example Shop Co.,Ltd.\n1st FL,\nSample Building 100,\nExample-dong,Sample-gu,\nSample-si,Example-do,\n000-000, Korea\n";
    		}
    		else if(mDefinePrinterInfo.getPrinterInch() == 4){
    			 address = "Example Shop Co.,Ltd.\n1st FL, Sample Building 100, Example-dong, \nSample-gu, Sample-si, Example-do, 000-000, Korea\n";
    		}
    		else{
    			address = "Example Shop Co.,Ltd.\n1st FL, Sample Building 100,\nExample-dong, Sample-gu, Sample-si,\nExample-do, 000-000, Korea\n";
    		}
    		
    		mBixolonPrinter.printText(address + "\n"
    									,1
										,0
										,0
										,false);
    		
    		/**
    		 * Print text, Separator
    		 */
    		String SEPARATOR =null; 
    		if(mDefinePrinterInfo.getPrinterInch() == 2){
    			SEPARATOR = "--------------------------------";
    		}
    		else if(mDefinePrinterInfo.getPrinterInch() == 4){
    			SEPARATOR = "-----------------------------------------------------------------";
    		}
    		else{
    			SEPARATOR = "------------------------------------------";
    		}
    		mBixolonPrinter.printText( SEPARATOR + "\n"
    								  ,1
									  		,0
									  		,0
									  		,false);
    		/**
    		 * Print Text, Item
    		 */
			int maxWhiteSpace1 = 15;
			int maxWhiteSpace2 = 12;
			String[] menu = { "Woman Goods", "Woman Inners", "Man Inners", "Man Bottoms", "Woman Bottoms", "Woman Tops", "Man Tops" };
			String[] count = { "2", "3", "2", "3", "2", "1", "1" };
			String[] price = { "17.00", "31.50", "17.00", "67.50", "40.00", "20.00", "20.50" };
			
			
    		// Item column widths by paper width: 15/5/12 = 32 columns for 2 inches, 48/5/12 = 65
    		// for 4 inches and 25/5/12 = 42 otherwise. Every branch overwrites the 15 and 12 set
    		// before the branch.
    		if(mDefinePrinterInfo.getPrinterInch() == 2){
    			maxWhiteSpace1 = 15;
				maxWhiteSpace2 = 12;
		
    			for (int i = 0; i < menu.length; i++) {
    				StringBuffer line = new StringBuffer(menu[i]);
    				int temp = line.length();
    				for (int j = temp; j < maxWhiteSpace1; j++) {
    					line.append(" ");
    				}
    				temp = count[i].length();
    				for (int j = temp; j < 5; j++) {
    					line.append(" ");
    				}
    				line.append(count[i]);
    				temp = price[i].length();
    				for (int j = temp; j < maxWhiteSpace2; j++) {
    					line.append(" ");
    				}
    				line.append(price[i]);
    				mBixolonPrinter.printText( line.toString() + "\n"
    										,1
    										,0
    										,0
    										,false);
    			}
    		}else  if(mDefinePrinterInfo.getPrinterInch() == 4){
    			maxWhiteSpace1 = 48;
				maxWhiteSpace2 = 12;
		
    			for (int i = 0; i < menu.length; i++) {
    				StringBuffer line = new StringBuffer(menu[i]);
    				int temp = line.length();
    				for (int j = temp; j < maxWhiteSpace1; j++) {
    					line.append(" ");
    				}
    				temp = count[i].length();
    				for (int j = temp; j < 5; j++) {
    					line.append(" ");
    				}
    				line.append(count[i]);
    				temp = price[i].length();
    				for (int j = temp; j < maxWhiteSpace2; j++) {
    					line.append(" ");
    				}
    				line.append(price[i]);
    				mBixolonPrinter.printText( line.toString() + "\n"
										,1
										,0
										,0
										,false);
    			}
    		}else{
    			maxWhiteSpace1 = 25;
				maxWhiteSpace2 = 12;
		
    			for (int i = 0; i < menu.length; i++) {
    				StringBuffer line = new StringBuffer(menu[i]);
    				int temp = line.length();
    				for (int j = temp; j < maxWhiteSpace1; j++) {
    					line.append(" ");
    				}
    				temp = count[i].length();
    				for (int j = temp; j < 5; j++) {
    					line.append(" ");
    				}
    				line.append(count[i]);
    				temp = price[i].length();
    				for (int j = temp; j < maxWhiteSpace2; j++) {
    					line.append(" ");
    				}
    				line.append(price[i]);
    				mBixolonPrinter.printText( line.toString() + "\n"
										,1
										,0
										,0
										,false);
    			}
    		}
    		
    		/**
    		 * Print text, Total Bill
    		 */
    		// print each total price
    		NumberFormat nf = NumberFormat.getInstance();
    		nf.setMinimumFractionDigits(2);
    		String subTotal = "192.15";
    		String serviceCharge = "21.35";
    		String total = "213.50";
    		
    		StringBuffer totals = new StringBuffer();
    		// Indent for the short rule under the amounts, chosen per width in the same way as the
    		// separators.
    		String whiteSpace =null;
    		if(mDefinePrinterInfo.getPrinterInch() == 2){
    			whiteSpace = "                      ";
    		}
    		else if(mDefinePrinterInfo.getPrinterInch() == 4){
    			whiteSpace = "                                      ";
    		}
    		else{
    			whiteSpace = "                            ";
    		}

    		// The defaults 9 and 33 are used only by the last branch, for widths other than 2 and
    		// 4. That gives 9 + 33 = 42 columns, the same as that branch's item rows.
    		int tabWidth1 = 9;
    		int tabWidth2 = 33;
            
    		if(mDefinePrinterInfo.getPrinterInch() == 2){
        		tabWidth1 = 2;
        		tabWidth2 = 30;
    			SEPARATOR = "--------------------------------\n";
        		String SEPARATOR2 = "---------\n";
        		
        		
        		totals.append(SEPARATOR);
        		for (int i = 0; i < tabWidth1; i++) {
        			totals.append(" ");
        		}
        		totals.append("Sub-Total");
        		for (int i = subTotal.length() + "Sub-Total".length(); i < tabWidth2; i++) {
        			totals.append(" ");
        		}
        		totals.append(subTotal + "\n");
        		
        		for (int i = 0; i < tabWidth1; i++) {
        			totals.append(" ");
        		}
        		totals.append("Service Charge(10%)");
        		for (int i = serviceCharge.length() + "Service Charge(10%)".length(); i < tabWidth2; i++) {
        			totals.append(" ");
        		}
        		totals.append(serviceCharge + "\n" + whiteSpace + SEPARATOR2);
        		
        		for (int i = 0; i < tabWidth1; i++) {
        			totals.append(" ");
        		}
        		totals.append("Total");
        		for (int i = nf.format(Double.parseDouble(total)).length() + "Total".length(); i < tabWidth2; i++) {
        			totals.append(" ");
        		}
        		totals.append(nf.format(Double.parseDouble(total)) + "\n" + whiteSpace + SEPARATOR2);
        		
        		for (int i = 0; i < tabWidth1; i++) {
        			totals.append(" ");
        		}
    		}else  if(mDefinePrinterInfo.getPrinterInch() == 4){
        		// For 4 inches the rows are 15 + 50 = 65 columns. "Service Charge(10%)" plus
        		// "21.35" is 24 characters, so 26 spaces follow the label.
        		tabWidth1 = 15;
        		tabWidth2 = 50;
    			SEPARATOR = "-----------------------------------------------------------------\n";
        		String SEPARATOR2 = "----------------------------\n";
        		
        		
        		totals.append(SEPARATOR);
        		for (int i = 0; i < tabWidth1; i++) {
        			totals.append(" ");
        		}
        		totals.append("Sub-Total");
        		for (int i = subTotal.length() + "Sub-Total".length(); i < tabWidth2; i++) {
        			totals.append(" ");
        		}
        		totals.append(subTotal + "\n");
        		
        		for (int i = 0; i < tabWidth1; i++) {
        			totals.append(" ");
        		}
        		totals.append("Service Charge(10%)");
        		for (int i = serviceCharge.length() + "Service Charge(10%)".length(); i < tabWidth2; i++) {
        			totals.append(" ");
        		}
        		totals.append(serviceCharge + "\n" + whiteSpace + SEPARATOR2);
        		
        		for (int i = 0; i < tabWidth1; i++) {
        			totals.append(" ");
        		}
        		totals.append("Total");
        		for (int i = nf.format(Double.parseDouble(total)).length() + "Total".length(); i < tabWidth2; i++) {
        			totals.append(" ");
        		}
        		totals.append(nf.format(Double.parseDouble(total)) + "\n" + whiteSpace + SEPARATOR2);
        		
        		for (int i = 0; i < tabWidth1; i++) {
        			totals.append(" ");
        		}
    		}else{
        		
    			SEPARATOR = "------------------------------------------\n";
        		String SEPARATOR2 = "--------------\n";
        		
        		
        		totals.append(SEPARATOR);
        		for (int i = 0; i < tabWidth1; i++) {
        			totals.append(" ");
        		}
        		totals.append("Sub-Total");
        		for (int i = subTotal.length() + "Sub-Total".length(); i < tabWidth2; i++) {
        			totals.append(" ");
        		}
        		totals.append(subTotal + "\n");
        		
        		for (int i = 0; i < tabWidth1; i++) {
        			totals.append(" ");
        		}
        		totals.append("Service Charge(10%)");
        		for (int i = serviceCharge.length() + "Service Charge(10%)".length(); i < tabWidth2; i++) {
        			totals.append(" ");
        		}
        		totals.append(serviceCharge + "\n" + whiteSpace + SEPARATOR2);
        		
        		for (int i = 0; i < tabWidth1; i++) {
        			totals.append(" ");
        		}
        		totals.append("Total");
        		for (int i = nf.format(Double.parseDouble(total)).length() + "Total".length(); i < tabWidth2; i++) {
        			totals.append(" ");
        		}
        		totals.append(nf.format(Double.parseDouble(total)) + "\n" + whiteSpace + SEPARATOR2);
        		
        		for (int i = 0; i < tabWidth1; i++) {
        			totals.append(" ");
        		}
    		}
    		mBixolonPrinter.printText( totals.toString()
    								,1
									,0
									,0
									,false);
    		
    		
    		/**
    		 * LineFeed(int lines)
    		 */
    		mBixolonPrinter.lineFeed(2, false);
    		
    		/**
    		 * Print text, Additional Information
    		 */
    		String info = "CALL FOR DELIVERY\n000-000-0000\nwww.shop.example\n";
    		mBixolonPrinter.printText( info
    								  ,1
									  ,0
									  ,0
									  ,false);
    		
    		/**
    		 * LineFeed(int lines)
    		 */
    		mBixolonPrinter.lineFeed(5, true);
    		
    		// Models named here get no cut command. Every other model is cut with cutPaper(3,
    		// false) after the final feed.
    		if(mDefinePrinterInfo.getPrinterModel().equals("SPP-R200") || mDefinePrinterInfo.getPrinterModel().equals("SPP-R200II") || 
    				mDefinePrinterInfo.getPrinterModel().equals("SPP-R200III")|| mDefinePrinterInfo.getPrinterModel().equals("SPP-R210")||				
    				mDefinePrinterInfo.getPrinterModel().equals("SPP-R300") ||
    				mDefinePrinterInfo.getPrinterModel().equals("SPP-R310") ||
    				mDefinePrinterInfo.getPrinterModel().equals("SPP-R410") ||
    				mDefinePrinterInfo.getPrinterModel().equals("SPP-R418") ||
    				mDefinePrinterInfo.getPrinterModel().equals("SPP-R318") ||
    				mDefinePrinterInfo.getPrinterModel().equals("SPP-R400")){
    		}else{
    			// cut the paper on models that have a cutter
    			mBixolonPrinter.cutPaper(3, false);
    		}
    	} catch (Exception e) {
    		// An exception from any print call ends the receipt at that step; it is only logged.
    		e.printStackTrace();
    	}
	}
	/**
	 * UPOS receipt. The logo is printed from the app drawable, not from the file, and each text
	 * block is sent with printNormal to the receipt station. It uses the same three width layouts as
	 * printReceipt.
	 */
	private void printUPOSReceipt() {
		try {
			// The logo comes from the app drawable, so this path needs no logo file on storage.
			BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.bixolon);
			Bitmap bitmap = bitmapDrawable.getBitmap();
			
			/**
			 * printBitmap(int station, Bitmap img, int width, int alignment)
			 */
			int width = -1;
			// Four bytes are packed into the int passed as the station argument. ByteBuffer
			// defaults to big-endian, so the first put becomes the highest byte of getInt(0).
			ByteBuffer bitmapbuffer = ByteBuffer.allocate(4);
			bitmapbuffer.put((byte)2	);
			bitmapbuffer.put((byte)80);
			bitmapbuffer.put((byte)0);
			bitmapbuffer.put((byte)0);
			// A failed logo print is caught here on its own, so the text of the receipt still
			// prints.
			try {
				BixolonActivity.posPrinter.printBitmap(bitmapbuffer.getInt(0), bitmap, width, -2);
			} catch (JposException e) {
				e.printStackTrace();
			}
			
			/**
			 * printNormal(int station, String data)
			 */
			BixolonActivity.posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, "\n\n");
			
			/**
			 * Print text, Address
			 */
			String address =null; 
    		if(mDefinePrinterInfo.getPrinterInch() == 2){
    			 address = "Example Shop Co.,Ltd.\n1st FL,\nSample Building 100,\nExample-dong,Sample-gu,\nSample-si,Example-do,\n000-000, Korea\n";
    		}
    		else if(mDefinePrinterInfo.getPrinterInch() == 4){
    			 address = "Example Shop Co.,Ltd.\n1st FL, Sample Building 100, Example-dong, \nSample-gu, Sample-si, Example-do, 000-000, Korea\n";
    		}
    		else{
    			address = "Example Shop Co.,Ltd.\n1st FL, Sample Building 100,\nExample-dong, Sample-gu, Sample-si,\nExample-do, 000-000, Korea\n";
    		}
			
			// Every text block is prefixed with the same four Constants.ESCAPE_SEQUENCE commands
			// before printNormal. They are rebuilt for each block instead of being sent once.
			String data = Constants.ESCAPE_SEQUENCE + "N" + Constants.ESCAPE_SEQUENCE + "cA" + Constants.ESCAPE_SEQUENCE + "1hC" + Constants.ESCAPE_SEQUENCE + "1vC" + address + "\n";
			BixolonActivity.posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, data);
			
			/**
			 * Print text, Separator
			 */
			String SEPARATOR =null; 
    		if(mDefinePrinterInfo.getPrinterInch() == 2){
    			SEPARATOR = "--------------------------------";
    		}
    		else if(mDefinePrinterInfo.getPrinterInch() == 4){
    			SEPARATOR = "-----------------------------------------------------------------";
    		}
    		else{
    			SEPARATOR = "------------------------------------------";
    		}
			data = Constants.ESCAPE_SEQUENCE + "N" + Constants.ESCAPE_SEQUENCE + "cA" + Constants.ESCAPE_SEQUENCE + "1hC" + Constants.ESCAPE_SEQUENCE + "1vC" + SEPARATOR + "\n";
			BixolonActivity.posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, data);
			
			/**
			 * Print Text, Item
			 */

			int maxWhiteSpace1 = 15;
			int maxWhiteSpace2 = 12;
			String[] menu = { "Woman Goods", "Woman Inners", "Man Inners", "Man Bottoms", "Woman Bottoms", "Woman Tops", "Man Tops" };
			String[] count = { "2", "3", "2", "3", "2", "1", "1" };
			String[] price = { "17.00", "31.50", "17.00", "67.50", "40.00", "20.00", "20.50" };
			
			
			// Same column widths as printReceipt: 32, 65 or 42 columns depending on the paper
			// width, with each row sent as its own printNormal call.
			if(mDefinePrinterInfo.getPrinterInch() == 2){
        		maxWhiteSpace1 = 15;
    			maxWhiteSpace2 = 12;
			
        		for (int i = 0; i < menu.length; i++) {
        			StringBuffer line = new StringBuffer(menu[i]);
        			int temp = line.length();
        			for (int j = temp; j < maxWhiteSpace1; j++) {
        				line.append(" ");
        			}
        			temp = count[i].length();
        			for (int j = temp; j < 5; j++) {
        				line.append(" ");
        			}
        			line.append(count[i]);
        			temp = price[i].length();
        			for (int j = temp; j < maxWhiteSpace2; j++) {
        				line.append(" ");
        			}
        			line.append(price[i]);
        			data = Constants.ESCAPE_SEQUENCE + "N" + Constants.ESCAPE_SEQUENCE + "cA" + Constants.ESCAPE_SEQUENCE + "1hC" + Constants.ESCAPE_SEQUENCE + "1vC" + line.toString() + "\n";
        			BixolonActivity.posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, data);
        		}
			}else  if(mDefinePrinterInfo.getPrinterInch() == 4){
    			maxWhiteSpace1 = 48;
    			maxWhiteSpace2 = 12;
    	
    			for (int i = 0; i < menu.length; i++) {
    				StringBuffer line = new StringBuffer(menu[i]);
    				int temp = line.length();
    				for (int j = temp; j < maxWhiteSpace1; j++) {
    					line.append(" ");
    				}
    				temp = count[i].length();
    				for (int j = temp; j < 5; j++) {
    					line.append(" ");
    				}
    				line.append(count[i]);
    				temp = price[i].length();
    				for (int j = temp; j < maxWhiteSpace2; j++) {
    					line.append(" ");
    				}
    				line.append(price[i]);
    				data = Constants.ESCAPE_SEQUENCE + "N" + Constants.ESCAPE_SEQUENCE + "cA" + Constants.ESCAPE_SEQUENCE + "1hC" + Constants.ESCAPE_SEQUENCE + "1vC" + line.toString() + "\n";
    				BixolonActivity.posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, data);
    			}
			}else{
    			maxWhiteSpace1 = 25;
    			maxWhiteSpace2 = 12;
    	
    			for (int i = 0; i < menu.length; i++) {
    				StringBuffer line = new StringBuffer(menu[i]);
    				int temp = line.length();
    				for (int j = temp; j < maxWhiteSpace1; j++) {
    					line.append(" ");
    				}
    				temp = count[i].length();
    				for (int j = temp; j < 5; j++) {
    					line.append(" ");
    				}
    				line.append(count[i]);
    				temp = price[i].length();
    				for (int j = temp; j < maxWhiteSpace2; j++) {
    					line.append(" ");
    				}
    				line.append(price[i]);
    				data = Constants.ESCAPE_SEQUENCE + "N" + Constants.ESCAPE_SEQUENCE + "cA" + Constants.ESCAPE_SEQUENCE + "1hC" + Constants.ESCAPE_SEQUENCE + "1vC" + line.toString() + "\n";
    				BixolonActivity.posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, data);
    			}
			}
			
			/**
			 * Print text, Total Bill
			 */
			// print each total price
			NumberFormat nf = NumberFormat.getInstance();
    		nf.setMinimumFractionDigits(2);
    		String subTotal = "192.15";
    		String serviceCharge = "21.35";
    		String total = "213.50";
    		
    		StringBuffer totals = new StringBuffer();
    		String whiteSpace =null;
    		if(mDefinePrinterInfo.getPrinterInch() == 2){
    			whiteSpace = "                      ";
    		}
    		else if(mDefinePrinterInfo.getPrinterInch() == 4){
    			whiteSpace = "                                      ";
    		}
    		else{
    			whiteSpace = "                            ";
    		}

    		int tabWidth1 = 9;
    		int tabWidth2 = 33;
            
    		if(mDefinePrinterInfo.getPrinterInch() == 2){
        		tabWidth1 = 2;
        		tabWidth2 = 30;
    			SEPARATOR = "--------------------------------\n";
        		String SEPARATOR2 = "---------\n";
        		
        		
        		totals.append(SEPARATOR);
        		for (int i = 0; i < tabWidth1; i++) {
        			totals.append(" ");
        		}
        		totals.append("Sub-Total");
        		for (int i = subTotal.length() + "Sub-Total".length(); i < tabWidth2; i++) {
        			totals.append(" ");
        		}
        		totals.append(subTotal + "\n");
        		
        		for (int i = 0; i < tabWidth1; i++) {
        			totals.append(" ");
        		}
        		totals.append("Service Charge(10%)");
        		for (int i = serviceCharge.length() + "Service Charge(10%)".length(); i < tabWidth2; i++) {
        			totals.append(" ");
        		}
        		totals.append(serviceCharge + "\n" + whiteSpace + SEPARATOR2);
        		
        		for (int i = 0; i < tabWidth1; i++) {
        			totals.append(" ");
        		}
        		totals.append("Total");
        		for (int i = nf.format(Double.parseDouble(total)).length() + "Total".length(); i < tabWidth2; i++) {
        			totals.append(" ");
        		}
        		totals.append(nf.format(Double.parseDouble(total)) + "\n" + whiteSpace + SEPARATOR2);
        		
        		for (int i = 0; i < tabWidth1; i++) {
        			totals.append(" ");
        		}
        		
    		}else  if(mDefinePrinterInfo.getPrinterInch() == 4){
        		tabWidth1 = 15;
        		tabWidth2 = 50;
    			SEPARATOR = "-----------------------------------------------------------------\n";
        		String SEPARATOR2 = "----------------------------\n";
        		
        		
        		totals.append(SEPARATOR);
        		for (int i = 0; i < tabWidth1; i++) {
        			totals.append(" ");
        		}
        		totals.append("Sub-Total");
        		for (int i = subTotal.length() + "Sub-Total".length(); i < tabWidth2; i++) {
        			totals.append(" ");
        		}
        		totals.append(subTotal + "\n");
        		
        		for (int i = 0; i < tabWidth1; i++) {
        			totals.append(" ");
        		}
        		totals.append("Service Charge(10%)");
        		for (int i = serviceCharge.length() + "Service Charge(10%)".length(); i < tabWidth2; i++) {
        			totals.append(" ");
        		}
        		totals.append(serviceCharge + "\n" + whiteSpace + SEPARATOR2);
        		
        		for (int i = 0; i < tabWidth1; i++) {
        			totals.append(" ");
        		}
        		totals.append("Total");
        		for (int i = nf.format(Double.parseDouble(total)).length() + "Total".length(); i < tabWidth2; i++) {
        			totals.append(" ");
        		}
        		totals.append(nf.format(Double.parseDouble(total)) + "\n" + whiteSpace + SEPARATOR2);
        		
        		for (int i = 0; i < tabWidth1; i++) {
        			totals.append(" ");
        		}
    		}else{
        		
    			SEPARATOR = "------------------------------------------\n";
        		String SEPARATOR2 = "--------------\n";
        		
        		
        		totals.append(SEPARATOR);
        		for (int i = 0; i < tabWidth1; i++) {
        			totals.append(" ");
        		}
        		totals.append("Sub-Total");
        		for (int i = subTotal.length() + "Sub-Total".length(); i < tabWidth2; i++) {
        			totals.append(" ");
        		}
        		totals.append(subTotal + "\n");
        		
        		for (int i = 0; i < tabWidth1; i++) {
        			totals.append(" ");
        		}
        		totals.append("Service Charge(10%)");
        		for (int i = serviceCharge.length() + "Service Charge(10%)".length(); i < tabWidth2; i++) {
        			totals.append(" ");
        		}
        		totals.append(serviceCharge + "\n" + whiteSpace + SEPARATOR2);
        		
        		for (int i = 0; i < tabWidth1; i++) {
        			totals.append(" ");
        		}
        		totals.append("Total");
        		for (int i = nf.format(Double.parseDouble(total)).length() + "Total".length(); i < tabWidth2; i++) {
        			totals.append(" ");
        		}
        		totals.append(nf.format(Double.parseDouble(total)) + "\n" + whiteSpace + SEPARATOR2);
        		
        		for (int i = 0; i < tabWidth1; i++) {
        			totals.append(" ");
        		}
    		}
    		
			// A newline is appended here because the totals text ends with tabWidth1 spaces and no
			// line break.
			data = Constants.ESCAPE_SEQUENCE + "N" + Constants.ESCAPE_SEQUENCE + "cA" + Constants.ESCAPE_SEQUENCE + "1hC" + Constants.ESCAPE_SEQUENCE + "1vC" + totals.toString() + "\n";
			BixolonActivity.posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, data);
			
			/**
			 * LineFeed
			 */
			BixolonActivity.posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, "\n\n");
			
			/**
			 * Print text, Additional Information
			 */
			String info = "CALL FOR DELIVERY\n000-000-0000\nwww.shop.example\n";
			data = Constants.ESCAPE_SEQUENCE + "N" + Constants.ESCAPE_SEQUENCE + "cA" + Constants.ESCAPE_SEQUENCE + "1hC" + Constants.ESCAPE_SEQUENCE + "1vC" + info + "\n";
			BixolonActivity.posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, data);
			
			/**
			 * LineFeed
			 */
			BixolonActivity.posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, "\n\n\n\n\n");
			
			// For UPOS, the listed models get no cut and all others receive the partial-cut
			// command through directIO. For other SDK types it calls cutPaper(3, false).
			if(mDefinePrinterInfo.getSDKType().equals("UPOS")){
				if(mDefinePrinterInfo.getPrinterModel().equals("SPP-R200")  || 
						mDefinePrinterInfo.getPrinterModel().equals("SPP-R200II")  || 
						mDefinePrinterInfo.getPrinterModel().equals("SPP-R200III") || 
						mDefinePrinterInfo.getPrinterModel().equals("SPP-R210") ||
						mDefinePrinterInfo.getPrinterModel().equals("SPP-R300")    ||
						mDefinePrinterInfo.getPrinterModel().equals("SPP-R310")   ||
						mDefinePrinterInfo.getPrinterModel().equals("SPP-R410")   ||
						mDefinePrinterInfo.getPrinterModel().equals("SPP-R318")   ||
						mDefinePrinterInfo.getPrinterModel().equals("SPP-R418")   ||
						mDefinePrinterInfo.getPrinterModel().equals("SPP-R400")    ){
					
				}else{
					BixolonActivity.posPrinter.directIO(1, null, POSCommand.PARTIAL_CUT_ONE_POINT_LEFT_UNCUT);
				}
			}else{
				mBixolonPrinter.cutPaper(3, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Follows the same steps as printUPOSReceipt, with a three-item order and its own fixed
	 * totals.
	 */
	private void printUPOSReceipt2(){
		try {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.bixolon);
			Bitmap bitmap = bitmapDrawable.getBitmap();
			
			/**
			 * printBitmap(int station, Bitmap img, int width, int alignment)
			 */
			int width = -1;
			ByteBuffer bitmapbuffer = ByteBuffer.allocate(4);
			bitmapbuffer.put((byte)2	);
			bitmapbuffer.put((byte)80);
			bitmapbuffer.put((byte)0);
			bitmapbuffer.put((byte)0);
			try {
				BixolonActivity.posPrinter.printBitmap(bitmapbuffer.getInt(0), bitmap, width, -2);
			} catch (JposException e) {
				e.printStackTrace();
			}
			
			/**
			 * printNormal(int station, String data)
			 */
			BixolonActivity.posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, "\n\n");
			
			/**
			 * Print text, Address
			 */
			String address =null; 
    		if(mDefinePrinterInfo.getPrinterInch() == 2){
    			 address = "Example Shop Co.,Ltd.\n1st FL,\nSample Building 100,\nExample-dong,Sample-gu,\nSample-si,Example-do,\n000-000, Korea\n";
    		}
    		else if(mDefinePrinterInfo.getPrinterInch() == 4){
    			 address = "Example Shop Co.,Ltd.\n1st FL, Sample Building 100, Example-dong, \nSample-gu, Sample-si, Example-do, 000-000, Korea\n";
    		}
    		else{
    			address = "Example Shop Co.,Ltd.\n1st FL, Sample Building 100,\nExample-dong, Sample-gu, Sample-si,\nExample-do, 000-000, Korea\n";
    		}
			
			String data = Constants.ESCAPE_SEQUENCE + "N" + Constants.ESCAPE_SEQUENCE + "cA" + Constants.ESCAPE_SEQUENCE + "1hC" + Constants.ESCAPE_SEQUENCE + "1vC" + address + "\n";
			BixolonActivity.posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, data);
			
			/**
			 * Print text, Separator
			 */
			String SEPARATOR =null; 
    		if(mDefinePrinterInfo.getPrinterInch() == 2){
    			SEPARATOR = "--------------------------------";
    		}
    		else if(mDefinePrinterInfo.getPrinterInch() == 4){
    			SEPARATOR = "-----------------------------------------------------------------";
    		}
    		else{
    			SEPARATOR = "------------------------------------------";
    		}
			data = Constants.ESCAPE_SEQUENCE + "N" + Constants.ESCAPE_SEQUENCE + "cA" + Constants.ESCAPE_SEQUENCE + "1hC" + Constants.ESCAPE_SEQUENCE + "1vC" + SEPARATOR + "\n";
			BixolonActivity.posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, data);
			
			/**
			 * Print Text, Item
			 */

			int maxWhiteSpace1 = 15;
			int maxWhiteSpace2 = 12;
			// In the 2-inch layout, "hamburger" (9 chars) is followed by 6 spaces, and "5.90" (4
			// chars) has 8 spaces before it in the 12-column price field.
			String[] menu = { "hamburger", "potato", "coke" };
			String[] count = { "1", "1", "1" };
			String[] price = { "10.90", "5.90", "5.50" };
			
			
			if(mDefinePrinterInfo.getPrinterInch() == 2){
        		maxWhiteSpace1 = 15;
    			maxWhiteSpace2 = 12;
			
        		for (int i = 0; i < menu.length; i++) {
        			StringBuffer line = new StringBuffer(menu[i]);
        			int temp = line.length();
        			for (int j = temp; j < maxWhiteSpace1; j++) {
        				line.append(" ");
        			}
        			temp = count[i].length();
        			for (int j = temp; j < 5; j++) {
        				line.append(" ");
        			}
        			line.append(count[i]);
        			temp = price[i].length();
        			for (int j = temp; j < maxWhiteSpace2; j++) {
        				line.append(" ");
        			}
        			line.append(price[i]);
        			data = Constants.ESCAPE_SEQUENCE + "N" + Constants.ESCAPE_SEQUENCE + "cA" + Constants.ESCAPE_SEQUENCE + "1hC" + Constants.ESCAPE_SEQUENCE + "1vC" + line.toString() + "\n";
        			BixolonActivity.posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, data);
        		}
			}else  if(mDefinePrinterInfo.getPrinterInch() == 4){
    			maxWhiteSpace1 = 48;
    			maxWhiteSpace2 = 12;
    	
    			for (int i = 0; i < menu.length; i++) {
    				StringBuffer line = new StringBuffer(menu[i]);
    				int temp = line.length();
    				for (int j = temp; j < maxWhiteSpace1; j++) {
    					line.append(" ");
    				}
    				temp = count[i].length();
    				for (int j = temp; j < 5; j++) {
    					line.append(" ");
    				}
    				line.append(count[i]);
    				temp = price[i].length();
    				for (int j = temp; j < maxWhiteSpace2; j++) {
    					line.append(" ");
    				}
    				line.append(price[i]);
    				data = Constants.ESCAPE_SEQUENCE + "N" + Constants.ESCAPE_SEQUENCE + "cA" + Constants.ESCAPE_SEQUENCE + "1hC" + Constants.ESCAPE_SEQUENCE + "1vC" + line.toString() + "\n";
    				BixolonActivity.posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, data);
    			}
			}else{
    			maxWhiteSpace1 = 25;
    			maxWhiteSpace2 = 12;
    	
    			for (int i = 0; i < menu.length; i++) {
    				StringBuffer line = new StringBuffer(menu[i]);
    				int temp = line.length();
    				for (int j = temp; j < maxWhiteSpace1; j++) {
    					line.append(" ");
    				}
    				temp = count[i].length();
    				for (int j = temp; j < 5; j++) {
    					line.append(" ");
    				}
    				line.append(count[i]);
    				temp = price[i].length();
    				for (int j = temp; j < maxWhiteSpace2; j++) {
    					line.append(" ");
    				}
    				line.append(price[i]);
    				data = Constants.ESCAPE_SEQUENCE + "N" + Constants.ESCAPE_SEQUENCE + "cA" + Constants.ESCAPE_SEQUENCE + "1hC" + Constants.ESCAPE_SEQUENCE + "1vC" + line.toString() + "\n";
    				BixolonActivity.posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, data);
    			}
			}
			
			/**
			 * Print text, Total Bill
			 */
			// print each total price
			NumberFormat nf = NumberFormat.getInstance();
    		nf.setMinimumFractionDigits(2);
    		// "Sub-Total" plus "20.27" is 14 characters, so the 2-inch layout adds 16 spaces to
    		// reach 30.
    		String subTotal = "20.27";
    		String serviceCharge = "2.03";
    		String total = "22.30";
    		
    		StringBuffer totals = new StringBuffer();
    		String whiteSpace =null;
    		if(mDefinePrinterInfo.getPrinterInch() == 2){
    			whiteSpace = "                      ";
    		}
    		else if(mDefinePrinterInfo.getPrinterInch() == 4){
    			whiteSpace = "                                      ";
    		}
    		else{
    			whiteSpace = "                            ";
    		}

    		int tabWidth1 = 9;
    		int tabWidth2 = 33;
            
    		if(mDefinePrinterInfo.getPrinterInch() == 2){
        		tabWidth1 = 2;
        		tabWidth2 = 30;
    			SEPARATOR = "--------------------------------\n";
        		String SEPARATOR2 = "---------\n";
        		
        		
        		totals.append(SEPARATOR);
        		for (int i = 0; i < tabWidth1; i++) {
        			totals.append(" ");
        		}
        		totals.append("Sub-Total");
        		for (int i = subTotal.length() + "Sub-Total".length(); i < tabWidth2; i++) {
        			totals.append(" ");
        		}
        		totals.append(subTotal + "\n");
        		
        		for (int i = 0; i < tabWidth1; i++) {
        			totals.append(" ");
        		}
        		totals.append("Service Charge(10%)");
        		for (int i = serviceCharge.length() + "Service Charge(10%)".length(); i < tabWidth2; i++) {
        			totals.append(" ");
        		}
        		totals.append(serviceCharge + "\n" + whiteSpace + SEPARATOR2);
        		
        		for (int i = 0; i < tabWidth1; i++) {
        			totals.append(" ");
        		}
        		totals.append("Total");
        		for (int i = nf.format(Double.parseDouble(total)).length() + "Total".length(); i < tabWidth2; i++) {
        			totals.append(" ");
        		}
        		totals.append(nf.format(Double.parseDouble(total)) + "\n" + whiteSpace + SEPARATOR2);
        		
        		for (int i = 0; i < tabWidth1; i++) {
        			totals.append(" ");
        		}
        		
    		}else  if(mDefinePrinterInfo.getPrinterInch() == 4){
        		tabWidth1 = 15;
        		tabWidth2 = 50;
    			SEPARATOR = "-----------------------------------------------------------------\n";
        		String SEPARATOR2 = "----------------------------\n";
        		
        		
        		totals.append(SEPARATOR);
        		for (int i = 0; i < tabWidth1; i++) {
        			totals.append(" ");
        		}
        		totals.append("Sub-Total");
        		for (int i = subTotal.length() + "Sub-Total".length(); i < tabWidth2; i++) {
        			totals.append(" ");
        		}
        		totals.append(subTotal + "\n");
        		
        		for (int i = 0; i < tabWidth1; i++) {
        			totals.append(" ");
        		}
        		totals.append("Service Charge(10%)");
        		for (int i = serviceCharge.length() + "Service Charge(10%)".length(); i < tabWidth2; i++) {
        			totals.append(" ");
        		}
        		totals.append(serviceCharge + "\n" + whiteSpace + SEPARATOR2);
        		
        		for (int i = 0; i < tabWidth1; i++) {
        			totals.append(" ");
        		}
        		totals.append("Total");
        		for (int i = nf.format(Double.parseDouble(total)).length() + "Total".length(); i < tabWidth2; i++) {
        			totals.append(" ");
        		}
        		totals.append(nf.format(Double.parseDouble(total)) + "\n" + whiteSpace + SEPARATOR2);
        		
        		for (int i = 0; i < tabWidth1; i++) {
        			totals.append(" ");
        		}
    		}else{
        		
    			SEPARATOR = "------------------------------------------\n";
        		String SEPARATOR2 = "--------------\n";
        		
        		
        		totals.append(SEPARATOR);
        		for (int i = 0; i < tabWidth1; i++) {
        			totals.append(" ");
        		}
        		totals.append("Sub-Total");
        		for (int i = subTotal.length() + "Sub-Total".length(); i < tabWidth2; i++) {
        			totals.append(" ");
        		}
        		totals.append(subTotal + "\n");
        		
        		for (int i = 0; i < tabWidth1; i++) {
        			totals.append(" ");
        		}
        		totals.append("Service Charge(10%)");
        		for (int i = serviceCharge.length() + "Service Charge(10%)".length(); i < tabWidth2; i++) {
        			totals.append(" ");
        		}
        		totals.append(serviceCharge + "\n" + whiteSpace + SEPARATOR2);
        		
        		for (int i = 0; i < tabWidth1; i++) {
        			totals.append(" ");
        		}
        		totals.append("Total");
        		for (int i = nf.format(Double.parseDouble(total)).length() + "Total".length(); i < tabWidth2; i++) {
        			totals.append(" ");
        		}
        		totals.append(nf.format(Double.parseDouble(total)) + "\n" + whiteSpace + SEPARATOR2);
        		
        		for (int i = 0; i < tabWidth1; i++) {
        			totals.append(" ");
        		}
    		}
    		
			data = Constants.ESCAPE_SEQUENCE + "N" + Constants.ESCAPE_SEQUENCE + "cA" + Constants.ESCAPE_SEQUENCE + "1hC" + Constants.ESCAPE_SEQUENCE + "1vC" + totals.toString() + "\n";
			BixolonActivity.posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, data);
			
			/**
			 * LineFeed
			 */
			BixolonActivity.posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, "\n\n");
			
			/**
			 * Print text, Additional Information
			 */
			String info = "CALL FOR DELIVERY\n000-000-0000\nwww.shop.example\n";
			data = Constants.ESCAPE_SEQUENCE + "N" + Constants.ESCAPE_SEQUENCE + "cA" + Constants.ESCAPE_SEQUENCE + "1hC" + Constants.ESCAPE_SEQUENCE + "1vC" + info + "\n";
			BixolonActivity.posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, data);
			
			/**
			 * LineFeed
			 */
			BixolonActivity.posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, "\n\n\n\n\n");
			
			if(mDefinePrinterInfo.getSDKType().equals("UPOS")){
				if(mDefinePrinterInfo.getPrinterModel().equals("SPP-R200")  || 
						mDefinePrinterInfo.getPrinterModel().equals("SPP-R200II")  || 
						mDefinePrinterInfo.getPrinterModel().equals("SPP-R200III") || 
						mDefinePrinterInfo.getPrinterModel().equals("SPP-R210") ||
						mDefinePrinterInfo.getPrinterModel().equals("SPP-R300")    ||
						mDefinePrinterInfo.getPrinterModel().equals("SPP-R310")   ||
						mDefinePrinterInfo.getPrinterModel().equals("SPP-R410")   ||
						mDefinePrinterInfo.getPrinterModel().equals("SPP-R318")   ||
						mDefinePrinterInfo.getPrinterModel().equals("SPP-R418")   ||
						mDefinePrinterInfo.getPrinterModel().equals("SPP-R400")    ){
					
				}else{
					BixolonActivity.posPrinter.directIO(1, null, POSCommand.PARTIAL_CUT_ONE_POINT_LEFT_UNCUT);
				}
			}else{
				mBixolonPrinter.cutPaper(3, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Starts the UPOS status chain. The flag must be set before directIO so that directIOOccurred
	 * reads the reply as cover data. A JposException is only logged, and the flag stays set.
	 */
	private void getCoverStatus(){
		getCoverStatusMode = true;
		try{
			BixolonActivity.posPrinter.directIO(1, null, Constants.REAL_TIME_OFF_LINE_STATUS);
		}catch (JposException e1) {
			e1.printStackTrace();
		}
	}
	/**
	 * Second step of the chain, sent from the cover branch of directIOOccurred.
	 */
	private void getPaperStatus(){
		getPaperStatusMode = true;
		try{
			BixolonActivity.posPrinter.directIO(1, null, Constants.REAL_TIME_PAPER_ROLL_SENSOR_STATUS);
		}catch (JposException e1) {
			e1.printStackTrace();
		}
	}
	/**
	 * Third step of the chain, sent from the paper branch; its reply ends the chain.
	 */
	private void getBatteryStatus(){
		getPowerStatusMode = true;
		try{
			BixolonActivity.posPrinter.directIO(1, null, Constants.BATTERY_STATUS);
		}catch (JposException e1) {
			e1.printStackTrace();
		}
	}
	/**
	 * Opens the device by the logical name "SmartCardRW" and claims it with a 1000 ms timeout. On
	 * any failure it attempts release and close, so the caller has nothing to clean up, and
	 * returns false.
	 */
	private boolean openSmartCard(){
		
		boolean scrOpen = true ;
		
		try {
			BixolonActivity.smartCardRW.open("SmartCardRW");
			BixolonActivity.smartCardRW.claim(1000);
			scrOpen = true;
		} catch (JposException e) {
			scrOpen = false;
			e.printStackTrace();
			try {
				BixolonActivity.smartCardRW.release();
				BixolonActivity.smartCardRW.close();
			} catch (JposException e1) {
				e1.printStackTrace();
			}
		}
		return scrOpen;
	}
	/**
	 * Enables the device and selects the slot. A failure releases and closes the device and
	 * returns false, whether or not that cleanup itself throws.
	 */
	private boolean settingSmartCard(){
		boolean scrSet = true;
		try {
			BixolonActivity.smartCardRW.setDeviceEnabled(true);
			BixolonActivity.smartCardRW.setSCSlot(Integer.MIN_VALUE);
		} catch (JposException e) {
			e.printStackTrace();
			try {
				BixolonActivity.smartCardRW.release();
				BixolonActivity.smartCardRW.close();
				scrSet= false;
			} catch (JposException e1) {
				e1.printStackTrace();
				scrSet= false;
			}
		}
		return scrSet;
	}

	/**
	 * readData fills Constants.scrData, which onClick reads afterwards; optional is a one-element
	 * int array passed for the call to fill. On failure the exception message is shown as a toast,
	 * the device is released and closed, and false is returned.
	 */
	private boolean readSmartCardData(){
		boolean scrRead = true;
		int optional[] = new int[1];
		try {
			BixolonActivity.smartCardRW.readData(11, optional, Constants.scrData);
		} catch (JposException e1) {
			e1.printStackTrace();
			Toast.makeText(this, e1.getMessage(), Toast.LENGTH_SHORT).show();
			try {
				BixolonActivity.smartCardRW.release();
				BixolonActivity.smartCardRW.close();
				scrRead = false;
			} catch (JposException e) {
				e.printStackTrace();
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
				scrRead = false;
			}
		}
		return scrRead;
	}
	/**
	 * Copies the status strings held by the singleton into the views. Those strings are written by
	 * setUPOSPrinterStatus and by the power branch of directIOOccurred.
	 */
	public void setTextviewCheckPrinter(){
		mTextSDKVersion.setText(Build.VERSION.RELEASE);
		mTextVersion.setText(R.string.app_version_Demo);
		mTextAddress.setText(mDefinePrinterInfo.getAddress());
		mTextModel.setText(mDefinePrinterInfo.getPrinterModel());
		mTextPower.setText(mDefinePrinterInfo.getPowerStatus());
		mTextPaper.setText(mDefinePrinterInfo.getPaperStatus());
		mTextCover.setText(mDefinePrinterInfo.getCoverOpenStatus());
	}
	
	/**
	 * Back sets MESSAGE_PRESSED_BACK_KEY as this activity's result before finishing and returns
	 * true to consume the key. Other keys keep the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			setResult(Constants.MESSAGE_PRESSED_BACK_KEY);
			finish();
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	/**
	 * Only the back-key result code is handled, whichever sub-screen returned it. The singleton's
	 * context is pointed back at this activity, and an MSR device is closed only when it exists
	 * and is claimed.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode){
		case Constants.MESSAGE_PRESSED_BACK_KEY:
			mDefinePrinterInfo.setContext(this);
			try {
				if(BixolonActivity.msr != null && BixolonActivity.msr.getClaimed()) {
					BixolonActivity.msr.close();
				}
			} catch (JposException e) {
				e.printStackTrace();
			}
			break;
		}
	}
	/**
	 * Reads one directIO reply according to which mode flag is set, checked in the order cover,
	 * paper, power. Each branch clears its flag first and then sends the next request, so the
	 * three replies arrive as a sequence driven by this method.
	 */
	@Override
	public void directIOOccurred(DirectIOEvent directioevent) {
		byte[] readData = (byte[]) directioevent.getObject();
		if(getCoverStatusMode){
			getCoverStatusMode = false;
			// A cover reply that is not exactly one byte is ignored, and the chain stops there.
			// mStatus then keeps its bits until a later chain completes.
			if( readData.length == 1){
				// Each Constants flag is added to mStatus only when all of its bits are set in the
				// reply byte.
				if ((readData[0] & Constants.COVER_OPEN) == Constants.COVER_OPEN) {
					mStatus |= Constants.COVER_OPEN;
				}
				if ((readData[0] & Constants.PAPER_FED) == Constants.PAPER_FED) {
					mStatus |= Constants.PAPER_FED;
				}
				if ((readData[0] & Constants.PRINTING_STOPPED) == Constants.PRINTING_STOPPED) {
					mStatus |= Constants.PRINTING_STOPPED;
				}
				if ((readData[0] & Constants.ERROR_OCCURRED) == Constants.ERROR_OCCURRED) {
					mStatus |= Constants.ERROR_OCCURRED;
				}
				getPaperStatus();
			}
		}else if(getPaperStatusMode){
			getPaperStatusMode = false;
			if(readData.length == 1){
				if ((readData[0] & Constants.PAPER_NOT_PRESENT) == Constants.PAPER_NOT_PRESENT) {
					mStatus |= Constants.PAPER_NOT_PRESENT;
				}
			}
			// Unlike the cover step, the battery request is sent even when the paper reply is not
			// one byte long.
			getBatteryStatus();
		}else if(getPowerStatusMode){
			getPowerStatusMode = false;
			// Reads the third byte of the battery reply as an ASCII digit from '0' to '3', so the
			// reply needs at least three bytes. Any other value keeps the previous power text, and
			// setUPOSPrinterStatus still runs.
			switch(readData[2])
			{
			case '0':
				mDefinePrinterInfo.setPowerStatus("Battery is full");
				break;
			case '1':
				mDefinePrinterInfo.setPowerStatus("Battery is high");
				break;
			case '2':
				mDefinePrinterInfo.setPowerStatus("Battery is middle");
				break;
			case '3':
				mDefinePrinterInfo.setPowerStatus("Battery is low");
				break;
			}
			setUPOSPrinterStatus();
		}
	}
	/**
	 * Maps a GetStatus code to paper and cover text. 0 keeps "is closed" and "is set", 601 changes
	 * only the cover to "is open", 602 changes only the paper to "out of", and any other code
	 * blanks both.
	 */
	private void setR200PrinterStatus(int result) {
		String str_cover = "is closed";
		String str_paper = "is set";
		switch (result) {
		case 0:
			break;
		case 601:
			str_cover = "is open";
			break;
		case 602:
			str_paper = "out of";
			break;
		default:
			str_cover = "";
			str_paper = "";
			break;
		}
		mTextPaper.setText(str_paper);
		mTextCover.setText(str_cover);
	}
	/**
	 * Maps GetPowerStatus codes 700 to 704 to charge levels and 103 to "not supported". Any other
	 * code is shown as it is; for example, 705 gives "unknown code (705)".
	 */
	private void setR200PrinterPowerStatus(int result) {
		String str_power;
		switch (result) {
		case 700:
			str_power = "over 95%";
			break;
		case 701:
			str_power = "85%";
			break;
		case 702:
			str_power = "50%";
			break;
		case 703:
			str_power = "25%";
			break;
		case 704:
			str_power = "below 25%";
			break;
		case 103:
			str_power = "not supported";
			break;
		default:
			str_power = "unknown code (" + result + ")";
			break;
		}
		mTextPower.setText(str_power);
	}
	/**
	 * Turns mStatus into cover and paper text in the singleton, resets mStatus and posts
	 * MESSAGE_COMPLETE_PRINTER_STATUS_INFO to the singleton's handler. Zero means no error for
	 * both texts.
	 */
	private void setUPOSPrinterStatus() {
		if(mStatus == 0){
			String status = "No error";
			mDefinePrinterInfo.setCoverOpenStatus(status);
			mDefinePrinterInfo.setPaperStatus(status);
		}else{
			// The cover bit decides the branch. With it set, PAPER_NOT_PRESENT chooses the paper
			// text; with it clear, the else branch sets both texts to fixed values.
			if ((mStatus & Constants.COVER_OPEN) == Constants.COVER_OPEN){
				mDefinePrinterInfo.setCoverOpenStatus("Cover is open");
				if((mStatus & Constants.PAPER_NOT_PRESENT) == Constants.PAPER_NOT_PRESENT)
					mDefinePrinterInfo.setPaperStatus("Paper end sensor: paper not present");
				else
					mDefinePrinterInfo.setPaperStatus("No error");
			}else{
				mDefinePrinterInfo.setPaperStatus("Paper end sensor: paper not present");
				mDefinePrinterInfo.setCoverOpenStatus("No error");
			}
		}
		// Cleared so the next chain starts with no bits. The message goes out only after the
		// singleton holds the new text.
		mStatus = 0;
		mDefinePrinterInfo.getHandler().obtainMessage(Constants.MESSAGE_COMPLETE_PRINTER_STATUS_INFO).sendToTarget();
	}

	/**
	 * Records cover and paper text only while getPOSPrinterStatusMode is true. Codes 11 and 12 set
	 * the cover text, and 24, 25 and 26 set the paper text, with 11, 24 and 25 worded by
	 * getSUEMessage; for example, 25 stores "Receipt Paper Near Empty". Any other code resets both
	 * to "No error".
	 */
	@Override
	public void statusUpdateOccurred(StatusUpdateEvent statusupdateevent) {
		if(getPOSPrinterStatusMode){
			if(statusupdateevent.getStatus() == 11)
			{
				posPrinterCoverStatus = getSUEMessage(statusupdateevent.getStatus());
			}
			else if(statusupdateevent.getStatus() == 12){
				posPrinterCoverStatus = "No error";
			}
			else if(statusupdateevent.getStatus() == 24)
			{
				posPrinterPaperStatus = getSUEMessage(statusupdateevent.getStatus());
			}
			else if(statusupdateevent.getStatus() == 25){
				posPrinterPaperStatus =  getSUEMessage(statusupdateevent.getStatus());
			}
			else if(statusupdateevent.getStatus() == 26){
				posPrinterPaperStatus = "No error";
			}
			else
			{
				posPrinterCoverStatus = "No error";
				posPrinterPaperStatus = "No error";
			}
		}
		
	}
	/**
	 * Maps a status code to display text, and any unmatched code gives "Unknown".
	 * statusUpdateOccurred passes it only 11, 24 and 25, so the other cases are not reached from
	 * there.
	 */
	private static String getSUEMessage(int status){
		

		String message;
		switch (status) {
		case 2004:
			message = "Power off";
			break;
		case 11:
			message = "Cover Open";
			break;
		case 12:
			message = "Cover OK";
			break;
		case 24:
			message = "Receipt Paper Empty";
			break;
		case 25:
			message = "Receipt Paper Near Empty";
			break;
		case 26:
			message = "Receipt Paper OK";
			break;
		case 1001:
			message = "Printer Idle";
			break;
		default:
			message = "Unknown";
			break;
		}
		return message;
	}
}
