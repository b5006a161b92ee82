package net.quabeno.bigcare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import net.quabeno.bigcare.R;
import net.quabeno.bigcare.utils.LogUtil;

public class ResultInfoActivity extends BaseActivity implements View.OnClickListener {
	private static final String LOG_TAG = "ResultInfoActivity";
	private WebView webView;

	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result_info);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("TYPE_KEY")) {
			type = bundle.getString("TYPE_KEY");
			// Everything from the first opening parenthesis onward is dropped. For example,
			// 体重(60kg) becomes 体重, which is the form the getHtmlUri cases match.
			if (type.contains("(")) {
				type = type.substring(0, type.indexOf("("));
			}
			((TextView) findViewById(R.id.tv_title)).setText(type);
		}
		initViews();
		loadWebContent();
	}

	private void initViews() {
		// The title bar's right button is made visible and relabelled with the close string;
		// clicking it finishes the activity.
		Button btnRight = (Button) findViewById(R.id.btn_title_right);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setOnClickListener(this);
		btnRight.setText(getResources().getString(R.string.close));

		webView = (WebView) findViewById(R.id.result_info);
		findViewById(R.id.result_info_user_guide).setOnClickListener(this);
		findViewById(R.id.result_info_user_problem).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_right:
			this.finish();
			break;
		case R.id.result_info_user_guide:
			// getHtmlUri(true) returns the anchor rather than the page. The guide screen therefore
			// receives this type's anchor string, or null when type matches no case.
			Intent intent = new Intent(this, Setting4UserGuideActivity.class);
			intent.putExtra("#", getHtmlUri(true));
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void loadWebContent() {
		// A type with no matching case yields null, and then the WebView is left without a page.
		String htmlUri = getHtmlUri(false);
		if (htmlUri != null) {
			webView.loadUrl(htmlUri);
		}
	}

	/**
	 * Each case sets both a page and an anchor, and some types share an anchor; for example, both
	 * fat entries use #Body fat. needAnchor picks which of the two is returned. A type with no
	 * case leaves both null, and the result is logged either way.
	 */
	private String getHtmlUri(boolean needAnchor) {
		String htmlUri = null;
		String anchor = null;
		switch (type) {
		case "BMI":
			htmlUri = "file:///android_asset/web/bmi.htm";
			anchor = "#Body Mass Index";
			break;
		case "骨骼肌率":
			htmlUri = "file:///android_asset/web/muscleRate.htm";
			anchor = "#Skeletal muscle";
			break;
		case "内脏脂肪":
			htmlUri = "file:///android_asset/web/vfa.htm";
			anchor = "#Visceral Fat Area";
			break;
		case "骨骼肌":
			htmlUri = "file:///android_asset/web/muscle.htm";
			anchor = "#Skeletal muscle";
			break;
		case "脂肪率":
			htmlUri = "file:///android_asset/web/fatRate.htm";
			anchor = "#Body fat";
			break;
		case "基础代谢":
			htmlUri = "file:///android_asset/web/bmr.htm";
			anchor = "#Basal metabolism rate";
			break;
		case "骨量":
			htmlUri = "file:///android_asset/web/bone.htm";
			anchor = "#Bone Mass";
			break;
		case "体重":
			htmlUri = "file:///android_asset/web/weight.htm";
			anchor = "#Ideal body weight";
			break;
		case "生理年龄":
			htmlUri = "file:///android_asset/web/bodyAge.htm";
			anchor = "#Body age";
			break;
		case "水分率":
			htmlUri = "file:///android_asset/web/waterRate.htm";
			anchor = "#Body Water";
			break;
		case "腰臀比值":
			htmlUri = "file:///android_asset/web/whr.htm";
			anchor = "#Waist-hip ratio";
			break;
		case "去脂体重":
			htmlUri = "file:///android_asset/web/lbm.htm";
			anchor = "#Lean body weight";
			break;
		case "脂肪":
			htmlUri = "file:///android_asset/web/fat.htm";
			anchor = "#Body fat";
			break;
		case "体型":
			htmlUri = "file:///android_asset/web/bodyType.htm";
			anchor = "#Body type";
			break;
		case "水分":
			htmlUri = "file:///android_asset/web/water.htm";
			anchor = "#Body Water";
			break;
		case "蛋白质":
			htmlUri = "file:///android_asset/web/protein.htm";
			anchor = "#Total body protein";
			break;
		case "无机盐":
			htmlUri = "file:///android_asset/web/mineral.htm";
			anchor = "#Body mineral";
			break;
		}
		LogUtil.i(LOG_TAG, " htmlUri:" + htmlUri);
		if (needAnchor) {
			return anchor;
		} else {
			return htmlUri;
		}

	}
}
