/*
 * Collects a family member's profile (name, gender, birthday, weight, height, waist, hips and an
 * optional portrait) and either adds it as a new member or edits an existing one. If the launching
 * intent carries a YESFamily extra, the form is prefilled and the screen works in edit mode;
 * otherwise it starts from an empty YESFamily in add mode. Values reach the form through the
 * AddUserCallBack setters, and a chosen portrait reaches it as an IMAGE_CHANGE handler message. On
 * save, chkData validates the fields and copies them into the shared family object, sendToServers
 * sends them to the server, and parseResponseBody stores the result through FamilyDao and then
 * starts the portrait upload when one is pending.
 */
package net.quabeno.bigcare.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Date;
import java.util.Locale;

import net.quabeno.bigcare.R;
import net.quabeno.bigcare.dal.FamilyDao;
import net.quabeno.bigcare.entity.NiceUserInfo;
import net.quabeno.bigcare.entity.YESFamily;
import net.quabeno.bigcare.utils.AsyncHttpRequestUtil;
import net.quabeno.bigcare.utils.Common;
import net.quabeno.bigcare.utils.Constants;
import net.quabeno.bigcare.utils.DateFormatUtil;
import net.quabeno.bigcare.utils.LogUtil;
import net.quabeno.bigcare.utils.MD5Utils;
import net.quabeno.bigcare.utils.UrlHelper;
import net.quabeno.bigcare.widget.AddUserPopupWindow;
import net.quabeno.bigcare.widget.AddUserPopupWindow.AddUserCallBack;
import net.quabeno.bigcare.widget.AddUserPopupWindow.WheelViewType;
import net.quabeno.bigcare.widget.AddUserPortraitDialog;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserManagementAddUserActivity extends BaseActivity implements
		OnClickListener, AddUserCallBack {
	private static final String LOG_TAG = "UserManagementAddUserActivity";
	private ImageView ivUserHeadPic;
	private Button btnBack;
	private EditText etUsername;
	private Handler handler;
	/**
	 * The two modes held in currentStatus; they pick the server endpoint, the value sent as uid
	 * and how the reply is handled.
	 */
	private static final int ADD_FAMILY_MEMBER = 0, EDIT_FAMILY_INFO = 1;
	private YESFamily family = null;
	/**
	 * Handler message code for a new portrait; the message's obj must be a Uri, because
	 * handleMessage casts it.
	 */
	public static final int IMAGE_CHANGE = 1298;
	private TextView tvGender;
	private TextView tvBirthday;
	private TextView tvWeigh;
	private TextView tvHeight;
	private TextView tvWaist;
	private TextView tvHips;
	private TextView tvHeightUnit;
	private TextView tvWeightUnit;
	private TextView tvWaistUnit;
	private TextView tvHipsUnit;
	/**
	 * Set in onCreate and switched from add to edit after a successful local insert, so a second
	 * save edits the record instead of adding it again.
	 */
	private int currentStatus;
	private FamilyDao familyDao;
	private AddUserPopupWindow popupWindow;
	private AddUserPortraitDialog dialog;
	/**
	 * Rows in form order: index 0 gender, 1 birthday, 2 weight, 3 height, 4 waist, 5 hips. chkData
	 * shakes a row by these fixed indices.
	 */
	private LinearLayout[] llItems;
	private Animation shakeAnim = null;
	/**
	 * The view that last got the shared shake animation, so the next shake can clear it first.
	 */
	private View animView;
	private LinearLayout llUserName;
	/**
	 * Kept so a repeated save cancels a request that has not yet finished before it starts a new
	 * one.
	 */
	private RequestHandle requestHandle;
	private RequestHandle uploadUserImgHandle;
	/**
	 * Set by every IMAGE_CHANGE message and cleared only after the server accepts the upload.
	 */
	private boolean shouldUploadImg = false;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_user_management_add_user);
		familyDao = new FamilyDao(this);
		shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake);
		initViews();
		initHandler();

		// The existing member is passed under the key of YESFamily's simple class name; if that
		// key is missing, the screen opens in add mode.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null
				&& bundle.containsKey(YESFamily.class.getSimpleName())) {
			((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.add_user_change_family)); 
			family = (YESFamily) bundle.get(YESFamily.class.getSimpleName());
			LogUtil.i(LOG_TAG, "userInfo:" + family.toString());
			etUsername.setText(family.getName());
			// The stored birthday goes through DateFormatUtil before display; setBirthday ignores
			// a null or empty result, so the field keeps its default text.
			setBirthday(DateFormatUtil.parseStringYMD(family.getBirthday()));
			setGender(family.getGender());
			// Locale.US keeps a dot as the decimal separator, so the text can be read back by
			// Float.parseFloat in chkData; for example 170 becomes "170.0".
			setHeight(String.format(Locale.US, "%.1f", family.getHeight()));
			setHips(String.format(Locale.US, "%.1f", family.getHips()));
			setWaist(String.format(Locale.US, "%.1f", family.getWaist()));
			setWeight(String.format(Locale.US, "%.1f", family.getWeight()));

			String uriStr = family.getHeadPicUri();
			if (uriStr != null && uriStr.length() > 0) {
				Uri uri = Uri.parse(uriStr);
				// A stored portrait goes through the same handler path as a newly picked one, so
				// it also sets shouldUploadImg and is uploaded again when the member is saved.
				handler.obtainMessage(IMAGE_CHANGE, uri).sendToTarget();
			}

			currentStatus = EDIT_FAMILY_INFO;
		} else {
			((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.add_user_new_family)); 
			family = new YESFamily();
			currentStatus = ADD_FAMILY_MEMBER;
		}

		hideKeyBoard();
	}

	private void initHandler() {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case IMAGE_CHANGE:
					// Clearing the image first makes the view load the picture again even when the
					// new Uri equals the current one.
					ivUserHeadPic.setImageURI(null);
					ivUserHeadPic.setImageURI((Uri) msg.obj);
					String uriStr = ((Uri) msg.obj).toString();
					LogUtil.i(LOG_TAG, "uriStr:" + uriStr);
					// The Uri string is kept on family, and uploadUserImg later reads the file
					// path from it.
					family.setHeadPicUri(uriStr);
					shouldUploadImg = true;
					break;
				}
			}

		};

	}

	private void initViews() {
		btnBack = (Button) findViewById(R.id.btn_title_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);

		final Button btnSave = (Button) findViewById(R.id.btn_title_right);
		btnSave.setVisibility(View.VISIBLE);
		btnSave.setOnClickListener(this);
		btnSave.setText(getString(R.string.more_user_management_add_user_save)); 

		this.ivUserHeadPic = (ImageView) findViewById(R.id.more_iv_add_user_image);

		etUsername = (EditText) findViewById(R.id.et_more_user_management_add_user_username);
		tvGender = (TextView) findViewById(R.id.tv_more_user_management_add_user_gender);
		tvBirthday = (TextView) findViewById(R.id.tv_more_user_management_add_user_birthday);
		tvWeigh = (TextView) findViewById(R.id.tv_more_user_management_add_user_weight);
		tvWeightUnit = (TextView) findViewById(R.id.tv_more_user_management_add_user_weight_unit);
		tvHeight = (TextView) findViewById(R.id.tv_more_user_management_add_user_height);
		tvHeightUnit = (TextView) findViewById(R.id.tv_more_user_management_add_user_height_unit);
		tvWaistUnit = (TextView) findViewById(R.id.tv_more_user_management_add_user_waist_unit);
		tvWaist = (TextView) findViewById(R.id.tv_more_user_management_add_user_waist);
		tvHipsUnit = (TextView) findViewById(R.id.tv_more_user_management_add_user_hips_unit);
		tvHips = (TextView) findViewById(R.id.tv_more_user_management_add_user_hips);

		llItems = new LinearLayout[6];

		llItems[0] = (LinearLayout) findViewById(R.id.ll_more_user_management_add_user_gender);
		llItems[1] = (LinearLayout) findViewById(R.id.ll_more_user_management_add_user_birthday);
		llItems[2] = (LinearLayout) findViewById(R.id.ll_more_user_management_add_user_weight);
		llItems[3] = (LinearLayout) findViewById(R.id.ll_more_user_management_add_user_height);
		llItems[4] = (LinearLayout) findViewById(R.id.ll_more_user_management_add_user_waist);
		llItems[5] = (LinearLayout) findViewById(R.id.ll_more_user_management_add_user_hips);

		llUserName = (LinearLayout) findViewById(R.id.ll_more_user_management_add_user_username);
	}

	@Override
	public void onClick(View v) {
		doClick(v);
	}

	/**
	 * Rows reach this method directly; initViews registers this activity as listener only on the
	 * two title buttons.
	 */
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.ll_more_user_management_add_user_hips: {
			setCurrentSelect(R.id.ll_more_user_management_add_user_hips);
			showPopupWindow(view, WheelViewType.HIPS);
		}
			break;
		case R.id.ll_more_user_management_add_user_portrait: {
			if (dialog == null) {
				dialog = new AddUserPortraitDialog(this);
			}
			dialog.show();
		}

			break;
		case R.id.ll_more_user_management_add_user_gender:
			setCurrentSelect(R.id.ll_more_user_management_add_user_gender);
			showPopupWindow(view, WheelViewType.GENDER);
			break;
		case R.id.ll_more_user_management_add_user_birthday:
			setCurrentSelect(R.id.ll_more_user_management_add_user_birthday);
			showPopupWindow(view, WheelViewType.BIRTHDAY);
			break;
		case R.id.ll_more_user_management_add_user_weight:
			setCurrentSelect(R.id.ll_more_user_management_add_user_weight);
			showPopupWindow(view, WheelViewType.WEIGHT);
			break;
		case R.id.ll_more_user_management_add_user_height:
			setCurrentSelect(R.id.ll_more_user_management_add_user_height);
			showPopupWindow(view, WheelViewType.HEIGHT);
			break;
		case R.id.ll_more_user_management_add_user_waist:
			setCurrentSelect(R.id.ll_more_user_management_add_user_waist);
			showPopupWindow(view, WheelViewType.WAIST);
			break;
		case R.id.btn_title_left:
			finish();
			break;
		case R.id.btn_title_right:
			hideKeyBoard();
			// chkData also writes the form values into family, so the request is sent only after
			// family holds them.
			if (chkData()) {
				sendToServers();
			}
			break;
		default:
			break;
		}
	}

	private void sendToServers() {
		if (requestHandle != null && requestHandle.isFinished() == false) {
			requestHandle.cancel(true);
		}
		String url = "";
		RequestParams params = new RequestParams();
		// When adding, uid is the signed-in user's id; when editing, uid is the member's own id.
		if (currentStatus == ADD_FAMILY_MEMBER) {
			url = UrlHelper.getAbsoluteUrl("body/addFamilyMember");
			// uid 、 uname 、 gender 、 birthday 、 waist 、 hips 、 height 、
			// weight
			params.put("uid", NiceUserInfo.getInstance().getUId());

		} else if (currentStatus == EDIT_FAMILY_INFO) {
			url = UrlHelper.getAbsoluteUrl("body/editFamilyInfo");
			params.put("uid", family.getMemberID());
		}
		params.put("uname", getETText(etUsername));
		// The first gender label maps to "0", and any other text, including an empty one, maps to
		// "1".
		params.put("gender", "男".equals(getETText(tvGender)) ? "0" : "1");// 0:男 1：女
		// The request sends the on-screen text, not the values parsed into family.
		params.put("birthday", getETText(tvBirthday));
		params.put("waist", getETText(tvWaist));
		params.put("hips", getETText(tvHips));
		params.put("height", getETText(tvHeight));
		params.put("weight", getETText(tvWeigh));
		LogUtil.i(LOG_TAG, "url:" + url);
		LogUtil.i(LOG_TAG, "params:" + params);
		// The request is sent as a GET; the progress indicator is shown on start and hidden on
		// finish, whether the request succeeds or fails.
		requestHandle = AsyncHttpRequestUtil.get(url, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						showProgress();
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						parseResponseBody(new String(responseBody));
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(UserManagementAddUserActivity.this,
								"网络不给力哦...", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFinish() {
						hideProgress();
						super.onFinish();
					}

				});
	}

	private void parseResponseBody(String resp) {
		LogUtil.i(LOG_TAG, "parseResponseBody:" + resp);
		try {
			JSONObject jObject = new JSONObject(resp);
			// 200000 is the success code. On any other code, r_c holds a message, which is shown
			// as it stands.
			if (jObject.getInt("r_e") == 200000) {
				if (currentStatus == ADD_FAMILY_MEMBER) {
					// When adding, r_c is an array whose element 0 is the new member id and
					// element 1 the family id, both read as strings and parsed as ints.
					JSONArray jArray = jObject.getJSONArray("r_c");
					int uId = Integer.parseInt(jArray.getString(0));
					int familyId = Integer.parseInt(jArray.getString(1));
					saveFamilytoDB(uId, familyId);
					if (shouldUploadImg) { // 有图片需要上传
						uploadUserImg(String.valueOf(uId));
					}
				} else if (currentStatus == EDIT_FAMILY_INFO) {
					// When editing, the local row is updated first; a count of zero or less means
					// no row changed, so the screen stays open. The server's r_c text is shown in
					// both cases.
					int count = familyDao.updatefamily(family);
					if (shouldUploadImg) { // 有图片需要上传
						uploadUserImg(String.valueOf(family.getMemberID()));
					}
					if (count <= 0) {
						showToastShort("修改失败");
					} else {
						finish();
					}
					showToastShort(jObject.getString("r_c"));
				}
			} else {
				Toast.makeText(this, jObject.getString("r_c"),
						Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uploads the portrait for the given member id as a POST, cancelling any earlier upload that
	 * has not finished.
	 */
	private void uploadUserImg(String uid) { // 上传用户头像
		if (uploadUserImgHandle != null && !uploadUserImgHandle.isFinished()) {
			uploadUserImgHandle.cancel(true);
		}
		RequestParams params = new RequestParams();
		String uriStr = family.getHeadPicUri();
		// The file is attached only if the Uri resolves to a path of an existing file; otherwise
		// the request still goes out with only sign and uid.
		if (uriStr != null) {
			Uri uri = Uri.parse(uriStr);
			if (uri != null) {
				String filePath = getRealPathFromURI(uri);
				if (filePath != null) {
					File headPic = new File(filePath);
					if (headPic != null && headPic.exists()) {
						try {
							params.put("pic_file", headPic);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		// A signature from MD5Utils goes with the request beside the member id.
		params.put("sign", MD5Utils.getSign());
		params.put("uid", uid);
		String apiUrl = UrlHelper.getAbsoluteUrl("yes/yesUploadUserImg");
		LogUtil.i(LOG_TAG, "getPhoto->params:" + params);
		LogUtil.i(LOG_TAG, "getPhoto->apiUrl:" + apiUrl);
		uploadUserImgHandle = AsyncHttpRequestUtil.post(apiUrl, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						parseJson(new String(responseBody));
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						showToastShort("网络不给力哦");
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

				});
	}

	private void parseJson(String jsonStr) {
		try {
			JSONObject jObject = new JSONObject(jsonStr);
			int rCode = jObject.getInt("r_e"); 
			// The upload counts as successful on code 0 or 200000, and r_c then holds the URL of
			// the stored picture.
			if (rCode == 0 || rCode == 200000) {
				String url = jObject.getString("r_c");
				LogUtil.i(LOG_TAG, "上传头像成功后url:" + url);
				shouldUploadImg = false;
				// Tells the user list to reload, then closes the screen.
				Constants.needRefreshUserList = true;
				finish();
			} else {
				showToastShort("头像上传失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Copies the server-assigned ids and the current time into family, then inserts it locally.
	 */
	private void saveFamilytoDB(int uid, int familyId) {
		family.setFamilyID(familyId);
		family.setMemberID(uid);

		family.setCreatedData(new Date());
		family.setUpdatedDate(new Date());
		// addFamily returns -1 when the insert fails, -2 when the name already exists, and
		// anything else counts as success.
		long id = familyDao.addFamily(family);

		if (id == -1) {
			showToastShort("保存失败");
		} else if (id == -2) {
			showToastShort("用户名已经存在");
		} else {

			showToastShort("保存成功");
			// Switching to edit mode means that a save repeated after this one updates the member
			// instead of adding it again.
			currentStatus = EDIT_FAMILY_INFO;
			Constants.needRefreshUserList = true;
			finish();
		}
	}

	/**
	 * Checks the fields in form order and stops at the first empty one, which shakes its row and
	 * shows a toast. Each valid value is written into family on the way, so a failure partway
	 * through leaves the earlier fields already updated.
	 */
	private boolean chkData() {
		String name = etUsername.getText().toString().trim();
		if (name.length() <= 0) {
			startShakeAnim(llUserName);
			showToastShort("用户名不能为空");
			return false;
		} else {
			// Only the name is trimmed; the other fields are filled from the popup and onCreate
			// rather than typed.
			family.setName(name);
		}

		String gender = tvGender.getText().toString().trim();
		if (gender.length() <= 0) {
			startShakeAnim(llItems[0]);
			showToastShort("性别不能为空");
			return false;
		} else {
			family.setGender(gender);
		}

		String birthday = tvBirthday.getText().toString();
		if (birthday.length() <= 0) {
			startShakeAnim(llItems[1]);
			showToastShort("出生日期不能为空");
			return false;
		} else {
			// The birthday text must be in yyyy-MM-dd form for this parse.
			family.setBirthday(DateFormatUtil.parseDate("yyyy-MM-dd", birthday));
		}

		String weight = tvWeigh.getText().toString();
		if (weight.length() <= 0) {
			startShakeAnim(llItems[2]);
			showToastShort("体重不能为空");
			return false;
		} else {
			// The number fields hold only text given by the setters, such as "65.0", which
			// Float.parseFloat can read.
			family.setWeight(Float.parseFloat(weight));
		}

		String height = tvHeight.getText().toString();
		if (height.length() <= 0) {
			startShakeAnim(llItems[3]);
			showToastShort("身高不能为空");
			return false;
		} else {
			family.setHeight(Float.parseFloat(height));
		}

		String waist = tvWaist.getText().toString();
		if (waist.length() <= 0) {
			startShakeAnim(llItems[4]);
			showToastShort("腰围不能为空");
			return false;
		} else {
			family.setWaist(Float.parseFloat(waist));
		}

		String hips = tvHips.getText().toString();
		if (hips.length() <= 0) {
			startShakeAnim(llItems[5]);
			showToastShort("臀围不能为空");
			return false;
		} else {
			family.setHips(Float.parseFloat(hips));
		}
		LogUtil.i(LOG_TAG, "family:" + family.toString());

		return true;

	}

	/**
	 * All rows share one Animation object, so it is removed from the previously shaken view before
	 * it is attached to the new one.
	 */
	private void startShakeAnim(View view) {
		if (animView != null) {
			animView.clearAnimation();
		}
		animView = view;
		view.setAnimation(shakeAnim);
		shakeAnim.startNow();

	}

	/**
	 * The setters are called by the popup through AddUserCallBack and by onCreate; a null or empty
	 * value leaves the current text unchanged.
	 */
	@Override
	public void setGender(String gender) {
		if (gender != null && gender.length() > 0)
			tvGender.setText(gender);
	}

	@Override
	public void setHeight(String height) {
		if (height != null && height.length() > 0) {
			tvHeight.setText(height);
			// The unit label appears with the first value and then stays visible.
			if (tvHeightUnit.getVisibility() == View.GONE) {
				tvHeightUnit.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void setBirthday(String birthday) {
		if (birthday != null && birthday.length() > 0)
			tvBirthday.setText(birthday);
	}

	@Override
	public void setWeight(String weight) {
		if (weight != null && weight.length() > 0) {
			tvWeigh.setText(weight);
			if (tvWeightUnit.getVisibility() == View.GONE) {
				tvWeightUnit.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public void setWaist(String waist) {
		if (waist != null && waist.length() > 0) {
			tvWaist.setText(waist);
			if (tvWaistUnit.getVisibility() == View.GONE) {
				tvWaistUnit.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void setHips(String hips) {
		if (hips != null && hips.length() > 0) {
			tvHips.setText(hips);
			if (tvHipsUnit.getVisibility() == View.GONE) {
				tvHipsUnit.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void hideKeyBoard() {
		Common.hideKeyBoard(this);

	}

	/**
	 * The single popup acts as a toggle: tapping a row while it is open only closes it, and a
	 * second tap opens it for the new row's type.
	 */
	private void showPopupWindow(View view, WheelViewType type) {
		if (popupWindow == null) {
			popupWindow = new AddUserPopupWindow(this, this);
		}
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			popupWindow.showPopupWindow(view, type);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is passed to the portrait dialog together with the handler. A screen made
		// again (e.g. after its process was ended) gets the result before any dialog exists.
		if (dialog == null) {
			dialog = new AddUserPortraitDialog(this);
		}
		dialog.onActivityResult(requestCode, resultCode, data, handler);
	}

	/**
	 * Marks only the row whose id matches as selected; an id that matches no row clears the
	 * selection on all rows.
	 */
	private void setCurrentSelect(int id) {
		for (int i = 0; i < llItems.length; i++) {
			if (llItems[i].getId() == id) {
				llItems[i].setSelected(true);
			} else {
				llItems[i].setSelected(false);
			}
		}
	}

}
