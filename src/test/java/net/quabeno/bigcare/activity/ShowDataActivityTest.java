/*
 * Builds a member's history on the server through WebApi, lets the home screen copy it into the
 * local BodyRecordDao, opens ShowDataActivity from the member card, checks the chart points for
 * each time range, then the table rows and their paging, flipping between the two pages with the
 * title button. daysAgo and dayStart both count back from the current local clock, so the records
 * and the expected chart x values agree on whatever day the test runs. line reads a chart's data
 * by reflection, and flip idles the main looper long enough for the page change to settle.
 */
package net.quabeno.bigcare.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.quabeno.bigcare.R;
import net.quabeno.bigcare.TestSupport;
import net.quabeno.bigcare.WebApi;
import net.quabeno.bigcare.dal.BodyRecordDao;
import net.quabeno.bigcare.widget.ChartPoints;
import net.quabeno.bigcare.widget.MyViewPager;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Job 12: a member's history from the server's records, chart page and table page, flipped by the title button. */
@RunWith(RobolectricTestRunner.class)
public class ShowDataActivityTest {

	/**
	 * Minutes and seconds are kept from now; only the day and hour are set, in the createTime text
	 * format the server stores.
	 */
	private static String daysAgo(int days, int hour) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -days);
		c.set(Calendar.HOUR_OF_DAY, hour);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(c.getTime());
	}

	/** body/setBodyRecord as ShowMeasureResultWindow sends a full (206) reading. */
	private static void addRecord(String memberUid, String time, double weight, double fat) throws Exception {
		// Only weight and fat vary between readings; every other field is fixed, so each reading's
		// fat-free mass is 52.0.
		WebApi.addRecord(memberUid, 206, time, String.format("%.1f", weight), "22.5", "CreatedDate", time, "fat",
				String.format("%.1f", fat), "fatAssess", "标准", "fatPercentage", "20.0", "fatPercentageAssess", "标准",
				"water", "35.0", "waterAssess", "标准", "waterPercentage", "55.0", "waterPercentageAssess", "标准",
				"muscle", "50.0", "MuscleAssess", "标准", "MusclePercentage", "75.0", "MusclePercentageAssess", "标准",
				"protein", "12.0", "proteinAssess", "标准", "inorganicSalts", "3.5", "inorganicSaltsAssess", "标准",
				"bone", "3.0", "boneAssess", "标准", "FFM", "52.0", "FFMAssess", "标准", "VFA", "8.0", "VFAAssess",
				"标准", "BMR", "1500.0", "BMRAssess", "标准", "bodyAge", "30", "bodyAgeAssess", "标准", "bodyTypeAssess",
				"标准");
	}

	/**
	 * Midnight of the day the given number of days back, in milliseconds, which is the x value the
	 * chart gives that day's point.
	 */
	private static long dayStart(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -days);
		// Setting the date again with zero hour, minute and second drops the time of day; the
		// milliseconds are cleared next because this set leaves them.
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), 0, 0, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	private static Map<Long, Double> line(ShowDataActivity a, int chartId) {
		// The chart view keeps its data in a field named dataset, and the first series is the line
		// checked here.
		XYMultipleSeriesDataset data = ReflectionHelpers.getField(a.findViewById(chartId), "dataset");
		XYSeries s = data.getSeriesAt(0);
		Map<Long, Double> points = new HashMap<Long, Double>();
		for (int i = 0; i < s.getItemCount(); i++) {
			// The map keys lose the order, so the strictly rising dates are asserted while
			// reading.
			assertTrue("the line runs in date order", i == 0 || s.getX(i - 1) < s.getX(i));
			points.put((long) s.getX(i), s.getY(i));
		}
		return points;
	}

	private static void flip(ShowDataActivity a) {
		a.findViewById(R.id.ib_title_right).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
	}

	@Test
	public void historyFromServerRecords() throws Exception {
		FamilyServerFixture account = new FamilyServerFixture("137001");
		String member = WebApi.addMember(account.uid, "Hist", "1", "170.0");
		// two readings today (one bucket, averaged), one 3 days ago, and 30 older ones in the last 3 weeks
		addRecord(member, daysAgo(0, 8), 70.0, 20.0);
		addRecord(member, daysAgo(0, 9), 72.0, 22.0);
		addRecord(member, daysAgo(3, 8), 68.0, 18.0);
		// Two readings a day: i / 2 gives days 5 to 19 back and i % 2 hours 6 and 7, so 15 days of
		// 60.0.
		for (int i = 0; i < 30; i++) {
			addRecord(member, daysAgo(5 + i / 2, 6 + i % 2), 60.0, 15.0);
		}

		// The account's home list is expected to show one card, for the added member.
		MainActivity main = account.home(1);
		ListView cards = main.findViewById(R.id.first_bottom_lv);
		BodyRecordDao local = new BodyRecordDao(main);
		// All 33 records (2 + 1 + 30) must reach the local store before the card is opened.
		assertTrue(TestSupport.waitFor(() -> local.getBody(member) != null && local.getBody(member).size() == 33));
		cards.performItemClick(cards.getChildAt(0), 0, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(ShowDataActivity.class.getName(), open.getComponent().getClassName());

		ShowDataActivity a = Robolectric.buildActivity(ShowDataActivity.class, open).setup().get();
		assertEquals("Hist", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
		MyViewPager pager = a.findViewById(R.id.record_sc_chat);
		assertEquals(0, pager.getCurrentItem());

		// chart page: one point a day, the day's mean
		Map<Long, Double> weight = line(a, R.id.weight_chart);
		assertEquals(71.0, weight.get(dayStart(0)), 0.001);
		assertEquals(68.0, weight.get(dayStart(3)), 0.001);
		assertEquals(60.0, weight.get(dayStart(5)), 0.001);
		// 17 points: today, 3 days ago and the 15 days from 5 to 19 back.
		assertEquals(17, weight.size());
		// Today's fat point is (20.0 + 22.0) / 2 = 21.0.
		assertEquals(21.0, line(a, R.id.fat_chart).get(dayStart(0)), 0.001);
		// every reading's fat-free mass is 52.0: its y axis still spans a range around it
		double[] ffmAxis = ChartPoints.yAxis(a.findViewById(R.id.ffm_chart));
		assertTrue(ffmAxis[0] < 52.0 && 52.0 < ffmAxis[1]);

		// three months: records within 3 days of the nearest point join it; half a year: within 6 days
		a.findViewById(R.id.record_btn_top_threemonth).performClick();
		weight = line(a, R.id.weight_chart);
		assertEquals(71.0, weight.get(dayStart(0)), 0.001);
		assertEquals(62.7, weight.get(dayStart(3)), 0.001); // (68 + 60 + 60) / 3
		assertEquals(60.0, weight.get(dayStart(6)), 0.001);
		assertEquals(7, weight.size());
		a.findViewById(R.id.record_btn_top_halfyear).performClick();
		weight = line(a, R.id.weight_chart);
		// Half a year: today's point takes both of today's readings, the one from 3 days back and
		// the two from 5 days back.
		assertEquals((70.0 + 72.0 + 68.0 + 60.0 + 60.0) / 5, weight.get(dayStart(0)), 0.001);
		assertEquals(60.0, weight.get(dayStart(6)), 0.001);
		assertEquals(4, weight.size());

		// the one-year range: one point a month, on the month's first day
		a.findViewById(R.id.record_btn_top_oneyear).performClick();
		Calendar month = Calendar.getInstance();
		for (long x : line(a, R.id.weight_chart).keySet()) {
			month.setTimeInMillis(x);
			assertEquals(1, month.get(Calendar.DATE));
		}

		// the title button flips to the table page: the 30 newest rows, then 3 more when released at the bottom
		flip(a);
		// Page 1 is the table page, and the title button's tag switches from list to table with
		// it.
		assertEquals(1, pager.getCurrentItem());
		assertEquals("table", a.findViewById(R.id.ib_title_right).getTag());
		LinearLayout times = a.findViewById(R.id.ll_myView);
		LinearLayout results = a.findViewById(R.id.ll_listView);
		// Rows come newest first, so row 0 is today's 72.0 reading taken at hour 9.
		assertTrue(TestSupport.waitFor(() -> results.getChildCount() == 30));
		assertEquals(30, times.getChildCount());
		assertEquals("72.0", ((TextView) results.getChildAt(0).findViewById(R.id.tv_weight_result_item)).getText().toString());
		// Only the first 13 characters, date and hour, are compared, so the minutes and seconds of
		// the time shown don't matter.
		assertEquals(daysAgo(0, 9).substring(0, 13),
				((TextView) times.getChildAt(0).findViewById(R.id.tv_time)).getText().toString().substring(0, 13));

		ScrollView column = a.findViewById(R.id.listView);
		// drag the rows up to their end and let go
		long now = SystemClock.uptimeMillis();
		// A drag from y 300 up to -2000 in 20-pixel steps, then release, takes the column past its
		// last row, which loads the 3 remaining rows.
		column.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 300, 0));
		for (int y = 280; y >= -2000; y -= 20) {
			column.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		column.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, -2000, 0));
		assertTrue(TestSupport.waitFor(() -> results.getChildCount() == 33));

		// and back to the chart page
		flip(a);
		assertEquals(0, pager.getCurrentItem());
		assertEquals("list", a.findViewById(R.id.ib_title_right).getTag());

		// a record sent from this screen shows the progress until its request finishes
		a.submitStart();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		a.submitFinish();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
