/*
 * Stages a photo from the camera or gallery as a JPEG on external storage and moves it between a
 * preview view and nine numbered slot files. It then sends the slot images to the printer's
 * non-volatile memory and prints one slot or all of them. Which slots are filled is known only
 * from which files exist, and a move between views is a file rename, so every check reads the
 * disk. Any change to the slots clears IS_APPLIED_TO_PRINTER and makes the set button blink, and
 * printing is refused until the set step runs again. When the selected model is the R200 string,
 * the synchronous BxlService calls are used; other models go through BixolonPrinter on new
 * threads, with progress dialogs held in static Constants fields.
 */
package com.galdavik.bixolon14;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bixolon.android.library.BxlService;
import com.bixolon.printer.BixolonPrinter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class NvImageActivity extends Activity implements View.OnClickListener {
	private final String TAG = "NvImageActivity";
	String tag = "DialogConfirmRemoveNVImage";

	private Button mbtnCamera;
	private Button mbtnGetImage;
	private Button mbtnPrint;
	private Button mbtnPrintAll;
	private ImageButton mbtnsetNVImage;

	private Button mbtnRemove;
	private Button mbtnRemoveAll;

	private ImageView mViewImage;
	/**
	 * Staging file shown in the preview view; it is static, and onCreate rebuilds it each time.
	 */
	private static Uri uri_Image;

	/**
	 * True when the preview image, not a slot, is the current selection; remove and print refuse
	 * to act while it is set.
	 */
	private boolean mImgselected;
	/**
	 * Cleared by every slot change; printSelectedNVImage refuses to print until a set step makes
	 * it true again.
	 */
	private boolean IS_APPLIED_TO_PRINTER;

	/**
	 * Index 0 to 8 of the last clicked slot, starting at 0; it indexes both uri_NVImage and
	 * mNVImage.
	 */
	private int mNVselected;
	/**
	 * Slot files; the array index is also the NV image number passed to the printer calls.
	 */
	private static Uri[] uri_NVImage = new Uri[9];
	private ImageView[] mNVImage = new ImageView[9];

	private TextView mtxtNVImageSlot;
	private final static String temp_NVName = "bixolonNV";
	private final static String temp_Image = "bixolonNC.jpg";
	private final static int AFTER_TAKE_PICTURE = 0;
	private final static int AFTER_PICK_ALBUM = 1;

	private Context mContext;

	private Animation mAnim;

	private DefinePrinterInformation mDefinePrinterInfo;
	private BixolonPrinter mBixolonPrinter;
	private BxlService mBxlService;
	private int[] mValue; //keycode value
	/**
	 * Index into mValue that printAllNVImage prints; it is public and static, so other code can
	 * move it between calls.
	 */
	public static int nCompletePrintImage = 0;

	private AlertDialog mDeleteNvImageDialog;


	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nvimage);

		mDefinePrinterInfo = DefinePrinterInformation.getInstance();
		mBixolonPrinter = mDefinePrinterInfo.getBixolonPrinter();
		mBxlService = mDefinePrinterInfo.getBxlService();
		// The context is set before it is read back, so dialogs opened through mContext are bound
		// to this activity.
		mDefinePrinterInfo.setContext(this);
		mContext = mDefinePrinterInfo.getContext();

		mbtnCamera = (Button) findViewById(R.id.btNVCamera);
		mbtnGetImage = (Button) findViewById(R.id.btnNVGetImage);

		mbtnPrint = (Button) findViewById(R.id.btnNVPrint);
		mbtnPrintAll = (Button) findViewById(R.id.btnNVPrintAll);
		mbtnRemove = (Button) findViewById(R.id.btnNVRemove);
		mbtnRemoveAll = (Button) findViewById(R.id.btnNVRemoveAll);
		mbtnsetNVImage = (ImageButton) findViewById(R.id.btnNVDownload);

		mViewImage = (ImageView) findViewById(R.id.nvImageView);
		mtxtNVImageSlot = (TextView) findViewById(R.id.txtNVImageSlot);

		mNVImage[0] = (ImageView) findViewById(R.id.NVImage1);
		mNVImage[1] = (ImageView) findViewById(R.id.NVImage2);
		mNVImage[2] = (ImageView) findViewById(R.id.NVImage3);
		mNVImage[3] = (ImageView) findViewById(R.id.NVImage4);
		mNVImage[4] = (ImageView) findViewById(R.id.NVImage5);
		mNVImage[5] = (ImageView) findViewById(R.id.NVImage6);
		mNVImage[6] = (ImageView) findViewById(R.id.NVImage7);
		mNVImage[7] = (ImageView) findViewById(R.id.NVImage8);
		mNVImage[8] = (ImageView) findViewById(R.id.NVImage9);

		mAnim = AnimationUtils.loadAnimation(this, R.drawable.blinking2);

		mbtnCamera.setOnClickListener(this);
		mbtnGetImage.setOnClickListener(this);
		mbtnsetNVImage.setOnClickListener(this);
		mbtnPrint.setOnClickListener(this);
		mbtnPrintAll.setOnClickListener(this);
		mbtnRemove.setOnClickListener(this);
		mbtnRemoveAll.setOnClickListener(this);
		mViewImage.setOnClickListener(this);
		mtxtNVImageSlot.setOnClickListener(this);
		for (ImageView v : mNVImage)
			v.setOnClickListener(this);

		// The staging image is kept across launches and shown again if it exists, while the loop
		// below deletes every slot file, so slots start empty each time the activity is created.
		uri_Image = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), temp_Image));
		setImage(mViewImage, uri_Image);
		for (int i = 0; i < uri_NVImage.length; i++) {
			uri_NVImage[i] = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), temp_NVName + i + ".jpg"));
			_deletefile(uri_NVImage[i]);
		}

		IS_APPLIED_TO_PRINTER = false;

		// Blinks only if a slot file still exists after the deletions above.
		blinkSetButton();

		mDefinePrinterInfo.setPressedPrintAllImage(false);

	}

	@Override
	public void onClick(View v) {
		// Reset on every click, so the flag is left true only by the print-all branch for models
		// other than the R200.
		mDefinePrinterInfo.setPressedPrintAllImage(false);

		if (v == mbtnCamera) {
			takePicture(uri_Image);

		} else if (v == mbtnGetImage) {
			pickAlbum();
		} else if (v == mViewImage) {
			mImgselected = setImagefromSlot(mNVselected);
		} else if (v == mNVImage[0]) {
			// setImageSlot always returns the clicked index, so the selection moves even when no
			// file was moved.
			mNVselected = setImageSlot(0, mNVImage[0], mNVselected);
		} else if (v == mNVImage[1]) {
			mNVselected = setImageSlot(1, mNVImage[1], mNVselected);
		} else if (v == mNVImage[2]) {
			mNVselected = setImageSlot(2, mNVImage[2], mNVselected);
		} else if (v == mNVImage[3]) {
			mNVselected = setImageSlot(3, mNVImage[3], mNVselected);
		} else if (v == mNVImage[4]) {
			mNVselected = setImageSlot(4, mNVImage[4], mNVselected);
		} else if (v == mNVImage[5]) {
			mNVselected = setImageSlot(5, mNVImage[5], mNVselected);
		} else if (v == mNVImage[6]) {
			mNVselected = setImageSlot(6, mNVImage[6], mNVselected);
		} else if (v == mNVImage[7]) {
			mNVselected = setImageSlot(7, mNVImage[7], mNVselected);
		} else if (v == mNVImage[8]) {
			mNVselected = setImageSlot(8, mNVImage[8], mNVselected);

		} else if (v == mbtnRemove) {
			// Aborts with a toast while the preview is selected, because remove works on the
			// selected slot only.
			if (_is_img_selected(this))
				return;
			if (_is_valid_selection(mNVselected)) {
				DialogManager.showConfirmDeleteNvImage(mContext, mNVImage, uri_NVImage, mNVselected);
			}
		} else if (v == mbtnRemoveAll) {

			DialogManager.showConfirmDeleteAllNvImage(mContext, mNVImage, uri_NVImage);

		} else if (v == mbtnsetNVImage) {
			if (DefinePrinterInformation.getInstance().getCheckedDemoMode()) {
				Toast.makeText(this, "Demo Mode", Toast.LENGTH_SHORT).show();
				return;
			}

			setNVImage2Printer();
		} else if (v == mbtnPrint) {
			if (DefinePrinterInformation.getInstance().getCheckedDemoMode()) {
				Toast.makeText(this, "Demo Mode", Toast.LENGTH_SHORT).show();
				return;
			}

			if (_is_img_selected(this))
				return;
			if (_is_valid_selection(mNVselected))
				printSelectedNVImage(mNVselected);

		} else if (v == mbtnPrintAll) {
			if (DefinePrinterInformation.getInstance().getCheckedDemoMode()) {
				Toast.makeText(this, "Demo Mode", Toast.LENGTH_SHORT).show();
				return;
			}

			//for R200
			if( mDefinePrinterInfo.getSelectedModel().equals("SPP-R200") ){
					printAllR200NVImage();
			}
			else{
			mDefinePrinterInfo.setPressedPrintAllImage(true); //press print all button

			mBixolonPrinter.getDefinedNvImageKeyCodes();

			}
		}


	}

	/**
	 * Checks that the slot file exists and that the set step has run. The R200 prints
	 * synchronously and reports a non-zero return code; other models print on a new thread under a
	 * progress dialog that this method never dismisses.
	 */
	void printSelectedNVImage(final int idx) {
		if (_is_valid_selection(idx) == false)
			return;
		if (_is_applied(true) == false)
			return;

		//for R200
		if( mDefinePrinterInfo.getSelectedModel().equals("SPP-R200") ){
			int ret = mBxlService.PrintNVImage(idx);

			if (ret != 0) {
				Toast.makeText(this, "Fail to print selected NV image.", Toast.LENGTH_SHORT).show();
				Log.e(TAG, "NvImageActivity.printSelectedNVImage: PrintNVImage() ");
			}
		}
		//for others
		else{
			Constants.mProgressDialogPrintSelectedImage = ProgressDialog.show(this, "", "Printing selected NV image..\nplease wait..");
			Thread printSelectedNVImage = new Thread(new Runnable() {
				@Override
				public void run() {
					mBixolonPrinter.printNvImage(idx, true);
				}
			});
			printSelectedNVImage.start();
		}
	}

	//for R200
	void printAllR200NVImage() {
		int ret = BixolonActivity.mBxlService.PrintAllNVImage();
		if (ret != 0) {
			Toast.makeText(this, "Fail to print all NV images.", Toast.LENGTH_SHORT).show();
			Log.e(TAG, "NvImageActivity.printAllNVImage: PrintAllNVImage() ");
		}
	}

	/**
	 * Copies the key codes from the shared printer info, records the current counter there, and
	 * prints one key code on a new thread.
	 */
	void printAllNVImage() {
		mValue = mDefinePrinterInfo.getKeycodeValue();
		mDefinePrinterInfo.setCompletePrinterImageNum(nCompletePrintImage);

		Thread printAllNVImage = new Thread(new Runnable() {
				@Override
				public void run() {
					// The counter is read when the thread runs, not when it is created; with
					// mValue {1, 3, 5} and a counter of 1, key code 3 is printed.
					mBixolonPrinter.printNvImage(mValue[nCompletePrintImage], true);
				}
			});
		printAllNVImage.start();

	}

	// check NV loaded to print device
	boolean _is_applied(boolean show_msg) {
		if ((IS_APPLIED_TO_PRINTER == false) && show_msg)
			Toast.makeText(this, "Set NV image to printer first.", Toast.LENGTH_LONG).show();

		return IS_APPLIED_TO_PRINTER;
	}

	private void setNVImage2Printer() {
		// The first branch is for models other than the R200 with at least one slot file. The R200
		// branch runs even with no files, and the last branch is reached only for other models
		// with zero files.
		if ((_getFileCount(uri_NVImage) > 0) && (mDefinePrinterInfo.getSelectedModel().equals("SPP-R200") == false)) {

			Constants.mProgressDialogSetToPrinter = ProgressDialog.show(this, "", "Set images to your printer..\nit may takes a minute..\n please wait..");
			// After 30 s the dialog is dismissed and the button stops blinking, but only if
			// nothing else has already nulled the dialog; in that case the button keeps blinking.
			mDefinePrinterInfo.getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (Constants.mProgressDialogSetToPrinter != null) {
						Constants.mProgressDialogSetToPrinter.dismiss();
						Constants.mProgressDialogSetToPrinter = null;
					    unblinkSetButton();
					}
				}
			}, 30000);

			//for others
			Thread setNVImage = new Thread(new Runnable() {
				@Override
				public void run() {
					mBixolonPrinter.removeAllNvImage();

					// Set as soon as removeAllNvImage returns; this branch makes no further
					// download call.
					IS_APPLIED_TO_PRINTER = true;
				}
			});
			setNVImage.start();
		}
		else if (mDefinePrinterInfo.getSelectedModel().equals("SPP-R200") == true) {
			Constants.mProgressDialogSetToPrinter = ProgressDialog.show(this, "", "Set images to your printer..\nit may takes a minute..\n please wait..");
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The dialog is dismissed and the toast shown on the UI thread on failure; on
					// success _setNVImage2Printer runs on this same background thread, and its
					// result becomes the applied flag.
					int ret = mBxlService.RemoveAllNVImage();
					if (ret != 0) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (Constants.mProgressDialogSetToPrinter != null) {
									Constants.mProgressDialogSetToPrinter.dismiss();
									Constants.mProgressDialogSetToPrinter = null;
								}
								Toast.makeText(NvImageActivity.this, "Fail to remove all NV images.", Toast.LENGTH_LONG).show();
							}
						});
						Log.e(TAG, "NvImageActivity.setNVImage2Printer: RemoveAllNVImage()");
					}
					else {
					   	if (Constants.mProgressDialogSetToPrinter != null) {
							Constants.mProgressDialogSetToPrinter.dismiss();
							Constants.mProgressDialogSetToPrinter = null;
						}
						//for R200
						IS_APPLIED_TO_PRINTER = _setNVImage2Printer();
					}
				}
			}).start();
		}
		else if ( _getFileCount(uri_NVImage) == 0) {
			Toast.makeText(this, "NV image address is empty.\n\n1. Take an image from album or camera\n2. Set it to NV image address.", Toast.LENGTH_LONG).show();
		}
	}

	// Downloads the slot images to the R200, or asks the handler to save them for other models
	public boolean _setNVImage2Printer() {
		// Returns true unless the R200 download reports an error. With no slot files nothing is
		// sent and it still returns true.
		boolean ret = true;
		int i;
		int cntImage = 0;

		//check the image and count
		cntImage = _getFileCount(uri_NVImage);

		if (cntImage != 0) {
			// Filled slots are packed into these arrays in order; for example, files in slots 1
			// and 4 give paths {slot1, slot4} and imageIndex {1, 4}.
			byte[] imageIndex = new byte[cntImage];
			String[] mImageFiles = new String[cntImage];

			// NVImage1 -- NVImage9.
			mDefinePrinterInfo.defineImageFile(9);
			mDefinePrinterInfo.setCntDownloadImage(cntImage);

			// cntImage is reused as the write position, so it ends at the number of files found.
			for (i = 0, cntImage = 0; i < uri_NVImage.length; i++) {
				File imageFile = new File(uri_NVImage[i].getPath());
				if (imageFile.exists()) {
					mImageFiles[cntImage] = imageFile.toString();
					mDefinePrinterInfo.setmImageFiles(imageFile.toString(), i);
					imageIndex[cntImage] = (byte) i;
					cntImage++;
				}
			}

			//set and save on R200 device
			if (mDefinePrinterInfo.getSelectedModel().equals("SPP-R200")){
				// mImageFiles : storage path of image files
				// imageIndex : slot index of each image
				int retR200 = mBxlService.DownloadNVImage(mImageFiles, imageIndex);
				if (retR200 != 0) {
					ret = false;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(NvImageActivity.this, "Fail to Set NV Images to printer.", Toast.LENGTH_LONG).show();
						}
					});
					Log.e(TAG, "NvImageActivity.setNVImage2Printer: DownloadNVImage() ");
				} else {
					try {
						// Blocks the calling thread for 500 ms per image, for example 1.5 s for
						// three images.
						Thread.sleep(cntImage * 500);//Wait for the printer to operate
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			else {
				// Models other than the R200 only post a completion message to the shared handler
				// here; no image is sent from this method.
				mDefinePrinterInfo.getHandler().obtainMessage(Constants.MESSAGE_COMPLETE_DEFINE_SET_TO_PRINTER).sendToTarget();  //SendMessage2Printer
			}
		}
		return ret;
	}

	/**
	 * The old staging file is deleted first, so a cancelled capture leaves no stale file to be
	 * mistaken for a new photo.
	 */
	private void takePicture(Uri uri) {
		if (sdcardchecked(this)) {
			File file = new File(uri.getPath());
			if (file.exists()) {
				file.delete();
			}

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

			startActivityForResult(intent, AFTER_TAKE_PICTURE);
		}
	}

	private void pickAlbum() {
		if (sdcardchecked(this)) {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType(MediaStore.Images.Media.CONTENT_TYPE);

			startActivityForResult(intent, AFTER_PICK_ALBUM);
		}
	}

	/**
	 * Returns true only when external storage is mounted; the activity argument only decides
	 * whether the toast is shown.
	 */
	public boolean sdcardchecked(Activity activity) {
		boolean res = false;
		String strState = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(strState)) {
			res = true;
		} else if (activity != null)
			Toast.makeText(this, "can't write to SDcard", Toast.LENGTH_SHORT).show();

		return res;
	}

	/**
	 * A sample size of 4 decodes at a quarter of the width and height, for example 3200x2400 to
	 * 800x600, and the result is then scaled to a 60x60 thumbnail. Any exception, such as one from
	 * a file that fails to decode, leaves the view unchanged.
	 */
	private void setImage(ImageView imgview, Uri uri) {
		try {
			File file = new File(uri.getPath());
			if (file.exists()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 4;
				Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath(), options);
				Bitmap bitmapOrg = Bitmap.createScaledBitmap(bitmap, 60, 60, true);

				setBitmap(imgview, bitmapOrg);
			} else
				Log.e(TAG, "BitmapActivity: file not exist." + uri);
		} catch (Exception e) {}
	}

	/**
	 * The old bitmap is recycled before the new one is set, which requires the view's drawable to
	 * be a BitmapDrawable or empty.
	 */
	private void setBitmap(ImageView imageView, Bitmap bitmap) {
		recycle(imageView); // recycle to resolve OOM  exception
		imageView.setImageBitmap(bitmap);
	}

	/**
	 * Decodes the picked image at full size, shows it, and re-encodes it as JPEG quality 85 into
	 * the staging path, so later slot moves work on a local file. OutOfMemoryError is an Error
	 * rather than an Exception, so it needs its own catch.
	 */
	private void setPickedImage(ImageView imgview, Uri uri, String pathname) {
		try (InputStream inputStream = getContentResolver().openInputStream(uri)) {

			Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, null);

			setBitmap(imgview, bitmap);

			File out = new File(pathname);
			if (out.exists()) {
				out.delete();
			}

			try (OutputStream outstream = new FileOutputStream(out)) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 85, outstream);
				outstream.flush();
				outstream.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "BitmapActivity" + e.getMessage());
		}
		catch (OutOfMemoryError e) {
			Toast.makeText(this, "The image size is too big", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * If a staging file exists, the preview only becomes the selection. Otherwise the file of slot
	 * idx is renamed back to staging, decoded at full size into the preview, and the slot is
	 * blanked. It returns false only when neither file exists, and onClick stores that result in
	 * mImgselected.
	 */
	private boolean setImagefromSlot(int idx) {
		boolean ret = true;
		File ori = new File(uri_Image.getPath());
		if (ori.exists()) {
			setSelectBorder(mViewImage, true);
			mImgselected = true;
			setSelectBorder(mNVImage[idx], false);
		} else {
			File num = new File(uri_NVImage[idx].getPath());
			if (num.exists()) {
				num.renameTo(ori);
				setBitmap(mViewImage, BitmapFactory.decodeFile(ori.getPath()));
				setSelectBorder(mViewImage, true);
				mImgselected = true;
				setBlank(mNVImage[idx]);

				IS_APPLIED_TO_PRINTER = false;
				blinkSetButton();
			} else
				ret = false;
		}
		return ret;
	}

	/**
	 * For target d and previous selection s: a filled target is simply selected. An empty target
	 * takes the staging file if the preview is selected, and otherwise takes the file of slot s.
	 * For example, with slot 2 filled and selected, clicking an empty slot 5 renames
	 * bixolonNV2.jpg to bixolonNV5.jpg and blanks slot 2.
	 */
	private int setImageSlot(int d, ImageView nvImgView, int s) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 4;

		File to = new File(uri_NVImage[d].getPath());
		if (to.exists()) {
			setSelectBorder(mViewImage, false);
			mImgselected = false;
			setSelectBorder(mNVImage[s], false);
			setSelectBorder(mNVImage[d], true);
		} else {
			File from = new File(uri_Image.getPath());
			if (mImgselected && from.exists()) {
				from.renameTo(to);
				Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(to.getPath(), options), 60, 60, true);
				setBitmap(mNVImage[d], bitmap);
				setBlank(mViewImage);
				setSelectBorder(mNVImage[s], false);
				setSelectBorder(mNVImage[d], true);
				mImgselected = false;

				IS_APPLIED_TO_PRINTER = false;
				blinkSetButton();
			} else {
				from = new File(uri_NVImage[s].getPath());
				if (from.exists()) {
					from.renameTo(to);
					Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(to.getPath(), options), 60, 60, true);
					setBitmap(mNVImage[d], bitmap);
					setBlank(mNVImage[s]);
					setSelectBorder(mNVImage[d], true);

					IS_APPLIED_TO_PRINTER = false;
					blinkSetButton();
				}
			}
		}

		return d;
	}

	/**
	 * Blinks only when at least one slot file exists; unblinkSetButton is the only way to stop it.
	 */
	void blinkSetButton() {
		if (_getFileCount(uri_NVImage) != 0) {
			mbtnsetNVImage.startAnimation(mAnim);
			mbtnsetNVImage.setBackgroundResource(R.drawable.press_setprint1);
		}
	}

	void unblinkSetButton() {
		mbtnsetNVImage.clearAnimation();
		mbtnsetNVImage.setBackgroundResource(R.drawable.press_setprint);
	}

	/**
	 * Counts the slot files that currently exist on disk, from 0 to 9.
	 */
	private int _getFileCount(Uri[] uri_array) {
		int cnt = 0;
		for (Uri uri : uri_array) {
			File file = new File(uri.getPath());
			if (file.exists())
				cnt++;
		}

		return cnt;
	}

	/**
	 * Recycles and clears the bitmap and removes the selection border.
	 */
	void setBlank(ImageView imageView) {
		recycle(imageView); // recycle to resolve OOM  exception
		imageView.setImageBitmap(null);

		setSelectBorder(imageView, false);
	}

	void setSelectBorder(ImageView imageView, boolean border) {
		if (border)
			imageView.setBackgroundResource(R.drawable.set_border);
		else
			imageView.setBackgroundResource(R.drawable.stylebackground);
	}

	/**
	 * Exceptions are swallowed, so a failed delete leaves the file in place and it still counts as
	 * a filled slot.
	 */
	void _deletefile(Uri uri) {
		try {
			File file = new File(uri.getPath());
			if (file.exists())
				file.delete();
		} catch (Exception e) {}
	}

	/**
	 * Returns true, with a toast, when the preview is selected, and callers then stop.
	 */
	private boolean _is_img_selected(Activity activity) {
		if ((activity != null) && mImgselected)
			Toast.makeText(this, "select NV image first.", Toast.LENGTH_LONG).show();
		return mImgselected;
	}

	/**
	 * Returns false with a toast when the file for slot idx is missing, which covers a slot index
	 * that was never filled.
	 */
	private boolean _is_valid_selection(int idx) {
		File imageFile = new File(uri_NVImage[idx].getPath());
		if (!imageFile.exists()) {
			Toast.makeText(this, "Select an image in NV Image slot.", Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Cancelled or failed results are ignored. A camera result is read from the file that
		// EXTRA_OUTPUT pointed at, and a gallery result is read from the returned content URI.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case AFTER_TAKE_PICTURE:
				setImage(mViewImage, uri_Image);
				break;

			case AFTER_PICK_ALBUM:
				setPickedImage(mViewImage, intent.getData(), uri_Image.getPath());
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Casts the drawable to BitmapDrawable, so any other drawable type in the view throws
	 * ClassCastException.
	 */
	public static void recycle(ImageView imgview) {
		if (imgview.getDrawable() != null && ((BitmapDrawable) imgview.getDrawable()).getBitmap() != null)
			((BitmapDrawable) imgview.getDrawable()).getBitmap().recycle();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back returns result code 100; other keys get the default handling.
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
}
