/*
 * Shows body-measurement records as two side-by-side scroll columns, with times on the left and
 * results on the right, kept aligned by copying each column's scroll position onto the other. The
 * record list arrives through the constructor. setTableData sorts it, builds one time row and one
 * result row per record in an AsyncTask, and then replaces the children of both columns in
 * onPostExecute. Lifting a finger at the bottom of the list pulls the next page from
 * BodyRecordDao, appends it and rebuilds every row. The progress dialog shown before each build is
 * hidden through the handler one second after the rows are added.
 */
package net.quabeno.bigcare.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garberia.medix.sdk.api.PreipheralAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quabeno.bigcare.R;
import net.quabeno.bigcare.activity.BaseActivity;
import net.quabeno.bigcare.dal.BodyRecordDao;
import net.quabeno.bigcare.entity.BodyRecordEntity;
import net.quabeno.bigcare.entity.YESFamily;
import net.quabeno.bigcare.widget.MyScrollView;
import net.quabeno.bigcare.widget.ResultScrollViewItem;
import net.quabeno.bigcare.widget.ResultScrollViewItem.ResultType;
import net.quabeno.bigcare.widget.TimeScrollViewItem;

@SuppressLint({ "ValidFragment", "HandlerLeak" })
public class TableFragment extends Fragment implements MyScrollView.ScrollViewListener {

	// The host activity, cast to BaseActivity in onAttach; progress display and row views go
	// through it, so setTableData and the handler need the fragment to be attached.
	private BaseActivity mContext;
	private MyScrollView timeScrollView; // 时间列
	private MyScrollView resultScrollView; // 结果列
	private Boolean flag;
	private LinearLayout timeconvertView;
	private LinearLayout resultconvertView;
	private List<BodyRecordEntity> bodyRecords;
	private YESFamily family;
	/** 已加载的记录数，作为下次加载的起点 */
	private int loadedCount;
	/** 每次加载的记录数 */
	private int pageSize;
	private int uid;
	private Context context;
	private Handler handler;

	// loadedCount and pageSize both start at 30. Per the field comments, the first load begins
	// after the 30 records assumed to be in bodyRecords already.
	public TableFragment(List<BodyRecordEntity> bodyRecords,
			YESFamily yesFamily, int uid, Context context) {
		this.context = context;
		this.uid = uid;
		this.bodyRecords = bodyRecords;
		this.family = yesFamily;
		this.loadedCount = 30;
		this.pageSize = 30;
		// The handler ignores the message content, so any message hides the progress dialog; it is
		// bound to the looper of the thread that runs the constructor.
		handler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				mContext.hideProgress();
			};
		};
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = (BaseActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Passing a new RelativeLayout as the root attaches the layout to it and returns that
		// RelativeLayout, so mconvertView is the wrapper, and findViewById still finds the ids
		// inside it.
		View mconvertView = LayoutInflater.from(mContext).inflate(
				R.layout.record_list, new RelativeLayout(mContext));

		timeScrollView = (MyScrollView) mconvertView.findViewById(R.id.myView);
		resultScrollView = (MyScrollView) mconvertView
				.findViewById(R.id.listView);
		timeScrollView.setScrollViewListener(this);
		resultScrollView.setScrollViewListener(this);
		// One listener serves both columns. It acts only on ACTION_UP and returns false, so the
		// scroll view still handles the gesture itself.
		View.OnTouchListener listlistener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					int scrollY = v.getScrollY(); // 滑出屏幕的距离
					int height = v.getHeight(); // 视图的高度
					// At the top, a toast is shown. Otherwise the bottom test compares the result
					// column's content height with the scroll offset plus the view height: for
					// example, content 2000, view 800 and scrollY 1200 give 2000 <= 2000, so a
					// page is loaded. The result column is measured even when the time column was
					// touched.
					if (scrollY <= 0) {// 到屏幕最上边
						Toast.makeText(mContext, "没有更多数据了。", Toast.LENGTH_SHORT)
								.show();
					} else if (resultScrollView.getChildAt(0).getMeasuredHeight() <= (scrollY + height)) {
						// 滑到底部，加载数据
						BodyRecordDao dao = new BodyRecordDao(context);
						// Asks for the page of up to pageSize records that starts at offset loadedCount.
						List<BodyRecordEntity> more = dao.getBodyMore(
								String.valueOf(uid), loadedCount, pageSize);
						// A null result only shows the toast. Any non-null page, even an empty
						// one, is appended, advances loadedCount by 30 and rebuilds the table.
						if (more != null) {
							for (BodyRecordEntity record : more)
								bodyRecords.add(record);
							loadedCount += 30;
							setTableData();
						} else {
							Toast.makeText(mContext, "没有更多数据了。", Toast.LENGTH_SHORT)
									.show();
						}
					}
					break;
				default:
					break;
				}
				return false;
			}
		};
		resultScrollView.setOnTouchListener(listlistener);
		timeScrollView.setOnTouchListener(listlistener);

		timeconvertView = (LinearLayout) mconvertView
				.findViewById(R.id.ll_myView);
		resultconvertView = (LinearLayout) mconvertView
				.findViewById(R.id.ll_listView);

		setTableData();

		return mconvertView;
	}

	private void setTableData() {
		if (bodyRecords != null) {
			// Sorting in place on every call moves newly appended records into position before the
			// rows are rebuilt.
			Collections.sort(bodyRecords, new MainFragment.RecordComparator());

			new AsyncTask<Void, Integer, Map<String, List<RelativeLayout>>>() {

				@Override
				protected Map<String, List<RelativeLayout>> doInBackground(
						Void... params) {

					Map<String, List<RelativeLayout>> data = new HashMap<String, List<RelativeLayout>>();
					List<RelativeLayout> time = new ArrayList<RelativeLayout>();
					List<RelativeLayout> result = new ArrayList<RelativeLayout>();
					data.put("time", time);
					data.put("result", result);
					// Each record yields exactly one time row and one result row, so the two lists
					// stay equal in length and index i refers to the same record in both.
					for (BodyRecordEntity record : bodyRecords) {
						TimeScrollViewItem t = new TimeScrollViewItem(mContext);
						ResultScrollViewItem r = new ResultScrollViewItem(
								mContext, family, record);
						String recordTime = record.getTime();
						// A null time is displayed as the literal text null rather than being
						// passed to setTime.
						if (recordTime == null) {
							recordTime = "null";
						}
						t.setTime(recordTime);
						r.setResult(ResultType.WEIGHT, record.getWeight());
						r.setResult(ResultType.BMI, record.getBmi());
						// Every record shows weight and BMI. Only records whose peripheral status
						// equals MXDATA_BODY_CE also get the eight body-composition results, with
						// weight and BMI set a second time.
						if (PreipheralAPI.MXDATA_BODY_CE == record.getPreipheralStatus()) {
							r.setResult(ResultType.WEIGHT, record.getWeight());
							r.setResult(ResultType.BMI, record.getBmi());
							r.setResult(ResultType.FAT, record.getFat());
							r.setResult(ResultType.VFA, record.getVFA());
							r.setResult(ResultType.WATER, record.getWater());
							r.setResult(ResultType.MUSCLE, record.getMuscle());
							r.setResult(ResultType.BONE, record.getBone());
							r.setResult(ResultType.FFM, record.getFFM());
							r.setResult(ResultType.BMR, record.getBMR());
							r.setResult(ResultType.BODYAGE,
									record.getBodyAge());
						}
						time.add(t);
						result.add(r);
					}
					return data;
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					mContext.showProgress("正在读取数据，请稍候");
				}

				@Override
				protected void onPostExecute(Map<String, List<RelativeLayout>> result) {
					// The hide is delayed by 1000 ms, so the progress dialog stays up for about a
					// second after the rows are added.
					handler.sendEmptyMessageDelayed(0, 1000);
					// Both columns are cleared first, so each run replaces the whole table instead
					// of appending to it; this is why paging rebuilds every row.
					timeconvertView.removeAllViews();
					resultconvertView.removeAllViews();
					List<RelativeLayout> timeList = result.get("time");
					List<RelativeLayout> resultList = result.get("result");
					if (timeList != null && timeList.size() > 0 &&
							resultList != null && resultList.size() > 0) {
						for (int i = 0; i < timeList.size(); ++i) {
							timeconvertView.addView(timeList.get(i));
							resultconvertView.addView(resultList.get(i));
						}
					}
				}
			}.execute();

		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onScrollChanged(MyScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		// Whichever column moved drives the other to the same x and y, keeping each time row
		// beside its result row; scroll views with other ids are ignored.
		switch (scrollView.getId()) {
		case R.id.myView:
			resultScrollView.scrollTo(x, y);
			break;
		case R.id.listView:
			timeScrollView.scrollTo(x, y);
			break;
		}
	}
}
