/*
 * Drives GameActivity under Robolectric with native graphics. It builds the activity through setup
 * and pumps the main looper until any dialog left showing from startup closes or ten seconds pass.
 * Then it clicks the login button and measures, lays out and draws the newest dialog's window into
 * a bitmap, which it writes as a PNG. The server is stopped in a finally block, so a failed step
 * still releases it.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import qs921.example.GameActivity;

/**
 * Runs the example game: starts the server stand-in, presses login and saves the SDK's login
 * dialog to target/example-login.png. Run with: mvn -B test -Dtest=RunExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunExample {

	@Test
	public void run() throws Exception {
		PlatformServer server = PlatformServer.start(8921);
		try {
			GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
			// Waits at most 10000 ms. Each pass sleeps 20 ms and idles the main looper so that
			// work posted to the main thread runs; without the idle, a showing dialog would not
			// close.
			long deadline = System.currentTimeMillis() + 10000;
			while (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
					&& System.currentTimeMillis() < deadline) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			game.loginButton.performClick();
			// Drains the main looper after the click so any work it posted runs before the latest
			// dialog is read.
			shadowOf(Looper.getMainLooper()).idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			View view = dialog.getWindow().getDecorView();
			// AT_MOST 900 by 1600 lets the window take its wrapped size within those bounds.
			// Layout and the bitmap then use the measured size, so a zero width or height would
			// make createBitmap throw.
			view.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.AT_MOST),
					View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
					Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/example-login.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("login dialog saved to target/example-login.png");
		} finally {
			server.stop();
		}
	}
}
