/*
 * Stand-in for the device: the host that runs the app here, under Robolectric. It starts the
 * backend replacement, points the app at it (tce.server) and does what Android does: launches the
 * manifest's launcher activity, runs the main looper past the splash delay, launches each activity
 * that the app starts in turn and delivers each service intent to its service. It prints each
 * screen it reaches (its class and visible texts) and saves a PNG of it under target/screens.
 *
 * Run from the project's root (README): mvn -q test -Dtest=AppHost
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import backend.Backend;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

	@Test
	public void run() throws Exception {
		Backend backend = Backend.start(Integer.getInteger("tce.port", 0));
		System.setProperty("tce.server", "http://127.0.0.1:" + backend.port());
		try {
			Application app = RuntimeEnvironment.getApplication();
			File screens = new File("target/screens");
			screens.mkdirs();
			Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			for (int screen = 1; intent != null; screen++) {
				// Each screen is built and resumed while the earlier ones stay resumed: unlike
				// Android, nothing pauses or stops the activity that the app leaves.
				Activity activity = Robolectric.buildActivity(
						Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
						.setup().get();
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
				deliverServices(app);
				show(activity, new File(screens, screen + "-" + activity.getClass().getSimpleName() + ".png"));
				intent = shadowOf(app).getNextStartedActivity();
			}
		} finally {
			backend.stop();
		}
	}

	/** Hands each intent that the app started a service with to that service. */
	public static void deliverServices(Application app) throws Exception {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			Class<? extends IntentService> service =
					Class.forName(intent.getComponent().getClassName()).asSubclass(IntentService.class);
			System.out.println("service " + service.getSimpleName() + ": " + intent.getAction());
			// The intent is handled on this thread and the service is destroyed after each one,
			// whereas Android runs onHandleIntent on a worker thread and keeps the service while
			// intents are queued.
			Robolectric.buildIntentService(service, intent).create().handleIntent().destroy();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static Toast lastToast;

	/** Prints the screen's texts, with its dialog's and a new toast's, and saves it as a PNG. */
	static void show(Activity activity, File png) throws Exception {
		StringBuilder texts = new StringBuilder();
		View root = activity.getWindow().getDecorView();
		texts(root, texts);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && !(dialog.isShowing()
				&& ((ContextWrapper) dialog.getContext()).getBaseContext() == activity)) {
			dialog = null;
		}
		if (dialog != null) {
			texts.append("\n  dialog:");
			texts(dialog.getWindow().getDecorView(), texts);
		}
		if (ShadowToast.getLatestToast() != lastToast) {
			lastToast = ShadowToast.getLatestToast();
			texts.append("\n  toast: ").append(ShadowToast.getTextOfLatestToast());
		}
		System.out.println("screen " + activity.getClass().getSimpleName() + ":" + texts);

		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		if (dialog != null) {
			View window = dialog.getWindow().getDecorView();
			canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
			window.draw(canvas);
		}
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	static void texts(View view, StringBuilder texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof EditText && ((TextView) view).getText().length() == 0) {
			texts.append("\n  [").append(((EditText) view).getHint()).append(']');
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
