/*
 * Lets the user respond to a shared post either with a sticker placed on its image or with a text
 * comment, chosen through a radio group. onCreate reads the intent extras (post data, list index,
 * text-mode flag, class name) before building the views, because initView needs the post's image
 * URL and ratio. Each sticker category becomes a tappable image that fills a grid, and tapping a
 * grid item drops a sticker view onto the image. The right title button posts an image or a text
 * appraisal. On success it sends an EventBus event carrying the index and class name, then closes.
 */
package com.telrolor.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.telrolor.R;
import com.telrolor.adapter.EmoticonAdapter;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.event.AddCommentEvent;
import com.telrolor.event.AddEmotionEvent;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.CommentData;
import com.telrolor.netbean.ImageComment;
import com.telrolor.netbean.SquareFindData;
import com.telrolor.network.AddTextAppraisalPage;
import com.telrolor.network.addImgAppraisalPage;
import com.telrolor.utils.CommUtils;
import com.telrolor.utils.EmotionUtils;
import com.telrolor.utils.PrefUtils;
import com.telrolor.view.AddEmotionView;
import com.telrolor.view.FixedRatioImageView;
import com.telrolor.view.StickerView1;

import de.greenrobot.event.EventBus;

/*点评界面*/
public class AddEmoticonActivity extends BaseFragmentActivity{

	private LinearLayout content;
	private GridView mGridView;
	private AddEmotionView imageView;	
	private RadioGroup mRadioGroup;
	private View emotionLayout;
	private EditText et_comment;
	private EmoticonAdapter mAdapter;
	private ScrollView scrollView;
	private RelativeLayout promptLayout;
	
	private SquareFindData mData;
	/**
	 * Name of the last sticker picked from the grid; while it is empty, sticker submit is refused.
	 */
	private String emotion="";
	/**
	 * Position received from the caller and echoed back in the success event so the right list
	 * entry can be updated.
	 */
	private int index=0;
	/**
	 * When true, onCreate checks the second radio button so the screen opens in text mode.
	 */
	private boolean Text=false;
	
	/**
	 * Current sticker category; it also equals the tag of the highlighted category image, which is
	 * how that highlight is found and cleared later.
	 */
	private int emotionInex=0;
	private String className="";
	private Handler mHandler=new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.add_emotion_activity);
		initTitle();
		GetData();
		initView();
		initAdapter();
		initEmotionTypes();
		
		// Assumes the second child of the radio group is the text option.
		if(Text){
			((RadioButton)mRadioGroup.getChildAt(1)).setChecked(true);
		}
		
		// Posting defers the scroll until after the current layout pass, when the scroll view's
		// content height is known.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}
	
	private void initTitle() {
		initTitleBar();
		setTitle("评论");
		setRightTitle("发表");
		setRightTitleClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// radio1 means sticker mode; any other checked button is treated as text mode.
				if(mRadioGroup.getCheckedRadioButtonId()==R.id.radio1){
				    if(emotion.equals("")){
				    	Toast.makeText(AddEmoticonActivity.this, "您还没有选择图片", Toast.LENGTH_SHORT).show();
				    }else{
				    	showWaitDialog("正在添加...");
				    	addImgAppraisalPage page=new addImgAppraisalPage(new BaseHttpUtils.HttpCallBack() {
							
							@Override
							public void onSuccess(Object data) {
								hideWaitDialog();
								ImageComment ic = new ImageComment();
								
								ic.imgmultiple = imageView.getImgmultiple();
								ic.imgcommentname = emotion;
								ic.imgid = emotion;
								ic.imgcommentuserid = UserManager.getInstance().getUid();
								ic.imgcommentusericon = UserManager.getInstance().getIcon();
								// The event gets doubled values while the request gets the raw
								// ones, e.g. an icon at x 40 is reported as 80; icon width is used
								// for both width and height.
								ic.x = imageView.getIconX() * 2.0F;
								ic.y = imageView.getIconY() * 2.0F;
								ic.width = imageView.getIconWidth() * 2;
								ic.hight = imageView.getIconWidth() * 2;
								
								EventBus.getDefault().post(new AddEmotionEvent(index,ic,className));
								finish();
							}
							
							@Override
							public void onFailure(int errCode, String errMsg) {
								hideWaitDialog();
								Toast.makeText(AddEmoticonActivity.this, errMsg, Toast.LENGTH_SHORT).show();
							}
						});
				      // Built as "x,y,width,width", e.g. x 10, y 20 and width 64 give
				      // "10,20,64,64" (exact formatting follows the getters' types).
				      String imgframe = imageView.getIconX() + "," + imageView.getIconY() + "," + imageView.getIconWidth() + "," + imageView.getIconWidth();
				      // A fixed text is sent with every sticker appraisal, together with the
				      // sticker name and the image ratio.
				      page.post(page.getParams(mData.notesid, "不错", "", emotion, imageView.getImgmultiple()+"", imgframe));
				}
				}else {
					 // Not trimmed, so only a completely empty field is rejected.
					 final String content=et_comment.getText().toString();
					 if(content.equals("")){
					    	Toast.makeText(AddEmoticonActivity.this, "请填写评论内容", Toast.LENGTH_SHORT).show();
					}else{
						// The keyboard is hidden before the dialog appears.
						hideSoftInput();
						showWaitDialog("添加评论...");
						AddTextAppraisalPage page=new AddTextAppraisalPage(new BaseHttpUtils.HttpCallBack<String>() {
							
							@Override
							public void onSuccess(String data) {
								hideWaitDialog();
								// Built locally from the typed text and the current user so the
								// sender can show the comment without reloading.
								CommentData comment=new CommentData();
								comment.commentmessage=content;
								comment.commentname=UserManager.getInstance().getUserData().nickname;
								comment.commentusericon=UserManager.getInstance().getIcon();
								comment.commenttime=CommUtils.getTime();
								comment.commentuserid=UserManager.getInstance().getUid();
								EventBus.getDefault().post(new AddCommentEvent(index, comment, className));
                                finish();
							}
							
							@Override
							public void onFailure(int errCode, String errMsg) {
								hideWaitDialog();
								Toast.makeText(AddEmoticonActivity.this, "评论添加失败了", Toast.LENGTH_SHORT).show();
							}
						});
						// The post's notesid is passed for both of the first two parameters.
						page.post(
								page.getParams(mData.notesid, mData.notesid, content));
					}	
			    
			  }}
		});
	}
	
	private void GetData() {
		Bundle bundle = getIntent().getExtras();
		// Without extras every field keeps its default value.
		if (bundle == null) {
			return;
		}
		mData=(SquareFindData) bundle.getSerializable("Data");
		index=bundle.getInt("index");
		Text=bundle.getBoolean("Text");
		className = bundle.getString("className");
	}
	
	private void initView() {
		scrollView=(ScrollView) findViewById(R.id.scrollView);
		imageView=(AddEmotionView) findViewById(R.id.image);
		mGridView = (GridView) findViewById(R.id.mGridView);
		content = (LinearLayout) findViewById(R.id.content);
		
		mRadioGroup=(RadioGroup) findViewById(R.id.mRadioGroup);
		emotionLayout=findViewById(R.id.emotionLayout);
		
		et_comment=(EditText) findViewById(R.id.et_comment);
		promptLayout=(RelativeLayout) findViewById(R.id.promptLayout);
		// Integer division happens first: on a 1080-wide screen the left padding is 135 times
		// 0.723, truncated to 97, and the bottom padding is 270.
		promptLayout.setPadding((int)(CommUtils.getScreenWidth()/8*0.723), 0, 0,  CommUtils.getScreenWidth()/4);
	    // The hint shows until it is tapped once; that tap stores false, so it stays hidden
	    // afterwards.
	    boolean showPrompt=PrefUtils.getPrefBoolean(this, "showPrompt", true);
	    if(showPrompt)
	    promptLayout.setVisibility(View.VISIBLE);
		
	    promptLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	    	    promptLayout.setVisibility(View.GONE);
	    	    PrefUtils.setPrefBoolean(AddEmoticonActivity.this, "showPrompt", false);
			}
		});
		
	    // The ratio is set before the URL and image load so the view can size itself first.
	    imageView.setSize(mData.imgmul);
		imageView.setUrl(mData.imgurl);
		CommUtils.setImage(mData.imgurl,imageView,true);
}
	
	private void initAdapter() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The grid position indexes the current category's name and id arrays; each tap
				// adds another sticker view and hides the grid.
				emotion=EmotionUtils.emotionNames[emotionInex][arg2];

				int id=EmotionUtils.emotionIds[emotionInex][arg2];
				StickerView1 view=new StickerView1(AddEmoticonActivity.this,id,imageView);
				imageView.addViewToList(view);
				mGridView.setVisibility(View.GONE);
			}
		});
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Switching to text mode also hides the grid, so an open sticker list does not
				// stay on screen.
				if(checkedId==R.id.radio1){
					emotionLayout.setVisibility(View.VISIBLE);
					et_comment.setVisibility(View.GONE);
				}else {
					et_comment.setVisibility(View.VISIBLE);
					emotionLayout.setVisibility(View.GONE);
					mGridView.setVisibility(View.GONE);
				}
			}
		});
	}
	
	private void initEmotionTypes(){
		// The loop variable shadows the index field; categories get tags 0 to n-1 in array order.
		for(int index=0;index<EmotionUtils.emotiontype.length;index++){
			initEmotionType(index, EmotionUtils.emotiontype[index]);
		}
	}
	
	@SuppressWarnings("deprecation")
	private void initEmotionType(int viewid,int resId){
		View convertView= View.inflate(this, R.layout.emotion_type_layout, null);
		FixedRatioImageView image=(FixedRatioImageView) convertView.findViewById(R.id.image);
		
		ViewGroup.LayoutParams params=image.getLayoutParams();
		params.height=CommUtils.getScreenWidth()/4;
		
		ViewGroup.LayoutParams params1=et_comment.getLayoutParams();
		// Every category call also sets the comment box to a quarter of the screen width, the same
		// height as the category images.
		params1.height=CommUtils.getScreenWidth()/4;
		et_comment.setLayoutParams(params1);
		
		image.setLayoutParams(params);
		image.setImageResource(resId);
		
		content.addView(convertView);
		
		// The tag is the category index, read back by selectEmotionType and matched through
		// findViewWithTag.
		image.setTag(viewid);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectEmotionType(v);
			}
		});
	}
	

	protected void selectEmotionType(View v) {
		int viewId=(Integer) v.getTag();
		
		// The tag is looked up with the old emotionInex, so the previous highlight is cleared
		// before the new one is set; at first this is category 0.
		View view=content.findViewWithTag(emotionInex);
		if(view!=null){
			view.setBackgroundDrawable(null);
		}
		v.setBackgroundResource(R.drawable.emotion_type_select_bg);
		setEmotionAdapter(viewId);
	}
	
	private void setEmotionAdapter(int index){
			// The bounds check uses emotionId.length while the adapter reads emotionIds; an index
			// outside that length leaves the grid and emotionInex unchanged.
			if(index<EmotionUtils.emotionId.length){
				mAdapter=new EmoticonAdapter(this, EmotionUtils.emotionIds[index]);
				mGridView.setAdapter(mAdapter);
				emotionInex=index;
				mGridView.setVisibility(View.VISIBLE);
			}
	}

}
