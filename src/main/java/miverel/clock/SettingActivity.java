/*
 * Builds a settings form in code: a white vertical LinearLayout with a logo, labelled id and
 * password fields and a save button, prefilled from the "PreferencesEx" preference file that
 * MainActivity reads. Pressing the button stores both fields under "txtId" and "txtPwd" and starts
 * MainActivity, which builds its URL from them. The options menu returns to MainActivity without
 * saving. The process exits on pause, so unsaved input is lost whenever this screen leaves the
 * foreground.
 */
package miverel.clock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SettingActivity extends Activity implements View.OnClickListener {

	private final int MENU_ID1 = 1;
	/**
	 * These are kept as fields so onClick can recognise the clicked view and read the entered
	 * text.
	 */
	private Button btnWrite;
	private EditText editTextId;
	private EditText editTextPwd;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences pref = getSharedPreferences("PreferencesEx", MODE_PRIVATE);
		// This runs after super.onCreate but still before setContentView, which is the point where
		// the framework stops accepting window features.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout lay = new LinearLayout(this);
		
		lay.setBackgroundColor(Color.rgb(255,255,255));
		lay.setOrientation(LinearLayout.VERTICAL);
		setContentView(lay);
        	// Empty text lines act as vertical spacers above the logo and before the button.
        	TextView txtSpace = new TextView(this);
		txtSpace.setText("");
		txtSpace.setTextSize(16);
		txtSpace.setTextColor(Color.rgb(0, 0, 0));
		setLLParams(txtSpace);
		lay.addView(txtSpace);
        	Bitmap bmp01 = BitmapFactory.decodeResource(getResources(),R.drawable.logo);
        	ImageView img01 = new ImageView(this);
        	img01.setImageBitmap(bmp01);
        	setLLParams(img01);
        	lay.addView(img01);
		TextView txtMailAdress = new TextView(this);
		txtMailAdress.setText("\n\u25a0\u30e1\u30fc\u30eb\u30a2\u30c9\u30ec\u30b9");
		txtMailAdress.setTextSize(16);
		txtMailAdress.setTextColor(Color.rgb(0, 0, 0));
        	setLLParams(txtMailAdress);
        	lay.addView(txtMailAdress);

        	editTextId = new EditText(this);
        	// Shows the stored id, or an empty field if nothing has been saved yet.
        	editTextId.setText(pref.getString("txtId", ""));
        	editTextId.setInputType(InputType.TYPE_CLASS_TEXT);
		setLLParams(editTextId, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lay.addView(editTextId);
		TextView txtPwd = new TextView(this);
		txtPwd.setText("\n\u25a0\u30d1\u30b9\u30ef\u30fc\u30c9");
		txtPwd.setTextSize(16);
		txtPwd.setTextColor(Color.rgb(0, 0, 0));
        	setLLParams(txtPwd);
        	lay.addView(txtPwd);

		// Password field with masked input
        	editTextPwd = new EditText(this);
		editTextPwd.setInputType(InputType.TYPE_CLASS_TEXT);
		editTextPwd.setText(pref.getString("txtPwd", ""));
		// The masking changes only what is displayed; getText still returns the plain text that
		// onClick stores.
		editTextPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		setLLParams(editTextPwd, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
        	lay.addView(editTextPwd);

		TextView txtSpace02 = new TextView(this);
		txtSpace02.setText("");
		txtSpace02.setTextSize(16);
		txtSpace02.setTextColor(Color.rgb(0, 0, 0));
        	setLLParams(txtSpace02);
        	lay.addView(txtSpace02);

		btnWrite = new Button(this);
		btnWrite.setText("\u8a2d\u5b9a\u5b8c\u4e86");
		// setWidth takes pixels, so the button width does not scale with screen density.
		btnWrite.setWidth(500);
		btnWrite.setOnClickListener(this);
		setLLParams(btnWrite);
		lay.addView(btnWrite);

	}

	public void onClick(View v) {
		// Only the save button registers this listener, and the identity check keeps any other
		// view from triggering a save.
		if (v == btnWrite) {
			SharedPreferences pref = getSharedPreferences("PreferencesEx", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("txtId", editTextId.getText().toString());
			editor.putString("txtPwd", editTextPwd.getText().toString());
			// commit writes to storage synchronously before returning. Starting MainActivity
			// pauses this activity and exits the process, so a deferred write could be lost.
			editor.commit();

			// Return to the clock screen after saving
			Intent intent = new Intent();
			intent.setClassName("miverel.clock", "miverel.clock.MainActivity");
			startActivity(intent);

		}
	}

	/**
	 * This overload wraps the view's content in both directions; the one below takes explicit
	 * sizes and is used to give the text fields FILL_PARENT width.
	 */
	private static void setLLParams(View v) {
		v.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private static void setLLParams(View v, int width, int height) {
		v.setLayoutParams(new LinearLayout.LayoutParams(width, height));
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, MENU_ID1, Menu.NONE, "\u623b\u308b")
				.setIcon(android.R.drawable.ic_menu_revert);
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
			// Back to the clock screen without saving
			Intent intent = new Intent();
			// Starts MainActivity while the preferences are unchanged, so it loads with the
			// previously saved id and password.
			intent.setClassName("miverel.clock", "miverel.clock.MainActivity");
			startActivity(intent);

			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	protected void onPause() {
		// As in MainActivity, this ends the process whenever the screen leaves the foreground,
		// including right after it starts MainActivity.
		System.exit(0);
	}
}
