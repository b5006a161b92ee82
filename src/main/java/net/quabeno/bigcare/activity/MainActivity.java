/*
 * Hosts a two-page screen whose pages change only through the bottom menu. initViews builds a
 * pager with MainFragment at index 0 and SettingFragment at index 1. doClick restyles the two menu
 * entries and jumps to the matching index. The page listener sets the static
 * MainFragment.shouldAcceptData flag to true only while page 0 is showing. Leaving the screen
 * turns the default Bluetooth adapter off if it is on.
 */
package net.quabeno.bigcare.activity;

import android.bluetooth.BluetoothAdapter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.quabeno.bigcare.R;
import net.quabeno.bigcare.activity.fragment.MainFragment;
import net.quabeno.bigcare.activity.fragment.SettingFragment;
import net.quabeno.bigcare.entity.NiceUserInfo;
import net.quabeno.bigcare.utils.LogUtil;
import net.quabeno.bigcare.widget.MyViewPager;

public class MainActivity extends BaseActivity {
	private static final String LOG_TAG = "MainActivity";
	private MyViewPager vPager;
	private LinearLayout main_menu1_ll;
	private LinearLayout main_menu2_ll;

	private ImageView main_menu1_iv;
	private ImageView main_menu2_iv;
	private TextView main_menu1_tv;
	private TextView main_menu2_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initViews();
		LogUtil.i(LOG_TAG, "userInfo:" + NiceUserInfo.getInstance().toString());
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initViews() {
		main_menu1_ll = (LinearLayout) findViewById(R.id.main_menu1_ll);
		main_menu2_ll = (LinearLayout) findViewById(R.id.main_menu2_ll);

		main_menu1_iv = (ImageView) findViewById(R.id.main_menu1_iv);
		main_menu2_iv = (ImageView) findViewById(R.id.main_menu2_iv);

		main_menu1_tv = (TextView) findViewById(R.id.main_menu1_tv);
		main_menu2_tv = (TextView) findViewById(R.id.main_menu2_tv);

		// setPagingEnabled(false) is passed so that page changes come from doClick's
		// setCurrentItem calls.
		vPager = (MyViewPager) findViewById(R.id.tabcontent);
		vPager.setPagingEnabled(false);
		// The list order fixes the page indices: 0 is MainFragment and 1 is SettingFragment. Both
		// doClick's setCurrentItem calls and onPageSelected's position test depend on this order.
		List<Fragment> fragments = new ArrayList<>();
		fragments.add(new MainFragment());
		fragments.add(new SettingFragment());
		vPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments));
		vPager.setOnPageChangeListener(new MyPageChangeListener());
	}

	/**
	 * Matches the clicked view by id against the two menu layouts. Each branch gives the chosen
	 * entry the selected background, selected icon and blue text, and resets the other entry to a
	 * transparent background, unselected icon and gray text. It then jumps to that entry's page
	 * without smooth scrolling. Any other id is ignored.
	 */
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.main_menu1_ll:
			main_menu2_ll.setBackgroundColor(Color.TRANSPARENT);
			main_menu1_ll.setBackgroundResource(R.drawable.main_bottom_btn_seclect);

			main_menu1_iv.setImageResource(R.drawable.main_btn_menu1_sel);
			main_menu2_iv.setImageResource(R.drawable.main_btn_menu3);

			main_menu1_tv.setTextColor(getResources().getColor(R.color.textBlue));
			main_menu2_tv.setTextColor(getResources().getColor(R.color.textGray));
			vPager.setCurrentItem(0, false);
			break;
		case R.id.main_menu2_ll:
			main_menu1_ll.setBackgroundColor(Color.TRANSPARENT);
			main_menu2_ll.setBackgroundResource(R.drawable.main_bottom_btn_seclect);

			main_menu2_iv.setImageResource(R.drawable.main_btn_menu3_sel);
			main_menu1_iv.setImageResource(R.drawable.main_btn_menu1);

			main_menu2_tv.setTextColor(getResources().getColor(R.color.textBlue));
			main_menu1_tv.setTextColor(getResources().getColor(R.color.textGray));
			vPager.setCurrentItem(1, false);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// getDefaultAdapter can return null on devices without Bluetooth, hence the null check.
		// disable is called only when the adapter is on, and it runs before super.onDestroy.
		BluetoothAdapter mBTAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBTAdapter != null && mBTAdapter.isEnabled()) {
			mBTAdapter.disable();
		}
		super.onDestroy();
	}

	/**
	 * Serves fragments directly from the list passed in, so getCount is the list size (2 here) and
	 * getItem indexes that list.
	 */
	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		List<Fragment> fragments;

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

	/**
	 * Only onPageSelected does anything. ViewPager calls it when the current item changes,
	 * including changes made by setCurrentItem in doClick.
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Page 0 is MainFragment, so the static flag is true only while that page is selected
			// and false for any other index.
			if (position == 0) {
				MainFragment.shouldAcceptData = true;
			} else {
				MainFragment.shouldAcceptData = false;
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	}

}
