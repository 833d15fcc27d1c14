package com.calrivel.hourroom;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import java.io.FileOutputStream;

/**
 * The app's start under Robolectric (README: start command): the booking server up, permissions
 * granted, one location fix, the launcher activity started and its 5 s passed. Prints the home
 * screen's texts and writes target/home.png.
 */
public class AppRun extends AppTestBase {

	@Test
	public void start() throws Exception {
		Activity home = launchToHome();
		System.out.println("Screen: " + home.getClass().getSimpleName());
		printTexts(home.getWindow().getDecorView());
		View root = home.getWindow().getDecorView();
		// Bitmap.createBitmap throws on a zero width or height, so this relies on setup() in
		// launchToHome having laid out the decor view.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/home.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: target/home.png");
	}

	private static void printTexts(View view) {
		// isShown is false inside a hidden or gone parent, so only texts the screen actually shows
		// are printed.
		if (view instanceof TextView && view.isShown()) {
			System.out.println("  " + ((TextView) view).getText());
		}
		// Depth-first recursion, so texts print in view-tree order.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
