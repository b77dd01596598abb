/*
 * Robolectric tests that start MainActivity and check both the URL its WebView loads and the
 * intents its options menu fires. Accounts go into shared preferences through saveAccount before
 * an activity is built, so each test writes preferences first and then calls setup(). clockUrl and
 * sizeQuery rebuild the expected URL from the running display, and SettingActivityTest reuses all
 * three helpers.
 */
package miverel.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.webkit.WebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Base address that every expected clock URL starts with; the size query and any account
	 * parameters are appended to it.
	 */
	static final String CLOCK = "http://clock-service.example/clock/android.php";

	/**
	 * Writes the id and password under the keys the activities read, using commit so the values
	 * are stored before the next activity is built.
	 */
	static void saveAccount(String id, String pwd) {
		RuntimeEnvironment.getApplication().getSharedPreferences("PreferencesEx", Context.MODE_PRIVATE)
				.edit().putString("txtId", id).putString("txtPwd", pwd).commit();
	}

	static String clockUrl(Activity activity) {
		WebView webview = (WebView) shadowOf(activity).getContentView();
		// Fails unless JavaScript was enabled on the WebView, then returns the last URL the
		// WebView was told to load.
		assertTrue(webview.getSettings().getJavaScriptEnabled());
		return shadowOf(webview).getLastLoadedUrl();
	}

	static String sizeQuery(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Each display dimension minus 20 pixels; a 320x470 display gives ?width=300&height=450.
		return "?width=" + (metrics.widthPixels - 20) + "&height=" + (metrics.heightPixels - 20);
	}

	@Test
	public void launcherLoadsClockWithoutAccount() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("miverel.clock");
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		assertEquals(CLOCK + sizeQuery(activity), clockUrl(activity));

		// An empty id with a password still yields the plain URL, so account parameters are
		// expected only when the id is set.
		saveAccount("", "secret");
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(CLOCK + sizeQuery(activity), clockUrl(activity));
	}

	@Test
	public void savedAccountIsSentEncoded() {
		saveAccount("a b@example.com", "p&w");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Values are percent-encoded with spaces as %20 rather than +, so a space becomes %20, @
		// becomes %40 and & in the password becomes %26.
		assertEquals(CLOCK + sizeQuery(activity) + "&id=a%20b%40example.com&pwd=p%26w", clockUrl(activity));
	}

	@Test
	public void menuOpensRegistrationAndSettings() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.openOptionsMenu();
		Menu menu = shadowOf(activity).getOptionsMenu();
		// Menu items are looked up by their ids 1 and 2, and their titles are compared against
		// escaped string literals.
		assertEquals("\u65b0\u898f\u767b\u9332", menu.findItem(1).getTitle());
		assertEquals("\u8a2d\u5b9a", menu.findItem(2).getTitle());

		assertTrue(shadowOf(activity).clickMenuItem(1));
		Intent browse = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals(Uri.parse("http://clock-service.example/?m=pc&a=page_o_public_invite"), browse.getData());

		assertTrue(shadowOf(activity).clickMenuItem(2));
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
		// Also checks that the settings intent resolves to a declared activity, not just that it
		// names the class.
		assertNotNull(activity.getPackageManager().resolveActivity(settings, 0));
	}
}
