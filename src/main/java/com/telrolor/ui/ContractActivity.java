/*
 * Displays the fixed activity_contract layout under a standard title bar titled with the
 * agreement's name; it keeps no state.
 */
package com.telrolor.ui;

import android.os.Bundle;

import com.telrolor.R;
import com.telrolor.base.BaseFragmentActivity;

/**
 * 大触认证协议
 * 
 * 
 */
public class ContractActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contract);
		initTitleBar();
		setTitle("大触认证协议");
	}

}
