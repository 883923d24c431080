/*
 * Shows one student question for a teacher, with its replies, its source and its pictures, and
 * lets the teacher send a text reply with up to four photos. onCreate registers a receiver and
 * calls getFaqDetail, which fetches the detail and fills the reply list, the source row, the
 * WebView and the picture grid. When the teacher sends, widgetClick picks a path: sendfaqData
 * posts text only, while sendMultityfaqData first uploads the selected images and then posts the
 * reply with the URLs the server returns. Either path ends in another getFaqDetail call that
 * refreshes the screen. Selected photos live in the shared static list Bimp.tempSelectBitmap,
 * which the photo grid, the camera result and the upload code all read and change.
 */
package com.brirara.classcirle.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirle.R;
import com.brirara.classcirle.adapter.EditGridAdapter;
import com.brirara.classcirle.adapter.GridPictureAdapter;
import com.brirara.classcirle.adapter.TeacherFaqsDetailsAdapter;
import com.brirara.classcirle.bean.AnswerQuestionDetailRetData;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.classcirle.pop.TakePhotoPopWindow;
import com.brirara.classcirle.ui.polyv.PolyvActivity;
import com.brirara.classcirle.ui.widget.MyGridView;
import com.brirara.classcirle.utils.Bimp;
import com.brirara.classcirle.utils.ImageItem;
import com.brirara.classcirle.utils.NetWorkTool;
import com.brirara.classcirle.utils.PublicWay;
import com.brirara.clrle.Config;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.CipherUtils;

/**
 * 老师答疑回复页面
 */
public class AnswerQuestionDetailActivity extends BaseActivity{

	@BindView(id = R.id.back)
	ImageView back;

	@BindView(id = R.id.title_text)
	TextView title_text;
	
	@BindView(id = R.id.send_answerquestion)
	TextView send_answerquestion;
	
	/** 选择照片 */
	@BindView(id = R.id.noScrollgridview)
	MyGridView noScrollgridview;

	@BindView(id = R.id.ask_gridview)
	GridView ask_gridview;

	/** 回复 */
	@BindView(id = R.id.edit_reply)
	EditText edit_reply;

	/** 回复答疑 */
	@BindView(id = R.id.reply_answerquestions_LinearLayout)
	RelativeLayout reply_answerquestions_LinearLayout;
	
	/** 问题来源信息 */
	@BindView(id = R.id.frominfo_layout)
	RelativeLayout frominfo_layout;
	
	/** 问题来源信息 */
	@BindView(id = R.id.frominfo_textview)
	TextView frominfo_textview;

	/** 未回复答疑详情 */
	@BindView(id = R.id.answerdetailListView)
	ListView answerdetailListView;
	
	/** 已回复答疑详情 */
	@BindView(id = R.id.answer_noreplydetailListView)
	ListView answer_noreplydetailListView;
	
	/**来源图片*/
	@BindView(id = R.id.from_img)
	ImageView from_img;
	
	@BindView(id = R.id.faqdetail_name)
	TextView faqdetail_name;
	
	@BindView(id = R.id.ask_content)
	WebView ask_content;
	
	/**回复输入布局*/
	@BindView(id = R.id.answerquestion_edit_rl)
	RelativeLayout answerquestion_edit_rl;
	
	@BindView(id = R.id.answerquestion_bottom_rl)
	RelativeLayout answerquestion_bottom_rl;
	
	/**问答时间*/
	@BindView(id = R.id.faqdetail_time)
	TextView faqdetail_time;
	
	/**
	 * Set in setRootView from the add-picture drawable. Because it is public and static, it is
	 * replaced each time an instance of this screen is set up.
	 */
	public static Bitmap bimap;
	
	@BindView(id=R.id.answerdetail_r1)
	RelativeLayout answerdetail_r1;
	
	RelativeLayout detail_r1;

	private Context mContext;

	private EditGridAdapter mEditGridAdapter;
	
	AnswerQuestionDetailRetData questionDetailData;
	
	int mFlag=0;
	
	private ProgressDialog mProgressDialog;
	
	/**
	 * Popup with the camera and gallery buttons. Its clicks go to itemsOnClick.
	 */
	TakePhotoPopWindow takeWindow;
	@Override
	public void setRootView() {

		// setRootView sets up the window and inflates the layout. mContext, takeWindow and
		// mEditGridAdapter are created here, and onCreate and initWidget use them afterwards.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		bimap = BitmapFactory.decodeResource(
				getResources(), R.drawable.icon_addpic);
		// Adds this activity to a list shared through PublicWay, so code elsewhere can reach it
		// after it is created.
		PublicWay.activityList.add(this);
		setContentView(R.layout.answerquestion_detail);

		mContext = this;
		// itemsOnClick is a field initializer, so it is already assigned when this runs and the
		// popup gets a non-null listener.
		takeWindow = new TakePhotoPopWindow(this, itemsOnClick);
		mEditGridAdapter = new EditGridAdapter(this);

	}
	
	/**
	 * Handles the popup buttons. Camera captures go through onActivityResult with request code 1.
	 * Gallery picks are handled in ImageFile.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.take_photo_btns: // 拍照

				takeWindow.dismiss();
				// A null file means no place could be made for the photo. The break leaves fileUri
				// as it was and starts no camera.
				File mediaFile = ChatMessageActivity.getOutputMediaFile();
				if (mediaFile == null) {
					ViewInject.toast("无法创建图片文件，请检查存储权限");
					break;
				}
				// Kept in a field because onActivityResult reads the photo from this path. The
				// camera writes to EXTRA_OUTPUT, so the result intent is not used.
				fileUri = Uri.fromFile(mediaFile);
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
				startActivityForResult(intent, 1);
				break;

			case R.id.gallery_s: // 图库

				takeWindow.dismiss();
				Intent mintent = new Intent();
				// Flag 1 is passed to ImageFile. When this screen comes back, onRestart refreshes
				// the photo grid from the shared selection.
				mintent.putExtra("flag", 1);
				mintent.setClass(AnswerQuestionDetailActivity.this,
						ImageFile.class);
				startActivity(mintent);
				break;
			default:
				break;
			}
		}
	};
	private Uri fileUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Listens for Config.UNDEALANSWERQUESTION_CHANGE for as long as the activity lives.
		// onDestroy unregisters it.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Config.UNDEALANSWERQUESTION_CHANGE);
		this.registerReceiver(answerquestionsReceiver, intentFilter);
		// Needs extras on the intent, since getExtras() is dereferenced directly. Both branches
		// fetch the detail. When imgPathList is passed in, the grid shows those paths at once, and
		// the fetch replaces the adapter later.
		if (getIntent().getExtras().getStringArrayList("imgPathList")==null) {
			getFaqDetail(0);
		}else {
			ask_gridview.setAdapter(new GridPictureAdapter(mContext,  getIntent().getExtras().getStringArrayList("imgPathList")));
			getFaqDetail(0);
		}
	
		
		// The time comes from the intent extras. The detail response never sets it.
		faqdetail_time.setText(getIntent().getExtras().getString("time"));
		
		
		// A transparent selector hides the default highlight when a picture is tapped.
		ask_gridview.setSelector(new ColorDrawable(0));
		ask_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext,ShowOrDeleteImageActivity.class);
				Bundle bundle = new Bundle();
				// Uses the same source of paths as onCreate. With no imgPathList extra,
				// questionDetailData must already be loaded by getFaqDetail, or this tap cannot
				// build the list.
				if (getIntent().getExtras().getStringArrayList("imgPathList")==null) {
					bundle.putStringArrayList("origin_imgpath", questionDetailData.getImgPathList());
				}else {
					bundle.putStringArrayList("origin_imgpath", getIntent().getExtras().getStringArrayList("imgPathList"));
				}
				bundle.putInt("img_position", position);
	
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
	}

	/**
	 * Builds a path under the xuexiba folder on external storage, named with the current time in
	 * milliseconds, for example /sdcard/xuexiba/1700000000000.jpg. It does not create the folder
	 * or the file.
	 */
	String getOutputMediaFilePath() {

		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/xuexiba/" + System.currentTimeMillis() + ".jpg";

	}
	/**接收显示回复输入框的广播*/
	private BroadcastReceiver answerquestionsReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			int what = intent.getExtras().getInt("what");
			switch (what) {

			case 2:
				answerquestion_bottom_rl.setVisibility(View.GONE);
				answerquestion_edit_rl.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void initWidget() {

		super.initWidget();

		title_text.setText(R.string.answerquestions_detail);

		back.setOnClickListener(this);
		reply_answerquestions_LinearLayout.setOnClickListener(this);
		frominfo_layout.setOnClickListener(this);
		send_answerquestion.setOnClickListener(this);
		
		// faqstatues 1 shows the second list and hides the bottom bar; 2 shows the first list and
		// the bottom bar. Any other value keeps the visibility set in the layout.
		if (getIntent().getExtras().getInt("faqstatues") == 1) {
			answer_noreplydetailListView.setVisibility(View.VISIBLE);
			answerdetailListView.setVisibility(View.GONE);
			answerquestion_bottom_rl.setVisibility(View.GONE);
		} else if (getIntent().getExtras().getInt("faqstatues") == 2) {
			answer_noreplydetailListView.setVisibility(View.GONE);
			answerdetailListView.setVisibility(View.VISIBLE);
			answerquestion_bottom_rl.setVisibility(View.VISIBLE);
		}
		
		// update() runs before the adapter is attached, so the grid starts with the current
		// contents of the shared selection.
		mEditGridAdapter.update();
		noScrollgridview.setAdapter(mEditGridAdapter);
	
		noScrollgridview.setSelector(new ColorDrawable(0));//设置gridview的点击背景为透明
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A position equal to the selection size is the cell after the last photo, which
				// opens the camera/gallery popup. Lower positions open that photo in
				// GalleryActivity.
				if (position == Bimp.tempSelectBitmap.size()) {

					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					// Hides the keyboard first, so the popup anchored at the bottom of R.id.main
					// is not covered.
					imm.hideSoftInputFromWindow(findViewById(R.id.main).getWindowToken(), 0);
					takeWindow.showAtLocation(
							(View) findViewById(R.id.main),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//设置显示的地方

				} else {
					Intent intent = new Intent(AnswerQuestionDetailActivity.this, GalleryActivity.class);
					// GalleryActivity gets the string "2" as position and the tapped index as ID.
					intent.putExtra("position", "2");
					intent.putExtra("ID", position);
					startActivity(intent);
				}
			}
		});
		answerdetailListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		
		
		// The question WebView is cleared of cache and history before any HTML is loaded into it,
		// and it is given a hardware layer.
		ask_content.clearCache(true);
		ask_content.clearHistory();
		
		ask_content.setLayerType(View.LAYER_TYPE_HARDWARE, null);
	}

	@Override
	public void initData() {
		
		  // readUserInfo runs before super.initData. All requests here read user.UserInfoID.
		  readUserInfo();
		 
		  super.initData();
	}

	@Override
	public void widgetClick(View v) {
		
		switch (v.getId()) {
	
		case R.id.reply_answerquestions_LinearLayout:

			answerquestion_edit_rl.setVisibility(View.VISIBLE);
			answerquestion_bottom_rl.setVisibility(View.GONE);

			break;
		case R.id.frominfo_layout:

			// Related type 1 is the video-courseware source and opens the player; type 2 is the
			// homework source and opens the question by its related ID. Other types do nothing.
			if (questionDetailData.getRelatedType() == 1) {

				Intent intent = new Intent(mContext, PolyvActivity.class);
				Bundle bundle = new Bundle();
			
				// Video type 1 passes a video id with an empty path; type 0 passes a path. The
				// player's other bundle keys are sent empty.
				if (questionDetailData.getVideoType() == 1) {
					bundle.putString("vid",questionDetailData.getBaoLiVideoId());
					bundle.putString("path","");
					
				} else if (questionDetailData.getVideoType() == 0) {
					bundle.putString("path",questionDetailData.getVideoPath());
					intent.putExtra("vid","" );
					
				}
				
				bundle.putString("taskInfoId","");
				bundle.putString("teacherId","");
				bundle.putString("classLeagueTitle","");
				bundle.putString("relatedid","");
				bundle.putString("title",questionDetailData.getTitle());
				bundle.putString("LookVideoType","");
				bundle.putString("ClassroomInfoID","");
				bundle.putString("resourceId","");
				bundle.putInt("tag", 0);
				intent.putExtras(bundle);
				startActivity(intent);
			} else if (questionDetailData.getRelatedType() == 2) {
				
				Intent intent = new Intent(AnswerQuestionDetailActivity.this,TheOneQuestionContent.class);
				intent.putExtra("relatedID",questionDetailData.getRelatedID());
				startActivity(intent);
			}

			break;
		case R.id.send_answerquestion:
			
			mFlag=1;
			
			// Folds the editor back into the bottom bar before the send is handled. The typed text
			// stays in edit_reply.
			answerquestion_edit_rl.setVisibility(View.GONE);
			answerquestion_bottom_rl.setVisibility(View.VISIBLE);
			
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

			// With no network the send stops after a toast, so the text and the selected photos
			// are kept for another try.
			if (!NetWorkTool.isNetworkConnected(mContext)) {
				ViewInject.toast(mContext.getResources().getString(
						R.string.network_statues));
				break;
			}


			// Photos plus text upload with a progress dialog. Text alone posts directly with no
			// dialog. Photos without text show a toast. Empty text with no photos does nothing.
			if (Bimp.tempSelectBitmap.size() != 0 && !edit_reply.getText().toString().equals("")) {

				mProgressDialog = ProgressDialog.show(this, null, "正在上传中...");
				sendMultityfaqData(edit_reply.getText().toString());
			
			} else if (!edit_reply.getText().toString().equals("") && Bimp.tempSelectBitmap.size() == 0) {

				sendfaqData(edit_reply.getText().toString());			
			} else if (edit_reply.getText().toString().equals("") && Bimp.tempSelectBitmap.size() != 0) {

				ViewInject.toast("回复内容不能为空");
			}
			break;
		case R.id.back:
			
			// Broadcasts CORRECTSTATUES_CHANGE with what = 2 before closing, so listeners learn
			// that this screen was left.
			this.sendBroadcast(new Intent(
					Config.CORRECTSTATUES_CHANGE).putExtra("what", 2));
			
			this.finish();
			break;
		default:
			break;
		}
		// The base class handler runs after the local handling for every view.
		super.widgetClick(v);
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
        
    	// Action 0 is MotionEvent.ACTION_DOWN. A touch that no child view consumes folds the
    	// editor back into the bottom bar. Returning true consumes every event that reaches here.
    	int eventaction=event.getAction();
    	
    	switch (eventaction) {
		case 0:
			answerquestion_edit_rl.setVisibility(View.GONE);
			answerquestion_bottom_rl.setVisibility(View.VISIBLE);
			break;
		}
    	
        return true;
    }
	
	@Override
	public void onResume() {
		super.onResume();

		// Analytics session tracking; it is paired with the onPause call below.
		MobclickAgent.onResume(this);
		
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		
	}
	
	@Override
	protected void onRestart() {

		// Refreshes the photo grid before super.onRestart, so the picks made in the gallery
		// screens show when the user comes back.
		mEditGridAdapter.update();
		super.onRestart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
			case 1:
				// A camera photo is added only for RESULT_OK and only while fewer than four photos
				// are selected, so camera shots never push the list past four.
				if (Bimp.tempSelectBitmap.size() < 4 && resultCode==RESULT_OK) {
					ImageItem takePhoto = new ImageItem();
	
					String path1=fileUri.getPath();
					
					// Decoding returns null if the file is missing or unreadable. The break then
					// adds no item.
					Bitmap imageBitmap = BitmapFactory.decodeFile(path1);
					if (imageBitmap == null) break;
					
					FileOutputStream fout;
					try {
						fout = new FileOutputStream(path1);
						            
						// Writes the photo back over the same file as JPEG at quality 20 to shrink
						// it before upload. If writing throws, the error is only printed and the
						// path is still added.
						imageBitmap.compress(Bitmap.CompressFormat.JPEG, 20, fout); 
						fout.close();
		
					} catch (Exception e) {
						e.printStackTrace();
					}
					takePhoto.setImagePath(path1);			
					Bimp.tempSelectBitmap.add(takePhoto);
					
				}
				
				break;
			default:
				break;
		}
	}
	/**
	 * 提交文字回复
	 * 
	 * @param editContent 回复内容
	 */
	private void sendfaqData(String editContent) {

		HttpConfig config = new HttpConfig();
		config.cacheTime = 0;
		KJHttp kjh = new KJHttp(config);

		// ciphertext is computed over the params put before it, so it must stay the last entry. A
		// param added after it is not covered by the signature.
		HttpParams params = new HttpParams();
		params.put("faqinfoid", getIntent().getExtras().getString("faqid"));
		params.put("replycontent", editContent);
		params.put("userinfoid", user.UserInfoID);
		params.put("ciphertext", CipherUtils.HttpParams2Md(params, "YOUR_SIGN_KEY"));
		kjh.post(Config.HttpUrl+"v1/teacherfaq/replyfaq", params,new HttpCallBack() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				
				HttpParserInfo info = HttpParserHelper.getParserInfo(t);
				// State is parsed as an int, so a non-numeric State throws. 100 shows the server
				// message. 200 clears the input and refreshes with flag 2, which dismisses no
				// dialog. Other states are ignored.
				switch (Integer.parseInt(info.State)) {
				case 100:
					ViewInject.toast(info.ErrorMessage);
					break;
				case 200:

					edit_reply.setText("");
					getFaqDetail(2);
					break;
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);

			}
		});

	}
	/**
	 * 提交多张图片
	 * 
	 * @param editContent 文本框内容
	 */
	private void sendMultityfaqData(final String editContent) {

		// One selected photo goes through the single-file upload. Two or more go through the
		// multi-file branch.
		if (Bimp.tempSelectBitmap.size() == 1) {
			
			HttpConfig config = new HttpConfig();
			config.cacheTime = 0;
			KJHttp kjh = new KJHttp(config);

			HttpParams params = new HttpParams();
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append(Bimp.tempSelectBitmap.get(0).getImagePath());
			params.put("file", new File(stringBuffer.toString()));
			params.put("ciphertext", CipherUtils.HttpParams2Md(params, "YOUR_SIGN_KEY"));
		
			kjh.post(Config.HttpUrl+"v1/Upload/UploadFileList",params,new HttpCallBack() {

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					HttpParserInfo info = HttpParserHelper.getParserInfo(t);
					if (Integer.parseInt(info.State) != 200) {
						ViewInject.toast(info.ErrorMessage);
						mProgressDialog.dismiss();
						return;
					}
					String http_url = t.substring(t.indexOf("h"), t.lastIndexOf("]") - 1);
					if (!http_url.equals("")) {
						HttpConfig config = new HttpConfig();
						config.cacheTime = 0;
						KJHttp kjh = new KJHttp(config);

						HttpParams params = new HttpParams();
						params.put("faqinfoid", getIntent().getExtras().getString("faqid"));
						params.put("imgpath", http_url);
						params.put("replycontent",editContent);
						params.put("userinfoid", user.UserInfoID);
						params.put("ciphertext",CipherUtils.HttpParams2Md(params, "YOUR_SIGN_KEY"));
						kjh.post(Config.HttpUrl + "v1/teacherfaq/replyfaq", params, new HttpCallBack() {

							@Override
							public void onSuccess(String t) {
								super.onSuccess(t);

								HttpParserInfo info = HttpParserHelper.getParserInfo(t);
								switch (Integer.parseInt(info.State)) {
								case 100:
									ViewInject.toast(info.ErrorMessage);
									mProgressDialog.dismiss();
									break;
								case 200:
									ViewInject.toast("图片上传成功");
									// With exactly one photo, removing index 0 and lowering
									// Bimp.max by one empties the selection. getFaqDetail(1) then
									// dismisses the dialog.
									Bimp.tempSelectBitmap.remove(0);
									Bimp.max -= 1;
									mEditGridAdapter.notifyDataSetChanged();
									edit_reply.setText("");
									getFaqDetail(1);
									
									
									break;
								}

							}

							@Override
							public void onFailure(int errorNo, String strMsg) {
								super.onFailure(errorNo, strMsg);
								mProgressDialog.dismiss();
							}
						});

					}
				}

				@Override
				public void onFailure(int errorNo, String strMsg) {
					
					super.onFailure(errorNo, strMsg);	
					mProgressDialog.dismiss();
				}
			});
			
		} else {

			HttpConfig config = new HttpConfig();
			config.cacheTime = 0;
			KJHttp kjh = new KJHttp(config);

			HttpParams params = new HttpParams();
			StringBuffer stringBuffer = new StringBuffer();
			// Joins all paths with a trailing comma, which is then trimmed before splitting. For
			// paths a and b, "a,b," becomes "a,b", giving file0 = a and file1 = b.
			for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
				stringBuffer.append(Bimp.tempSelectBitmap.get(i).getImagePath() + ",");// 拼装imagecount添加文件
			}
			for (int t = 0; t < stringBuffer.substring(0, stringBuffer.lastIndexOf(",")).split(",").length; t++) {
				params.put("file" + t, new File(stringBuffer.substring(0, stringBuffer.lastIndexOf(",")).split(",")[t]));
			}

			kjh.post(Config.HttpUrl+"v1/Upload/UploadFileList",params,new HttpCallBack() {

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);

					HttpParserInfo info = HttpParserHelper.getParserInfo(t);
					switch (Integer.parseInt(info.State)) {
					case 100:
						ViewInject.toast(info.ErrorMessage);
						mProgressDialog.dismiss();
						break;
					case 200:

						Gson gson=new Gson();
						Type type=new   TypeToken<List<String>>(){}.getType();
						// On success the body must be a JSON array of URL strings, one for each
						// uploaded file.
						List<String> imgList =gson.fromJson(info.body, type);
						
						int imgCountlength=imgList.size();

						HttpConfig config = new HttpConfig();
						config.cacheTime = 0;
						KJHttp kjh = new KJHttp(config);

						HttpParams params = new HttpParams();
						
						params.put("faqinfoid", getIntent().getExtras().getString("faqid"));
						// Joins two to four URLs with |, for example [u1,u2,u3] becomes u1|u2|u3.
						// Any other count sends no imgpath.
						if (imgCountlength == 2) {

							String newimgList = imgList.get(0) + "|" + imgList.get(1);
							params.put("imgpath", newimgList);
						} else if (imgCountlength == 3) {

							String newimgList = imgList.get(0) + "|" + imgList.get(1) + "|" + imgList.get(2);
							params.put("imgpath", newimgList);
						} else if (imgCountlength == 4) {

							String newimgList = imgList.get(0) + "|" + imgList.get(1) + "|" + imgList.get(2) + "|"
									+ imgList.get(3);
							params.put("imgpath", newimgList);
						}
						
						// The reply text is read from edit_reply when the upload answers, not
						// captured at the moment send was tapped.
						params.put("replycontent",
								edit_reply.getText().toString());
						params.put("userinfoid", user.UserInfoID);
						params.put("ciphertext",
								CipherUtils.HttpParams2Md(params, "YOUR_SIGN_KEY"));
						kjh.post(Config.HttpUrl + "v1/teacherfaq/replyfaq",
								params, new HttpCallBack() {

									@Override
									public void onSuccess(String t) {
										super.onSuccess(t);

										HttpParserInfo info = HttpParserHelper
												.getParserInfo(t);
										switch (Integer.parseInt(info.State)) {
										case 100:
											ViewInject.toast(info.ErrorMessage);
											mProgressDialog.dismiss();
											break;
										case 200:

											ViewInject.toast("图片上传成功");
											// Empties the shared selection and resets Bimp.max to
											// 0 once the reply is stored. The grid and the input
											// are then cleared.
											Bimp.tempSelectBitmap.removeAll(Bimp.tempSelectBitmap);
											Bimp.max = 0;
											mEditGridAdapter.notifyDataSetChanged();
											edit_reply.setText("");
											
											getFaqDetail(1);
											break;
										}

									}

									@Override
									public void onFailure(int errorNo,
											String strMsg) {
										super.onFailure(errorNo, strMsg);
										mProgressDialog.dismiss();
									}
								});
						
						break;
					}

				}
				
				@Override
				public void onFailure(int errorNo, String strMsg) {
					
					super.onFailure(errorNo, strMsg);	
					// A failed multi-file upload shows the upload-size message and closes the
					// dialog. The selected photos are kept.
					ViewInject.toast(getResources().getString(R.string.limit_upploadsize));
					mProgressDialog.dismiss();
					
					Bimp.max -= 1;
					mEditGridAdapter.notifyDataSetChanged();
					edit_reply.setText("");
					
				}
			});

		}
	}
     
	/**
	 * 获取答疑详情
	 * @param flag 0 默认  1 提交图片
	 */
	private void getFaqDetail(final int flag) {

		// Fetches the detail for faqid and the student id from the extras. Flag 1 means a photo
		// reply is in progress, and its progress dialog is closed here on success.
		HttpConfig config = new HttpConfig();
		config.cacheTime = 0;
		KJHttp kjh = new KJHttp(config);

		HttpParams params = new HttpParams();
		params.put("faqinfoid", getIntent().getExtras().getString("faqid"));
		params.put("userinfoid", user.UserInfoID);
		params.put("studentid", getIntent().getExtras().getInt("sid"));
		kjh.get(Config.HttpUrl + "v1/teacherfaq/getfaqdetail", params,new HttpCallBack() {

			@Override
			public void onSuccess(String t) {

				super.onSuccess(t);
				HttpParserInfo info = HttpParserHelper.getParserInfo(t);
				switch (Integer.parseInt(info.State)) {
				case 100:
					ViewInject.toast(info.ErrorMessage);
					break;
				case 200:

					Gson gson = new Gson();
					Type type = new TypeToken<AnswerQuestionDetailRetData>() {}.getType();
					// Each successful fetch replaces questionDetailData. The source-row and
					// picture taps read this field later.
					questionDetailData = gson.fromJson(info.body, type);

					
					if (flag==1) {
						mProgressDialog.dismiss();
					}
						
					if (questionDetailData.getReplysList() != null) {
						
						// Here faqstatues 0 fills the first list and 1 fills the second. Both
						// lists use the same adapter type over the same data.
						if (getIntent().getExtras().getInt("faqstatues") == 0) {
				
							answerdetailListView.setVisibility(View.VISIBLE);
							answer_noreplydetailListView.setVisibility(View.GONE);
							answerdetailListView.setAdapter(new TeacherFaqsDetailsAdapter(mContext,questionDetailData));
							
						} else if (getIntent().getExtras().getInt("faqstatues") == 1) {
						
							answerdetailListView.setVisibility(View.GONE);
							answer_noreplydetailListView.setVisibility(View.VISIBLE);
							
							answer_noreplydetailListView.setAdapter(new TeacherFaqsDetailsAdapter(mContext,questionDetailData));
						}
					}
			
					// Type 0 leaves the source row as the layout set it. Types 1 and 2 show it
					// with a courseware or homework label followed by the title.
					if (questionDetailData.getRelatedType() != 0) {
						if (questionDetailData.getRelatedType() == 1) {
							frominfo_layout.setVisibility(View.VISIBLE);
							from_img.setVisibility(View.VISIBLE);

							frominfo_textview.setText("提问来自【课件】: " + questionDetailData.getTitle());

						} else if (questionDetailData.getRelatedType() == 2) {
							frominfo_layout.setVisibility(View.VISIBLE);
							from_img.setVisibility(View.VISIBLE);

							frominfo_textview.setText("提问来自【作业】: " + questionDetailData.getTitle());
						}
					}
					
				
					faqdetail_name.setText(questionDetailData.getStudentName());
					// The description is loaded as HTML with no base URL. A null description is
					// appended as the text null.
					String html = questionDetailData.getDescription();
					StringBuffer b = new StringBuffer();
					b.append(html);
					ask_content.loadDataWithBaseURL(null, b.toString(), "text/html", "utf-8", null);
					
						
					// getImgPathList() must not be null. An empty list hides the grid; otherwise
					// the grid is rebuilt from the fetched paths.
					if (questionDetailData.getImgPathList().size() == 0) {
						
						ask_gridview.setVisibility(View.GONE);
					} else {
						
						ask_gridview.setVisibility(View.VISIBLE);
						ask_gridview.setAdapter(new GridPictureAdapter(mContext, questionDetailData.getImgPathList()));
					}

					break;
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);

			}
		});
	}
	
	
	@Override
	protected void onDestroy() {
		// Matches the registerReceiver call in onCreate, so the receiver is released once the
		// activity is destroyed.
		this.unregisterReceiver(answerquestionsReceiver);
		super.onDestroy();
	}

}
