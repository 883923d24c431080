/*
 * Test that launches the app from its launcher intent and follows each activity it starts until
 * none has started for 3 seconds. It then prints the visible texts of the last screen and renders
 * that screen's decor view to target/screen.png. Each new screen is built through Robolectric from
 * the intent that started it, and the main looper is advanced in 10 ms steps along the way.
 */
package com.brirara.classcirle;

import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Starts the app as a launcher would, under Robolectric against the backend stand-in: opens the
 * manifest's launcher activity, follows the activities it starts until the app settles, then
 * prints the screen it lands on and saves it as target/screen.png.
 * Run with: mvn -q test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = open(launch);
		long quietSince = System.currentTimeMillis();
		// The 3 s window restarts at each new screen, so a chain of quick redirects is followed to
		// its end.
		while (System.currentTimeMillis() - quietSince < 3000) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Intent next = shadowOf(screen).getNextStartedActivity();
			// Only intents naming a component can be opened, since open loads the activity class
			// by that name.
			if (next != null && next.getComponent() != null) {
				screen = open(next);
				quietSince = System.currentTimeMillis();
			}
			Thread.sleep(10);
		}
		System.out.println("Screen: " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"");
		print(screen.getWindow().getDecorView());
		View decor = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: target/screen.png");
	}

	private static Activity open(Intent intent) throws ClassNotFoundException {
		// asSubclass throws ClassCastException when the named class is not an Activity.
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	private static void print(View view) {
		// A view that is not visible skips its whole subtree.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView) {
			TextView t = (TextView) view;
			String text = t.getText().toString();
			// An empty field prints its hint in parentheses, and with neither text nor hint
			// nothing is printed.
			if (text.isEmpty() && t.getHint() != null) text = "(" + t.getHint() + ")";
			if (!text.isEmpty()) System.out.println("  " + text);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
		}
	}
}
