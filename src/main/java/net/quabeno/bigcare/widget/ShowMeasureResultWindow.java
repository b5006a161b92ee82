/*
 * Popup that shows one body measurement for a family member and lets the user share it, save it to
 * the server and local database, or delete it. changeData must be called before any button or row
 * is clicked: it stores the full Measure for saving, builds a filtered copy of visible items that
 * the list and item clicks both use, and fills the member header. Save and delete each send one
 * asynchronous request, cancelling a still-running one of the same kind, and report start, finish
 * and success through SubmitBodyRecordCallBack. The local database changes only after a reply
 * whose r_e equals 200000.
 */
package net.quabeno.bigcare.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.Locale;

import net.quabeno.bigcare.R;
import net.quabeno.bigcare.activity.ResultInfoActivity;
import net.quabeno.bigcare.dal.BodyRecordDao;
import net.quabeno.bigcare.entity.BodyRecordEntity;
import net.quabeno.bigcare.entity.Measure;
import net.quabeno.bigcare.entity.MeasureItem;
import net.quabeno.bigcare.entity.YESFamily;
import net.quabeno.bigcare.utils.AsyncHttpRequestUtil;
import net.quabeno.bigcare.utils.Common;
import net.quabeno.bigcare.utils.ImageLoaderUtils;
import net.quabeno.bigcare.utils.LogUtil;
import net.quabeno.bigcare.utils.MD5Utils;
import net.quabeno.bigcare.utils.UrlHelper;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 测量结果弹窗
 * 
 */
public class ShowMeasureResultWindow extends BasePopupWindow implements
		View.OnClickListener,AdapterView.OnItemClickListener {
	private static final String LOG_TAG = "ShowMeasureResultWindow";
	private Context mContext;
	/**
	 * Entity built when save is clicked. It is kept in a field because the asynchronous response
	 * handler later adds the server's record id and inserts it into the local database.
	 */
	private BodyRecordEntity bodyRecordEntity;
	private TextView first_userpop_name;
	private TextView first_userpop_gender;
	private TextView first_userpop_age;
	private TextView first_userpop_height;
	private ImageView first_userpop_image;
	/**
	 * Full, unfiltered measurement used for saving and deleting, unlike mShowMeasure.
	 */
	private Measure mMeasure;
	private MeasureDataAdapter adapter;
	private boolean needSaveToDB; // 是否需要弹出“保存”按钮
	/**
	 * Handle of the latest save request, kept so that a new save can cancel one still running.
	 */
	private RequestHandle submitHandle;
	private SubmitBodyRecordCallBack submitBodyRecordCallBack; // 网络请求 开始
															   // 成功 结束 的回调
	private YESFamily family;
	private RequestHandle delBodyRecordHandle;
	private BodyRecordDao bodyRecordDao;
	
	/**
	 * Holds only the items whose isShow is true. List rows and onItemClick positions both index
	 * into it, so they stay aligned.
	 */
	private Measure mShowMeasure;

	public ShowMeasureResultWindow(Context context, Measure mMeasure,
			SubmitBodyRecordCallBack submitBodyRecordCallBack) {
		super(context);
		this.submitBodyRecordCallBack = submitBodyRecordCallBack;
		this.bodyRecordDao = new BodyRecordDao(context);
		mContext = context;
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.mMeasure = mMeasure;

		View view = LayoutInflater.from(context).inflate(
				R.layout.first_pop_result, null);
		initViews(view);

		setContentView(view);
		
		this.setAnimationStyle(android.R.style.Animation_Dialog);
	}

	/**
	 * 初始化view
	 * 
	 * @param view
	 */
	private void initViews(View view) {
		// 保存按钮
		view.findViewById(R.id.first_userpop_save).setOnClickListener(this);
		// 删除按钮
		view.findViewById(R.id.first_userpop_ib_delete).setOnClickListener(this);
		// 分享按钮
		view.findViewById(R.id.first_userpop_ib_share).setOnClickListener(this);
		// 用户姓名
		first_userpop_name = (TextView) view
				.findViewById(R.id.first_userpop_name);
		first_userpop_gender = (TextView) view
				.findViewById(R.id.first_userpop_gender);
		first_userpop_age = (TextView) view
				.findViewById(R.id.first_userpop_age);
		first_userpop_height = (TextView) view
				.findViewById(R.id.first_userpop_height);
		first_userpop_image = (ImageView) view
				.findViewById(R.id.first_userpop_image);
		// 测评详细列表
		ListView result_lv = (ListView) view
				.findViewById(R.id.first_dialog_result_lv);
		adapter = new MeasureDataAdapter();
		result_lv.setAdapter(adapter);
		result_lv.setOnItemClickListener(this);

	}

	/**
	 * The position maps directly into mShowMeasure because the adapter shows the same list. The
	 * item's name is the only extra passed to ResultInfoActivity.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 跳转
		Intent intent = new Intent(mContext, ResultInfoActivity.class);
		// 根据位置获取item
		MeasureItem measureItem = mShowMeasure.get(position);
		intent.putExtra("TYPE_KEY", measureItem.getName());
		
		mContext.startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.first_userpop_ib_share:
			// Shares the filtered list the user sees, not the full mMeasure.
			Measure measure = adapter.getMeasure();
			StringBuilder sb = new StringBuilder();
			sb.append("我的人体报告:").append('\n');
			// Member header lines appear only when changeData has set a family. The measured items
			// follow after a blank line either way.
			if (family != null) {
				sb.append(family.getName()).append('\t').append(family.getGender()).append('\t').append(family.getAge() + "岁").append('\n');
				sb.append("身高(cm):").append('\t').append(family.getHeight()).append('\n');
				sb.append("腰围(cm):").append('\t').append(family.getWaist()).append('\n');
				sb.append("臀围(cm):").append('\t').append(family.getHips()).append('\n');
			}
			sb.append('\n');
			// Each item becomes "name:", tab, value and unit, comma, tab, assessment, semicolon.
			// For example, a Float 65.04f with unit kg gives "65.0kg". Other result types are
			// appended through their string form.
			for (int i = 0; i < measure.size(); i++) {
				MeasureItem measureItem = measure.get(i);
				sb.append(measureItem.getName()).append(':').append('\t');
				Object result = measureItem.getResult();
				if (result instanceof Float) {
					sb.append(String.format("%.1f", result));
				} else {
					sb.append(result);
				}
				sb.append(measureItem.getUnit()).append(',').append('\t');
				sb.append(measureItem.getAssessment()).append(';').append('\n');
			}
			Common.shareMeasureResult(mContext, sb.toString());
			break;
		case R.id.first_userpop_save:
			// With needSaveToDB false the record already exists, so this button only closes the
			// window.
			if (!needSaveToDB) { // 如果不需要保存，点击也会消失
				dismiss();
				return;
			}
			// Converts the full measurement and tags it with the member id, so family must already
			// be set by changeData.
			bodyRecordEntity = mMeasure.parseToDBEntity();
			bodyRecordEntity.setUId(family.getMemberID());
			submitBodyRecord(bodyRecordEntity);
			LogUtil.i(LOG_TAG, bodyRecordEntity.toString());
			break;
		case R.id.first_userpop_ib_delete:
			if (needSaveToDB) { // 记录尚未保存，点击直接消失
				dismiss();
				return;
			}
			// Only already-saved records (needSaveToDB false) reach this call; they are deleted by
			// the record id carried in mMeasure.
			delBodyRecord(mMeasure.getRecordId());
			break;
		default:
			break;

		}

	}

	/**
	 * 更新测量信息数据
	 * 
	 * @param measure
	 *            测量结果
	 * @param family
	 *            测量者
	 * @param preipheralStatus
	 *            外设状态
	 * @param needSave
	 *            是否需要按钮为”保存“
	 */
	public void changeData(Measure measure, YESFamily family,
			int preipheralStatus, boolean needSave) {
		// Decides which of the save and delete buttons actually sends a request in onClick.
		needSaveToDB = needSave;

		this.mMeasure = measure;
		
		// A new Measure is built on each call, so earlier filtered items never remain in the list.
		// Items keep their original order.
		mShowMeasure = new Measure();
		for (int i = 0; i < measure.size(); i++) {
			MeasureItem measureItem = mMeasure.get(i);

			if (measureItem.isShow()) {
				mShowMeasure.addItem(measureItem);
			}
		}
		

		// The adapter ignores null, but mShowMeasure is never null at this point.
		adapter.changeData(mShowMeasure);
		
				
		// Stored for sharing and saving. Its member id becomes both the entity's uid and the uid
		// request parameter.
		this.family = family;
		first_userpop_name.setText(family.getName());
		first_userpop_gender.setText(family.getGender());
		first_userpop_age.setText(family.getAge() + "岁");
		// Formatted to one decimal place in the default locale, e.g. 170 becomes "170.0cm".
		first_userpop_height.setText(String.format("%.1f", family.getHeight())
				+ "cm");
		String headUri = family.getHeadPicUri();
		// Without a head picture URI, the image view keeps whatever it showed before.
		if (headUri == null)
			return;
		// URIs containing "http:" or "https:" go through the image loader. Anything else is set
		// directly as a local URI.
		if (headUri.contains("http:") || headUri.contains("https:")) {
			ImageLoaderUtils.getSharedInstance().displayUserHeadPic(headUri,
					first_userpop_image);
		} else {
			first_userpop_image.setImageURI(Uri.parse(headUri));
		}
	}

	/**
	 * 提交测评数据
	 */
	private void submitBodyRecord(BodyRecordEntity body) {
		// 如果能取消的，取消上一次请求
		if (submitHandle != null && !submitHandle.isFinished()) {
			submitHandle.cancel(true);
		}

		LogUtil.i(LOG_TAG, "result是int"+body);
		String url = UrlHelper.getAbsoluteUrl("body/setBodyRecord");
		RequestParams params = new RequestParams();
		params.put("uid", String.valueOf(family.getMemberID()));
		params.put("preipheralStatus", body.getPreipheralStatus());
		params.put("createTime", body.getTime());
		// Locale.US keeps "." as the decimal separator whatever the device locale, e.g. 72.34 is
		// sent as "72.3".
		params.put("weight", String.format(Locale.US, "%.1f", body.getWeight()));
		params.put("WeightAssess", body.getWeightAssess());
		params.put("bmi", String.format(Locale.US, "%.1f", body.getBmi()));
		params.put("bmiAssess",body.getBmiAssess());
		params.put("fat", String.format(Locale.US, "%.1f",body.getFat()));
		params.put("fatAssess", body.getFatAssess());
		LogUtil.i("itmsshow",String.format("%.1f", body.getFatPercentage())+"");
		params.put("fatPercentage", String.format(Locale.US, "%.1f",body.getFatPercentage()));
		params.put("fatPercentageAssess", body.getFatPercentageAssess());
		params.put("water", String.format(Locale.US, "%.1f",body.getWater()));
		params.put("waterAssess", body.getWaterAssess());
		params.put("waterPercentage", String.format(Locale.US, "%.1f", body.getWaterPercentage()));
		params.put("waterPercentageAssess", body.getWaterPercentageAssess());
		params.put("muscle", String.format(Locale.US, "%.1f", body.getMuscle()));
		params.put("MuscleAssess", body.getMuscleAssess());
		params.put("MusclePercentage", String.format(Locale.US, "%.1f", body.getMusclePercentage()));
		params.put("MusclePercentageAssess", body.getMusclePercentageAssess());
		params.put("protein", String.format(Locale.US, "%.1f", body.getProtein()));
		params.put("proteinAssess", body.getProteinAssess());
		params.put("inorganicSalts", String.format(Locale.US, "%.1f", body.getMineral()));
		params.put("inorganicSaltsAssess", body.getMineralAssess());
		params.put("bone", String.format(Locale.US, "%.1f", body.getBone()));
		params.put("boneAssess", body.getBoneAssess());
		params.put("FFM", String.format(Locale.US, "%.1f", body.getFFM()));
		params.put("FFMAssess", body.getFFMAssess());
		params.put("VFA", String.format(Locale.US, "%.1f", body.getVFA()));
		params.put("VFAAssess", body.getVFAAssess());
		params.put("BMR", String.format(Locale.US, "%.1f", body.getBMR()));
		params.put("BMRAssess", body.getBMRAssess());
		// createTime and CreatedDate both carry the same body.getTime() value.
		params.put("CreatedDate", body.getTime());
		params.put("bodyAge", String.valueOf(body.getBodyAge()));
		params.put("bodyAgeAssess", body.getBodyAgeAssess());
		params.put("bodyTypeAssess", body.getBodyTypeAssess());
		
		// The handler methods run later, after this method returns. submitHandle only tracks the
		// request.
		submitHandle = AsyncHttpRequestUtil.get(url, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						LogUtil.i(LOG_TAG, "submitBodyRecord->onStart");
						// Tells the owner a request started. submitFinish in onFinish is its
						// counterpart, and the library calls it after both success and failure.
						submitBodyRecordCallBack.submitStart();
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// The response bytes are decoded with the platform default charset.
						String respJsonStr = new String(responseBody);
						LogUtil.i(LOG_TAG, "submitBodyRecord->onSuccess:"
								+ respJsonStr);
						parseSubmitBodyRecordRespJson(respJsonStr);

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						LogUtil.i(LOG_TAG, "submitBodyRecord->onFailure");
						Toast.makeText(mContext, "网络不给力哦...", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onFinish() {
						LogUtil.i(LOG_TAG, "submitBodyRecord->onFinish");
						submitBodyRecordCallBack.submitFinish();
						super.onFinish();
					}

				});
	}

	/**
	 * When r_e is 200000, the window closes first, then r_c is read as the new record id and the
	 * entity is stored locally. Any other r_e shows r_c as a message and keeps the window open. A
	 * reply that is not valid JSON or lacks these keys only has its stack trace printed.
	 */
	private void parseSubmitBodyRecordRespJson(String respJsonStr) {
		try {
			JSONObject jObject = new JSONObject(respJsonStr);
			int r_e = jObject.getInt("r_e");
			if (r_e == 200000) {
				this.dismiss();
				int recordId = jObject.getInt("r_c");
				bodyRecordEntity.setRecordId(recordId);
				long rowId = bodyRecordDao.addBodyRecord(bodyRecordEntity);
				// addBodyRecord returns the inserted row id, and 0 or less counts as a local
				// failure. In that case submitSuccess is not called, even though the server
				// accepted the record.
				if (rowId <= 0) {
					Toast.makeText(mContext, "保存到本地数据库失败", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
					submitBodyRecordCallBack.submitSuccess();
				}
			} else {
				Toast.makeText(mContext, jObject.getString("r_c"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 网络请求删除
	 */
	private void delBodyRecord(final int recordID) {
		// Same cancel-then-replace pattern as submitBodyRecord, using a separate handle so save
		// and delete do not cancel each other.
		if (delBodyRecordHandle != null && !delBodyRecordHandle.isFinished()) {
			delBodyRecordHandle.cancel(true);
		}

		String url = UrlHelper.getAbsoluteUrl("body/delbodyrecord");
		RequestParams params = new RequestParams();
		// Only the record id and the value from MD5Utils.getSign() are sent.
		params.put("recordid", String.valueOf(recordID));
		params.put("sign", MD5Utils.getSign());
		delBodyRecordHandle = AsyncHttpRequestUtil.get(url, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						// Delete shares the save callback, so the owner sees start and finish for
						// both operations.
						submitBodyRecordCallBack.submitStart();
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// recordID is captured as final so the handler can remove the same row
						// from the local database.
						parseDelBodyRecordResp(new String(responseBody), recordID);

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(mContext, "网络不给力哦", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onFinish() {
						submitBodyRecordCallBack.submitFinish();
						super.onFinish();
					}

				});
	}

	/**
	 * 解析服务器删除返回json
	 * 
	 * @param respJsonStr
	 */
	private void parseDelBodyRecordResp(String respJsonStr, int recordId) {
		try {
			JSONObject jObject = new JSONObject(respJsonStr);
			int r_e = jObject.getInt("r_e");
			if (r_e == 200000) {
				// deleteBodyRecord returns the affected row count; 0 means no local row had this
				// record id.
				int rowCount = bodyRecordDao.deleteBodyRecord(recordId);
				if (rowCount <= 0) {
					Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
					submitBodyRecordCallBack.submitSuccess();
					dismiss();
				}
			} else {
				Toast.makeText(mContext, jObject.getString("r_c"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 网络请求监听
	 */
	public interface SubmitBodyRecordCallBack {
		void submitStart();

		void submitSuccess();

		void submitFinish();
	}

	/**
	 * 测评详情适配器
	 * 
	 */
	private class MeasureDataAdapter extends BaseAdapter {

		/**
		 * Null until the first non-null changeData, and getCount reports 0 rows meanwhile.
		 */
		private Measure adapterMeasure;

		public void changeData(Measure changeAdapterMeasure) {
			// A null list is ignored, so the previous rows remain.
			if(changeAdapterMeasure==null){
				return;
			}
			this.adapterMeasure = changeAdapterMeasure;
			notifyDataSetChanged();
		}

		public Measure getMeasure() {

			return adapterMeasure;
		}

		@Override
		public int getCount() {
			return adapterMeasure == null ? 0 : adapterMeasure.size();
		}

		@Override
		public Object getItem(int position) {
			return adapterMeasure == null ? null : adapterMeasure
					.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Child views are inflated and looked up only for new rows. Recycled rows reuse the
			// holder stored in the view's tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.first_dialog_result_list_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView
						.findViewById(R.id.first_dialog_result_1);
				holder.name.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				holder.result = (TextView) convertView
						.findViewById(R.id.first_dialog_result_2);
				holder.assessment = (TextView) convertView
						.findViewById(R.id.first_dialog_result_3);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			MeasureItem measureItem = adapterMeasure.get(position);
			holder.name.setText(measureItem.getName());
			holder.assessment.setText(measureItem.getAssessment());

			Object result = measureItem.getResult();
			// Integers and Strings are shown as they are, and Floats with one decimal, e.g. 22.46f
			// as "22.5". Any other type leaves the text view unchanged, so a recycled row keeps
			// its previous value.
			if (result instanceof Integer) {
				holder.result.setText(String.valueOf(result));
				LogUtil.i(LOG_TAG, "result是int");
			} else if (result instanceof Float) {
				holder.result.setText(String.format("%.1f", result));
				LogUtil.i(LOG_TAG, "result是float");
			} else if (result instanceof String) {
				holder.result.setText(result.toString());
				LogUtil.i(LOG_TAG, "result是string");
			} else {
				LogUtil.i(LOG_TAG, "result不知道是什么类型");
			}

			return convertView;
		}

		/**
		 * view的缓存
		 * 
		 */
		private class ViewHolder {
			TextView name;
			TextView result;
			TextView assessment;
		}

	}

}
