package com.raltavan.raltavan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.raltavan.raltavan.activity.AcWelcome;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The program's start, as the host (Android) would run it: starts the stand-in server, opens
 * AcWelcome (or the screen named by -Dscreen, with -Dextras=key=value,...), follows the app's
 * own navigation to the screen it opens next, prints that screen's texts and writes a PNG of it
 * to target/screens/. Run: mvn -q test -Dtest=StartScreen [-Dscreen=class] [-Dextras=k=v,...]
 * [-Dsignin=userType:roleNames:versionType] (signs a new account in first, e.g. -Dsignin=4::P1 for a boss)
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen extends AppTestBase {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		String name = System.getProperty("screen", "");
		Activity screen;
		if (name.isEmpty()) {
			Activity welcome = start(AcWelcome.class, null);
			show(welcome);
			screen = next(welcome);
		} else {
			String signIn = System.getProperty("signin", "");
			if (!signIn.isEmpty()) {
				String[] as = (signIn + "::").split(":", -1);
				signIn(Integer.parseInt(as[0]), as[1], as[2]);
			}
			Intent intent = new Intent();
			for (String pair : System.getProperty("extras", "").split(",")) {
				if (pair.contains("=")) {
					intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
				}
			}
			screen = start((Class<? extends Activity>) Class.forName(name), intent);
			waitFor("the screen's calls", () -> true);
			idle(2000);
		}
		show(screen);
	}

	private static void show(Activity screen) {
		System.out.println("== " + screen.getClass().getName());
		for (String text : texts(screen)) {
			System.out.println("   " + text);
		}
		try {
			View root = screen.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File dir = new File("target/screens");
			dir.mkdirs();
			File png = new File(dir, screen.getClass().getSimpleName() + ".png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("   screenshot: " + png.getAbsolutePath());
		} catch (Throwable e) {
			System.out.println("   (no screenshot: " + e + ")");
		}
	}
}
