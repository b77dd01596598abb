/*
 * Shows a web clock page inside a full-screen WebView, sized to the display minus a margin. When
 * an id is stored, the id and password saved by SettingActivity in the "PreferencesEx" preference
 * file are added to the URL. The options menu either opens a registration page in the external
 * browser or starts SettingActivity. Because the process ends whenever this activity pauses, each
 * return runs onCreate again and rereads the preferences.
 */
package miverel.clock;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

public class MainActivity extends Activity {
	private WebView webview;
	private final int MENU_ID1 = 1;
	private final int MENU_ID2 = 2;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		WindowManager windowManager = this.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		// Subtracts 20 pixels from each dimension before sending them as query parameters, so a
		// 480x800 display yields width=460 and height=780.
		width = width - 20;
		height = height - 20;
		
		SharedPreferences pref = getSharedPreferences("PreferencesEx", MODE_PRIVATE);
		// requestWindowFeature must come before setContentView, which happens only at the end of
		// this method.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		webview = new WebView(this);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		String id = pref.getString("txtId", "");
		// A missing id reads as the default "" and takes the URL without credentials. Otherwise,
		// Uri.encode escapes the id and password so characters such as & or = cannot split the
		// query string.
		if(!"".equals(id)){
			webview.loadUrl("http://clock-service.example/clock/android.php?width=" + width + "&height=" + height + "&id=" + Uri.encode(pref.getString("txtId", "")) + "&pwd=" + Uri.encode(pref.getString("txtPwd", "")));
		} else {
			webview.loadUrl("http://clock-service.example/clock/android.php?width=" + width + "&height=" + height);
		}
		setContentView(webview);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, MENU_ID1, Menu.NONE, "\u65b0\u898f\u767b\u9332")
		.setIcon(android.R.drawable.ic_menu_add);
		menu.add(Menu.NONE, MENU_ID2, Menu.NONE, "\u8a2d\u5b9a")
		.setIcon(android.R.drawable.ic_menu_preferences);
		
		return true;
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// DO nothing.
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;

		switch (item.getItemId()) {
		case MENU_ID1:
			// Open the registration page in the browser
			Uri uri = Uri.parse("http://clock-service.example/?m=pc&a=page_o_public_invite");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			result = true;
			break;
		case MENU_ID2:
			intent = new Intent();
			// Starts SettingActivity explicitly by its class name in this package.
			intent.setClassName("miverel.clock", "miverel.clock.SettingActivity");
			startActivity(intent);
			result = true;
			break;
		default:
			// Unknown item ids go to the framework's default handling, which decides the return
			// value.
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	// Terminate the process whenever the activity leaves the foreground
	protected void onPause() {
		System.exit(0);
	}
}
