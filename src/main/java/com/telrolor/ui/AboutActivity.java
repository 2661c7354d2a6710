/*
 * Shows the about screen, with the installed version name prefixed by "v" and an agreement entry
 * that opens the web view screen.
 */
package com.telrolor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telrolor.R;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.utils.PackageAndDeviceUtils;

public class AboutActivity extends BaseFragmentActivity {

    private TextView tv_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initTitleBar();
		setTitle("关于萌秀");
        tv_version = (TextView) findViewById(R.id.tv_version);
        String version = PackageAndDeviceUtils.getVersionName(this);
        // A version name of 1.2.0 is shown as "v1.2.0".
        tv_version.setText("v" + version);
		findViewById(R.id.agreement).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No extras are attached, so WebViewActivity is started with a bare intent.
				Intent intent = new Intent(AboutActivity.this, WebViewActivity.class);
				startActivity(intent);
			}
		});
	}

}
