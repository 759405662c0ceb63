/*
 * Lets the user pick a printer model from a spinner and launches BixolonActivity for a result. The
 * chosen string is stored in the DefinePrinterInformation singleton as both the selected model and
 * the SDK type, so a spinner entry equal to "UPOS" is what the other screens test for. When the
 * back-key result comes back, this activity disconnects whichever printer connection
 * BixolonActivity holds and clears the singleton's address, model and SDK type, so the next
 * selection starts fresh. On API 23 and later it also asks for camera and storage permissions at
 * startup.
 */
package com.galdavik.bixolon14;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

@SuppressLint("HandlerLeak")
public class MainActivity extends Activity implements View.OnClickListener {

	private String TAG = "MainActivity" ;
	private Button btnNext;

	private Spinner mSpinnerPrinterType;
	private ArrayAdapter<CharSequence> adapter;
	private String strModel;
	private static final int PERMISSIONS_REQUEST_CAMERA_AND_STORAGE = 0;

	//Definition class
	private DefinePrinterInformation mDefinePrinterInfo;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_select_printer);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// From API 24 on, permitAll removes every StrictMode thread check on the main thread,
			// so blocking I/O there is not flagged.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		btnNext = (Button)findViewById(R.id.btnNext);
		btnNext.setOnClickListener(this);

		mSpinnerPrinterType = (Spinner)findViewById(R.id.spinnerPrinterType);
		mSpinnerPrinterType.setPrompt("Choose the type of barcode");
		adapter = ArrayAdapter.createFromResource(this, R.array.printerTypelists, R.drawable.spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerPrinterType.setAdapter(adapter);
		mSpinnerPrinterType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

				// strModel is set only here; onClick passes whatever value it holds at that
				// moment.
				strModel = (String)parent.getItemAtPosition(pos);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		this.mDefinePrinterInfo = DefinePrinterInformation.getInstance();
		if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.M)
			checkpermissions(this);
	}
    /* Android 권한 확인 */
	public static Boolean checkpermissions(Activity act) {
		// Only the storage permission is checked, and true is returned only if it is already
		// granted. Otherwise camera and storage are both requested, unless the system reports a
		// camera rationale should be shown, in which case nothing is requested and false is
		// returned.
		Boolean blReturn = false;
		PackageManager pm = act.getPackageManager();
		int permissionStorage = pm.checkPermission(
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				act.getPackageName());

		if (permissionStorage != PackageManager.PERMISSION_GRANTED) {
			if (!ActivityCompat.shouldShowRequestPermissionRationale(act, Manifest.permission.CAMERA))
			{
				ActivityCompat.requestPermissions(act, new String[]{
						Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE }, PERMISSIONS_REQUEST_CAMERA_AND_STORAGE);
			}
		} else {
			if (permissionStorage == PackageManager.PERMISSION_GRANTED) {
				blReturn = true;
			}
		}

		return blReturn;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.bixolon, menu);
		return true;
	}

	public void onClick(View v) {
		if(v == btnNext) {
			Intent intent = new Intent(this, BixolonActivity.class);
			intent.putExtra("SelectedPrinterModel", strModel);
			// Request code 0 is never inspected, since onActivityResult switches on the result
			// code alone. The singleton is filled after this call, but the new activity's onCreate
			// runs later on the main thread and still sees these values.
			startActivityForResult(intent, 0);

			mDefinePrinterInfo.setSelectedModel(strModel);
			mDefinePrinterInfo.setSDKType(strModel);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
			// This is the result code DirectActivity sets on Back; both connection objects are
			// null-checked because only one kind may have been opened.
			case Constants.MESSAGE_PRESSED_BACK_KEY:
				if(BixolonActivity.mBixolonPrinter !=null)
					BixolonActivity.mBixolonPrinter.disconnect();
				if(BixolonActivity.mBxlService !=null)
					BixolonActivity.mBxlService.Disconnect();
				// The context is pointed back at this activity so that handler messages arriving
				// after the return do not target a finished screen.
				mDefinePrinterInfo.setContext(this);
				mDefinePrinterInfo.setAddress("");
				mDefinePrinterInfo.setPrinterModel("");
				mDefinePrinterInfo.setSDKType("");
				break;
		}
	}

}
