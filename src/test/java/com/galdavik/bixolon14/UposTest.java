/*
 * Drives the app's UPOS path for several printer models: choose a model, connect over Bluetooth,
 * Wi-Fi or Wi-Fi Direct, then use each screen and check the bytes the printer received and the
 * texts the screens show. The checks read shared static state: the claim on
 * BixolonActivity.posPrinter, the address and reader mode held by the DefinePrinterInformation
 * singleton, and fields of Constants. Several tests leave a screen and open it again, so that a
 * left screen gets no further replies.
 */
package com.galdavik.bixolon14;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;

/** Models of SDK type UPOS: the JavaPOS controls and the config entries. */
public class UposTest extends AppRun {

	@Test
	public void bluetoothConnectPrintsTheTestPage() throws Exception {
		bluetoothPrinter("SPP-R310", "12:34:01:02:03:07");
		modes = chooseModel("SPP-R310");
		click(modes, R.id.modeBixolonPrint);
		pick(0);
		// The menu screen is awaited as the next started activity, and the claim is then checked
		// on the shared control.
		awaitNext(modes, MenuActivity.class);
		paperHas("<1D>!<00>Bixolon Printer Demo\n");
		assertTrue(BixolonActivity.posPrinter.getClaimed());
	}

	@Test
	public void aFailedClaimShowsWhyAndReleasesTheDevice() throws Exception {
		wifiPrinter("SPP-R310");
		modes = chooseModel("SPP-R310");
		click(modes, R.id.modewifiBixolonPrint);
		// A progress dialog shows while hosts are searched; waiting for a dialog of another kind
		// means the host list is ready to pick from.
		until("network printer list", () -> dialog() != null && !(dialog() instanceof android.app.ProgressDialog));
		// Closing the printer before the pick makes the connection refused, which the toast
		// reports.
		printer.close();
		pick(0);
		assertTrue(ShadowToast.showedToast("Can't connect to 127.0.0.1: Connection refused"));
		assertFalse(BixolonActivity.posPrinter.getClaimed());
		// The control is opened again under the same model name, so this line only passes if the
		// failed attempt left it released and closed.
		BixolonActivity.posPrinter.open("SPP-R310");
		assertNull(shadowOf(modes).getNextStartedActivity());
	}

	@Test
	public void wifiConnectPrintsTheTestPage() throws Exception {
		connectByWifi("SRP-350III");
	}

	@Test
	public void wifiDirectConnectsToTheMacAddressAndPrintsTheTestPage() throws Exception {
		wifiPrinter("SPP-R410");
		modes = chooseModel("SPP-R410");
		click(modes, R.id.modewifiDirectBixolonPrint);
		AlertDialog mac = dialog();
		int[] fields = { R.id.editText1, R.id.editText2, R.id.editText3, R.id.editText4, R.id.editText5, R.id.editText6 };
		for (int field : fields)
			((EditText) mac.findViewById(field)).setText("0A");
		((EditText) mac.findViewById(R.id.editText6)).setText("");
		mac.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(BixolonActivity.posPrinter.getClaimed());

		// Two tries with a full address: on the first, 31 seconds pass with no group formed, so
		// the wait ends, its dialog is gone and the static reference is cleared; the second stays
		// waiting for the broadcast below.
		for (int attempt = 0; attempt < 2; attempt++) {
			click(modes, R.id.modewifiDirectBixolonPrint);
			mac = dialog();
			for (int field : fields)
				((EditText) mac.findViewById(field)).setText("0A");
			mac.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
			// The six fields are joined with colons, for example six times 0A gives
			// 0A:0A:0A:0A:0A:0A.
			assertEquals("0A:0A:0A:0A:0A:0A", DefinePrinterInformation.getInstance().getAddress());
			if (attempt == 0) { // no group is formed: the wait ends without a link, and its dialog goes
				idleFor(31);
				assertFalse(dialog().isShowing());
				assertNull(Constants.mProgressDialogWiFiDirect);
			}
		}
		WifiP2pInfo info = new WifiP2pInfo();
		info.groupFormed = true;
		info.groupOwnerAddress = InetAddress.getLoopbackAddress();
		// A connection-changed broadcast carrying a formed group whose owner is the loopback
		// address lets the app connect to the printer there.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION).putExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO, info));
		idleFor(31);
		awaitNext(modes, MenuActivity.class);
		paperHas("Bixolon Printer Demo\n");
	}

	@Test
	public void checkPrinterOnAMobileModelAsksCoverPaperAndBattery() throws Exception {
		MenuActivity menu = connectByWifi("SPP-R310");
		printer.setCoverOpen(true);
		// On this mobile model a battery value of 30 is shown as low, while paper reads no error.
		printer.battery = 30;
		click(menu, R.id.Checkprint);
		until("status", () -> text(menu, R.id.CoverView).equals("Cover is open"));
		assertEquals("No error", text(menu, R.id.PaperView));
		assertEquals("Battery is low", text(menu, R.id.PowerView));
		assertEquals("127.0.0.1", text(menu, R.id.AddressView));
	}

	@Test
	public void checkPrinterOnADesktopModelShowsWhatThePrinterReported() throws Exception {
		MenuActivity menu = connectByWifi("SRP-350III");
		click(menu, R.id.Checkprint);
		assertEquals("No error", text(menu, R.id.CoverView));
		printer.setCoverOpen(true);
		printer.setPaper(true, false);
		// The desktop model's status comes back as events, so the check is clicked again until the
		// paper line shows near empty.
		until("status events", () -> {
			click(menu, R.id.Checkprint);
			return text(menu, R.id.PaperView).equals("Receipt Paper Near Empty");
		});
		assertEquals("Cover Open", text(menu, R.id.CoverView));
	}

	@Test
	public void textPrintsWithEachAttributeAndTheChosenSize() throws Exception {
		// The three expected strings share the same size commands and differ only in the attribute
		// command before the text.
		printStyled(connectByWifi("SPP-R310"), "<1D>!0<1D>!3<1B>E<01>styled\n", "<1D>!0<1D>!3<1B>-<01>styled\n", "<1D>!0<1D>!3<1D>B<01>styled\n");
	}

	@Test
	public void barcodePrintsOneAndAll() throws Exception {
		BarcodeActivity barcode = next(connectByWifi("SPP-R310"), BarcodeActivity.class, R.id.btnBarcode);
		Spinner types = barcode.findViewById(R.id.spinnerChangBarcodeType);
		// Index 7 of the type list, its eighth entry, is QRCODE.
		assertEquals("QRCODE", types.getItemAtPosition(7));
		((EditText) barcode.findViewById(R.id.TextBarcodeValue)).setText("012345678905");
		click(barcode, R.id.btnprintten);
		paperHas("<1D>kA<0C>012345678905");
		click(barcode, R.id.btnPrintAll);
		paperHas("Barcode type : MAXI CODE\n");
		paperHas("[)><1E>01<1D>96123456789<1D>007<1D>250<1D>http://www.bixolon.com");
	}

	@Test
	public void bitmapPrintsTheBundledPictureAtTheLineWidth() throws Exception {
		BitmapActivity bitmap = next(connectByWifi("SPP-R310"), BitmapActivity.class, R.id.btnBitmap);
		click(bitmap, R.id.btnprint);
		paperHas("<1D>v0<00>H<00><80><01>");
	}

	@Test
	public void receiptHasTheLayoutOfTheModelsWidthAndCutsWhereThereIsACutter() throws Exception {
		// Parallel arrays: each model's receipt rule has widths[i] dashes, for example 32 for
		// SPP-R210. Only models whose name starts with SRP must end with the cut command.
		String[] models = { "SPP-R210", "SPP-R310", "SPP-R410", "SRP-350III" };
		int[] widths = { 32, 42, 65, 42 };
		for (int i = 0; i < models.length; i++) {
			MenuActivity menu = connectByWifi(models[i]);
			click(menu, R.id.btnPrintReceipt);
			paperHas("CALL FOR DELIVERY");
			paperHas("<00>" + "-".repeat(widths[i]) + "\n");
			if (models[i].startsWith("SRP"))
				paperHas("<1D>V<01>"); // the cut comes last
			else
				assertFalse(printer.paper().contains("<1D>V<01>"));
			// Closing the printer after each model makes the next model connect again from the
			// start.
			printer.close();
		}
	}

	@Test
	public void directIoShowsThePrintersReply() throws Exception {
		MenuActivity menu = connectByWifi("SPP-R310");
		// The controller is kept so that leave() can take this screen away, and the reply text is
		// captured first to compare with it at the end.
		ActivityController<DirectActivity> first = screen(menu, DirectActivity.class, R.id.btnDirectio);
		DirectActivity direct = first.get();
		((EditText) direct.findViewById(R.id.mediTxtDirectIo)).setText("100402");
		click(direct, R.id.setDrectIo);
		// The reply is shown as its length and then each received byte in hex.
		until("reply", () -> text(direct, R.id.mTxtDriectioView).contains("length: 1\nreceived bytes\n0x12 "));
		String shown = text(direct, R.id.mTxtDriectioView);
		leave(first);
		DirectActivity again = next(menu, DirectActivity.class, R.id.btnDirectio);
		((EditText) again.findViewById(R.id.mediTxtDirectIo)).setText("1D4943");
		click(again, R.id.setDrectIo);
		until("reply on the new screen", () -> text(again, R.id.mTxtDriectioView).contains("0x5F 0x53 0x50 0x50"));
		assertEquals(shown, text(direct, R.id.mTxtDriectioView)); // the left screen gets no more replies
	}

	@Test
	public void msrAsksModeAndEncryptionAndShowsTheSwipedCard() throws Exception {
		MenuActivity menu = connectByWifi("SPP-R310");
		ActivityController<MsrActivity> first = screen(menu, MsrActivity.class, R.id.btnMSR);
		MsrActivity msr = first.get();
		printer.msrEncrypted = true;
		click(msr, R.id.StartMSRRead);
		paperHas("<1D>(E<02><00><06>p");
		// Starting a read records the reader mode in the shared singleton.
		assertEquals('A', DefinePrinterInformation.getInstance().getMsrMode());
		printer.swipe("%B5555^UPOS^2701?", "", "");
		until("track 1", () -> text(msr, R.id.Track1).equals("%B5555^UPOS^2701?"));
		click(msr, R.id.printMsrData);
		paperHas("%B5555^UPOS^2701?\n");
		click(msr, R.id.CancelMSRmode);
		paperHas("<1B>Mc");
		leave(first); // the screen opens the reader again once it is left
		MsrActivity again = next(menu, MsrActivity.class, R.id.btnMSR);
		click(again, R.id.StartMSRRead);
		// After the screen is opened again, the bytes for the new start are expected right after
		// the earlier cancel.
		paperHas("<1B>Mc<1B>MR");
		printer.swipe("%B6666^UPOS^2801?", "", "");
		until("track 1 on the new screen", () -> text(again, R.id.Track1).equals("%B6666^UPOS^2801?"));
	}

	@Test
	public void smartCardIsRead() throws Exception {
		MenuActivity menu = connectByWifi("SPP-R310");
		printer.smartCard = "3B0201";
		click(menu, R.id.btnSmartCarde);
		assertEquals("success to read data.", toast());
		// The card data is stored in the first slot of Constants.scrData.
		assertEquals("3B0201", Constants.scrData[0]);
	}

	@Test
	public void backFromTheMenuReleasesAndClosesThePrinter() throws Exception {
		MenuActivity menu = connectByWifi("SPP-R310");
		back(menu);
		assertFalse(BixolonActivity.posPrinter.getClaimed());
		// Going back from the menu both releases the claim and clears the stored address to an
		// empty string.
		assertEquals("", DefinePrinterInformation.getInstance().getAddress());
	}
}
