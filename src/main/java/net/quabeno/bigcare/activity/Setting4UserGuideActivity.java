/*
 * Shows a user guide page from the app's asset folder in a WebView, jumping to an anchor if the
 * intent extras carry one under the key "#".
 */
package net.quabeno.bigcare.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import net.quabeno.bigcare.R;
import net.quabeno.bigcare.utils.LogUtil;

public class Setting4UserGuideActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String LOG_TAG = "Setting4UserGuideActivity";
	/**
	 * Null unless the extras hold "#"; it is appended to the asset URI as is, so it must include
	 * its leading "#", e.g. "#intro" gives ".../UserGuide_CN.htm#intro".
	 */
	private String anchor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_user_guide);
		Bundle bundle = getIntent().getExtras();//可选的页内锚点
        if(bundle != null && bundle.containsKey("#")){
        	anchor = bundle.getString("#");
        }
		// Runs after the extras are read because it uses anchor to build the URI.
		initViews();
	}
	
	private void initViews() {
		((TextView)findViewById(R.id.tv_title)).setText(getString(R.string.more_user_guide));
		Button btnBack = (Button)findViewById(R.id.btn_title_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		
		WebView wView = (WebView) findViewById(R.id.webview);
		wView.getSettings().setJavaScriptEnabled(true);
		
		String uri = "file:///android_asset/web/UserGuide_CN.htm";
		if(anchor != null){
			uri += anchor;
		}
		LogUtil.i(LOG_TAG,"uri:"+uri);
        wView.loadUrl(uri);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();
			break;
		}
	}
}
