/*
 * Shows a list of body records as ten time charts, one per metric, and regroups them when one of
 * four period buttons is tapped. Records go through a fixed pipeline: each record is bucketed
 * under a day or month Calendar key in a per-metric map. Each bucket's list is then collapsed to
 * its mean, and each map becomes parallel date and value arrays for its MyTimeChart. The one-month
 * period uses exact days, the three-month and half-year periods merge records into a bucket within
 * three or six days, and the one-year period uses months. Weight and BMI come from every record;
 * the other eight metrics come only from records whose peripheral status is MXDATA_BODY_CE.
 */
package net.quabeno.bigcare.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garberia.medix.sdk.api.PreipheralAPI;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.quabeno.bigcare.R;
import net.quabeno.bigcare.entity.BodyRecordEntity;
import net.quabeno.bigcare.utils.Common;
import net.quabeno.bigcare.utils.DateFormatUtil;
import net.quabeno.bigcare.utils.LogUtil;
import net.quabeno.bigcare.widget.MyTimeChart;
import net.quabeno.bigcare.widget.ShowMeasureResultWindow;
import net.quabeno.bigcare.widget.TableScaleplate;

/**
 * 图表记录数据
 */
@SuppressLint("ValidFragment")
public class ChartFragment extends Fragment implements View.OnClickListener {
	private static final String LOG_TAG = "ChartFragment";
	/**
	 * The record list given to the constructor; every redraw rebuilds its maps from this list and
	 * nothing here changes it.
	 */
	private List<BodyRecordEntity> entities;
	/**
	 * This field and the three below each hold the same list reference as entities, assigned when
	 * their period is computed.
	 */
	private List<BodyRecordEntity> entitiesOne;

	private List<BodyRecordEntity> entitiesthree;

	private List<BodyRecordEntity> entitieshalf;

	private List<BodyRecordEntity> entitiesYear;

	/**
	 * Each chart is found in onCreateView and gets fresh date and value arrays on every redraw;
	 * drawing before onCreateView would hit a null chart.
	 */
	private MyTimeChart weightChart;//体重记录
	private MyTimeChart bmiChart;// 体质指数
	private MyTimeChart fatChart;// 体脂肪率
	private MyTimeChart vfaChart;// 内脂肪率
	private MyTimeChart waterChart;// 水分
	private MyTimeChart muscleChart;// 肌肉量
	private MyTimeChart boneChart;// 骨量
	private MyTimeChart bmrChart;// 基础代谢
	private MyTimeChart ffmChart;// 去脂体重
	private MyTimeChart bodyAgeChart;// 身体年龄
	
	/**
	 * The ruler is switched to the chosen period in onClick, alongside the charts' zoom.
	 */
	private TableScaleplate tableScaleplate;//标尺
	
	/**
	 * Holds the view id of the selected period button, or -1 before any tap, so a first tap on any
	 * button, even one month, redraws.
	 */
	private int currentStatus = -1;
	
	/**
	 * Filled in the order one month, three months, half year, one year; setClick matches these
	 * views by id.
	 */
	private TextView[] monthSelect;//时间段选择

	/**
	 * The records come only through this constructor; the callback parameter is accepted but not
	 * kept.
	 */
	public ChartFragment(List<BodyRecordEntity> entities,
			ShowMeasureResultWindow.SubmitBodyRecordCallBack submitCallBack) {
		super();
		this.entities = entities;
	}
	
	private Context mContext;
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a non-null root, inflate attaches the layout to that new RelativeLayout and returns
		// the RelativeLayout, so the fragment's view is this wrapper and the lookups below search
		// its children.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.chart_fragment_layout, new RelativeLayout(mContext));

		// The array size matches the four ids in res; adding a period button means growing both.
		monthSelect = new TextView[4];
		int[] res = {R.id.record_btn_top_onemonth, R.id.record_btn_top_threemonth,
				R.id.record_btn_top_halfyear, R.id.record_btn_top_oneyear};
		for (int i = 0; i < res.length; i++) {
			monthSelect[i] = (TextView) view.findViewById(res[i]);
			monthSelect[i].setOnClickListener(this);
		}
		tableScaleplate = (TableScaleplate) view.findViewById(R.id.tableScaleplate);
		
		weightChart = (MyTimeChart) view.findViewById(R.id.weight_chart);
		bmiChart = (MyTimeChart) view.findViewById(R.id.bmi_chart);
		fatChart = (MyTimeChart) view.findViewById(R.id.fat_chart);
		vfaChart = (MyTimeChart) view.findViewById(R.id.vfa_chart);
		waterChart = (MyTimeChart) view.findViewById(R.id.water_chart);
		muscleChart = (MyTimeChart) view.findViewById(R.id.muscle_chart);
		boneChart = (MyTimeChart) view.findViewById(R.id.bone_chart);
		bmrChart = (MyTimeChart) view.findViewById(R.id.bmr_chart);
		ffmChart = (MyTimeChart) view.findViewById(R.id.ffm_chart);
		bodyAgeChart = (MyTimeChart) view.findViewById(R.id.body_age_chart);

		// The first draw uses per-day buckets, the same grouping as the one-month button, and the
		// zoom below is set to match.
		setChartData();
		setChartZoom(TableScaleplate.TYPE.ONE_MONTH, weightChart, bmiChart, fatChart,
				vfaChart, waterChart, muscleChart, boneChart, bmrChart,
				ffmChart, bodyAgeChart);
		return view;
	}
	/**
	 * Builds the one-month (per-day) view of all records; setChartData(TYPE) repeats these steps
	 * for any period.
	 */
	private void setChartData() {
		// With no records nothing is computed, and the charts get no data from this method.
		if(null!=entities&&entities.size()>0){
			Map<Calendar, List<Double>> weightMap = new HashMap<Calendar, List<Double>>();
			Map<Calendar, List<Double>> bmiMap = new HashMap<Calendar, List<Double>>();
			Map<Calendar, List<Double>> fatMap = new HashMap<Calendar, List<Double>>();
			Map<Calendar, List<Double>> vfaMap = new HashMap<Calendar, List<Double>>();
			Map<Calendar, List<Double>> waterMap = new HashMap<Calendar, List<Double>>();
			Map<Calendar, List<Double>> muscleMap = new HashMap<Calendar, List<Double>>();
			Map<Calendar, List<Double>> boneMap = new HashMap<Calendar, List<Double>>();
			Map<Calendar, List<Double>> bmrMap = new HashMap<Calendar, List<Double>>();
			Map<Calendar, List<Double>> ffmMap = new HashMap<Calendar, List<Double>>();
			Map<Calendar, List<Double>> bodyAgeMap = new HashMap<Calendar, List<Double>>();

			// Order matters: maps are filled first, then averaged, then drawn, because
			// drawTimeChart reads only the first element of each list.
			calculateDate(weightMap, bmiMap, fatMap, vfaMap, waterMap,
					muscleMap, boneMap, bmrMap, ffmMap, bodyAgeMap);
			// After this step every list in every map holds exactly one value, the bucket's mean.
			calculateDateAverage(weightMap);
			calculateDateAverage(bmiMap);
			calculateDateAverage(fatMap);
			calculateDateAverage(vfaMap);
			calculateDateAverage(waterMap);
			calculateDateAverage(muscleMap);
			calculateDateAverage(boneMap);
			calculateDateAverage(bmrMap);
			calculateDateAverage(ffmMap);
			calculateDateAverage(bodyAgeMap);

			// A metric with no qualifying records, such as fat when no record has the
			// MXDATA_BODY_CE status, reaches its chart as an empty map.
			drawTimeChart(weightMap, weightChart);
			drawTimeChart(bmiMap, bmiChart);
			drawTimeChart(fatMap, fatChart);
			drawTimeChart(vfaMap, vfaChart);
			drawTimeChart(waterMap, waterChart);
			drawTimeChart(muscleMap, muscleChart);
			drawTimeChart(boneMap, boneChart);
			drawTimeChart(bmrMap, bmrChart);
			drawTimeChart(ffmMap, ffmChart);
			drawTimeChart(bodyAgeMap, bodyAgeChart);
		}
	
	}

	private void drawTimeChart(Map<Calendar, List<Double>> map,
			MyTimeChart timeChart) {
		// dates and values follow HashMap iteration order; the chart's series orders them by date.
		// An empty map passes two zero-length arrays to the chart.
		Set<Calendar> keySet = map.keySet();
        Iterator<Calendar> keys = keySet.iterator();
        Date[] dates = new Date[keySet.size()];
        double[] values = new double[keySet.size()];
        int i = 0;
        while(keys.hasNext()) {
            Calendar calendar = keys.next();
            dates[i] = calendar.getTime();
            // get(0) is the bucket mean only because calculateDateAverage has already run; called
            // on raw lists it would chart the first record of each bucket.
            values[i] = Common.doubleRoundHalfUp(map.get(calendar).get(0));
            i++;
        }
        timeChart.setChartData(dates, values);
	}

	/**
	 * Replaces each bucket's list, in place, with a one-element list holding its arithmetic mean.
	 * For example, a day with weights 70.0 and 72.0 becomes [71.0].
	 */
	private void calculateDateAverage(Map<Calendar, List<Double>> map) {
		if(null!=map&&map.size()>0){
			Set<Calendar> key = map.keySet();
			if(null!=key&&key.size()>0){
				Iterator<Calendar> keys = key.iterator();
				LogUtil.i(LOG_TAG, "key.size:"+key.size());
				while(keys.hasNext()){
					Calendar calendar = keys.next();
					List<Double> values = map.get(calendar);
					if(null!=values&&values.size()>0){
						double value = 0d;
						for(int i=0;i<values.size();i++){
							value = value + values.get(i);
						}
						// Lists are never empty here because the size check above guards the
						// division.
						value = value / values.size();
						// Clearing and refilling the same list keeps the map's entries unchanged;
						// only their contents shrink.
						values.clear();
						values.add(value);
					}
				}
			}
		
		}
		
	}

	/**
	 * Groups every record by calendar day: the key is the record's date with hour, minute and
	 * second set to zero.
	 */
	private void calculateDate(Map<Calendar, List<Double>> weightMap,
			Map<Calendar, List<Double>> bmiMap,
			Map<Calendar, List<Double>> fatMap,
			Map<Calendar, List<Double>> vfaMap,
			Map<Calendar, List<Double>> waterMap,
			Map<Calendar, List<Double>> muscleMap,
			Map<Calendar, List<Double>> boneMap,
			Map<Calendar, List<Double>> bmrMap,
			Map<Calendar, List<Double>> ffmMap,
			Map<Calendar, List<Double>> bodyAgeMap) {
		entitiesOne = entities;
		for (BodyRecordEntity entity : entitiesOne) {
			// The record's time string is parsed in the "yyyy-MM-dd HH:mm" pattern before being
			// bucketed.
			Date date = DateFormatUtil.parseDate("yyyy-MM-dd HH:mm", entity.getTime());
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			// Records from the same day get Calendars for the same instant, and since Calendar
			// equality compares the instant and calendar settings, they land in the same HashMap
			// key.
			calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
	                calendar.get(Calendar.DATE), 0, 0, 0);
			addValues(weightMap, entity, ValueType.WEIGHT, calendar);
			addValues(bmiMap, entity, ValueType.BMI, calendar);
			// Weight and BMI are added for every record; the other eight metrics only for this
			// peripheral status, so their maps can hold fewer days.
			if (entity.getPreipheralStatus() == PreipheralAPI.MXDATA_BODY_CE) {
				addValues(fatMap, entity, ValueType.FAT, calendar);
				addValues(vfaMap, entity, ValueType.VFA, calendar);
				addValues(waterMap, entity, ValueType.WATER, calendar);
				addValues(muscleMap, entity, ValueType.MUSCLE, calendar);
				addValues(boneMap, entity, ValueType.BONE, calendar);
				addValues(bmrMap, entity, ValueType.BMR, calendar);
				addValues(ffmMap, entity, ValueType.FFM, calendar);
				addValues(bodyAgeMap, entity, ValueType.BODY_AGE, calendar);
			}
		}
	}
	
	/**
	 * Fills the maps for one period; the type picks both the key (day or month) and the merge rule
	 * (exact key, or a nearby key within three or six days).
	 */
	private void calculateDateForRange(Map<Calendar, List<Double>> weightMap,
			Map<Calendar, List<Double>> bmiMap,
			Map<Calendar, List<Double>> fatMap,
			Map<Calendar, List<Double>> vfaMap,
			Map<Calendar, List<Double>> waterMap,
			Map<Calendar, List<Double>> muscleMap,
			Map<Calendar, List<Double>> boneMap,
			Map<Calendar, List<Double>> bmrMap,
			Map<Calendar, List<Double>> ffmMap,
			Map<Calendar, List<Double>> bodyAgeMap,
			TableScaleplate.TYPE type) {
		// setChartData sends ONE_MONTH to calculateDate, so only the other three types enter this
		// method from there; this branch groups by exact day just as calculateDate does.
		if (type == TableScaleplate.TYPE.ONE_MONTH) {
			entitiesOne = entities;
			for (BodyRecordEntity entity : entitiesOne) {
				Date date = DateFormatUtil.parseDate("yyyy-MM-dd HH:mm", entity.getTime());
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
		                calendar.get(Calendar.DATE), 0, 0, 0);
				addValues(weightMap, entity, ValueType.WEIGHT, calendar);
				addValues(bmiMap, entity, ValueType.BMI, calendar);
				if (entity.getPreipheralStatus() == PreipheralAPI.MXDATA_BODY_CE) {
					addValues(fatMap, entity, ValueType.FAT, calendar);
					addValues(vfaMap, entity, ValueType.VFA, calendar);
					addValues(waterMap, entity, ValueType.WATER, calendar);
					addValues(muscleMap, entity, ValueType.MUSCLE, calendar);
					addValues(boneMap, entity, ValueType.BONE, calendar);
					addValues(bmrMap, entity, ValueType.BMR, calendar);
					addValues(ffmMap, entity, ValueType.FFM, calendar);
					addValues(bodyAgeMap, entity, ValueType.BODY_AGE, calendar);
				}
			}
		} else if (type == TableScaleplate.TYPE.THREE_MONTH){
			// Day keys are built as above, but addValuesThree may merge a record into a bucket up
			// to three days away.
			entitiesthree = entities;
			for (BodyRecordEntity entity : entitiesthree) {
				Date date = DateFormatUtil.parseDate("yyyy-MM-dd HH:mm", entity.getTime());
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
		                calendar.get(Calendar.DATE), 0, 0, 0);
				addValuesThree(weightMap, entity, ValueType.WEIGHT, calendar);
				addValuesThree(bmiMap, entity, ValueType.BMI, calendar);
				if (entity.getPreipheralStatus() == PreipheralAPI.MXDATA_BODY_CE) {
					addValuesThree(fatMap, entity, ValueType.FAT, calendar);
					addValuesThree(vfaMap, entity, ValueType.VFA, calendar);
					addValuesThree(waterMap, entity, ValueType.WATER, calendar);
					addValuesThree(muscleMap, entity, ValueType.MUSCLE, calendar);
					addValuesThree(boneMap, entity, ValueType.BONE, calendar);
					addValuesThree(bmrMap, entity, ValueType.BMR, calendar);
					addValuesThree(ffmMap, entity, ValueType.FFM, calendar);
					addValuesThree(bodyAgeMap, entity, ValueType.BODY_AGE, calendar);
				}
			}
		
		} else if (type == TableScaleplate.TYPE.HALF_YEAR) {
			// Same as the three-month branch but with a six-day merge window through
			// addValuesHalf.
			entitieshalf = entities;
			for (BodyRecordEntity entity : entitieshalf) {
				Date date = DateFormatUtil.parseDate("yyyy-MM-dd HH:mm", entity.getTime());
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
		                calendar.get(Calendar.DATE), 0, 0, 0);
				addValuesHalf(weightMap, entity, ValueType.WEIGHT, calendar);
				addValuesHalf(bmiMap, entity, ValueType.BMI, calendar);
				if (entity.getPreipheralStatus() == PreipheralAPI.MXDATA_BODY_CE) {
					addValuesHalf(fatMap, entity, ValueType.FAT, calendar);
					addValuesHalf(vfaMap, entity, ValueType.VFA, calendar);
					addValuesHalf(waterMap, entity, ValueType.WATER, calendar);
					addValuesHalf(muscleMap, entity, ValueType.MUSCLE, calendar);
					addValuesHalf(boneMap, entity, ValueType.BONE, calendar);
					addValuesHalf(bmrMap, entity, ValueType.BMR, calendar);
					addValuesHalf(ffmMap, entity, ValueType.FFM, calendar);
					addValuesHalf(bodyAgeMap, entity, ValueType.BODY_AGE, calendar);
				}
			}
		
		} 	else{
			// The one-year period uses exact-key buckets through addValues, with month keys
			// instead of day keys.
			entitiesYear = entities;
			for (BodyRecordEntity entity : entitiesYear) {
				// Here the time string is parsed with the "yyyy-MM" pattern.
				Date date = DateFormatUtil.parseDate("yyyy-MM", entity.getTime());
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				// All records of one month share a single key, the first day of that month.
				calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
		                1, 0, 0, 0);
				addValues(weightMap, entity, ValueType.WEIGHT, calendar);
				addValues(bmiMap, entity, ValueType.BMI, calendar);
				if (entity.getPreipheralStatus() == PreipheralAPI.MXDATA_BODY_CE) {
					addValues(fatMap, entity, ValueType.FAT, calendar);
					addValues(vfaMap, entity, ValueType.VFA, calendar);
					addValues(waterMap, entity, ValueType.WATER, calendar);
					addValues(muscleMap, entity, ValueType.MUSCLE, calendar);
					addValues(boneMap, entity, ValueType.BONE, calendar);
					addValues(bmrMap, entity, ValueType.BMR, calendar);
					addValues(ffmMap, entity, ValueType.FFM, calendar);
					addValues(bodyAgeMap, entity, ValueType.BODY_AGE, calendar);
				}
			}
		
		}
	
	}
	

	/**
	 * Appends the record's metric to the list under this exact key, creating a one-element list on
	 * the first record for that key.
	 */
	private void addValues(Map<Calendar, List<Double>> map,
			BodyRecordEntity entity, ValueType type, Calendar calendar) {
		// Lookup relies on Calendar.equals and hashCode, so two separately built Calendars for the
		// same midnight count as one key.
		if (map.containsKey(calendar)) {
			// Logs the key's milliseconds only when a key is repeated.
			Log.e("calendar",calendar.getTimeInMillis()+"");
			List<Double> list = map.get(calendar);
			list.add(getValue(entity, type));
		} else {
			List<Double> list ;
			list = new ArrayList<Double>();
			list.add(getValue(entity, type));
			map.put(calendar, list);
		}
	}
	
	/**
	 * Groups a record into an existing bucket when it falls within 3 days of the nearest bucket
	 * (nearestKey). Otherwise it starts a new bucket under its own day key.
	 */
	private void addValuesThree(Map<Calendar, List<Double>> map,
			BodyRecordEntity entity, ValueType type, Calendar calendar) {
		// The nearest key is found before any insertion, so it never equals a key created for this
		// same record.
		Calendar calen = nearestKey(map.keySet(), calendar);
		if (map.containsKey(calendar)) {
			Log.e("calendar",calendar.getTimeInMillis()+"");
			List<Double> list = map.get(calendar);
			list.add(getValue(entity, type));
		} else if(null!=calen&&Math.abs(calen.getTimeInMillis()-calendar.getTimeInMillis())<(1000*60*60*24*3)) {
			// The merged value goes under the existing bucket's key, so the bucket keeps the date
			// of the record that created it, and the result depends on record order.
			List<Double> list = map.get(calen);
			list.add(getValue(entity, type));
		}else{
			List<Double> list ;
			list = new ArrayList<Double>();
			list.add(getValue(entity, type));
			map.put(calendar, list);
			
		}
	}
	
	/**
	 * Same logic as addValuesThree with a six-day window; for example, bucket day 1 takes records
	 * through day 6 and day 7 starts a new bucket.
	 */
	private void addValuesHalf(Map<Calendar, List<Double>> map,
			BodyRecordEntity entity, ValueType type, Calendar calendar) {
		Calendar calen = nearestKey(map.keySet(), calendar);
		if (map.containsKey(calendar)) {
			Log.e("calendar",calendar.getTimeInMillis()+"");
			List<Double> list = map.get(calendar);
			list.add(getValue(entity, type));
		} else if(null!=calen&&Math.abs(calen.getTimeInMillis()-calendar.getTimeInMillis())<(1000*60*60*24*6)){
			List<Double> list = map.get(calen);
			list.add(getValue(entity, type));
		}else{
			List<Double> list ;
			list = new ArrayList<Double>();
			list.add(getValue(entity, type));
			map.put(calendar, list);
			
		}
	}
	

	/**
	 * The key nearest to the record's day, before or after it; null when there is none.
	 */
	private Calendar nearestKey(Set<Calendar> keys, Calendar calendar) {
		// Scans every key, so each insertion costs time proportional to the bucket count; an empty
		// set returns null, which the callers test before using it.
		Calendar calen = null;
		for (Calendar next : keys) {
			// The strict less than keeps the first-found key on ties, for example buckets two days
			// before and two days after, so which one wins follows HashMap iteration order.
			if (calen == null || Math.abs(next.getTimeInMillis() - calendar.getTimeInMillis())
					< Math.abs(calen.getTimeInMillis() - calendar.getTimeInMillis())) {
				calen = next;
			}
		}
		return calen;
	}

	/**
	 * Maps a ValueType to the matching getter on the record; each enum constant has its own case.
	 */
	private double getValue(BodyRecordEntity entity, ValueType type) {
		double result = 0d;
		switch (type) {
		case WEIGHT:
			result = entity.getWeight();
			break;
		case BMI:
			result = entity.getBmi();
			break;
		case FAT:
			result = entity.getFat();
			break;
		case VFA:
			result = entity.getVFA();
			break;
		case WATER:
			result = entity.getWater();
			break;
		case MUSCLE:
			result = entity.getMuscle();
			break;
		case BONE:
			result = entity.getBone();
			break;
		case BMR:
			result = entity.getBMR();
			break;
		case FFM:
			result = entity.getFFM();
			break;
		case BODY_AGE:
			result = entity.getBodyAge();
			break;
		// No ValueType constant reaches this branch, so 0d is returned only if a constant is added
		// without a case.
		default:
			break;
		}
		return result;
	}

	/**
	 * One constant per chart; the order matches the maps passed through calculateDate and
	 * calculateDateForRange.
	 */
	private enum ValueType {
		WEIGHT, BMI, FAT, VFA, WATER, MUSCLE, BONE, BMR, FFM, BODY_AGE;
	}

	@Override
	public void onClick(View v) {
		// Each case below overwrites this default, and an unrecognised id leaves it unused because
		// nothing after the switch reads it.
		TableScaleplate.TYPE type = TableScaleplate.TYPE.HALF_YEAR;
		switch (v.getId()) {
		case R.id.record_btn_top_onemonth:
			// Tapping the already selected period does nothing, so the maps are not rebuilt
			// needlessly.
			if (currentStatus != R.id.record_btn_top_onemonth) {
				currentStatus = R.id.record_btn_top_onemonth;
				type = TableScaleplate.TYPE.ONE_MONTH;
				// The steps run in order: highlight the button, retype the ruler, rebuild and draw
				// the data, then apply the zoom to the newly drawn data.
				setClick(currentStatus);
				tableScaleplate.setType(type);
				setChartData( type);
				setChartZoom(type, weightChart, bmiChart, fatChart, 
						 vfaChart, waterChart, muscleChart, boneChart,
						 bmrChart, ffmChart, bodyAgeChart);
			}
			break;
		case R.id.record_btn_top_threemonth:
			if (currentStatus != R.id.record_btn_top_threemonth) {
				currentStatus = R.id.record_btn_top_threemonth;
				type = TableScaleplate.TYPE.THREE_MONTH;
				setClick(currentStatus);
				tableScaleplate.setType(type);
				setChartData( type);
				setChartZoom(type, weightChart, bmiChart, fatChart, 
						 vfaChart, waterChart, muscleChart, boneChart,
						 bmrChart, ffmChart, bodyAgeChart);
			}
			break;
		case R.id.record_btn_top_halfyear:
			if (currentStatus != R.id.record_btn_top_halfyear) {
				currentStatus = R.id.record_btn_top_halfyear;
				type = TableScaleplate.TYPE.HALF_YEAR;
				setClick(currentStatus);
				tableScaleplate.setType(type);
				setChartData( type);
				setChartZoom(type, weightChart, bmiChart, fatChart, 
						 vfaChart, waterChart, muscleChart, boneChart,
						 bmrChart, ffmChart, bodyAgeChart);
			}
			break;
			
		case R.id.record_btn_top_oneyear:
			if (currentStatus != R.id.record_btn_top_oneyear) {
				currentStatus = R.id.record_btn_top_oneyear;
				type = TableScaleplate.TYPE.ONE_YEAR;
				setClick(currentStatus);
				tableScaleplate.setType(type);
				setChartData( type);
				setChartZoom(type, weightChart, bmiChart, fatChart, 
						 vfaChart, waterChart, muscleChart, boneChart,
						 bmrChart, ffmChart, bodyAgeChart);
			}
			break;
		}
	}
	
	
	/**
	 * Applies the same period zoom to each chart passed in; the call sites pass all ten charts.
	 */
	private void setChartZoom(TableScaleplate.TYPE type,MyTimeChart... timeCharts) {
		for (MyTimeChart chart : timeCharts) {
			chart.setChartZoom( type);
		}
	}

	
	/**
	 * Highlights the button whose view id equals status with the selected drawable and white text,
	 * and resets the other three to a transparent background and black text.
	 */
	private void setClick(int status) {
		for (int i = 0; i < monthSelect.length; i++) {
			TextView tv = monthSelect[i];
			if (tv.getId() == status) {
				tv.setBackgroundResource(R.drawable.record_top_time_selected);
				tv.setTextColor(Color.WHITE);
			} else {
				tv.setBackgroundColor(Color.TRANSPARENT);
				tv.setTextColor(Color.BLACK);
			}
		}
	}
	
	
	/**
	 * Rebuilds all ten charts for the given period from fresh maps, so buckets from an earlier
	 * period never leak into the new one.
	 */
	private void setChartData( TableScaleplate.TYPE type) {
		if(null!=entities&&entities.size()>0){
			Map<Calendar, List<Double>> weightMap = new HashMap<Calendar, List<Double>>();
			Map<Calendar, List<Double>> bmiMap = new HashMap<Calendar, List<Double>>();
			Map<Calendar, List<Double>> fatMap = new HashMap<Calendar, List<Double>>();
			Map<Calendar, List<Double>> vfaMap = new HashMap<Calendar, List<Double>>();
			Map<Calendar, List<Double>> waterMap = new HashMap<Calendar, List<Double>>();
			Map<Calendar, List<Double>> muscleMap = new HashMap<Calendar, List<Double>>();
			Map<Calendar, List<Double>> boneMap = new HashMap<Calendar, List<Double>>();
			Map<Calendar, List<Double>> bmrMap = new HashMap<Calendar, List<Double>>();
			Map<Calendar, List<Double>> ffmMap = new HashMap<Calendar, List<Double>>();
			Map<Calendar, List<Double>> bodyAgeMap = new HashMap<Calendar, List<Double>>();
			// ONE_MONTH uses calculateDate; the other three periods go through
			// calculateDateForRange, which chooses the bucketing from the type.
			if (type == TableScaleplate.TYPE.ONE_MONTH) {
				calculateDate(weightMap, bmiMap, fatMap, vfaMap, waterMap,
						muscleMap, boneMap, bmrMap, ffmMap, bodyAgeMap);
			} else if(type == TableScaleplate.TYPE.THREE_MONTH){
				calculateDateForRange(weightMap, bmiMap, fatMap, vfaMap, waterMap,
					 muscleMap, boneMap, bmrMap, ffmMap, bodyAgeMap, type);
			} else if(type == TableScaleplate.TYPE.HALF_YEAR){
				calculateDateForRange(weightMap, bmiMap, fatMap, vfaMap, waterMap,
						 muscleMap, boneMap, bmrMap, ffmMap, bodyAgeMap, type);
			}else{
				calculateDateForRange(weightMap, bmiMap, fatMap, vfaMap, waterMap,
						 muscleMap, boneMap, bmrMap, ffmMap, bodyAgeMap, type);
			}
			// Averaging follows the same fill, average, draw order as setChartData().
			calculateDateAverage(weightMap);
			calculateDateAverage(bmiMap);
			calculateDateAverage(fatMap);
			calculateDateAverage(vfaMap);
			calculateDateAverage(waterMap);
			calculateDateAverage(muscleMap);
			calculateDateAverage(boneMap);
			calculateDateAverage(bmrMap);
			calculateDateAverage(ffmMap);
			calculateDateAverage(bodyAgeMap);

			drawTimeChart(weightMap, weightChart);
			drawTimeChart(bmiMap, bmiChart);
			drawTimeChart(fatMap, fatChart);
			drawTimeChart(vfaMap, vfaChart);
			drawTimeChart(waterMap, waterChart);
			drawTimeChart(muscleMap, muscleChart);
			drawTimeChart(boneMap, boneChart);
			drawTimeChart(bmrMap, bmrChart);
			drawTimeChart(ffmMap, ffmChart);
			drawTimeChart(bodyAgeMap, bodyAgeChart);
	
		}
	}
}
