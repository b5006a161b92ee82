/*
 * Drives the unit settings screen through its popup wheel pickers under Robolectric. Choosing the
 * second weight entry and confirming must close the popup, update the label and store the unit,
 * while a cancelled heat choice changes neither. A second activity instance must then read the
 * stored weight unit back into its label and its wheel's starting position.
 */
package net.quabeno.bigcare.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;
import android.widget.TextView;
import net.quabeno.bigcare.R;
import net.quabeno.bigcare.TestSupport;
import net.quabeno.bigcare.activity.Setting4NuitsActivity;
import net.quabeno.bigcare.utils.PreferenUtil;
import net.quabeno.bigcare.widget.wheel_view.WheelView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnitsSettingTest {

	@Test
	public void chosenUnitIsKeptAndShownAgain() {
		Setting4NuitsActivity a = Robolectric.buildActivity(Setting4NuitsActivity.class).setup().get();
		a.findViewById(R.id.ll_more_weight).performClick();
		// getLatestPopupWindow gives the popup most recently shown in the application, here the
		// weight picker opened by the click.
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(w.isShowing());
		WheelView wheel = (WheelView) w.getContentView().findViewById(R.id.height_wheelview);
		assertEquals(0, wheel.getCurrentItem());
		TestSupport.scrollWheel(wheel, 1);
		w.getContentView().findViewById(R.id.btn_ensure_add_user_popupwindow_root).performClick();
		assertFalse(w.isShowing());
		assertEquals("英镑", ((TextView) a.findViewById(R.id.tv_more_weight)).getText().toString());
		assertEquals("英镑", new PreferenUtil(a).getWeightNuits());

		// cancel keeps the old unit
		a.findViewById(R.id.ll_more_heat).performClick();
		w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		TestSupport.scrollWheel(w.getContentView().findViewById(R.id.height_wheelview), 1);
		w.getContentView().findViewById(R.id.btn_cancel_add_user_popupwindow_root).performClick();
		assertEquals("卡路里", ((TextView) a.findViewById(R.id.tv_more_heat)).getText().toString());
		// The stored heat unit is still empty, so cancel wrote nothing while the label kept its
		// default text.
		assertEquals("", new PreferenUtil(a).getHeatNuits());

		// A fresh instance built in the same test must show the weight unit confirmed above.
		Setting4NuitsActivity again = Robolectric.buildActivity(Setting4NuitsActivity.class).setup().get();
		assertEquals("英镑", ((TextView) again.findViewById(R.id.tv_more_weight)).getText().toString());
		again.findViewById(R.id.ll_more_weight).performClick();
		w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The reopened wheel starts at index 1, the entry reached by the earlier one-step scroll.
		assertEquals(1, ((WheelView) w.getContentView().findViewById(R.id.height_wheelview)).getCurrentItem());
	}
}
