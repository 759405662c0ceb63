package com.galdavik.bixolon14;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DemoTest extends AppRun {

	@Test
	public void startListsTheModelsAndNextOpensTheModesOfTheChosenOne() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Spinner spinner = main.findViewById(R.id.spinnerPrinterType);
		assertEquals("SPP-R200", spinner.getItemAtPosition(0));
		assertTrue(spinner.getCount() > 40);
		assertTrue(shadowOf(main).getOptionsMenu() == null || shadowOf(main).getOptionsMenu().findItem(R.id.action_settings) != null);
		BixolonActivity modes = chooseModel("SPP-R310");
		assertEquals("SPP-R310", BixolonActivity.strSelectedPrinter);
		assertEquals("UPOS", DefinePrinterInformation.getInstence().getSDKType());
	}

	@Test
	public void demoMenuChecksPrinterWithTheDemoTexts() {
		MenuActivity menu = demoMenu("SRP-350plusII");
		click(menu, R.id.Checkprint);
		assertEquals("Demo", text(menu, R.id.AddressView));
		assertEquals("1.4", text(menu, R.id.app_version_view));
	}
}
