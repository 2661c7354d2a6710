/*
 * Reads optional extras, loads two local images into image1 and image2, hands the prompt view to
 * PuzzleView, and when the right title button is tapped sends PuzzleView's interval height
 * together with the received Data and note_type on to ImageEidtCenterActivity.
 */
package com.telrolor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.telrolor.R;
import com.telrolor.base.App;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.netbean.CircleData;
import com.telrolor.utils.CommUtils;
import com.telrolor.view.PuzzleView;

public class AdjustImageHeightActivity extends BaseFragmentActivity {
	private ImageView prompt;
	private ImageView image1;
	private ImageView image2;
	private PuzzleView puzzleView;
	/**
	 * Stays 0 when there are no extras; getInt also yields 0 when note_type is absent.
	 */
	private int type = 0;
	private CircleData circleData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adjust_height);
		GetData();
		initTitle();
		initView();
	}
	
	private void GetData(){
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			circleData = (CircleData) bundle.getSerializable("Data");
			type = bundle.getInt("note_type");
		}
	}
	
	private void initTitle(){
		initTitleBar();
		setTitle("设置文字空间");
		setRightTitle("下一步");
		setRightTitleClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(AdjustImageHeightActivity.this,ImageEidtCenterActivity.class);
				intent.putExtra("intervalHeight", puzzleView.getIntervalHeight());
				// Data is forwarded only when it was received, so the next screen sees the same
				// absence.
				if(circleData != null){
					intent.putExtra("Data", circleData);
				}
				intent.putExtra("note_type", type);
				startActivity(intent);
			}
		});
	}
	
	private void initView(){
		image1 = (ImageView) findViewById(R.id.image1);
		image2 = (ImageView) findViewById(R.id.image2);
		puzzleView = (PuzzleView) findViewById(R.id.puzzleView);
		prompt = (ImageView) findViewById(R.id.prompt);
		puzzleView.setView(prompt);
		CommUtils.setImage("file://" + images.get(0), image1, App.getEmptyOption());
		CommUtils.setImage("file://" + images.get(1), image2, App.getEmptyOption());
	}
}
