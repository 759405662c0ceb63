/*
 * Exercises demo mode, where no printer is connected: the model list on the start screen, the
 * menu's status texts, and each print action, which is expected to answer with a "Demo Mode"
 * toast. Screens are opened from the intents the menu starts, and the barcode test feeds a scanner
 * result back through a registered resolver entry.
 */
package com.galdavik.bixolon14;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DemoTest extends AppRun {

	@Test
	public void startListsTheModelsAndNextOpensTheModesOfTheChosenOne() {
		// The spinner is expected to list 47 models with SPP-R200 first; a PopupMenu supplies a
		// Menu for onCreateOptionsMenu to fill.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Spinner spinner = main.findViewById(R.id.spinnerPrinterType);
		assertEquals("SPP-R200", spinner.getItemAtPosition(0));
		assertEquals(47, spinner.getCount());
		PopupMenu options = new PopupMenu(main, spinner);
		assertTrue(main.onCreateOptionsMenu(options.getMenu()));
		assertNotNull(options.getMenu().findItem(R.id.action_settings));
		// Choosing SPP-R310 stores the name statically in BixolonActivity and sets the shared SDK
		// type to UPOS.
		chooseModel("SPP-R310");
		assertEquals("SPP-R310", BixolonActivity.strSelectedPrinter);
		assertEquals("UPOS", DefinePrinterInformation.getInstance().getSDKType());
	}

	@Test
	public void demoMenuChecksPrinterWithTheDemoTexts() {
		// In demo mode the check shows "Demo" as address, 1.4 as version and an empty cover field.
		MenuActivity menu = demoMenu("SRP-350plusII");
		click(menu, R.id.Checkprint);
		assertEquals("Demo", text(menu, R.id.AddressView));
		assertEquals("1.4", text(menu, R.id.app_version_view));
		assertEquals("", text(menu, R.id.CoverView));
	}

	@Test
	public void eachMenuScreenOpensAndAnswersPrintingWithDemoMode() {
		MenuActivity menu = demoMenu("SRP-350plusII");
		// Each pair is a menu button and the print button of the screen it opens; toasts are
		// cleared first so each assertion sees only that screen's toast, with the class name as
		// the failure message.
		int[][] screens = { { R.id.btnText, R.id.printing }, { R.id.btnBarcode, R.id.btnPrintAll }, { R.id.btnBitmap, R.id.btnprint },
				{ R.id.btnMSR, R.id.StartMSRRead }, { R.id.btnNvImage, R.id.btnNVDownload } };
		for (int[] screen : screens) {
			ShadowToast.reset();
			click(menu, screen[0]);
			Intent intent = shadowOf(menu).getNextStartedActivity();
			// Built by class name from the started intent, since each pair opens a different
			// activity type.
			Activity opened = startScreen(intent);
			click(opened, screen[1]);
			assertEquals(intent.getComponent().getClassName(), "Demo Mode", toast());
		}
		// The smart card button is expected to toast straight from the menu.
		click(menu, R.id.btnSmartCarde);
		assertEquals("Demo Mode", toast());
	}

	@SuppressWarnings("unchecked")
	private static Activity startScreen(Intent intent) {
		try {
			return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void directIoSendsNothingEmptyAndShowsTheHexInDemo() {
		DirectActivity direct = next(demoMenu("SRP-350plusII"), DirectActivity.class, R.id.btnDirectio);
		click(direct, R.id.setDrectIo);
		assertEquals("Send data is empty.", toast());
		((EditText) direct.findViewById(R.id.mediTxtDirectIo)).setText("1b40");
		click(direct, R.id.setDrectIo);
		assertEquals("Demo Mode", toast());
		assertEquals("Send bytes array ( ANSI Code )\nsend bytes\n0x1B 0x40 ", text(direct, R.id.mTxtInputDirectView));
	}

	@Test
	public void aScanFromTheScannerAppFillsTheValueAndType() {
		BarcodeActivity barcode = next(demoMenu("SRP-350plusII"), BarcodeActivity.class, R.id.btnBarcode);
		// Registers a resolver entry so the scan intent with CATEGORY_DEFAULT resolves; the
		// returned CODE_128 format is expected to show as Code128.
		ResolveInfo scanner = new ResolveInfo();
		scanner.activityInfo = new ActivityInfo();
		scanner.activityInfo.packageName = "com.google.zxing.client.android";
		scanner.activityInfo.name = "com.google.zxing.client.android.CaptureActivity";
		shadowOf(barcode.getPackageManager()).addResolveInfoForIntent(
				new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT), scanner);
		click(barcode, R.id.btngetbarcode);
		Intent scan = shadowOf(barcode).getNextStartedActivityForResult().intent;
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
		shadowOf(barcode).receiveResult(scan, Activity.RESULT_OK,
				new Intent().putExtra("SCAN_RESULT", "12345").putExtra("SCAN_RESULT_FORMAT", "CODE_128"));
		assertEquals("12345", text(barcode, R.id.TextBarcodeValue));
		assertEquals("Code128", text(barcode, R.id.TextBarcodeType));
		assertTrue(toast().startsWith("Scanned data: 12345"));
	}
}
