package net.quabeno.bigcare;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.function.BooleanSupplier;

/** Waits for work on other threads (loopj, the SDK's tasks) while running the main looper; drags wheel pickers. */
public final class TestSupport {
	private TestSupport() {
	}

	public static boolean waitFor(BooleanSupplier done) {
		long deadline = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return false;
	}

	/** Drags a wheel picker up by the given number of items (down when negative) by touch, as a finger would. */
	public static void scrollWheel(View wheel, int items) {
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
