/*
 * Starts MainActivity under Robolectric with the launcher intent the package manager gives for the
 * app's package, and draws its window into a full-size ARGB bitmap written out as PNG. It then
 * walks the window's view tree depth first from the decor view and prints the text of each visible
 * TextView. Saving the picture must come after the activity is made visible, since the bitmap
 * takes the decor view's laid-out width and height.
 */
package com.galdavik.bixolon14;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as Android does, from its launcher intent, saves its window as
 * target/screen.png and prints the texts it shows: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.galdavik.bixolon14");
		// setup() runs the activity through create, start and resume, and visible() attaches its
		// window, so the decor view is measured and laid out before its size is read below.
		Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().visible().get();
		View window = activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screen));
		// The path is relative to the working directory, so the target directory must already
		// exist there or the stream fails to open.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		print(window);
	}

	/**
	 * A view that is not VISIBLE ends the walk for its whole subtree; children print in index
	 * order, and subclasses of TextView such as buttons and edit fields print too.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView)
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
