package net.quabeno.bigcare.settings;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/** Drags a wheel picker by touch, as a finger would. */
final class SettingsTestSupport {
	private SettingsTestSupport() {
	}

	/** Drags the wheel up by the given number of items (down when negative). */
	static void scrollWheel(View wheel, int items) {
		if (wheel.getHeight() == 0) {
			wheel.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		}
		float step = (wheel.getHeight() > 0 ? wheel.getHeight() : wheel.getMeasuredHeight()) / 5f;
		long t = SystemClock.uptimeMillis();
		float y = 500;
		touch(wheel, t, MotionEvent.ACTION_DOWN, y);
		for (int i = 0; i < Math.abs(items); i++) {
			y -= Math.signum(items) * step;
			touch(wheel, t, MotionEvent.ACTION_MOVE, y);
		}
		touch(wheel, t, MotionEvent.ACTION_UP, y);
	}

	private static void touch(View v, long t, int action, float y) {
		MotionEvent e = MotionEvent.obtain(t, t, action, 10, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}
}
