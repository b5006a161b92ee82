/*
 * Shows one user's body records as two pages in a MyViewPager: a chart fragment (page 0) and a
 * table fragment (page 1). The title-bar right button flips between them with a two-stage 3D
 * rotation. applyRotation turns the pager edge-on; DisplayNextView then switches the page and
 * posts SwapViews, which changes the button icon and turns the pager back to 0 degrees. The
 * button's tag records which way the next flip goes. The submit callbacks show a progress
 * indicator on start and hide it on finish.
 */
package net.quabeno.bigcare.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.quabeno.bigcare.R;
import net.quabeno.bigcare.activity.fragment.ChartFragment;
import net.quabeno.bigcare.activity.fragment.TableFragment;
import net.quabeno.bigcare.dal.BodyRecordDao;
import net.quabeno.bigcare.entity.BodyRecordEntity;
import net.quabeno.bigcare.entity.YESFamily;
import net.quabeno.bigcare.widget.MyViewPager;
import net.quabeno.bigcare.widget.Rotate3dAnimation;
import net.quabeno.bigcare.widget.ShowMeasureResultWindow;

/**
 * 记录、绘图
 */
public class ShowDataActivity extends BaseActivity implements View.OnClickListener,ShowMeasureResultWindow.SubmitBodyRecordCallBack {
	private ImageButton btnFlip;
	private MyViewPager viewPager;
	/**
	 * Stays 0, and family stays null, when the extras lack "title"; both still go into the record
	 * queries and TableFragment.
	 */
	private int uid;
	private YESFamily family;
	ChartFragment chart;//柱状图
	TableFragment table;//列表
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_plotting); 
		Bundle data = getIntent().getExtras();
		// title, uid and family are read only when the "title" key is present.
		if(data != null && data.containsKey("title")){
			((TextView)findViewById(R.id.tv_title)).setText(data.getString("title"));
			uid = data.getInt("uid");
			family = (YESFamily)data.get("family");
		}
		// Must follow the extras read, since initViews queries records by uid.
		initViews();
	}
	
	private void initViews() {
		Button btnBack = (Button)findViewById(R.id.btn_title_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		
		btnFlip = (ImageButton)findViewById(R.id.ib_title_right);
		btnFlip.setVisibility(View.VISIBLE);
		btnFlip.setImageResource(R.drawable.record_btn_list_sl);
		// onClick goes by this tag, not the icon; "list" means the next flip goes from chart to
		// table.
		btnFlip.setTag("list");
		btnFlip.setOnClickListener(this);
		
		viewPager = (MyViewPager)findViewById(R.id.record_sc_chat);
		List<Fragment> fragments = new ArrayList<Fragment>();
	    // The table uses the overload with extra arguments 0 and 30, the chart the single-argument
	    // one; each query uses its own BodyRecordDao.
	    List<BodyRecordEntity> tableRecords = new BodyRecordDao(this).getBody(String.valueOf(uid), 0, 30);
	    table = new TableFragment(tableRecords,family,uid,this);
	    List<BodyRecordEntity> chartRecords = new BodyRecordDao(this).getBody(String.valueOf(uid));
	    chart = new ChartFragment(chartRecords, this);//柱状图
	    // Add order sets the page indices, chart 0 and table 1, which DisplayNextView toggles
	    // between.
	    fragments.add(chart);
	    fragments.add(table);
	    viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(),fragments));
	    // Keeps child drawing caches after animations, since the pager is animated on every flip.
	    viewPager.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();
			break;
		case R.id.ib_title_right:
			String tag = (String)btnFlip.getTag();
			// "list" turns 0 to -90 with position 1, "table" turns 0 to 90 with position -1; the
			// sign of position later picks the icon and the start angle of the second half.
			if("list".equals(tag)) {
    			btnFlip.setTag("table");
    			applyRotation(1, 0, -90);
    		} else if("table".equals(tag)) {
    			btnFlip.setTag("list");
    			applyRotation(-1, 0, 90);
    		}
			break;
		}
	}

	/**
	 * Rotates about the pager's center for 500 ms, speeding up; setFillAfter holds the end angle
	 * so the pager stays edge-on while the page is switched.
	 */
	private void applyRotation(int position, float start, float end) {
		// Find the center of the container
		final float centerX = viewPager.getWidth() / 2.0f;
		final float centerY = viewPager.getHeight() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX, centerY, 310.0f, true);
		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(position));

		viewPager.startAnimation(rotation);
	}

	/**
	 * This class listens for the end of the first half of the animation.
	 * It then switches the page and posts the second half of the animation
	 * while the container is rotated 90 degrees and thus invisible.
	 */
	private final class DisplayNextView implements Animation.AnimationListener {
		private final int mPosition;

		private DisplayNextView(int position) {
			mPosition = position;
		}

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			// Toggles between pages 0 and 1 whatever mPosition is; any other index is left as it
			// is.
			int type = viewPager.getCurrentItem();
			if(type == 0){
				viewPager.setCurrentItem(1);
			}else if(type == 1){
				viewPager.setCurrentItem(0);
			}
			// Posting runs the second half from the message queue rather than from inside this end
			// callback.
			viewPager.post(new SwapViews(mPosition));
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * This class swaps the title button icon and starts the second
	 * half of the animation.
	 */
	private final class SwapViews implements Runnable {
		private final int mPosition;

		public SwapViews(int position) {
			mPosition = position;
		}

		public void run() {
			final float centerX = viewPager.getWidth() / 2.0f;
			final float centerY = viewPager.getHeight() / 2.0f;
			Rotate3dAnimation rotation;

			// Position 1 sets the record_btn_table_sl icon and turns from 90 to 0; any negative
			// value sets record_btn_list_sl and turns from -90 to 0, slowing down over 500 ms.
			if (mPosition > -1) {
				btnFlip.setImageResource(R.drawable.record_btn_table_sl);//图表图标
				rotation = new Rotate3dAnimation(90,  0, centerX, centerY, 310.0f, false);
			} else {
				btnFlip.setImageResource(R.drawable.record_btn_list_sl);//列表图标
				rotation = new Rotate3dAnimation(-90, 0, centerX, centerY, 310.0f, false);
			}

			rotation.setDuration(500);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());
			rotation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}

				@Override
				public void onAnimationRepeat(Animation animation) {}

				@Override
				public void onAnimationEnd(Animation animation) {}
			});
			viewPager.startAnimation(rotation);
		}
	}
	
	@Override
	public void submitStart() {
		showProgress();
	}

	@Override
	public void submitSuccess() {
	}
	
	@Override
	public void submitFinish() {
		hideProgress();
	}
	
	/**
	 * Serves pages straight from the list it is given, so the page count is the list size, two
	 * here.
	 */
	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragments;
		public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}
		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}
}
