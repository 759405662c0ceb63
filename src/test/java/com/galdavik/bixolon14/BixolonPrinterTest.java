/*
 * Drives the app over Wi-Fi and Bluetooth against the VirtualPrinter that AppRun sets up, checking
 * what reaches printer.paper(), the status fields, the toasts and the stored NV keys. Most tests
 * connect through connectByWifi or connectByBluetooth, open a screen from the menu, click its
 * print button and wait for the expected bytes. Printer state such as the cover, paper sensor,
 * swiped card or NV slots is set or read on the printer object, and until is used wherever the
 * answer only shows after the looper and the printer's threads have run.
 */
package com.galdavik.bixolon14;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashSet;

/** Models that are neither SPP-R200 nor UPOS: the BixolonPrinter SDK and its handler messages. */
public class BixolonPrinterTest extends AppRun {

	/**
	 * Pairs a single printer, so pick(0) selects it; unlike connectByWifi it returns once the menu
	 * starts, without waiting for the test page.
	 */
	private MenuActivity connectByBluetooth(String model, String address) throws Exception {
		bluetoothPrinter(model, address);
		modes = chooseModel(model);
		click(modes, R.id.modeBixolonPrint);
		pick(0);
		return awaitNext(modes, MenuActivity.class);
	}

	/**
	 * The cover is opened first and the paper sensor changed second, so each check shows one fault
	 * while the other field reads "No error".
	 */
	@Test
	public void wifiConnectPrintsTheTestPageAndChecksThePrinter() throws Exception {
		MenuActivity menu = connectByWifi("SRP-350plusII");
		printer.setCoverOpen(true);
		click(menu, R.id.Checkprint);
		// The field fills only after the printer's reply is handled, so it is polled rather than
		// read right after the click.
		until("status", () -> text(menu, R.id.CoverView).equals("Cover is open"));
		// The loopback address shows the Wi-Fi link reached the printer listening on this machine.
		assertEquals("127.0.0.1", text(menu, R.id.AddressView));
		assertEquals("SRP-350plusII", text(menu, R.id.ModelView));
		assertEquals("No error", text(menu, R.id.PaperView));
		printer.setCoverOpen(false);
		printer.setPaper(false, true);
		click(menu, R.id.Checkprint);
		until("paper status", () -> text(menu, R.id.PaperView).equals("Paper end sensor: paper not present"));
		assertEquals("No error", text(menu, R.id.CoverView));
	}

	@Test
	public void bluetoothConnectPrintsTheTestPage() throws Exception {
		connectByBluetooth("SPP-100", "12:34:01:02:03:04"); // an address of none of the known prefixes
		paperHas("Bixolon Printer Demo \n");
		// The shared DefinePrinterInformation singleton records the connection; other tests expect
		// it to go false on disconnect.
		assertTrue(DefinePrinterInformation.getInstance().getIsConnectionStatus());
	}

	@Test
	public void anotherModelIsDisconnectedWithTheNotMatchedToast() throws Exception {
		wifiPrinter("SRP-F310");
		BixolonActivity modes = chooseModel("SRP-350plusII");
		click(modes, R.id.modewifiBixolonPrint);
		pick(0);
		toastIs("This model isn't mathed the selected model.");
		until("disconnected", () -> !DefinePrinterInformation.getInstance().getIsConnectionStatus());
		assertEquals(null, shadowOf(modes).getNextStartedActivity());
	}

	@Test
	public void noPrinterFoundShowsTheToasts() {
		BixolonActivity modes = chooseModel("SRP-350plusII");
		click(modes, R.id.modewifiBixolonPrint);
		toastIs("No connectable device");
		click(modes, R.id.modeBixolonPrint);
		toastIs("No paired device");
	}

	@Test
	public void textPrintsWithEachAttributeAndTheChosenSize() throws Exception {
		// One expected paper per attribute button in printStyled's order; they differ only in
		// where <01> sits, so exactly one attribute is on per print, and the bar's 40 gives the
		// same size bytes in all three.
		printStyled(connectByWifi("SRP-350plusII"), "<1B>E<01><1B>-<00><1D>B<00><1D>!3styled", "<1B>E<00><1B>-<01><1D>B<00><1D>!3styled", "<1B>E<00><1B>-<00><1D>B<01><1D>!3styled");
	}

	@Test
	public void barcodesPrintOfEachKindAndBadDataIsRefused() throws Exception {
		BarcodeActivity barcode = next(connectByWifi("SRP-350plusII"), BarcodeActivity.class, R.id.btnBarcode);
		Spinner types = barcode.findViewById(R.id.spinnerChangBarcodeType);
		EditText value = barcode.findViewById(R.id.TextBarcodeValue);
		// One value per entry of the type spinner, in spinner order; the count assertion fails if
		// a type is added or removed without a value here.
		String[] data = { "012345678905", "012345678905", "*DEMO*", "A1234B", "CODE93", "12345", "pdf417 data", "qr model 1", "qr model 2", "data matrix", "maxi 2", "maxi 3", "maxi 4" };
		assertEquals(data.length, types.getCount());
		for (int i = 0; i < data.length; i++) {
			types.setSelection(i);
			idle();
			value.setText(data[i]);
			click(barcode, R.id.btnprintten);
			// paperHas looks only for the raw value, so it holds whatever bytes surround it for
			// each type.
			paperHas(data[i]);
		}
		// Type 0 refuses letters; the empty value's toast is read with toast() and no polling, so
		// it is expected at once.
		types.setSelection(0);
		idle();
		value.setText("not digits");
		click(barcode, R.id.btnprintten);
		toastIs("This is invalid barcode.");
		value.setText("");
		click(barcode, R.id.btnprintten);
		assertEquals("Barcode information is empty. Type barcode or scan barcode.", toast());
		// Print all is expected to write a heading per type, including MAXI CODE MODE4, with
		// {B12345 among its data.
		click(barcode, R.id.btnPrintAll);
		paperHas("Barcode type : MAXI CODE MODE4");
		paperHas("{B12345");
	}

	@Test
	public void bitmapPrintsTheBundledPictureAndARotatedOne() throws Exception {
		BitmapActivity bitmap = next(connectByWifi("SRP-350plusII"), BitmapActivity.class, R.id.btnBitmap);
		click(bitmap, R.id.btnprint);
		// The bundled picture and the one after imageButton1 give different raster headers,
		// showing the button changes the picture that btnprint sends.
		paperHas("<1D>v0<00><1E><00><A0><00>");
		click(bitmap, R.id.imageButton1);
		click(bitmap, R.id.btnprint);
		paperHas("<1D>v0<00><14><00><F0><00>");
		click(bitmap, R.id.btncamera); // the camera app leaves an empty file and is cancelled
		Intent capture = shadowOf(bitmap).getNextStartedActivity();
		new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).createNewFile();
		shadowOf(bitmap).receiveResult(capture, Activity.RESULT_CANCELED, null);
		ShadowBitmapFactory.setAllowInvalidImageData(false); // an empty file decodes to no picture, as on a phone
		// Clicking the button with an undecodable file must not throw; nothing is printed or
		// asserted afterwards.
		click(bitmap, R.id.imageButton1);
	}

	@Test
	public void bitmapPrintsAPictureFromTheCameraAndTheGalleryAtTheChosenBrightness() throws Exception {
		BitmapActivity bitmap = next(connectByWifi("SRP-350plusII"), BitmapActivity.class, R.id.btnBitmap);
		takePicture(bitmap, R.id.btncamera);
		click(bitmap, R.id.btnprint);
		paperHas("<1D>v0<00>&<00><C8><00><FF>"); // the picture as the screen shows it

		click(bitmap, R.id.btngetimage);
		Intent pick = shadowOf(bitmap).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The gallery answer is simulated: the URI yields the PNG's bytes through the content
		// resolver, and the one-row cursor answers any column with the file's path, so the app can
		// load it by stream or by path.
		Uri picked = Uri.parse("content://gallery.app/images/7");
		String file = tmp.newFile("picked.png").getPath();
		Files.copy(Paths.get("src/main/res/drawable/bixolon.png"), Paths.get(file), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(bitmap.getContentResolver()).registerInputStream(picked, new FileInputStream(file));
		shadowOf(bitmap.getContentResolver()).setCursor(picked, new BaseCursor() {
			public int getCount() { return 1; }
			public boolean moveToFirst() { return true; }
			public int getColumnIndexOrThrow(String column) { return 0; }
			public String getString(int column) { return file; }
			public void close() { }
		});
		shadowOf(bitmap).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		((SeekBar) bitmap.findViewById(R.id.brightnessBar)).setProgress(100);
		// The bar is set to 100 before printing, so the expected raster is the one at that
		// brightness.
		click(bitmap, R.id.btnprint);
		paperHas("<1D>v0<00><14><00>0<00><00><00>");
	}

	@Test
	public void receiptHasTheLayoutOfTheModelsWidthAndItsCut() throws Exception {
		// This address starts with 00:19, unlike the one in bluetoothConnectPrintsTheTestPage; the
		// receipt's ruler is expected at 32 dashes, with no run of 33, and longer on the
		// SRP-350plusII.
		MenuActivity menu = connectByBluetooth("SPP-100", "00:19:01:02:03:04");
		click(menu, R.id.btnPrintReceipt);
		paperHas("CALL FOR DELIVERY");
		paperHas("<1D>VB<03>");
		String paper = printer.paper();
		assertTrue(paper.contains("<00>--------------------------------\n"));
		assertFalse(paper.contains("---------------------------------"));
		// connectByWifi replaces the printer field and the After method closes only the last
		// printer, so the Bluetooth one is closed here.
		printer.close();
		menu = connectByWifi("SRP-350plusII");
		click(menu, R.id.btnPrintReceipt);
		paperHas("<00>------------------------------------------\n");
	}

	@Test
	public void msrShowsTheSwipedCardAndPrintsIt() throws Exception {
		MsrActivity msr = next(connectByWifi("SRP-350plusII"), MsrActivity.class, R.id.btnMSR);
		// Printing before a swipe only toasts; reading starts once the shared MSR mode is 'A', and
		// the swipe fills the two track fields from its first two arguments.
		click(msr, R.id.printMsrData);
		assertEquals("Pass your card before print", toast());
		click(msr, R.id.StartMSRRead);
		until("reader mode", () -> DefinePrinterInformation.getInstance().getMsrMode() == 'A');
		paperHas("<1B>MR");
		printer.swipe("%B1234^CARD^2512?", ";1234=2512?", "");
		until("track 1", () -> text(msr, R.id.Track1).equals("%B1234^CARD^2512?"));
		assertEquals(";1234=2512?", text(msr, R.id.Track2));
		click(msr, R.id.printMsrData);
		// The printed card data ends with track 2 followed by a blank line.
		paperHas(";1234=2512?\n\n");
		// Clear empties the fields on screen; CancelMSRmode is expected to send its own sequence
		// to the printer.
		click(msr, R.id.Clear);
		assertEquals("", text(msr, R.id.Track1));
		click(msr, R.id.CancelMSRmode);
		paperHas("<1B>Mc");
	}

	@Test
	public void directIoShowsThePrintersReply() throws Exception {
		DirectActivity direct = next(connectByWifi("SRP-350plusII"), DirectActivity.class, R.id.btnDirectio);
		// An empty send only toasts; typed digits show as spaced 0x pairs, so 100402 gives "0x10
		// 0x04 0x02 ", and the reply is one byte, 0x12.
		click(direct, R.id.setDrectIo);
		assertEquals("Send data is empty.", toast());
		((EditText) direct.findViewById(R.id.mediTxtDirectIo)).setText("100402");
		assertEquals("0x10 0x04 0x02 ", text(direct, R.id.HexString));
		click(direct, R.id.setDrectIo);
		until("reply", () -> text(direct, R.id.mTxtDriectioView).contains("length: 1\nreceived bytes\n0x12 "));
		// Advancing the clock 20 seconds lets any timer left by the first send fire before the
		// second send starts.
		idleFor(20);
		((EditText) direct.findViewById(R.id.mediTxtDirectIo)).setText("0A"); // a line feed: no reply
		click(direct, R.id.setDrectIo);
		idleFor(20); // the first send's timeout has passed: the second still waits
		assertTrue(dialog().isShowing());
		assertFalse(ShadowToast.showedToast("Fail to Direct I/O"));
		// Eleven more seconds, 31 after the second send, close the dialog with the failure toast,
		// so its timeout lies between 20 and 31 seconds.
		idleFor(11);
		assertFalse(dialog().isShowing());
		assertEquals("Fail to Direct I/O", toast());
	}

	/**
	 * Opens the NV screen, fills the given slots, expects the download button's press_setprint1
	 * background, then one stored key per slot after download.
	 */
	private NvImageActivity nvImages(int... slots) throws Exception {
		NvImageActivity nv = next(connectByWifi("SRP-350plusII"), NvImageActivity.class, R.id.btnNvImage);
		fillSlots(nv, slots);
		assertEquals(R.drawable.press_setprint1, shadowOf(nv.findViewById(R.id.btnNVDownload).getBackground()).getCreatedFromResId());
		click(nv, R.id.btnNVDownload);
		toastIs("Complete to define NV image");
		assertEquals(slots.length, printer.nvKeys().size());
		return nv;
	}

	@Test
	public void nvImagesAreSetToThePrinterAndPrinted() throws Exception {
		// Slots 0 and 1 fill NVImage1 and NVImage2; NVImage2 is selected and printed alone, then
		// all are printed, each with its own expected bytes.
		NvImageActivity nv = nvImages(0, 1);
		assertEquals(new HashSet<>(Arrays.asList(0, 1)), new HashSet<>(printer.nvKeys()));
		click(nv, R.id.NVImage2);
		click(nv, R.id.btnNVPrint);
		toastIs("Complete to print");
		paperHas("0E !<01><01>");
		// Cleared so toastIs waits for the second "Complete to print" instead of matching the
		// first.
		ShadowToast.reset();
		click(nv, R.id.btnNVPrintAll);
		toastIs("Complete to print");
		paperHas("0E  <01><01>");
	}

	/** The slot's background, which shows as a frame only around a padded picture. */
	private int frame(NvImageActivity nv, int id) {
		View slot = nv.findViewById(id);
		assertTrue(slot.getPaddingLeft() > 0 && slot.getPaddingTop() > 0);
		return shadowOf(slot.getBackground()).getCreatedFromResId();
	}

	@Test
	public void nvImagesAreRemovedOneAndAll() throws Exception {
		NvImageActivity nv = nvImages(0, 1);
		// NVImage2, filled last, holds the set_border frame; clicking NVImage1 moves the frame
		// there, so the removal that follows leaves only key 1.
		assertEquals(R.drawable.set_border, frame(nv, R.id.NVImage2));
		click(nv, R.id.NVImage1);
		assertEquals(R.drawable.set_border, frame(nv, R.id.NVImage1));
		assertEquals(R.drawable.stylebackground, frame(nv, R.id.NVImage2));
		click(nv, R.id.btnNVRemove);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until("slot 0 removed", () -> printer.nvKeys().equals(Arrays.asList(1)));
		click(nv, R.id.btnNVRemoveAll);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// until has already let the looper run, so the toast is read straight after.
		until("all removed", () -> printer.nvKeys().isEmpty());
		assertEquals("All NV images in slot are deleted.", toast());
	}

	@Test
	public void backFromTheMenuDisconnects() throws Exception {
		// Back hands result 100 to the mode screen; the shared information is then expected to
		// drop the connection and clear the address to "".
		MenuActivity menu = connectByWifi("SRP-350plusII");
		back(menu);
		assertEquals(100, shadowOf(menu).getResultCode());
		until("disconnected", () -> !DefinePrinterInformation.getInstance().getIsConnectionStatus());
		assertEquals("", DefinePrinterInformation.getInstance().getAddress());
	}
}
