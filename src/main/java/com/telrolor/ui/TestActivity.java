/*
 * Screen that shows this app's own signing signatures as text in an edit field, and loads an empty
 * image path into an image view on start.
 */
package com.telrolor.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.telrolor.R;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.utils.CommUtils;

public class TestActivity extends BaseFragmentActivity{
	private EditText et_pkgname;
	private EditText edit;
	private ImageView image;
	private PackageManager manager;
	private String signature;
	private StringBuilder builder;
	private Signature[] signatures;
	private PackageInfo packageInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_activity);
		edit = (EditText) findViewById(R.id.edit);
		image = (ImageView) findViewById(R.id.image);
		CommUtils.setImage("", image);
		manager = getPackageManager();
		builder = new StringBuilder();
		getSignature();
	}
	/**
	 * Asks the package manager for this package with GET_SIGNATURES and appends the character form
	 * of each signature to builder with no separator. If the package is not found, the stack trace
	 * is printed and the field is left unchanged. builder is only created in onCreate, so a second
	 * call would append the signatures again.
	 */
	public void getSignature() {
		String pkgname = this.getPackageName();
		boolean isEmpty = TextUtils.isEmpty(pkgname);
		if(isEmpty){
			Toast.makeText(this,"应用程序的包名不能为空！",0);
		} else {
			try {
				packageInfo = manager.getPackageInfo(pkgname, PackageManager.GET_SIGNATURES);
				signatures = packageInfo.signatures;
				for (Signature signature : signatures) {
					builder.append(signature.toCharsString());
				}
				signature = builder.toString();
				edit.setText(signature);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
}
