/*
 * Shows the settings screen. onCreateView registers this fragment as the click listener on seven
 * rows, and onClick maps each row's id to an activity to start; the exit row instead clears the
 * saved credentials and calls AppManager to exit. The Context captured in onAttach is used for
 * every Intent and for PreferenUtil, so clicks depend on onAttach having run first. The remaining
 * lifecycle overrides only log before delegating to the superclass.
 */
package net.quabeno.bigcare.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.quabeno.bigcare.R;
import net.quabeno.bigcare.activity.Setting4FeedbackActivity;
import net.quabeno.bigcare.activity.Setting4MoreActivity;
import net.quabeno.bigcare.activity.Setting4NuitsActivity;
import net.quabeno.bigcare.activity.Setting4RemindActivity;
import net.quabeno.bigcare.activity.Setting4UserGuideActivity;
import net.quabeno.bigcare.activity.UserManagementActivity;
import net.quabeno.bigcare.utils.AppManager;
import net.quabeno.bigcare.utils.LogUtil;
import net.quabeno.bigcare.utils.PreferenUtil;

public class SettingFragment extends Fragment implements View.OnClickListener{
	private static final String LOG_TAG = "SettingFragment";
	/**
	 * Set from the hosting activity in onAttach and used as the launch context for every Intent
	 * and for PreferenUtil.
	 */
	private Context mContext;
	private View mRootView;
	@Override
	public void onAttach(Activity activity) {
		LogUtil.i(LOG_TAG, "onAttach");
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.i(LOG_TAG, "onCreateView");
		// Inflating with a null root returns the layout's own root view, so the container argument
		// is not used for layout parameters.
		mRootView = inflater.inflate(R.layout.activity_more_main, null);
		TextView tvTitle = (TextView) mRootView.findViewById(R.id.tv_title);
		tvTitle.setText(getString(R.string.more_setting_up));

		// Each of these ids must exist in activity_more_main, because a null from findViewById
		// would make setOnClickListener throw.
		mRootView.findViewById(R.id.more_user_management).setOnClickListener(this);
		mRootView.findViewById(R.id.ll_more_units).setOnClickListener(this);
		mRootView.findViewById(R.id.ll_more_remind).setOnClickListener(this);
		mRootView.findViewById(R.id.ll_more_user_guide).setOnClickListener(this);
		mRootView.findViewById(R.id.ll_more_user_setting_borndate).setOnClickListener(this);
		mRootView.findViewById(R.id.ll_more_user_setting_weight).setOnClickListener(this);
		mRootView.findViewById(R.id.ll_more_exit).setOnClickListener(this);
		return mRootView;
	}

	@Override
	public void onClick(View v) {
		// Only the seven ids registered in onCreateView reach a case; any other id falls through
		// to default and does nothing.
		switch (v.getId()) {
		case R.id.more_user_management:
			// 所有用户管理
			startActivity(new Intent(mContext, UserManagementActivity.class));
			break;
		case R.id.ll_more_units:
			startActivity(new Intent(mContext, Setting4NuitsActivity.class));
			break;
		case R.id.ll_more_remind:
			startActivity(new Intent(mContext, Setting4RemindActivity.class));
			break;
		case R.id.ll_more_user_guide:
			startActivity(new Intent(mContext, Setting4UserGuideActivity.class));
			break;
		case R.id.ll_more_user_setting_borndate:
			startActivity(new Intent(mContext, Setting4FeedbackActivity.class));
			break;
		case R.id.ll_more_user_setting_weight:
			startActivity(new Intent(mContext, Setting4MoreActivity.class));
			break;
		case R.id.ll_more_exit:
			// The stored name and password are overwritten with empty strings before AppManager
			// exits, so the reset is written while the context is still usable.
			PreferenUtil preferenUtil = new PreferenUtil(mContext);
			preferenUtil.setUserNmae("");
			preferenUtil.setUserPwd("");
			AppManager.getInstance().exit(mContext);
			break;
		default:
			break;
		}
	}


	/**
	 * onStart through onDestroy only log the callback name under LOG_TAG and then call the
	 * superclass.
	 */
	@Override
	public void onStart() {
		LogUtil.i(LOG_TAG, "onStart");
		super.onStart();
	}

	@Override
	public void onResume() {
		LogUtil.i(LOG_TAG, "onResume");
		super.onResume();
	}

	@Override
	public void onPause() {
		LogUtil.i(LOG_TAG, "onPause");
		super.onPause();
	}

	@Override
	public void onStop() {
		LogUtil.i(LOG_TAG, "onStop");
		super.onStop();
	}

	@Override
	public void onDestroy() {
		LogUtil.i(LOG_TAG, "onDestroy");
		super.onDestroy();
	}

}
