/*
 * Builds list rows, one per family member, each showing a head picture, a name, report and share
 * buttons, and a three-page ViewPager of line charts with a radio-group page indicator. changeData
 * sets the member list and changeBodyRecorData sets a map from member ID string to body records.
 * Both call notifyDataSetChanged, so the rows are bound again. On each bind getView builds a fresh
 * ViewPagerAdapter, which reads recordMap and yesFamilies while it is being constructed to fill
 * the charts. Report and share clicks pass through this adapter's onClick to the MyOnClickListener
 * given at construction, with the row position read from the view's tag.
 */
package net.quabeno.bigcare.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.garberia.medix.sdk.api.PreipheralAPI;

import net.quabeno.bigcare.R;
import net.quabeno.bigcare.activity.fragment.MainFragment;
import net.quabeno.bigcare.entity.BodyRecordEntity;
import net.quabeno.bigcare.entity.YESFamily;
import net.quabeno.bigcare.utils.Common;
import net.quabeno.bigcare.utils.ImageLoaderUtils;
import net.quabeno.bigcare.utils.LogUtil;
import net.quabeno.bigcare.widget.MyLineChart;

public class UserInfoAdapter extends BaseAdapter implements View.OnClickListener {

	private String LOG_TAG = UserInfoAdapter.class.getSimpleName();

	private Context mContext;

	private List<YESFamily> yesFamilies;
	/**
	 * Keyed by String.valueOf(YESFamily.getMemberID()). It is null until changeBodyRecorData is
	 * called, and while it is null the charts are built with no data.
	 */
	private Map<String, List<BodyRecordEntity>> recordMap;

	/**
	 * Receives the clicked report or share view together with its row position.
	 */
	private MyOnClickListener mClickCallBack;

	public UserInfoAdapter(Context mContext, List<YESFamily> yesFamilies,
			MyOnClickListener callBackClass) {
		super();
		this.mContext = mContext;
		this.mClickCallBack = callBackClass;
		changeData(yesFamilies);
	}

	/**
	 * A null argument keeps the current list, or starts an empty list the first time, so getCount
	 * never sees a null list after construction.
	 */
	public void changeData(List<YESFamily> familys) {
		if (familys != null) {
			this.yesFamilies = familys;
		} else {
			if (yesFamilies == null) {
				yesFamilies = new ArrayList<YESFamily>();
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * The map reference is stored as given. Charts only read it when getView builds a new pager
	 * adapter, which the following notifyDataSetChanged prompts.
	 */
	public void changeBodyRecorData(Map<String, List<BodyRecordEntity>> map) {
		this.recordMap = map;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return yesFamilies.size();
	}

	@Override
	public Object getItem(int position) {
		return yesFamilies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vHolder;
		// The ViewHolder is stored as the row's tag, so recycled rows skip the findViewById
		// lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.main_user_info_list_item, null);
			vHolder = new ViewHolder();
			vHolder.ivHeadPic = (ImageView) convertView
					.findViewById(R.id.iv_user_head_pic);
			vHolder.tvUserName = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			vHolder.tvReport = (TextView) convertView
					.findViewById(R.id.tv_report);
			vHolder.tvShare = (TextView) convertView
					.findViewById(R.id.tv_share);
			vHolder.vpGraphSwitch = (ViewPager) convertView
					.findViewById(R.id.vp_graph_switch);
			vHolder.rGroup = (RadioGroup) convertView.findViewById(R.id.rg_page_indicator);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}

		YESFamily yesFamily = yesFamilies.get(position);
		
		String headPicUri = yesFamily.getHeadPicUri();
		if(headPicUri != null){
			// Only URIs containing "http:" or "https:" go through the image loader. Anything else
			// is parsed as a local URI.
			if(headPicUri.contains("http:") || headPicUri.contains("https:")){
				ImageLoaderUtils.getSharedInstance().displayUserHeadPic(headPicUri, vHolder.ivHeadPic);
			}else{
				vHolder.ivHeadPic.setImageURI(Uri.parse(headPicUri));
			}
		}

		vHolder.tvUserName.setText(yesFamily.getName());
		// The position tags tell onClick which row's button was pressed. They are set on every
		// bind because a recycled view still carries the position of its earlier row.
		vHolder.tvReport.setTag(position);
		vHolder.tvShare.setTag(position);
		vHolder.tvReport.setOnClickListener(this);
		vHolder.tvShare.setOnClickListener(this);
		
		vHolder.vpGraphSwitch.setTag(position);
		// A new pager adapter, with three new charts, is created on each bind, so the charts
		// always reflect recordMap as it is at that moment.
		vHolder.vpGraphSwitch.setAdapter(new ViewPagerAdapter(mContext,position));
		// The new adapter starts on the first page, and so does the indicator.
		vHolder.rGroup.check(R.id.dot_one);
		// A limit of 3 keeps every page attached, since the pager never has more than three.
		vHolder.vpGraphSwitch.setOffscreenPageLimit(3);
		vHolder.vpGraphSwitch.setOnPageChangeListener(new VPOnPagerChangeListener(vHolder.rGroup));
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Share and report are forwarded the same way, and the callback tells them apart with
		// v.getId().
		switch (v.getId()) {
		case R.id.tv_share:
			mClickCallBack.onClick(v, (Integer) v.getTag());
			break;

		case R.id.tv_report:
			mClickCallBack.onClick(v, (Integer) v.getTag());
			break;
		case R.id.vp_graph_switch:
			Toast.makeText(mContext, "viewPager:"+v.getTag(), Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	public interface MyOnClickListener {
		public void onClick(View v, int position);
	}

	private class ViewHolder {
		ImageView ivHeadPic;
		TextView tvUserName;
		TextView tvReport;
		TextView tvShare;
		ViewPager vpGraphSwitch;
		RadioGroup rGroup;
	}

	/**
	 * Holds prebuilt MyLineChart views for weight, BMI and fat, in that order. Page index equals
	 * the series index i used in the constructor.
	 */
	private class ViewPagerAdapter extends PagerAdapter {

		private List<View> views;

		/**
		 * position is the row index into yesFamilies and selects the member whose records are
		 * charted.
		 */
		public ViewPagerAdapter(Context context, int position) {
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			
			views = new ArrayList<View>();
			
			for (int i = 0; i < 3; i++) {
				
				MyLineChart lineChart = new MyLineChart(mContext,
						"次数", getSeriesName(i));
				
				String seriesName = getSeriesName(i);
				lineChart.setSeriesName(seriesName);
				lineChart.setLayoutParams(params);
				
				if(recordMap != null){
					YESFamily family = yesFamilies.get(position);
					String uid = String.valueOf(family.getMemberID());
					if(recordMap.containsKey(uid)){
						List<BodyRecordEntity> recordEntities = recordMap.get(uid);
						if(recordEntities == null || recordEntities.size()<=0)
							continue;
							
						// The sort and reverse work in place on the list stored in recordMap, so
						// the shared list is reordered as well. This happens once for each of the
						// three series, on the same list.
						Collections.sort(recordEntities, new MainFragment.RecordComparator());
						Collections.reverse(recordEntities);
						List<Double> valuesX = new ArrayList<Double>();
						List<Double> valuesY = new ArrayList<Double>();
						
						// j follows the reversed order, so for weight and BMI the X value is each
						// record's place in that order.
						for (int j = 0; j < recordEntities.size(); j++) {
							
							BodyRecordEntity recordEntity = recordEntities.get(j);
							entityToValues(i, j, recordEntity,valuesX ,valuesY);
							
						}
						
						// X values are passed through unchanged, while Y values are rounded with
						// Common.doubleRoundHalfUp.
						lineChart.setChartData(seriesName,
								parseToDoubleArray(valuesX,false),
								parseToDoubleArray(valuesY,true));
					}
				}
				views.add(lineChart);
			}
		}

		/**
		 * Copies the boxed list into a primitive array and rounds each element only when
		 * isRoundHalfUp is true. An empty list gives a zero-length array.
		 */
		private double[] parseToDoubleArray(List<Double> list,boolean isRoundHalfUp){
			
			double[] d = new double[list.size()];
			for (int i = 0; i < d.length; i++) {
				if(isRoundHalfUp)
					d[i] = Common.doubleRoundHalfUp(list.get(i));
				else
					d[i] = list.get(i);
			}
			return d;
		}
		
		/**
		 * For series 0 and 1, X is the record's position j and Y is the measurement. Series 2
		 * puts a running index in X and the fat value in Y.
		 */
		private void entityToValues(int i,int j,BodyRecordEntity entity,List<Double> valuesX,List<Double> valuesY){
			
			switch (i) {
			case 0:
				valuesX.add((double) j);
				valuesY.add((double) entity.getWeight());
				break;
			case 1:
				valuesX.add((double) j);
				valuesY.add((double) entity.getBmi());
				break;
			case 2:
				// Records with peripheral status 238 are left out. The index comes from
				// valuesX.size(), so kept points are numbered without gaps. If records j=0,1,2
				// arrive and j=1 is skipped, X gets 0 and 1.
				if(entity.getPreipheralStatus() != PreipheralAPI.MXDATA_BODY_EE){
					double record = entity.getFat();
					int index = valuesX.size();
					valuesX.add((double)index);
					if(index == 0){
						valuesY.add(record);
					}else{
						valuesY.add(record);
					}
				}
				break;

			default:
				break;
			}
		}
		
		/**
		 * The label serves both as the chart's constructor argument and as its series name. Any i
		 * outside 0 to 2 returns null.
		 */
		private String getSeriesName(int i){
			
			String str = null;
			switch (i) {
			case 0:
				str = "体重(kg)";
				break;
			case 1:
				str = "BMI(kg/m)";
				break;
			case 2:
				str = "体脂(%)";
				break;
			default:
				break;
			}
			return str;
		}
		
		/**
		 * Removes the same prebuilt view that instantiateItem added for this position.
		 */
		@Override
		public void destroyItem(View container, int position, Object viewObj) {
			// 删除位置的页卡
			LogUtil.i(LOG_TAG, "destroyItem");
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public int getCount() {
			return views != null ? views.size() : 0;
		}

		/**
		 * Adds the prebuilt view at child index 0 and returns the view itself as the page key.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			// 添加页卡
			((ViewPager) container).addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View container, Object obj) {
			// A page matches only when it is the very view object that instantiateItem returned.
			return container == obj;
		}

	}

	/**
	 * Keeps the radio indicator in step with the pager.
	 */
	private class VPOnPagerChangeListener implements ViewPager.OnPageChangeListener {

		RadioGroup rGroup;
		
		public VPOnPagerChangeListener(RadioGroup rg){
			this.rGroup = rg;
		}
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			
			// Pages 0, 1 and 2 map to dot_one, dot_two and dot_three. Any other page leaves the
			// current check unchanged.
			if(position == 0){
				rGroup.check(R.id.dot_one);
			}else if(position == 1){
				rGroup.check(R.id.dot_two);
			}else if(position == 2){
				rGroup.check(R.id.dot_three);
			}
		}
	}
}
