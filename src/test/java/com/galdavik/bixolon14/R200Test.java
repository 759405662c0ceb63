/*
 * Runs the SPP-R200 over Bluetooth, checking the test page, the status fields, text, bitmap and
 * receipt output, direct I/O, MSR reading through the polling thread, and NV images. connect pairs
 * one printer and waits for the menu and the test page without picking from a list. Each MSR start
 * and cancel is expected to add its sequence to the paper, so the final paper records the order of
 * those clicks.
 */
package com.galdavik.bixolon14;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** SPP-R200: the BxlService library. */
public class R200Test extends AppRun {

	private MenuActivity connect() throws Exception {
		bluetoothPrinter("SPP-R200", "00:19:01:02:03:05");
		modes = chooseModel("SPP-R200");
		click(modes, R.id.modeBixolonPrint);
		MenuActivity menu = awaitNext(modes, MenuActivity.class);
		paperHas("Bixolon Printer Demo \n");
		return menu;
	}

	@Test
	public void bluetoothConnectsToThePairedR200AndPrintsTheTestPage() throws Exception {
		connect();
	}

	@Test
	public void withoutAPairedR200OrOverWifiItCannotConnect() throws Exception {
		// A paired SPP-R310 is not taken for an R200: Bluetooth toasts the check message and Wi-Fi
		// is refused for this model.
		bluetoothPrinter("SPP-R310", "00:19:01:02:03:06");
		BixolonActivity modes = chooseModel("SPP-R200");
		click(modes, R.id.modeBixolonPrint);
		assertEquals("check printer & bluetooth ", toast());
		click(modes, R.id.modewifiBixolonPrint);
		assertEquals("Not supported model.", toast());
	}

	@Test
	public void checkPrinterShowsCoverPaperAndPower() throws Exception {
		MenuActivity menu = connect();
		// A battery of 90 is expected to show as 85%, and -1 as "not supported".
		printer.battery = 90;
		click(menu, R.id.Checkprint);
		assertEquals("is closed", text(menu, R.id.CoverView));
		assertEquals("is set", text(menu, R.id.PaperView));
		assertEquals("85%", text(menu, R.id.PowerView));
		printer.setCoverOpen(true);
		printer.battery = -1;
		click(menu, R.id.Checkprint);
		assertEquals("is open", text(menu, R.id.CoverView));
		assertEquals("not supported", text(menu, R.id.PowerView));
		printer.setCoverOpen(false);
		printer.setPaper(false, true);
		click(menu, R.id.Checkprint);
		assertEquals("out of", text(menu, R.id.PaperView));
	}

	@Test
	public void textPrintsWithEachAttributeAndTheChosenSize() throws Exception {
		printStyled(connect(), "<1B>E<01><1B>-<00><1D>B<00><1D>!3styled", "<1B>E<00><1B>-<01><1D>B<00><1D>!3styled", "<1B>E<00><1B>-<00><1D>B<01><1D>!3styled");
	}

	@Test
	public void bitmapAndReceiptPrint() throws Exception {
		MenuActivity menu = connect();
		// The receipt button is clicked on the menu object, which stays live behind the bitmap
		// screen.
		BitmapActivity bitmap = next(menu, BitmapActivity.class, R.id.btnBitmap);
		click(bitmap, R.id.btnprint);
		paperHas("<1D>v0<00><1E><00><A0><00>");
		click(menu, R.id.btnPrintReceipt);
		paperHas("Woman Goods        2       17.00\n");
		paperHas("CALL FOR DELIVERY");
	}

	@Test
	public void directIoShowsThePrintersReply() throws Exception {
		DirectActivity direct = next(connect(), DirectActivity.class, R.id.btnDirectio);
		((EditText) direct.findViewById(R.id.mediTxtDirectIo)).setText("1D4943");
		// The reply is read right after the click, so it is expected in place once the looper
		// idles: 10 bytes ending in 0x00.
		click(direct, R.id.setDrectIo);
		assertEquals("Received bytes array ( ANSI Code )\nlength: 10\nreceived bytes\n0x5F 0x53 0x50 0x50 0x2D 0x52 0x32 0x30 0x30 0x00 ",
				text(direct, R.id.mTxtDriectioView));
	}

	@Test
	public void msrShowsTheSwipedCardThroughThePollingThreadAndPrintsIt() throws Exception {
		MenuActivity menu = connect();
		// The controller is kept so leave can end the screen's lifecycle at the end.
		ActivityController<MsrActivity> screen = screen(menu, MsrActivity.class, R.id.btnMSR);
		MsrActivity msr = screen.get();
		click(msr, R.id.StartMSRRead);
		paperHas("<1B>MR");
		printer.swipe("", ";4321=2612?", "");
		until("track 2", () -> text(msr, R.id.Track2).equals(";4321=2612?"));
		// A start while reading only toasts; the final paper shows it sent no second start
		// sequence.
		click(msr, R.id.StartMSRRead);
		assertEquals("Already in MSR mode", toast());
		click(msr, R.id.printMsrData);
		paperHas("Track2\n\n");
		paperHas(";4321=2612?\n\n");
		click(msr, R.id.CancelMSRmode);
		assertEquals("Set MSR mode to start MSR reading.", text(msr, R.id.txtMsrStat));
		paperHas("<1B>Mc");
		// After cancel, a swipe is ignored: half a second plus idle give the polling thread time,
		// yet track 2 keeps its old value.
		printer.swipe("", ";5555=2701?", "");
		Thread.sleep(500);
		idle();
		assertEquals(";4321=2612?", text(msr, R.id.Track2));
		click(msr, R.id.StartMSRRead);
		printer.swipe("", ";6666=2801?", "");
		until("track 2 again", () -> text(msr, R.id.Track2).equals(";6666=2801?"));
		leave(screen); // leaving the screen ends the reading
		// Cancel, start, cancel: the restart sent one start, and leaving sent one more cancel.
		paperHas("<1B>Mc<1B>MR<1B>Mc");
	}

	@Test
	public void nvImagesAreSetPrintedAndRemoved() throws Exception {
		NvImageActivity nv = next(connect(), NvImageActivity.class, R.id.btnNvImage);
		fillSlots(nv, 0, 1);
		click(nv, R.id.btnNVDownload);
		until("images set", () -> printer.nvKeys().size() == 2);
		Thread.sleep(1500); // the app waits 500 ms an image before it counts them set
		click(nv, R.id.NVImage2);
		click(nv, R.id.btnNVPrint);
		paperHas("0E !<01><01>");
		// Cleared so no earlier toast remains while the NV prints run.
		ShadowToast.reset();
		click(nv, R.id.btnNVPrintAll);
		paperHas("0E  <01><01>");
		click(nv, R.id.btnNVRemove);
		((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until("slot 1 removed", () -> printer.nvKeys().equals(Arrays.asList(0)));
		click(nv, R.id.btnNVRemove);
		assertEquals("Select an image in NV Image slot.", toast());
		click(nv, R.id.btnNVRemoveAll);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until("all removed", () -> printer.nvKeys().isEmpty());
		// One slot is filled and the printer closed, so the download fails; the expected toast is
		// the remove-all failure, and the progress dialog must be gone.
		fillSlots(nv, 0);
		printer.close();
		click(nv, R.id.btnNVDownload);
		toastIs("Fail to remove all NV images.");
		assertFalse(dialog().isShowing());
	}

	@Test
	public void backFromTheMenuDisconnects() throws Exception {
		MenuActivity menu = connect();
		back(menu);
		// Back from the menu is expected to leave the static BxlService reporting status 101.
		assertEquals(101, BixolonActivity.mBxlService.GetStatus());
	}
}
