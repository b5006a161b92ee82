/*
 * Shows the family members stored locally, filters them by search text, and deletes one on the
 * server and then locally after a confirmation dialog. Each onResume reloads the members from
 * FamilyDao and switches between the empty view and the list. A long press stores the chosen
 * member in willDeleteFamily and opens the dialog. Confirming sends the delete request, and on a
 * success code deleteFamily removes the row locally and sets Constants.needRefreshUserList. Both
 * add buttons open UserManagementAddUserActivity.
 */
package net.quabeno.bigcare.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.List;

import net.quabeno.bigcare.R;
import net.quabeno.bigcare.adapter.UserManagementAdapter;
import net.quabeno.bigcare.dal.FamilyDao;
import net.quabeno.bigcare.entity.YESFamily;
import net.quabeno.bigcare.utils.AsyncHttpRequestUtil;
import net.quabeno.bigcare.utils.Constants;
import net.quabeno.bigcare.utils.MD5Utils;
import net.quabeno.bigcare.utils.UrlHelper;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UserManagementActivity extends BaseActivity implements View.OnClickListener {

	private EditText etSearch;
	private View noUserView;
	private View hasUserView;
	private ListView lvUser;
	private AlertDialog deleteDialog;

	private FamilyDao familyDao;
	private UserManagementAdapter adapter;
	/**
	 * Kept so that a new delete request can cancel an earlier one that has not finished.
	 */
	private RequestHandle requestHandle;
	/**
	 * Set on long press and read later by the request parameters and by deleteFamily, so it must
	 * not change while a delete is in flight.
	 */
	private YESFamily willDeleteFamily;
	private List<YESFamily> families;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_user_management);
		familyDao = new FamilyDao(this);
		initViews();
		addListener();
	}

	private void initViews() {
		((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.more_user_management));
		etSearch = (EditText) findViewById(R.id.et_search_id);
		
		Button btnBack = (Button) findViewById(R.id.btn_title_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);

		ImageButton btnAdd = (ImageButton) findViewById(R.id.ib_title_right);
		btnAdd.setVisibility(View.VISIBLE);
		btnAdd.setImageResource(R.drawable.btn_add_title_sl);
		btnAdd.setOnClickListener(this);
		
		Button btnAddUser = (Button) findViewById(R.id.more_ib_add_user);
		btnAddUser.setOnClickListener(this);
		
		noUserView = findViewById(R.id.first_include_user_null_more_user);
		hasUserView = findViewById(R.id.first_include_user_more_user);
		lvUser = (ListView) hasUserView.findViewById(R.id.lv_user_management);
		
		adapter = new UserManagementAdapter(this, families);
		lvUser.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		// Reloading here rather than in onCreate means members added on the add-user screen appear
		// when this screen returns.
		families = familyDao.getFamilies();
		//判断是否有用户信息
		if(families!=null && families.size() > 0){
			hasUserView();
			adapter.changeData(families);
		}else{
			noUserView();
		}
		super.onResume();
	}

	/**
	 * 没有用户显示的View
	 */
	private void noUserView() {
		noUserView.setVisibility(View.VISIBLE);
		hasUserView.setVisibility(View.GONE);
	}

	/**
	 * 有用户显示的View
	 */
	private void hasUserView() {
		noUserView.setVisibility(View.GONE);
		hasUserView.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置搜索框和列表的监听
	 */
	private void addListener() {

		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke filters the adapter with the whole current text, not only the
				// changed characters.
				adapter.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		lvUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.showUserInfo(position);
			}
		});

		lvUser.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter's item at the pressed position becomes the delete target.
				willDeleteFamily = (YESFamily) adapter.getItem(position);
				showDeleteUserDialog();
				// Returning true consumes the long press, so the item click that opens user info
				// is not also triggered.
				return true;
			}
		});
	}

	/**
	 * 显示删除成员对话框
	 */
	private void showDeleteUserDialog() {
		// The dialog is built once and reused; it does not capture a member, so each confirm
		// deletes whatever willDeleteFamily holds at that moment.
		if (deleteDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View rootView = LayoutInflater.from(this).inflate(R.layout.mydialog, null);
			builder.setView(rootView);
			((TextView) rootView.findViewById(R.id.title)).setText(getString(R.string.dialog_title_delete));
			rootView.findViewById(R.id.message).setVisibility(View.GONE);
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.positiveButton:
						deleteFamilyFormService();
						break;
					default:
						break;
					}
					// Both buttons close the dialog; only the positive button also sends the
					// request.
					deleteDialog.dismiss();
				}
			};
			Button negativeButton = (Button) rootView.findViewById(R.id.negativeButton);
			Button positiveButton = (Button) rootView.findViewById(R.id.positiveButton);
			negativeButton.setText(getString(R.string.tv_button_cancel));
			positiveButton.setText(getString(R.string.tv_button_ensure));
			positiveButton.setOnClickListener(listener);
			negativeButton.setOnClickListener(listener);
			builder.setInverseBackgroundForced(true);
			deleteDialog = builder.create();
		}
		deleteDialog.show();
	}

	/**
	 * 网络请求，删除成员
	 */
	private void deleteFamilyFormService() {
		// An unfinished earlier request is cancelled before a new one starts.
		if(requestHandle != null && !requestHandle.isFinished()){
			requestHandle.cancel(true);
		}
		String url = UrlHelper.getAbsoluteUrl("body/delfamilymember"); // 请求的地址
		RequestParams params = new RequestParams(); // 请求参数
		params.put("sign", MD5Utils.getSign()); // 签名
		// The server identifies the member by both its member id and its family id.
		params.put("uid", String.valueOf(willDeleteFamily.getMemberID()));
		params.put("familyid", String.valueOf(willDeleteFamily.getFamilyID()));
		requestHandle = AsyncHttpRequestUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				// The progress shown here is hidden in onFinish, which runs after either onSuccess
				// or onFailure.
				showProgress();
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The body is decoded with the platform default charset.
				parseResponseBody(new String(responseBody));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				showToastShort("网络不给力哦...");
			}

			@Override
			public void onFinish() {
				hideProgress();
				super.onFinish();
			}
		});
	}

	/**
	 * @param resp
	 *            从服务器获取的响应数据
	 */
	private void parseResponseBody(String resp) {
		try {
			JSONObject jObject = new JSONObject(resp);
			// Only the value 200000 in r_e counts as success; any other value shows the text in
			// r_c as a toast and leaves local data unchanged.
			if (jObject.getInt("r_e") == 200000) {
				deleteFamily();
			}else{
				showToastShort(jObject.getString("r_c"));
			}
		} catch (JSONException e) {
			// A body that is not valid JSON, or lacks these keys, only prints a stack trace, with
			// no message to the user.
			e.printStackTrace();
		}
	}

	private void deleteFamily() {

		// The local row is removed only after the server confirms, and it is matched by member id
		// alone.
		final YESFamily family = willDeleteFamily;
		int count = familyDao.deleteFamily(family.getMemberID());
		// A count of 0 means no local row matched, which is reported as a failure even though the
		// server delete already succeeded.
		if (count > 0) {
			showToastShort("删除成功");
			// Other screens can read this flag and reload their user lists.
			Constants.needRefreshUserList = true;
			families.remove(family);
			// When the last member is removed, the empty view replaces the list instead of
			// refreshing the adapter.
			if (families.size() > 0) {
				adapter.notifyDataSetChanged();
			} else {
				noUserView();
			}
		} else {
			showToastShort("删除失败");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left: 		//点击返回按钮
			finish();
			break;
		case R.id.ib_title_right:		//点击添加按钮
		// Both add buttons fall through to the same intent.
		case R.id.more_ib_add_user:		//点击添加用户按钮
			Intent intent = new Intent(this, UserManagementAddUserActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
