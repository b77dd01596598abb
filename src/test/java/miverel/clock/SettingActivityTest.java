/*
 * Robolectric tests for SettingActivity, whose content view is one LinearLayout with its widgets
 * found by child index. open() saves an old account through MainActivityTest.saveAccount before
 * building the activity, so the fields start filled and later checks can tell saved values from
 * unsaved ones. The tests cover the initial layout, saving through the button, and leaving through
 * the menu without saving.
 */
package miverel.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.method.PasswordTransformationMethod;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	private SettingActivity activity;
	private LinearLayout lay;

	/**
	 * Must run first in every test, because activity, lay, field() and pref() all depend on it.
	 */
	private void open() {
		MainActivityTest.saveAccount("old@example.com", "old");
		activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		lay = (LinearLayout) shadowOf(activity).getContentView();
	}

	/**
	 * Children 3 and 5 are the id and password fields; the cast fails if the child at another
	 * index is not an EditText.
	 */
	private EditText field(int index) {
		return (EditText) lay.getChildAt(index);
	}

	private SharedPreferences pref() {
		return activity.getSharedPreferences("PreferencesEx", Context.MODE_PRIVATE);
	}

	@Test
	public void showsLogoAndSavedAccount() {
		open();
		// Eight children: index 1 is the logo image, 3 and 5 the text fields, and 7 the save
		// button.
		assertEquals(8, lay.getChildCount());
		assertEquals(Color.WHITE, ((ColorDrawable) lay.getBackground()).getColor());
		assertNotNull(((BitmapDrawable) ((ImageView) lay.getChildAt(1)).getDrawable()).getBitmap());
		assertEquals("old@example.com", field(3).getText().toString());
		assertEquals("old", field(5).getText().toString());
		// The password field masks its text instead of showing it.
		assertTrue(field(5).getTransformationMethod() instanceof PasswordTransformationMethod);
		assertEquals("\u8a2d\u5b9a\u5b8c\u4e86", ((Button) lay.getChildAt(7)).getText().toString());
	}

	@Test
	public void saveStoresAccountAndReopensClock() {
		open();
		field(3).setText("new@example.com");
		// A space in the password is stored exactly as typed and is only encoded to %20 in the
		// clock URL.
		field(5).setText("p w");
		lay.getChildAt(7).performClick();
		assertEquals("new@example.com", pref().getString("txtId", null));
		assertEquals("p w", pref().getString("txtPwd", null));

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		// Building MainActivity from the started intent confirms that the newly saved account
		// reaches the clock URL.
		MainActivity clock = Robolectric.buildActivity(MainActivity.class, started).setup().get();
		assertEquals(MainActivityTest.CLOCK + MainActivityTest.sizeQuery(clock) + "&id=new%40example.com&pwd=p%20w",
				MainActivityTest.clockUrl(clock));
	}

	@Test
	public void backMenuReopensClockWithoutSaving() {
		open();
		activity.openOptionsMenu();
		assertEquals("\u623b\u308b", shadowOf(activity).getOptionsMenu().findItem(1).getTitle());
		field(3).setText("new@example.com");
		assertTrue(shadowOf(activity).clickMenuItem(1));
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Preferences still hold the old account, so text typed before pressing the back item is
		// discarded.
		assertEquals("old@example.com", pref().getString("txtId", null));
		assertEquals("old", pref().getString("txtPwd", null));
	}
}
