/*
 * Collects a feedback text and an optional contact, checks that the text isn't blank, and sends
 * both as one GET request. The request also carries a sign, the user's uid and name, a fixed type
 * "9", and a title cut from the text. The JSON reply is then read: a code of 200000 shows a thanks
 * toast, clears both fields and closes the screen, and any other code shows the reply's own
 * message. submitHandle holds the request so that a second tap can find it while it is still
 * running.
 */
package net.quabeno.bigcare.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import net.quabeno.bigcare.R;
import net.quabeno.bigcare.entity.NiceUserInfo;
import net.quabeno.bigcare.utils.AsyncHttpRequestUtil;
import net.quabeno.bigcare.utils.MD5Utils;
import net.quabeno.bigcare.utils.UrlHelper;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心——设置——用户反馈
 * 
 * @FileName Setting4FeedbackActivity.java
 */
public class Setting4FeedbackActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText etFeedbackContent;
	/** 联系方式 */
	private EditText etContact;
	/** 提交反馈的请求 */
	private RequestHandle submitHandle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting4_feedback);

		initViews();
	}

	private void initViews() {

		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(getString(R.string.more_user_feedback));

		Button btnBack = (Button) findViewById(R.id.btn_title_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);

		Button btnSubmin = (Button) findViewById(R.id.btn_title_right);
		btnSubmin.setVisibility(View.VISIBLE);
		btnSubmin.setOnClickListener(this);
		btnSubmin.setText(getString(R.string.submit));
		btnSubmin.setOnClickListener(this);

		etFeedbackContent = (EditText) findViewById(R.id.et_submit_feedback_content);

		etContact = (EditText) findViewById(R.id.et_contact);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();
			break;
		case R.id.btn_title_right:

			String content = etFeedbackContent.getText().toString().trim();

			// The text is trimmed first, so input made only of spaces counts as empty and nothing
			// is sent.
			if (content.length() <= 0) {
				Toast.makeText(this, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
			} else {

				String contact = etContact.getText().toString().trim();
				if (!"".equals(contact)) {
					// Example: text "abc" and contact "123" become "abc\t联系方式:123", and that
					// combined string is what gets submitted.
					content += "\t" + "联系方式:" + contact;
				}

				submitFeedback(content, contact);
			}
			break;
		default:
			break;
		}
	}

	private void submitFeedback(String content, String contact) {

		// A tap while the previous request is unfinished only cancels that request and sends
		// nothing. A tap with no request in flight builds and sends a new one.
		if (submitHandle != null && !submitHandle.isFinished()) {
			submitHandle.cancel(true);
		} else {

			RequestParams params = new RequestParams();
			params.put("sign", MD5Utils.getSign());
			params.put("uid", NiceUserInfo.getInstance().getUId());
			if (!"".equals(contact)) {
				// The title is the text before the first "联系方式", so the tab stays on it:
				// "abc\t联系方式:123" gives the title "abc\t".
				params.put("title",
						content.substring(0, content.indexOf("联系方式")));
			} else {
				params.put("title", content);
			}
			// The question holds the full text, including any appended contact.
			params.put("question", content);
			params.put("uName", NiceUserInfo.getInstance().getName());
			params.put("type", "9");

			String url = UrlHelper.getAbsoluteUrl("yes/subQuestion");
			submitHandle = AsyncHttpRequestUtil.get(url, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
							showProgress();
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {

							// The bytes are decoded with the platform default charset.
							parseJson(new String(responseBody));
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							Toast.makeText(Setting4FeedbackActivity.this,
									"网络不给力哦...", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onFinish() {

							// The handler calls onFinish after either onSuccess or onFailure, so
							// the progress shown in onStart is always hidden.
							hideProgress();
							super.onFinish();
						}
					});
		}
	}

	private void parseJson(String json) {

		try {
			JSONObject jObject = new JSONObject(json);
			// If "r_e" is missing or not a number, getInt throws; the catch below only prints the
			// stack trace, so the user sees no toast.
			if (jObject.getInt("r_e") == 200000) {
				Toast.makeText(this, "提交成功,谢谢你的反馈", Toast.LENGTH_SHORT).show();
				etContact.setText("");
				etFeedbackContent.setText("");
				finish();
			} else {
				Toast.makeText(this, jObject.getString("r_c"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
