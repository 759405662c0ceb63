/*
 * Lets the user take a camera picture, pick a gallery image or use a bundled drawable, then
 * preview it, rotate it, set a brightness value and send it to a Bixolon printer by one of three
 * print paths. The static uri_Image names a single JPEG in the external storage root that works as
 * the shared working file. onCreate seeds it from the bundled drawable, the camera is told to
 * write into it, onActivityResult re-saves the shown view into it, and rotateImage reads and
 * rewrites it. mPathName names the file actually printed, and optBright carries the seek bar value
 * into both the preview alpha and the print call. Printer objects and mode flags come from the
 * DefinePrinterInformation singleton, whose context is set to this activity in onCreate.
 */
package com.galdavik.bixolon14;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bixolon.android.library.BxlService;
import com.bixolon.printer.BixolonPrinter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

import jpos.JposException;

public class BitmapActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
		DialogInterface.OnKeyListener {
	private static final String TAG = "BitmapActivity";
	
	private Button mbtncamera;
	private Button mbtngetimage;
	private Button mbtnprint;
	private ImageButton mRotateButton;
	private SeekBar mbrightnessBar;
	private TextView mtxtBrightness;

	/**
	 * Path handed to the printer; while it is null or empty, bitmapPrint falls back to the bundled
	 * drawable or the working file.
	 */
	private String mPathName;

	private static final int AFTER_TAKE_PICTURE = 2001;
	private static final int AFTER_PICK_ALBUM = 2002;
	/**
	 * Static, so it is shared by every instance, and deleteTempFile depends on onCreate having set
	 * it first.
	 */
	private static Uri uri_Image;
	/**
	 * Records which request was started last; onActivityResult switches on this value, not on the
	 * requestCode it receives, and treats 0 as no request started.
	 */
	private static int nResultCode = 0;
	private static final String temp_Image = "bixolonC.jpg";
	/**
	 * Seek bar progress, reused unchanged as the brightness argument of every print call.
	 */
	public int optBright = 50;
	private ImageView mimgPrint;

	private DefinePrinterInformation mDefinePrinterInfo;
	private BixolonPrinter mBixolonPrinter;
	private BxlService mBxlService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.bitmap);

		mDefinePrinterInfo = DefinePrinterInformation.getInstance();
		mBixolonPrinter = mDefinePrinterInfo.getBixolonPrinter();
		mBxlService = mDefinePrinterInfo.getBxlService();
		mDefinePrinterInfo.setContext(this);

		mimgPrint = (ImageView) findViewById(R.id.printImage);
		mbtncamera = (Button) findViewById(R.id.btncamera);
		mbtngetimage = (Button) findViewById(R.id.btngetimage);
		mbtnprint = (Button) findViewById(R.id.btnprint);
		
		
		mtxtBrightness = (TextView) findViewById(R.id.brightnessSetTxteView);
		mbrightnessBar = (SeekBar) findViewById(R.id.brightnessBar);

		mbtncamera.setOnClickListener(this);
		mbtngetimage.setOnClickListener(this);
		mbtnprint.setOnClickListener(this);
		mbrightnessBar.setOnSeekBarChangeListener(this);
		mRotateButton = (ImageButton) findViewById(R.id.imageButton1);
		mRotateButton.setOnClickListener(this);

		uri_Image = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), temp_Image));

		// The old working file is removed and then rewritten from the bundled drawable by
		// saveFileImage, so each new activity starts from the same picture.
		deleteTempFile();

		setBrightness(mbrightnessBar.getProgress());
		
		setImage(mimgPrint,uri_Image);
		saveFileImage(uri_Image.getPath());
	}

	@Override
	public void onClick(View v) {
		if (v == mbtncamera) {
			this.takePicture(uri_Image);
		}
		else if (v == mbtngetimage) {
			this.pickAlbum();
		}
		else if (v == mbtnprint) {
			// In demo mode nothing reaches the printer; only a toast is shown.
			if(mDefinePrinterInfo.getCheckedDemoMode()){
				Toast.makeText(this, "Demo Mode", Toast.LENGTH_SHORT).show();
			}else{
				bitmapPrint();	
			}
		}
		else if (v == mRotateButton) {
			rotateImage();
		}
	}

	/** Picture **/
	private void takePicture(Uri uri) {
		if (sdcardchecked(this)) {
			File f = new File(uri.getPath());

			// Removing the old file first means setImage's existence check can only find a file
			// the camera wrote for this request.
			if (f.exists()) {
				f.delete();
			}
			// regist Activity
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// uri of output
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			nResultCode = AFTER_TAKE_PICTURE;
			startActivityForResult(intent, nResultCode);
		}
	}

	private void pickAlbum() {
		if (sdcardchecked(this)) {

			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
			nResultCode = AFTER_PICK_ALBUM;
			startActivityForResult(intent, nResultCode);
		}

	}

	// check external memory
	public boolean sdcardchecked(Activity activity) {
		// Returns true only when the external storage state is MEDIA_MOUNTED; in any other state
		// it returns false and shows a toast when an activity is passed.
		boolean isChecked = true;
		String sd = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(sd)) {
			isChecked = true;
		} else {
			isChecked = false;
			if (activity != null) {
				Toast.makeText(this, "can't write to SDcard", Toast.LENGTH_SHORT).show();
			}
		}
		return isChecked;
	}

	private void setImage(ImageView imgview, Uri uri) {
		try {
			File f = new File(uri.getPath());

			if (f.exists()) {
				 
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// Decodes at half width and half height, so a 4000x3000 photo is held as 2000x1500
				// for the preview.
				opts.inSampleSize = 2;

				imgview.setImageBitmap(BitmapFactory.decodeFile(uri.getPath(), opts));
				imgview.setScaleType(ScaleType.FIT_CENTER);	
				// mPathName is updated only when the file exists, so a failed capture keeps the
				// previous print target.
				mPathName = uri.getPath();
			} else {
				Log.e(TAG, "setImage : can't take an image" + uri);
			}

		} catch (Exception ex) {
		}
	}

	private void setPickedImage(ImageView imgview, Uri uri, String path) {

		try (InputStream inputstream = getContentResolver().openInputStream(uri)) {
					
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 2;

			Bitmap bitmap = BitmapFactory.decodeStream(inputstream, null, opts);
			
			// The previous bitmap is recycled just before the view gets the new one, so the view
			// never draws a recycled bitmap; a drawable that is not a BitmapDrawable throws here
			// and ends in the toast below.
			recycle(imgview);		
			imgview.setImageBitmap(bitmap);
			}
		catch (Exception e) {
			Toast.makeText(this, "Invalid image source.\n" +" : "+ e.getMessage(), Toast.LENGTH_SHORT).show();
			Log.e(TAG, TAG + e.getMessage());
		}

	}

	private void bitmapPrint() {
		
		int mAlignment = 1;
		int width = -1; 
		
				
		// With no chosen path the else branch prints the bundled drawable, or the working file for
		// the UPOS and SPP-R200 paths.
		if(mPathName != null && mPathName.length()>0){
		
			if(mDefinePrinterInfo.getSDKType().equals("UPOS")){
				// print options packed into one int
				ByteBuffer byteBuffer = ByteBuffer.allocate(4);
				byteBuffer.put((byte)2);
				byteBuffer.put((byte)optBright);
				byteBuffer.put((byte)1);
				byteBuffer.put((byte)0);
			
				try{
					// ByteBuffer reads big-endian by default, so bytes 2, 50, 1, 0 (optBright 50)
					// come back as the int 0x02320100.
					BixolonActivity.posPrinter.printBitmap(byteBuffer.getInt(0), mPathName, BixolonActivity.posPrinter.getRecLineWidth(), -2);					
				}catch(JposException je){
					je.printStackTrace();
					Toast.makeText(this, je.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}else{
				// The SPP-R200 model goes through BxlService; every other model of this SDK type
				// goes through BixolonPrinter.
				if(mDefinePrinterInfo.getSelectedModel().equals("SPP-R200")){
					mBxlService.PrintImage(mPathName, -2, 1, optBright);
				}else{
					mBixolonPrinter.printBitmap(mPathName, mAlignment, width, optBright, true);
				}
			}
			
		}else{ 
			BitmapDrawable drawAble = (BitmapDrawable) getResources().getDrawable(R.drawable.photo1);
			Bitmap bitmap = drawAble.getBitmap();
			
			if(mDefinePrinterInfo.getSDKType().equals("UPOS")){
				// print options packed into one int
				ByteBuffer byteBuffer = ByteBuffer.allocate(4);
				byteBuffer.put((byte)2);
				byteBuffer.put((byte)optBright);
				byteBuffer.put((byte)1);
				byteBuffer.put((byte)0);
					
				try{
					BixolonActivity.posPrinter.printBitmap(byteBuffer.getInt(0), uri_Image.getPath(), BixolonActivity.posPrinter.getRecLineWidth(), -2);	
				}catch(JposException je){
					je.printStackTrace();
					Toast.makeText(this, je.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}else{
				if(mDefinePrinterInfo.getSelectedModel().equals("SPP-R200")){
					mBxlService.PrintImage(uri_Image.getPath(), -2, 1, optBright);
				}else{
					mBixolonPrinter.printBitmap(bitmap, mAlignment, width, optBright, true);
				}
			}
		}
	}
	
	private void rotateImage(){
		InputStream inputstream = null;
		
		try {
			// Always reads the working file, not mPathName, so each press turns the last saved
			// result a further 90 degrees.
			inputstream = getContentResolver().openInputStream(uri_Image);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		
		Bitmap bmp = BitmapFactory.decodeStream(inputstream, null, null);
		try {
			inputstream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A temp file that holds no picture leaves the screen as it is.
		if (bmp == null)
			return;
		
		Matrix	m	= new Matrix();	
		m.postRotate(90);
		
		// createBitmap with the rotation matrix yields a new bitmap whose width and height are
		// swapped.
		Bitmap rotatedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, false);
		mimgPrint.setImageBitmap(rotatedBitmap);
		mimgPrint.setScaleType(ScaleType.FIT_CENTER);
		
		final int defaultBrightness = 50;
		// setProgress also fires onProgressChanged, which keeps the brightness label in step with
		// the reset value.
		mbrightnessBar.setProgress(defaultBrightness);
        setBrightness(defaultBrightness);
        try (OutputStream outputStream = new FileOutputStream(uri_Image.getPath())) {
	    	
	    	rotatedBitmap.compress(CompressFormat.JPEG, 85, outputStream);
	    	// After the rotated JPEG is written, printing uses the working file instead of any
	    	// gallery path.
	    	mPathName = uri_Image.getPath();
	    	outputStream.flush();
	    	outputStream.close();
	    
	     } catch (Exception e) { 
	    	 e.printStackTrace();
	     }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result from common resource,capture image
		if (resultCode == Activity.RESULT_OK) {

			switch (nResultCode) {

			case AFTER_TAKE_PICTURE:
				setImage(mimgPrint, uri_Image);
				break;

			case AFTER_PICK_ALBUM:
				// Shows the picked image first; the query below then replaces mPathName with the
				// MediaStore DATA path of the same item.
				setPickedImage(mimgPrint, data.getData(),uri_Image.getPath());
				
				//Media file path
				if (data != null) {
					Uri uri = data.getData();
					ContentResolver cr = getContentResolver();
					Cursor cursor = cr.query(uri, new String[] { Images.Media.DATA }, null, null, null);
					
					// An empty or null cursor returns at once, skipping the brightness reset and
					// the file save further down.
					if (cursor == null || cursor.getCount() == 0) {
						if (cursor != null)
							cursor.close();
					    return;
					}
					cursor.moveToFirst();
					int idx = cursor.getColumnIndexOrThrow(Images.Media.DATA);
					mPathName = cursor.getString(idx);		
					cursor.close();
				}
				break;
			default:
				// do nothing
			}

			
			// Setting the default brightness 
			if(nResultCode != 0){
				// Every accepted result resets brightness to 50, whatever the seek bar showed
				// before.
				final int defaultBrightness = 50;
				mbrightnessBar.setProgress(defaultBrightness);
			    setBrightness(defaultBrightness);
			    
			    File f = new File(uri_Image.getPath());
				
				// The working file gets the view's rendered content at view size, not the source
				// bitmap, so a later rotate starts from what is on screen.
				createFilefromView(f, mimgPrint);
			}else{
				Toast.makeText(this, "exceed Memory", Toast.LENGTH_LONG).show();
			}
		}		
	}
	
	private void createFilefromView(File targetFile, ImageView srcView){
	    try{
	    	Log.e(TAG, "create image file : exceptional case..");
	    	// The stream truncates the file before the cache is checked, so a null cache leaves an
	    	// empty file that rotateImage then decodes to null.
	    	OutputStream outputStream = new FileOutputStream(targetFile);
	    	srcView.buildDrawingCache();
	    	Bitmap bm = srcView.getDrawingCache();
	    	if(bm != null){
	    		bm.compress(CompressFormat.JPEG, 85, outputStream);
	    	}else{
	    		Toast.makeText(this, "image creation fail", Toast.LENGTH_SHORT).show();
	    	}
	    	outputStream.flush();
	    	outputStream.close();	    	
	    }catch(Exception ex){
	    	Log.e(TAG, "createFilefromView() : image creation fail."+ex.getMessage());
	    }
	}

	/**
	 * Static and silent on a missing file; any exception is only logged.
	 */
	public static void deleteTempFile() {
		try {

			File f = new File(uri_Image.getPath());

			if (f.exists()) {
				f.delete();
			}

		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage());
		}
	}
	
	/**
	 * Writes the bundled drawable as JPEG quality 85, giving rotateImage and the fallback print
	 * paths a real file from the start.
	 */
	private void saveFileImage(String strFullPath){
	    try{
	    	
	    	BitmapDrawable drawAble = (BitmapDrawable) getResources().getDrawable(R.drawable.photo1);
			Bitmap bitmap = drawAble.getBitmap();
	    	File targetFile = new File(strFullPath);
	    	OutputStream outputStream = new FileOutputStream(targetFile);
	    	bitmap.compress(CompressFormat.JPEG, 85, outputStream);
	    	
	    	outputStream.flush();
	    	outputStream.close();	    	
	    }catch(Exception ex){
	    	Log.e(TAG, "can't save imagefile"+ex.getMessage());
	    }
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Returning false leaves every dialog key event to the default handling.
		return false;
	}

	private void setBrightness(int value) {
		optBright = value;
		// Alpha is 50 + 2 * value, so progress 0 gives 50, 50 gives 150 and 100 gives 250.
		mimgPrint.setAlpha(50 + value * 2);
	}

	public void recycle(ImageView imgview) {
		// Only the first check guards against null; a drawable that is not a BitmapDrawable throws
		// a ClassCastException to the caller.
		if (imgview.getDrawable() != null) {
			if (((BitmapDrawable) imgview.getDrawable()).getBitmap() != null)
				((BitmapDrawable) imgview.getDrawable()).getBitmap().recycle();
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Runs for user drags and for setProgress calls alike, so optBright always follows the
		// bar.
		setBrightness(seekBar.getProgress());
		mtxtBrightness.setText(" "+progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	
	/**
	 * Back sets result 100 and finishes; other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
	    switch(keyCode)
	    {
	        case KeyEvent.KEYCODE_BACK:
	        	setResult(Constants.MESSAGE_PRESSED_BACK_KEY);
	        	finish();
	        break;
	        default:
	        	return super.onKeyDown(keyCode, event);
	    }
	    return true;
	}
	
}
