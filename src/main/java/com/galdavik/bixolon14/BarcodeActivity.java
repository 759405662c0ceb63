/*
 * Lets a user type or scan a barcode value, choose a symbology from a spinner, and print that one
 * barcode or a fixed sample sheet of every symbology through one of three printer APIs. The
 * singleton DefinePrinterInformation picks the path. SDK type "UPOS" uses the static JavaPOS
 * printer on BixolonActivity, a selected model equal to the empty string uses BxlService, and any
 * other model uses BixolonPrinter. The spinner listener keeps a separate type code for each path
 * in mUPOSBarcodeType, mR200BarcodeType and mBarcodeType, and each print method switches on its
 * own path's field. A scan leaves through the ZXing IntentIntegrator and comes back in
 * onActivityResult, which fills the value field and moves the spinner to the matching label.
 */
package com.galdavik.bixolon14;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bixolon.android.library.BxlService;
import com.bixolon.printer.BixolonPrinter;
import com.google.zxing.client.android.integration.IntentIntegrator;
import com.google.zxing.client.android.integration.IntentResult;

import java.util.HashMap;
import java.util.Map;

import jpos.JposException;
import jpos.POSPrinterConst;

/**
 * Activity that is its own click listener; onCreate must run before any handler, because every
 * handler reads the views, printer objects, adapter and static tables that onCreate sets up.
 */
public class BarcodeActivity extends Activity implements View.OnClickListener{

	/**
	 * Log tag used by the scan-start error and the scan-cancel messages.
	 */
	private final String TAG = "BarcodeActivity";
	/**
	 * onClick tells these buttons apart by reference equality with the clicked view, so they must
	 * be the exact instances found in onCreate.
	 */
	private Button mbtnGetBarcode,mbtnPrint,mbtnPrintAll;
	/**
	 * Every single-barcode print method reads the width and height as decimal integers; on the
	 * UPOS path, defineUPOSBarcodeType prefills and enables or disables them per symbology.
	 */
	private EditText mTxtBarcodeValue,mTxtBarcodeWidth,mTxtBarcodeHeight;
	/**
	 * Shows the label of the current symbology and is set both by the spinner listener and by a
	 * scan result.
	 */
	private TextView mTxtBarcodeType;
	/**
	 * Its entry list depends on the SDK type, so the UPOS path offers different labels from the
	 * other two paths.
	 */
	private Spinner mbtnSpinnerChangBarcodeType ;

	/**
	 * Holds a local BARCODE_* constant for the BixolonPrinter path; printBarcode translates it
	 * into the library's own symbology number.
	 */
	private int mBarcodeType;
	/**
	 * Passed unchanged as the symbology argument of the JavaPOS printBarCode call;
	 * defineUPOSBarcodeType sets it.
	 */
	private int mUPOSBarcodeType;
	/**
	 * Passed unchanged as the symbology argument of BxlService.PrintBarcode; defineR200BarcodeType
	 * sets it.
	 */
	private int mR200BarcodeType;

	/**
	 * Shared singleton that supplies the SDK type, the selected model, the demo flag and both
	 * printer objects below.
	 */
	private DefinePrinterInformation mDefinePrinterInfo;
	/**
	 * Taken from the singleton in onCreate, not created here, and used only by printBarcode and
	 * printBarcodeAll.
	 */
	private BixolonPrinter mbixolonPrinter;
	/**
	 * Taken from the singleton in onCreate and used only by printR200Barcode and
	 * printR200BarcodeAll.
	 */
	private BxlService mBxlService;
	
	/** One dimensional barcodes. */
	private final static int BARCODE_UPCA = 100; // Barcode type is UPC-A	
	private final static int BARCODE_UPCE = 101; // Barcode type is UPC-E
	private final static int BARCODE_EAN13 = 102; // Barcode type is EAN13
	private final static int BARCODE_EAN8 = 103; // Barcode type is EAN8
	private final static int BARCODE_Code39 = 104; // Barcode type is CODE39
	private final static int BARCODE_ITF = 105; // Barcode type is ITF
	private final static int BARCODE_Codabar = 106; // Barcode type is CODABAR
	private final static int BARCODE_Code93 = 107; // Barcode type is CODE93
	private final static int BARCODE_Code128 = 108; // Barcode type is CODE128	
	
	/** Two dimensional barcodes. */
    private final static int BARCODE_PDF417 = 109; // Barcode type is PDF417
    private final static int BARCODE_QRCODE_MODEL1 = 110; // Barcode type is QRCODE Model1
    private final static int BARCODE_QRCODE_MODEL2 = 111; // Barcode type is QRCODE Model2  
    private final static int BARCODE_DATAMATRIX = 112; // Barcode type is Data Matrix	 
    private final static int BARCODE_MAXICODE_MODE2 = 113; //Barcode type is Maxi Code Mode2           
    private final static int BARCODE_MAXICODE_MODE3 = 114; //Barcode type is Maxi Code Mode3           
    private final static int BARCODE_MAXICODE_MODE4 = 115; //Barcode type is Maxi Code Mode4 

	/**
	 * Static, so initBarcodeMapTable builds it once per process and later instances of the
	 * activity reuse it; maps spinner labels to the local BARCODE_* constants.
	 */
	private static Map<String, Integer> bxlTypes;
	/**
	 * Maps a ZXing format name, as returned by IntentResult.getFormatName, to the spinner label
	 * that onActivityResult shows and selects.
	 */
	private static Map<String, String> zxingTypes;
	
	/**
	 * Kept as a field so onActivityResult can look up the spinner position of a label; it holds
	 * whichever resource list onCreate picked for the SDK type.
	 */
	private ArrayAdapter<CharSequence> adapter; 
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before the findViewById calls below; otherwise they find no
        // views and the casts and listener calls fail.
        setContentView(R.layout.barcode);        
        
		// The printer references are copied into fields once, so this activity keeps using the
		// objects the singleton held at creation time.
		mDefinePrinterInfo = DefinePrinterInformation.getInstance();
		mbixolonPrinter = mDefinePrinterInfo.getBixolonPrinter();	
		mBxlService = mDefinePrinterInfo.getBxlService();
		        
        mbtnGetBarcode = (Button) findViewById(R.id.btngetbarcode);
        mbtnPrint = (Button) findViewById(R.id.btnprintten);
        mbtnPrintAll= (Button) findViewById(R.id.btnPrintAll);
        
        mTxtBarcodeValue = (EditText) findViewById(R.id.TextBarcodeValue);
        mTxtBarcodeWidth = (EditText) findViewById(R.id.TextBarcodeWidth);
        mTxtBarcodeHeight = (EditText) findViewById(R.id.TextBarcodeHeight);
        mTxtBarcodeType = (TextView)findViewById(R.id.TextBarcodeType);

        mbtnGetBarcode.setOnClickListener(this);
        mbtnPrint.setOnClickListener(this);
        mbtnPrintAll.setOnClickListener(this);
        
        mbtnSpinnerChangBarcodeType = (Spinner) findViewById(R.id.spinnerChangBarcodeType);
        mbtnSpinnerChangBarcodeType.setPrompt("Choose the type of barcode");

        // The SDK type is read once here to fix the label list and the define method the spinner
        // drives, while onClick reads it again on every press; both tests must stay the same so
        // the field that is updated is the field that is printed.
        if(mDefinePrinterInfo.getSDKType().equals("UPOS")){
            adapter = ArrayAdapter.createFromResource(
                    this, R.array.uposbarcordeTypelists, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);           
            mbtnSpinnerChangBarcodeType.setAdapter(adapter);
            mbtnSpinnerChangBarcodeType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					// Items come from a string-array resource, so the cast to String holds for
					// these adapters.
					String str = (String)parent.getItemAtPosition(pos);
					mTxtBarcodeType.setText(str);
					mTxtBarcodeType.setGravity(Gravity.CENTER_HORIZONTAL);
					// On the UPOS path a selection also rewrites the width and height fields, so
					// values typed before picking a type are overwritten.
					defineUPOSBarcodeType(str);
				}
				public void onNothingSelected(AdapterView<?> parent) {}});
        }else{
            adapter = ArrayAdapter.createFromResource(
                    this, R.array.barcordeTypelists, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);            
            mbtnSpinnerChangBarcodeType.setAdapter(adapter);
            mbtnSpinnerChangBarcodeType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					String str = (String)parent.getItemAtPosition(pos);					
					mTxtBarcodeType.setText(str);
					mTxtBarcodeType.setGravity(Gravity.CENTER_HORIZONTAL);
					// Same empty-model test as in onClick, so the BxlService code is updated
					// exactly when printR200Barcode will be the method called.
					if(mDefinePrinterInfo.getSelectedModel().equals("")){
						defineR200BarcodeType(str);
					}else{
						defineBarcodeType(str);	
					}
				}
				public void onNothingSelected(AdapterView<?> parent) {}});
        }
        
		// Must run before a scan result arrives, because onActivityResult reads zxingTypes without
		// a null check.
		initBarcodeMapTable();
                
		// Starting values equal the UPC-A code of each path, so a print before any spinner
		// callback still has a defined type.
		mBarcodeType = BARCODE_UPCA; 
		mUPOSBarcodeType = 101;
		mR200BarcodeType = 101;	
    }

    // Maps the selected name to the BxlService symbology code
    public void defineR200BarcodeType(String selectedbarcode){
		// A label not listed here leaves mR200BarcodeType unchanged, so the previous code stays in
		// effect; QRCODE_MODEL1 gets 203 and QRCODE_MODEL2 gets 202, and printR200Barcode gives
		// the DATAMATRIX code 204 a forced width of 7.
		if(selectedbarcode.equals("UPCA")){
			mR200BarcodeType = 101; 
		}else if(selectedbarcode.equals("UPCE")){
			mR200BarcodeType = 102; 
		}else if(selectedbarcode.equals("")){
			mR200BarcodeType = 103;
		}else if(selectedbarcode.equals("")){
			mR200BarcodeType = 105;
		}else if(selectedbarcode.equals("Code39")){
			mR200BarcodeType = 107;
		}else if(selectedbarcode.equals("")){
			mR200BarcodeType = 108;
		}else if(selectedbarcode.equals("Codabar")){
			mR200BarcodeType = 109;
		}else if(selectedbarcode.equals("Code93")){
			mR200BarcodeType = 110;
		}else if(selectedbarcode.equals("Code128")){
			mR200BarcodeType = 111;
		}else if(selectedbarcode.equals("PDF417")){
			mR200BarcodeType = 200;
		}else if(selectedbarcode.equals("QRCODE_MODEL1")){
			mR200BarcodeType = 203;
		}else if(selectedbarcode.equals("QRCODE_MODEL2")){
			mR200BarcodeType = 202;
		}else if(selectedbarcode.equals("DATAMATRIX")){
			mR200BarcodeType = 204;
		}else if(selectedbarcode.equals("MAXICODE_MODE2")){
			mR200BarcodeType = 205;
		}else if(selectedbarcode.equals("MAXICODE_MODE3")){
			mR200BarcodeType = 206;
		}else if(selectedbarcode.equals("MAXICODE_MODE4")){
			mR200BarcodeType = 207;
		}    	
    }
    
    /**
     * Picks a local constant; an unmatched label leaves mBarcodeType as it was. For example,
     * "Code128" sets 108, which printBarcode sends to print1dBarcode as 73.
     */
    public void defineBarcodeType(String selectedbarcode){
		if(selectedbarcode.equals("UPCA")){
			mBarcodeType = BARCODE_UPCA; 
		}else if(selectedbarcode.equals("UPCE")){
			mBarcodeType = BARCODE_UPCE; 
		}else if(selectedbarcode.equals("")){
			mBarcodeType = BARCODE_EAN13;
		}else if(selectedbarcode.equals("")){
			mBarcodeType = BARCODE_EAN8;
		}else if(selectedbarcode.equals("Code39")){
			mBarcodeType = BARCODE_Code39;
		}else if(selectedbarcode.equals("")){
			mBarcodeType = BARCODE_ITF;
		}else if(selectedbarcode.equals("Codabar")){
			mBarcodeType = BARCODE_Codabar;
		}else if(selectedbarcode.equals("Code93")){
			mBarcodeType = BARCODE_Code93;
		}else if(selectedbarcode.equals("Code128")){
			mBarcodeType = BARCODE_Code128;
		}else if(selectedbarcode.equals("PDF417")){
			mBarcodeType = BARCODE_PDF417;
		}else if(selectedbarcode.equals("QRCODE_MODEL1")){
			mBarcodeType = BARCODE_QRCODE_MODEL1;
		}else if(selectedbarcode.equals("QRCODE_MODEL2")){
			mBarcodeType = BARCODE_QRCODE_MODEL2;
		}else if(selectedbarcode.equals("DATAMATRIX")){
			mBarcodeType = BARCODE_DATAMATRIX;
		}else if(selectedbarcode.equals("MAXICODE_MODE2")){
			mBarcodeType = BARCODE_MAXICODE_MODE2;
		}else if(selectedbarcode.equals("MAXICODE_MODE3")){
			mBarcodeType = BARCODE_MAXICODE_MODE3;
		}else if(selectedbarcode.equals("MAXICODE_MODE4")){
			mBarcodeType = BARCODE_MAXICODE_MODE4;
		}
    }
    
    // Maps the selected name to the UPOS barcode symbology code
    public void defineUPOSBarcodeType(String selectedbarcode){

    	// Both fields are re-enabled first, so moving from a 2D type that disabled them back to a
    	// 1D type restores input.
    	mTxtBarcodeWidth.setEnabled(true);
    	mTxtBarcodeHeight.setEnabled(true);
    	   
		// 3 by 50 is the setting for all 1D types; the 2D branches below overwrite it.
		mTxtBarcodeWidth.setText("3");
		mTxtBarcodeHeight.setText("50");
		
		if(selectedbarcode.equals("UPCA")){
			mUPOSBarcodeType = 101; 
		}else if(selectedbarcode.equals("UPCE")){
			mUPOSBarcodeType = 102; 
		}else if(selectedbarcode.equals("")){
			mUPOSBarcodeType = 104;
		}else if(selectedbarcode.equals("")){
			mUPOSBarcodeType = 103;
		}else if(selectedbarcode.equals("Code39")){
			mUPOSBarcodeType = 108;
		}else if(selectedbarcode.equals("")){
			mUPOSBarcodeType = 106;
		}else if(selectedbarcode.equals("Codabar")){
			mUPOSBarcodeType = 107;
		}else if(selectedbarcode.equals("Code93")){
			mUPOSBarcodeType = 109;
		}else if(selectedbarcode.equals("Code128")){
			mUPOSBarcodeType = 110;
		}else if(selectedbarcode.equals("PDF417")){
			mUPOSBarcodeType = 201;
			// PDF417 gets 2 in both fields, and printUPOSBarcode passes them to printBarCode as
			// its width and height.
			mTxtBarcodeWidth.setText("2");
			mTxtBarcodeHeight.setText("2");
		}else if(selectedbarcode.equals("QRCODE")){
			mUPOSBarcodeType = 204;
			mTxtBarcodeWidth.setText("3");
			// QR code keeps only a width; the blank, disabled height makes printUPOSBarcode use 1
			// for it.
			mTxtBarcodeHeight.setText("");
			mTxtBarcodeWidth.setEnabled(true);
	    	mTxtBarcodeHeight.setEnabled(false);
		}else if(selectedbarcode.equals("DATAMATRIX")){
			mUPOSBarcodeType = 203;
			mTxtBarcodeWidth.setText("3");
			// Data Matrix is set up like QR code, with width 3 and a blank height that
			// printUPOSBarcode turns into 1.
			mTxtBarcodeHeight.setText("");
			mTxtBarcodeWidth.setEnabled(true);
	    	mTxtBarcodeHeight.setEnabled(false);
		}else if(selectedbarcode.equals("MAXICODE")){
			mUPOSBarcodeType = 202;
			// Both fields are blanked and disabled; printUPOSBarcode gives code 202 a width of 1
			// and a height of 1 when the fields are empty.
			mTxtBarcodeWidth.setText("");
			mTxtBarcodeHeight.setText("");
			mTxtBarcodeWidth.setEnabled(false);
	    	mTxtBarcodeHeight.setEnabled(false);
		} 	
    }

	/**
	 * Demo mode blocks both print buttons but not scanning; each print button chooses its method
	 * with the same SDK-type and model tests used in onCreate.
	 */
	public void onClick(View v) {
		// Scan Barcode
		if (v == mbtnGetBarcode) {
			try {
				// Launches the ZXing scanner activity, whose result arrives in onActivityResult;
				// any exception from starting it is shown as a toast and logged, and the screen
				// stays as it was.
				IntentIntegrator.initiateScan(this);				
			} catch (Exception e) {
				Toast.makeText(this, "Fail to Initiate Scan..", Toast.LENGTH_SHORT).show();
				Log.e(TAG,"BarcodeActivity.onClick: initiateScan() : " +e.toString() );
			}
		}
		// Print Barcode
		else if (v == mbtnPrint) {
			if(DefinePrinterInformation.getInstance().getCheckedDemoMode()){
				Toast.makeText(this,"Demo Mode",Toast.LENGTH_SHORT).show();
			}else{
		        // This three-way choice must match the one in onCreate's spinner listener, or the
		        // print method would read a type field that the spinner never updates.
		        if(mDefinePrinterInfo.getSDKType().equals("UPOS")){
		        	printUPOSBarcode();
		        }else{
		        	if(mDefinePrinterInfo.getSelectedModel().equals("")){
		        		printR200Barcode();
		        	}else{
		        		printBarcode();	
		        	}
		        }
			}
		}
		// Print All BarcodeType 
		else if(v == mbtnPrintAll){
			if(DefinePrinterInformation.getInstance().getCheckedDemoMode()){
				Toast.makeText(this,"Demo Mode",Toast.LENGTH_SHORT).show();
			}else{
		        if(mDefinePrinterInfo.getSDKType().equals("UPOS")){
		        	printUPOSBarcodeAll();
		        }else{
		        	if(mDefinePrinterInfo.getSelectedModel().equals("")){
		        		printR200BarcodeAll();
		        	}else{
		        		printBarcodeAll();	
		        	}
		        }
		   }
		}	

	}    

    /**
     * Prints the typed or scanned value once through BixolonPrinter, using mBarcodeType to choose
     * among the 1D, PDF417, QR, Data Matrix and MaxiCode calls.
     */
    private void printBarcode() {

    	String barcode = getBarcodeData();
    	
		if (null == barcode) {
			Toast.makeText(this, "Barcode information is empty. Type barcode or scan barcode.",Toast.LENGTH_SHORT).show();
    		return;
		}    	
    	
		// These defaults apply when a field is blank; characterPosition 2 and getResponse true go
		// to every 1D call below.
		int width = 3;
		int height = 50;
		int characterPosition = 2;
		boolean getResponse = true;

		// Text that is not a decimal integer makes Integer.parseInt throw NumberFormatException,
		// and nothing in this method or in onClick catches it.
		if (mTxtBarcodeWidth.getText().toString().length() != 0) {
			width = Integer.parseInt(mTxtBarcodeWidth.getText().toString());
		}

		if (mTxtBarcodeHeight.getText().toString().length() != 0) {
			height = Integer.parseInt(mTxtBarcodeHeight.getText().toString());
		}
		
		// For the 1D cases the library number is the local constant minus 35; for example,
		// BARCODE_UPCA 100 gives 65 and BARCODE_ITF 105 gives 70.
		switch (mBarcodeType) {
		case BARCODE_UPCA:
		   mbixolonPrinter.print1dBarcode(barcode, 65, 
       		   0, width, height, characterPosition, getResponse);
			break;
		case BARCODE_UPCE:
			mbixolonPrinter.print1dBarcode(barcode, 66, 
					0, width,height, characterPosition, getResponse);
			break;
		case BARCODE_EAN13:
			mbixolonPrinter.print1dBarcode(barcode, 67, 
					0, width,height, characterPosition, getResponse);
			break;
		case BARCODE_EAN8:
			mbixolonPrinter.print1dBarcode(barcode, 68, 
					0, width,height, characterPosition, getResponse);
			break;
		case BARCODE_Code39:
			mbixolonPrinter.print1dBarcode(barcode, 69, 
					0, width,height, characterPosition, getResponse);
			break;
		case BARCODE_ITF:
			mbixolonPrinter.print1dBarcode(barcode, 70, 
					0, width,height, characterPosition, getResponse);
			break;
		case BARCODE_Codabar:
			mbixolonPrinter.print1dBarcode(barcode, 71, 
					0, width,height, characterPosition, getResponse);	
			break;
			
		case BARCODE_Code93:
			mbixolonPrinter.print1dBarcode(barcode, 72, 
					0, width,height, characterPosition, getResponse);
			break;
		case BARCODE_Code128:
			mbixolonPrinter.print1dBarcode(barcode, 73, 
					0, width,height, characterPosition, getResponse);
			break;
		case BARCODE_PDF417:
			// Only PDF417 among the 2D types uses the width and height fields; the QR, Data Matrix
			// and MaxiCode calls ignore them.
			mbixolonPrinter.printPdf417(barcode, 0, width,height, getResponse);
			break;
		case BARCODE_QRCODE_MODEL1:
			// The QR models differ only in the third argument (49 or 50), and the size 3 is fixed
			// no matter what the fields hold.
			mbixolonPrinter.printQrCode(barcode, 0, 
					49, 3, getResponse);
			break;

		case BARCODE_QRCODE_MODEL2:
			mbixolonPrinter.printQrCode(barcode, 0, 
					50, 3, getResponse);
			break;
			
		case BARCODE_DATAMATRIX:
			mbixolonPrinter.printDataMatrix(barcode, 0, 2, getResponse);
			break;
			
		case BARCODE_MAXICODE_MODE2:
			// dataFormat is declared in this case but is in scope across the whole switch, so the
			// MODE3 and MODE4 cases must assign it themselves, because a jump to a later case
			// skips this initializer.
			String dataFormat = new String(new byte[] {});
			barcode = dataFormat + barcode;
			mbixolonPrinter.printMaxiCode(barcode, 0, 
					50, getResponse);
			break;
			
		case BARCODE_MAXICODE_MODE3:
			dataFormat = new String(new byte[] {});
		    barcode = dataFormat + barcode;
			mbixolonPrinter.printMaxiCode(barcode, 0, 
					51, getResponse);
			break;
			
		case BARCODE_MAXICODE_MODE4:
			dataFormat = new String(new byte[] {});
		    barcode = dataFormat + barcode;
			mbixolonPrinter.printMaxiCode(barcode, 0, 
					52, getResponse);
			break;

		// A type code with no case prints nothing and shows no message.
		default:
			// do nothing
		}	
		
    }  
    
	/**
	 * Prints the typed or scanned value once through BxlService, using mR200BarcodeType as the
	 * symbology argument.
	 */
	private void printR200Barcode() {
		
		String barcode = getBarcodeData();
		
		if (null == barcode) {
			Toast.makeText(this, "Barcode information is empty. Type barcode or scan barcode.",Toast.LENGTH_SHORT).show();
			return;
		}
		
		int mHRIPosition = 2;
		int mHorizontalWidth = 3;	
		// The default height of 100 is taller than the 50 used by printBarcode and by
		// printR200BarcodeAll; a typed height replaces it only for the 1D cases.
		int mVerticalHeight = 100;
		
		if (mTxtBarcodeWidth.getText().toString().length() != 0) {
			mHorizontalWidth = Integer.parseInt(mTxtBarcodeWidth.getText().toString());
		}

		if (mTxtBarcodeHeight.getText().toString().length() != 0) {
			mVerticalHeight = Integer.parseInt(mTxtBarcodeHeight.getText().toString());
		}		
		
		// Cases are BxlService symbology codes
		switch (mR200BarcodeType) {
		  case 101:
			  // Arguments go in the order data bytes, character count, symbology, height, width,
			  // 0, then HRI position, so height comes before width here, unlike in the field
			  // order.
			  mBxlService.PrintBarcode(barcode.getBytes(),barcode.length(),101,mVerticalHeight,mHorizontalWidth,0,mHRIPosition);
			break;
		  case 102:
			  mBxlService.PrintBarcode(barcode.getBytes(),barcode.length(),102,mVerticalHeight,mHorizontalWidth,0,mHRIPosition);
			break;
		  case 103:
			  mBxlService.PrintBarcode(barcode.getBytes(),barcode.length(),103,mVerticalHeight,mHorizontalWidth,0,mHRIPosition);
			break;
		  case 105:
				mBxlService.PrintBarcode(barcode.getBytes(),barcode.length(),105,mVerticalHeight,mHorizontalWidth,0, mHRIPosition);
			break;
		  case 107:
			  mBxlService.PrintBarcode(barcode.getBytes(),barcode.length(),107,mVerticalHeight,mHorizontalWidth,0, mHRIPosition);
			break;
		  case 108:
			  mBxlService.PrintBarcode(barcode.getBytes(),barcode.length(),108,mVerticalHeight,mHorizontalWidth,0, mHRIPosition);
			break;
		  case 109:
			  mBxlService.PrintBarcode(barcode.getBytes(),barcode.length(),109,mVerticalHeight,mHorizontalWidth,0, mHRIPosition);
			break;
		  case 110:
				mBxlService.PrintBarcode(barcode.getBytes(),barcode.length(),110,mVerticalHeight,mHorizontalWidth,0, mHRIPosition);
			break;
		  case 111:
				mBxlService.PrintBarcode(barcode.getBytes(),barcode.length(),111,mVerticalHeight,mHorizontalWidth,0, mHRIPosition);
			break;
		  case 200:
				// Every 2D case overwrites the height with 50 whatever the field holds; for
				// example, a typed 80 with PDF417 still prints with 50.
				mVerticalHeight = 50;
				mBxlService.PrintBarcode(barcode.getBytes(),barcode.length(),200,mVerticalHeight,mHorizontalWidth,0, mHRIPosition);
			break;
		  case 202:
				mVerticalHeight = 50;
				mBxlService.PrintBarcode(barcode.getBytes(),barcode.length(),202,mVerticalHeight,mHorizontalWidth,0, mHRIPosition);
			break;
		  case 203:
				mVerticalHeight = 50;
				mBxlService.PrintBarcode(barcode.getBytes(),barcode.length(),203,mVerticalHeight,mHorizontalWidth,0, mHRIPosition);
			break;
		  case 204:
				mVerticalHeight = 50;
				// Case 204, which defineR200BarcodeType gives to DATAMATRIX, also forces the width
				// to 7, ignoring the width field.
				mHorizontalWidth = 7;
				mBxlService.PrintBarcode(barcode.getBytes(),barcode.length(),204,mVerticalHeight,mHorizontalWidth,0, mHRIPosition);
			break;
		  case 205:
			    // The prefix is added before getBytes and length are taken, so both include it.
			    barcode = new String(new byte[] {}) + barcode;
				mVerticalHeight = 50;
				mBxlService.PrintBarcode(barcode.getBytes(),barcode.length(),205,mVerticalHeight,mHorizontalWidth,0, mHRIPosition);
			break;
		  case 206:
			    barcode = new String(new byte[] {}) + barcode;
				mVerticalHeight = 50;
				mBxlService.PrintBarcode(barcode.getBytes(),barcode.length(),206,mVerticalHeight,mHorizontalWidth,0, mHRIPosition);
			break;
		  case 207:
			    barcode = new String(new byte[] {}) + barcode;
				mVerticalHeight = 50;
				mBxlService.PrintBarcode(barcode.getBytes(),barcode.length(),207,mVerticalHeight,mHorizontalWidth,0, mHRIPosition);
			break;
		 default:
			 // do nothing
		}
		
	}

	/**
	 * Prints the typed or scanned value once through the JavaPOS printer held statically on
	 * BixolonActivity, using mUPOSBarcodeType as the symbology.
	 */
	private void printUPOSBarcode(){
			
		String barcode = getBarcodeData();

		if (null == barcode) {
			Toast.makeText(this, "Barcode information is empty. Type barcode or scan barcode.",Toast.LENGTH_SHORT).show();
			return;
		}

		// No defaults here; the branches below choose a value or 0, and 0 stops the print.
		int width;
		int height;
		int alignment = -1;
	    int characterPosition = -13;

	   if(mTxtBarcodeWidth.getText().toString().length() != 0){
			width = Integer.parseInt(mTxtBarcodeWidth.getText().toString());
	   }else{			
		// A blank width is allowed only for code 202, which gets 1; any other type gets 0 and a
		// toast.
		if(mUPOSBarcodeType == 202){
			width = 1;
		}else{
			width = 0;
			Toast.makeText(this, "Width information is empty.",Toast.LENGTH_SHORT).show();
		}
	   }
		
	   if(mTxtBarcodeHeight.getText().toString().length() != 0){
			 height = Integer.parseInt(mTxtBarcodeHeight.getText().toString());
	   }else{	
		// A blank height is allowed for codes 204, 203 and 202, which get 1. For example, Data
		// Matrix with fields "3" and blank prints with width 3 and height 1, while Code39 with a
		// blank height gets 0.
		if(mUPOSBarcodeType == 204 || mUPOSBarcodeType == 203 || mUPOSBarcodeType == 202){	
			height = 1;
		}else{
			height = 0;
			Toast.makeText(this, "Height",Toast.LENGTH_SHORT).show();
		}
	   }
		
	    // Either value at 0 ends the method; a typed 0 also ends it here, with no toast, because
	    // the toasts above fire only for blank fields.
	    if(width == 0 || height == 0){
			return;
		}

		try {
			        // Only code 202 gets dataFormat prefixed before printing.
			        if(mUPOSBarcodeType == 202){
			        	String dataFormat = new String(new byte[] {});
					    barcode = dataFormat + barcode;
			        }
				    
					// JavaPOS order is station, data, symbology, height, width, alignment, text
					// position, so height is passed before width; alignment -1 and text position
					// -13 are fixed literals.
					BixolonActivity.posPrinter.printBarCode(POSPrinterConst.PTR_S_RECEIPT, barcode, mUPOSBarcodeType, 
					         height, width, alignment, characterPosition);
	
		} catch (JposException e) {
			// A printer error is logged and its message shown; no state in this activity changes,
			// so the user can retry.
			e.printStackTrace();
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}

	}
	    
    /**
     * Prints a fixed sample sheet through BixolonPrinter: each entry is a label line, the barcode,
     * and a feed of 3 lines. The values are literals, the fields are not read, and barcode is only
     * reassigned for some entries, so later entries reuse earlier data.
     */
    private void printBarcodeAll() {
     
        int width = 3;
        int height = 50;
        int characterPosition = 2;
        boolean getResponse = true;
        
    	mbixolonPrinter.printText("Barcode type : UPCA\n", 0, 16, 0, false);

    	String barcode = "012345678905";
        
    	mbixolonPrinter.print1dBarcode(barcode, 65, 
        		0, width, height, characterPosition, getResponse);
        mbixolonPrinter.lineFeed(3, false);
        
    	mbixolonPrinter.printText("Barcode type : UPCE\n", 0, 16, 0, false);
    	
        // UPCE reuses the 12-digit UPCA string, because barcode is not reassigned.
        mbixolonPrinter.print1dBarcode(barcode, 66, 
        		0, width,height, characterPosition, getResponse);
        mbixolonPrinter.lineFeed(3, false);

    	mbixolonPrinter.printText("Barcode type : EAN13\n", 0, 16, 0, false);

        barcode = "";
  
        mbixolonPrinter.print1dBarcode(barcode, 67, 
        		0, width,height, characterPosition, getResponse);
        mbixolonPrinter.lineFeed(3, false);
        
    	mbixolonPrinter.printText("Barcode type : EAN8\n", 0, 16, 0, false);

        barcode = "";

        mbixolonPrinter.print1dBarcode(barcode, 68, 
        		0, width,height, characterPosition, getResponse);
        mbixolonPrinter.lineFeed(3, false);
        
    	mbixolonPrinter.printText("Barcode type : CODE39\n", 0, 16, 0, false);

        barcode = "*DEMO*";
        
        mbixolonPrinter.print1dBarcode(barcode, 69, 
        		0, width,height, characterPosition, getResponse);
        mbixolonPrinter.lineFeed(3, false);
        
    	mbixolonPrinter.printText("Barcode type : ITF\n", 0, 16, 0, false);

        barcode = "1234567895";
        
        mbixolonPrinter.print1dBarcode(barcode, 70, 
        		0, width,height, characterPosition, getResponse);
        mbixolonPrinter.lineFeed(3, false);

    	mbixolonPrinter.printText("Barcode type : CODABAR\n", 0, 16, 0, false);

        barcode = "";
        
        mbixolonPrinter.print1dBarcode(barcode, 71, 
        		0, width,height, characterPosition, getResponse);	
        mbixolonPrinter.lineFeed(3, false);

    	mbixolonPrinter.printText("Barcode type : CODE93\n", 0, 16, 0, false);

        barcode = "";

        mbixolonPrinter.print1dBarcode(barcode, 72, 
        		0, width,height, characterPosition, getResponse);
        mbixolonPrinter.lineFeed(3, false);

    	mbixolonPrinter.printText("Barcode type : CODE128\n", 0, 16, 0, false);

        barcode = "12345";
        
        mbixolonPrinter.print1dBarcode(barcode, 73, 
        		0, width,height, characterPosition, getResponse);
        mbixolonPrinter.lineFeed(3, false);

    	mbixolonPrinter.printText("Barcode type : PDF417\n", 0, 16, 0, false);

        barcode = "http://www.bixolon.com";
        
        // PDF417 here uses fixed values 2 and 3 rather than the width and height locals.
        mbixolonPrinter.printPdf417(barcode, 0, 2, 3, getResponse);
        mbixolonPrinter.lineFeed(3, false);

    	mbixolonPrinter.printText("Barcode type : QRCODE MODEL1\n", 0, 16, 0, false);

    	// QR code, Data Matrix and all three MaxiCode entries reuse the PDF417 text, because
    	// barcode keeps that value.
    	mbixolonPrinter.printQrCode(barcode, 0, 
				49, 3, getResponse);
        mbixolonPrinter.lineFeed(3, false);
        
    	mbixolonPrinter.printText("Barcode type : QRCODE MODEL2\n", 0, 16, 0, false);

    	mbixolonPrinter.printQrCode(barcode, 0, 
				50, 3, getResponse);
        mbixolonPrinter.lineFeed(3, false);
        
    	mbixolonPrinter.printText("Barcode type : DataMatrix\n", 0, 16, 0, false);

    	mbixolonPrinter.printDataMatrix(barcode, 0, 2, getResponse);
        mbixolonPrinter.lineFeed(3, false);
        
    	mbixolonPrinter.printText("Barcode type : MAXI CODE MODE2\n", 0, 16, 0, false);

    	String dataFormat = new String(new byte[] {});
		 
        // Each MaxiCode step prefixes the string it already holds, so the prefix builds up across
        // MODE2, MODE3 and MODE4.
        barcode = dataFormat + barcode;
    	
    	mbixolonPrinter.printMaxiCode(barcode, 0, 
    			50, getResponse);
        mbixolonPrinter.lineFeed(3, false);
        
    	mbixolonPrinter.printText("Barcode type : MAXI CODE MODE3\n", 0, 16, 0, false);

	    barcode = dataFormat + barcode;
    	
		mbixolonPrinter.printMaxiCode(barcode, 0, 
				51, getResponse);
        mbixolonPrinter.lineFeed(3, false);
        
    	mbixolonPrinter.printText("Barcode type : MAXI CODE MODE4\n", 0, 16, 0, false);

	    barcode = dataFormat + barcode;
    	
		mbixolonPrinter.printMaxiCode(barcode, 0, 
				52, getResponse);
        mbixolonPrinter.lineFeed(3, false);
        
    }

    /**
     * Prints the same sample sheet through BxlService with height 50 for every entry, including
     * the 1D entries, and without the width 7 and height overrides that printR200Barcode applies
     * to 2D codes.
     */
    private void printR200BarcodeAll(){
    	
	     int HRIPosition = 2;
	     int mHorizontalWidth = 3;	
	     int mVerticalHeight = 50;
	     
		// Each label is sent with 0x02 as the third PrintText argument before its barcode.
		mBxlService.PrintText("Barcode type : UPCA\n",0, 0x02, 0);

    	String barcode = "012345678905";
        
    	mBxlService.PrintBarcode(barcode.getBytes(),barcode.length(),101,
    			mVerticalHeight,mHorizontalWidth,0,HRIPosition);
    	mBxlService.LineFeed(3);
    	
    	mBxlService.PrintText("Barcode type : UPCE\n",0, 0x02, 0);
 
    	mBxlService.PrintBarcode(barcode.getBytes(),barcode.length(),102,
    			mVerticalHeight,mHorizontalWidth,0,HRIPosition);
        mBxlService.LineFeed(3);

    	mBxlService.PrintText("Barcode type : EAN13\n",0, 0x02, 0);

        barcode = "";
        
      	// EAN13 uses code 103 and EAN8 uses 105, the same codes defineR200BarcodeType gives those
      	// entries.
      	mBxlService.PrintBarcode(barcode.getBytes(),barcode.length(),103,
    			mVerticalHeight,mHorizontalWidth,0,HRIPosition);
        mBxlService.LineFeed(3);
        
    	mBxlService.PrintText("Barcode type : EAN8\n",0, 0x02, 0);

        barcode = "";

     	mBxlService.PrintBarcode(barcode.getBytes(),barcode.length(),105,
    			mVerticalHeight,mHorizontalWidth,0,HRIPosition);
        mBxlService.LineFeed(3);
        
    	mBxlService.PrintText("Barcode type : CODE39\n",0, 0x02, 0);

        barcode = "*DEMO*";
        
       	mBxlService.PrintBarcode(barcode.getBytes(),barcode.length(),107,
    			mVerticalHeight,mHorizontalWidth,0,HRIPosition);
        mBxlService.LineFeed(3);
        
    	mBxlService.PrintText("Barcode type : ITF\n",0, 0x02, 0);

        barcode = "1234567895";
        
        mBxlService.PrintBarcode(barcode.getBytes(),barcode.length(),108,
    			mVerticalHeight,mHorizontalWidth,0,HRIPosition);
        mBxlService.LineFeed(3);

    	mBxlService.PrintText("Barcode type : CODABAR\n",0, 0x02, 0);

        barcode = "";
        
        mBxlService.PrintBarcode(barcode.getBytes(),barcode.length(),109,
    			mVerticalHeight,mHorizontalWidth,0,HRIPosition);
        mBxlService.LineFeed(3);

    	mBxlService.PrintText("Barcode type : CODE93\n",0, 0x02, 0);

        barcode = "";

        mBxlService.PrintBarcode(barcode.getBytes(),barcode.length(),110,
    			mVerticalHeight,mHorizontalWidth,0,HRIPosition);
        mBxlService.LineFeed(3);

    	mBxlService.PrintText("Barcode type : CODE128\n",0, 0x02, 0);

        barcode = "12345";
        
        mBxlService.PrintBarcode(barcode.getBytes(),barcode.length(),111,
    			mVerticalHeight,mHorizontalWidth,0,HRIPosition);
        mBxlService.LineFeed(3);

    	mBxlService.PrintText("Barcode type : PDF417\n",0, 0x02, 0);

        barcode = "http://www.bixolon.com";
        
        mBxlService.PrintBarcode(barcode.getBytes(),barcode.length(),200,
    			mVerticalHeight,mHorizontalWidth,0,HRIPosition);
        mBxlService.LineFeed(3);

    	mBxlService.PrintText("Barcode type : QRCODE MODEL1\n",0, 0x02, 0);

    	// QRCODE MODEL1 is sent as 203 and MODEL2 as 202, in the same pairing as
    	// defineR200BarcodeType.
    	mBxlService.PrintBarcode(barcode.getBytes(),barcode.length(),203,
    			mVerticalHeight,mHorizontalWidth,0,HRIPosition);
        mBxlService.LineFeed(3);
        
    	mBxlService.PrintText("Barcode type : QRCODE MODEL2\n",0, 0x02, 0);

    	mBxlService.PrintBarcode(barcode.getBytes(),barcode.length(),202,
    			mVerticalHeight,mHorizontalWidth,0,HRIPosition);
        mBxlService.LineFeed(3);
        
    	mBxlService.PrintText("Barcode type : DataMatrix\n",0, 0x02, 0);

    	mBxlService.PrintBarcode(barcode.getBytes(),barcode.length(),204,
    			mVerticalHeight,mHorizontalWidth,0,HRIPosition);
        mBxlService.LineFeed(3);
        
    	mBxlService.PrintText("Barcode type : MAXI CODE MODE2\n",0, 0x02, 0);

    	// The same array is turned into a String again for each MaxiCode entry, and each result is
    	// prefixed to the previous barcode string, so the prefix builds up as in printBarcodeAll.
    	byte[] dataFormat = {};
		 
        barcode = new String(dataFormat) + barcode;

    	mBxlService.PrintBarcode(barcode.getBytes(),barcode.length(),205,
    			mVerticalHeight,mHorizontalWidth,0,HRIPosition);
        mBxlService.LineFeed(3);
        
    	mBxlService.PrintText("Barcode type : MAXI CODE MODE3\n",0, 0x02, 0);

	    barcode = new String(dataFormat) + barcode;

    	mBxlService.PrintBarcode(barcode.getBytes(),barcode.length(),206,
    			mVerticalHeight,mHorizontalWidth,0,HRIPosition);
        mBxlService.LineFeed(3);
        
    	mBxlService.PrintText("Barcode type : MAXI CODE MODE4\n",0, 0x02, 0);

	    barcode = new String(dataFormat) + barcode;
	    
    	mBxlService.PrintBarcode(barcode.getBytes(),barcode.length(),207,
    			mVerticalHeight,mHorizontalWidth,0,HRIPosition);
        mBxlService.LineFeed(3);
	}
    
    /**
     * Prints the UPOS sample sheet inside a single try block, so the first JposException skips
     * every remaining sample and only its message is shown.
     */
    private void printUPOSBarcodeAll(){

		int width = 3;
		int height = 50;
		int alignment = -1;
	    int characterPosition = -13;
	    
	    try {
		// Each label line is three ESCAPE_SEQUENCE prefixes followed by the label text and a
		// newline, repeated in the same form before every sample.
		BixolonActivity.posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, Constants.ESCAPE_SEQUENCE
				+ "" + Constants.ESCAPE_SEQUENCE + "" + Constants.ESCAPE_SEQUENCE
				+ "" + "Barcode type : UPCA" + '\n');

		String barcode = "012345678905";

		// As in printUPOSBarcode, height 50 goes before width 3 in the argument list.
		BixolonActivity.posPrinter.printBarCode(POSPrinterConst.PTR_S_RECEIPT, barcode, 101, 
		         height, width, alignment, characterPosition);
		
		// Spacing after each sample is three newlines sent through printNormal.
		BixolonActivity.posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, "\n\n\n");

		BixolonActivity.posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, Constants.ESCAPE_SEQUENCE
				+ "" + Constants.ESCAPE_SEQUENCE + "" + Constants.ESCAPE_SEQUENCE
				+ "" + "Barcode type : UPCE" + '\n');

		BixolonActivity.posPrinter.printBarCode(POSPrinterConst.PTR_S_RECEIPT, barcode, 102, 
		         height, width, alignment, characterPosition);
		
		BixolonActivity.posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, "\n\n\n");

		BixolonActivity.posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, Constants.ESCAPE_SEQUENCE
				+ "" + Constants.ESCAPE_SEQUENCE + "" + Constants.ESCAPE_SEQUENCE
				+ "" + "Barcode type : EAN13" + '\n');
		
		barcode = "";

		// EAN13 is sent as 104 and EAN8 as 103, matching defineUPOSBarcodeType.
		BixolonActivity.posPrinter.printBarCode(POSPrinterConst.PTR_S_RECEIPT, barcode, 104, 
		         height, width, alignment, characterPosition);
		
		BixolonActivity.posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, "\n\n\n");

		BixolonActivity.posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, Constants.ESCAPE_SEQUENCE
				+ "" + Constants.ESCAPE_SEQUENCE + "" + Constants.ESCAPE_SEQUENCE
				+ "" + "Barcode type : EAN8" + '\n');

		barcode = "";

		BixolonActivity.posPrinter.printBarCode(POSPrinterConst.PTR_S_RECEIPT, barcode, 103, 
		         height, width, alignment, characterPosition);
		
		BixolonActivity.posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, "\n\n\n");

		BixolonActivity.posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, Constants.ESCAPE_SEQUENCE
				+ "" + Constants.ESCAPE_SEQUENCE + "" + Constants.ESCAPE_SEQUENCE
				+ "" + "Barcode type : CODE39" + '\n');

		barcode = "*DEMO*";

		BixolonActivity.posPrinter.printBarCode(POSPrinterConst.PTR_S_RECEIPT, barcode, 108, 
		         height, width, alignment, characterPosition);
		
		BixolonActivity.posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, "\n\n\n");

		BixolonActivity.posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, Constants.ESCAPE_SEQUENCE
				+ "" + Constants.ESCAPE_SEQUENCE + "" + Constants.ESCAPE_SEQUENCE
				+ "" + "Barcode type : ITF" + '\n');

		barcode = "1234567895";

		BixolonActivity.posPrinter.printBarCode(POSPrinterConst.PTR_S_RECEIPT, barcode, 106, 
		         height, width, alignment, characterPosition);
		
		BixolonActivity.posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, "\n\n\n");

		BixolonActivity.posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, Constants.ESCAPE_SEQUENCE
				+ "" + Constants.ESCAPE_SEQUENCE + "" + Constants.ESCAPE_SEQUENCE
				+ "" + "Barcode type : CODABAR" + '\n');

		barcode = "";

		BixolonActivity.posPrinter.printBarCode(POSPrinterConst.PTR_S_RECEIPT, barcode, 107, 
		         height, width, alignment, characterPosition);
		
		BixolonActivity.posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, "\n\n\n");

		BixolonActivity.posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, Constants.ESCAPE_SEQUENCE
				+ "" + Constants.ESCAPE_SEQUENCE + "" + Constants.ESCAPE_SEQUENCE
				+ "" + "Barcode type : CODE93" + '\n');

		barcode = "";

		BixolonActivity.posPrinter.printBarCode(POSPrinterConst.PTR_S_RECEIPT, barcode, 109, 
		         height, width, alignment, characterPosition);
		
		BixolonActivity.posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, "\n\n\n");

		BixolonActivity.posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, Constants.ESCAPE_SEQUENCE
				+ "" + Constants.ESCAPE_SEQUENCE + "" + Constants.ESCAPE_SEQUENCE
				+ "" + "Barcode type : CODE128" + '\n');

		barcode = "12345";

		BixolonActivity.posPrinter.printBarCode(POSPrinterConst.PTR_S_RECEIPT, barcode, 110, 
		         height, width, alignment, characterPosition);
		
		BixolonActivity.posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, "\n\n\n");

		BixolonActivity.posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, Constants.ESCAPE_SEQUENCE
				+ "" + Constants.ESCAPE_SEQUENCE + "" + Constants.ESCAPE_SEQUENCE
				+ "" + "Barcode type : PDF417" + '\n');

		barcode = "http://www.bixolon.com";

		// PDF417 passes height 3 and width 2 directly instead of the 50 and 3 locals.
		BixolonActivity.posPrinter.printBarCode(POSPrinterConst.PTR_S_RECEIPT, barcode, 201, 
				3, 2, alignment, characterPosition);
		
		BixolonActivity.posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, "\n\n\n");

		BixolonActivity.posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, Constants.ESCAPE_SEQUENCE
				+ "" + Constants.ESCAPE_SEQUENCE + "" + Constants.ESCAPE_SEQUENCE
				+ "" + "Barcode type : QRCODE" + '\n');
		
		// QR code and Data Matrix reuse the PDF417 text and the 50 by 3 size.
		BixolonActivity.posPrinter.printBarCode(POSPrinterConst.PTR_S_RECEIPT, barcode, 204, 
		         height, width, alignment, characterPosition);
		
		BixolonActivity.posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, "\n\n\n");

		BixolonActivity.posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, Constants.ESCAPE_SEQUENCE
				+ "" + Constants.ESCAPE_SEQUENCE + "" + Constants.ESCAPE_SEQUENCE
				+ "" + "Barcode type : DataMatrix" + '\n');

		BixolonActivity.posPrinter.printBarCode(POSPrinterConst.PTR_S_RECEIPT, barcode, 203, 
		         height, width, alignment, characterPosition);
		
		BixolonActivity.posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, "\n\n\n");

		// MaxiCode message header prepended to the data
		byte[] fpQRCodeUK = 
			{
			 (byte)0x5B,(byte)0x29,(byte)0x3E,(byte)0x1E,(byte)0x30,(byte)0x31,(byte)0x1D,(byte)0x39,
			 (byte)0x36,(byte)0x31,(byte)0x32,(byte)0x33,(byte)0x34,(byte)0x35,(byte)0x36,(byte)0x37,
			 (byte)0x38,(byte)0x39,(byte)0x1D,(byte)0x30,(byte)0x30,(byte)0x37,(byte)0x1D,(byte)0x32,
			 (byte)0x35,(byte)0x30,(byte)0x1D
			};
			
		// The header bytes become a String with the platform default charset and are prefixed
		// once, so the MaxiCode data is the header followed by the PDF417 text.
		String strUKPostalCode = new String(fpQRCodeUK);

		barcode = strUKPostalCode + barcode;
		
	    BixolonActivity.posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, Constants.ESCAPE_SEQUENCE
				+ "" + Constants.ESCAPE_SEQUENCE + "" + Constants.ESCAPE_SEQUENCE
				+ "" + "Barcode type : MAXI CODE" + '\n');

		// Only this sample gets the header prefix; the other samples in this method are sent
		// without one.
		BixolonActivity.posPrinter.printBarCode(POSPrinterConst.PTR_S_RECEIPT, barcode, 202, 
		         height, width, alignment, characterPosition);
		
		BixolonActivity.posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, "\n\n\n");

	    } catch(JposException e){
		   e.printStackTrace();	
		   Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
	    }
    }
	
	/**
	 * Returns the value field as typed, or null when it is empty after showing a toast; each print
	 * method returns on null, and the print methods show the same message again.
	 */
	private String getBarcodeData() {
		String barcode_value = mTxtBarcodeValue.getText().toString();
		if (barcode_value.length() == 0) {
			Toast.makeText(this, "Barcode information is empty. Type barcode or scan barcode.", Toast.LENGTH_SHORT).show();
			barcode_value = null;
		}
		return barcode_value;
	}
	/**
	 * Fills the two static tables on first use; the null checks keep later onCreate calls from
	 * rebuilding them.
	 */
	private static void initBarcodeMapTable(){
		if (bxlTypes == null) {
			bxlTypes = new HashMap<String, Integer>();
			bxlTypes.put("UPCA", BARCODE_UPCA);
			bxlTypes.put("UPCE", BARCODE_UPCE);		
			bxlTypes.put("", BARCODE_EAN13);
			bxlTypes.put("", BARCODE_EAN8);
			bxlTypes.put("Code39", BARCODE_Code39);
			bxlTypes.put("", BARCODE_ITF);
			bxlTypes.put("Codabar", BARCODE_Codabar);
			bxlTypes.put("Code93", BARCODE_Code93);
			bxlTypes.put("Code128", BARCODE_Code128);
			bxlTypes.put("PDF417", BARCODE_PDF417);
	        bxlTypes.put("QRCODE_MODEL1", BARCODE_QRCODE_MODEL1);
	        bxlTypes.put("QRCODE_MODEL2", BARCODE_QRCODE_MODEL2);
		    bxlTypes.put("DATAMATRIX", BARCODE_DATAMATRIX);
	        bxlTypes.put("MAXICODE_MODE2", BARCODE_MAXICODE_MODE2);
	        bxlTypes.put("MAXICODE_MODE3", BARCODE_MAXICODE_MODE3);
	        bxlTypes.put("MAXICODE_MODE4", BARCODE_MAXICODE_MODE4);
		}
		// A format name with no entry yields null from get, which onActivityResult replaces with
		// "UPCA".
		if(zxingTypes == null){
			zxingTypes = new HashMap<String, String>();
			zxingTypes.put("", "UPCA");
			zxingTypes.put("", "UPCE");
			zxingTypes.put("", "");
			zxingTypes.put("", "");
			zxingTypes.put("CODE_39", "Code39");
			zxingTypes.put("CODE_93", "Code93");
			zxingTypes.put("CODE_128", "Code128");
			zxingTypes.put("QR_CODE", "QRCODE_MODEL1");
			zxingTypes.put("DATA_MATRIX", "DATAMATRIX");
		}
	}		
	
	/**
	 * Does not check requestCode, so any non-OK result from any started activity counts as a
	 * cancelled scan and leaves the fields unchanged.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {			
			Toast.makeText(this, "Barcode scan canceled.", Toast.LENGTH_SHORT).show();	
			Log.i(TAG, "BarcodeActivity.onActivityResult: Barcode scan canceled().");
			return;
		}
		IntentResult result = IntentIntegrator.parseActivityResult( requestCode, resultCode, data );
		String barcode_value = result.getContents();
		String barcode_format = result.getFormatName();
		// For example, format "CODE_128" yields "Code128", and a format with no entry falls back
		// to "UPCA".
		String str = zxingTypes.get(barcode_format);	
		if(str == null){
			str = "UPCA";
		}
		mTxtBarcodeType.setText(str);				
        mTxtBarcodeValue.setText(barcode_value);
        // setSelection tells the item listener when the position changes, which updates the path's
        // type code and label text to match the scan.
        mbtnSpinnerChangBarcodeType.setSelection(adapter.getPosition(str));
        Toast.makeText(this, "Scanned data: " + barcode_value + "\nScanned Type: " + str, Toast.LENGTH_LONG).show();
     }	
	
    /**
     * The back key sets the result code Constants.MESSAGE_PRESSED_BACK_KEY and finishes, returning
     * true to consume the event; other keys go to the default handling.
     */
    public  boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
            {
                setResult(Constants.MESSAGE_PRESSED_BACK_KEY);
                finish();
                break;
            }
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }
}
