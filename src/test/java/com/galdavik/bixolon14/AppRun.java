package com.galdavik.bixolon14;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import standin.Link;
import standin.VirtualPrinter;

/**
 * Runs the app as a user would, from its launcher, against the printer stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	protected VirtualPrinter printer;
	protected BixolonActivity modes;

	@Before
	public void resetSharedState() {
		Constants.PRESSED_BACK_KEY = true;
		Constants.mProgressDialogSearch = Constants.mProgressDialogInterface = Constants.mProgressDialogPrintBitmap = null;
		Constants.mProgressDialogDirectIO = Constants.mProgressDialogSetToPrinter = Constants.mProgressDialogPrintSelectedImage = null;
		Constants.mProgressDialogPrintAllImage = Constants.mProgressDialogWiFiDirect = null;
		NvImageActivity.nCompletePrintImage = 0;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
	}

	@After
	public void stopPrinter() throws IOException {
		if (printer != null)
			printer.close();
	}

	/** A printer on this machine's port 9100. */
	protected VirtualPrinter wifiPrinter(String model) throws IOException {
		printer = new VirtualPrinter(model, tmp.newFile());
		printer.listen(Link.PORT);
		return printer;
	}

	/** A printer paired over Bluetooth, serving the socket the app will open. */
	protected VirtualPrinter bluetoothPrinter(String model, String address) throws IOException {
		printer = new VirtualPrinter(model, tmp.newFile());
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(model);
		shadowOf(adapter).setBondedDevices(Collections.singleton(device));
		BluetoothSocket socket = device.createRfcommSocketToServiceRecord(Link.SPP_UUID);
		printer.serve(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
		return printer;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void idleFor(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Lets the main looper and the printer's threads run until the condition holds. */
	protected static void until(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				break;
			}
		}
		fail("timed out waiting for " + what);
	}

	protected void paperHas(String text) {
		until("paper with " + text, () -> {
			try {
				return printer.paper().contains(text);
			} catch (IOException e) {
				return false;
			}
		});
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void toastIs(String text) {
		until("toast " + text, () -> text.equals(toast()));
	}

	protected static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/** Picks an item of the printer list dialog once it shows. */
	protected static void pick(int item) {
		until("printer list", () -> dialog() != null && !(dialog() instanceof ProgressDialog) && dialog().isShowing());
		shadowOf(dialog()).clickOnItem(item);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The activity that the given one started last, created as Android would. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		return screen(from, type).get();
	}

	protected static <T extends Activity> ActivityController<T> screen(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(type.getName()))
			fail(type.getSimpleName() + " not started, got " + intent);
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Back on a screen, which Android then destroys. */
	protected static void leave(ActivityController<? extends Activity> screen) {
		screen.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.pause().stop().destroy();
	}

	protected static <T extends Activity> T awaitNext(Activity from, Class<T> type) {
		until(type.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from, type);
	}

	/** The screen that a button of the given one opens. */
	protected static <T extends Activity> T next(Activity from, Class<T> type, int button) {
		return screen(from, type, button).get();
	}

	protected static <T extends Activity> ActivityController<T> screen(Activity from, Class<T> type, int button) {
		click(from, button);
		return screen(from, type);
	}

	/** The camera button, and the camera app handing back a picture where it was asked to. */
	protected static void takePicture(Activity screen, int cameraButton) throws IOException {
		click(screen, cameraButton);
		Intent capture = shadowOf(screen).getNextStartedActivity();
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.copy(Paths.get("src/main/res/drawable/photo1.png"), Paths.get(output.getPath()), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
	}

	/** Puts a picture into each given NV image slot. */
	protected static void fillSlots(NvImageActivity nv, int... slots) throws IOException {
		int[] views = { R.id.NVImage1, R.id.NVImage2, R.id.NVImage3 };
		for (int slot : slots) {
			takePicture(nv, R.id.btNVCamera);
			click(nv, R.id.nvImageView);
			click(nv, views[slot]);
		}
	}

	/** Wi-Fi search, the printer picked from the list; the test page printed, the menu open. */
	protected MenuActivity connectByWifi(String model) throws Exception {
		wifiPrinter(model);
		modes = chooseModel(model);
		click(modes, R.id.modewifiBixolonPrint);
		pick(0);
		MenuActivity menu = awaitNext(modes, MenuActivity.class);
		paperHas("Bixolon Printer Demo");
		return menu;
	}

	/** Back from the menu, its result handed to the mode screen. */
	protected void back(MenuActivity menu) {
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		modes.onActivityResult(0, shadowOf(menu).getResultCode(), null);
	}

	/** Prints a text, sized by the bar, bold, underlined and reversed in turn; each as the paper shows it. */
	protected void printStyled(MenuActivity menu, String... paper) {
		TextActivity text = next(menu, TextActivity.class, R.id.btnText);
		((EditText) text.findViewById(R.id.inputString)).setText("styled");
		((SeekBar) text.findViewById(R.id.font_size)).setProgress(40);
		int[] buttons = { R.id.AttBold, R.id.AttUnderline, R.id.AttReverse };
		for (int i = 0; i < buttons.length; i++) {
			click(text, buttons[i]);
			click(text, R.id.printing);
			paperHas(paper[i]);
		}
	}

	/** The launcher activity, the model chosen in its list, and Next. */
	protected static BixolonActivity chooseModel(String model) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Spinner spinner = main.findViewById(R.id.spinnerPrinterType);
		for (int i = 0; i < spinner.getCount(); i++)
			if (model.equals(spinner.getItemAtPosition(i)))
				spinner.setSelection(i);
		idle();
		click(main, R.id.btnNext);
		return next(main, BixolonActivity.class);
	}

	/** Demo mode's menu for the model. */
	protected static MenuActivity demoMenu(String model) {
		BixolonActivity modes = chooseModel(model);
		click(modes, R.id.modeDemoApp);
		return next(modes, MenuActivity.class);
	}
}
