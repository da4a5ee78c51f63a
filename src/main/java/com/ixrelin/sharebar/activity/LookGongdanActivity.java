/*
 * Shows one work order, loaded by the numeric id passed in the launching intent, and lets the
 * current user reply to it or revoke it. onCreate binds the views and then requests the detail. A
 * successful response fills the text fields, the status image, the photo link and the reply list.
 * The fields photos, status and advicecode carry state from the load to later clicks: the photo
 * click rebuilds its URLs from photos, revoke checks status and posts advicecode, and a reply
 * posts field. A successful reply reloads the whole detail, and a successful revoke closes the
 * screen.
 */
package com.ixrelin.sharebar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.squareup.okhttp.Request;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.adapter.GongdanRevertAdapter;
import com.ixrelin.sharebar.model.DefaultData1;
import com.ixrelin.sharebar.model.GongDanPhotoInfo;
import com.ixrelin.sharebar.model.GongdanDetailData;
import com.ixrelin.sharebar.model.GongdanRevertInfo;
import com.ixrelin.sharebar.utils.EmojiParser;
import com.ixrelin.sharebar.utils.ImagPagerUtil;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;
import com.ixrelin.sharebar.utils.OkHttpClientManager.Param;
import com.ixrelin.sharebar.utils.OkHttpClientManager.ResultCallback;
import com.ixrelin.sharebar.utils.ParseEmojiMsgUtil;
import com.ixrelin.sharebar.view.ChildListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看工单
 */
public class LookGongdanActivity extends BaseActivity implements View.OnClickListener {
	private MyApplication app;
	private String TAG = "TAG--LookGongdanActivity";
	/**
	 * Work order id taken from the "field" extra, or -1 when the extra is absent; it is sent as
	 * adviceid both when loading and when replying.
	 */
	private int field;
	private ChildListView clv_gongdan_revert;
	private TextView tv_look_gongdan_manage_people,tv_submittime,tv_revocation_gong_dan,tv_look_gongdan_photo;
	private TextView tv_advicecode,tv_advicetype,tv_advicedesc,tv_answerperson;
	private EditText et_content1;
	private Button btn_commit_content;
	private ImageButton ib_look_gongdan_back;
	private List<GongdanRevertInfo> gongdanRevertInfos = new ArrayList<GongdanRevertInfo>();
	private ImageView iv_nowstate;
	/**
	 * Holds the last nowstate from the server and stays 0 until a load succeeds, so a revoke
	 * clicked before loading passes the status check.
	 */
	private int status;
	/**
	 * Replaced by the server's list on each successful load; it starts empty, so a photo click
	 * before loading shows the no-picture toast.
	 */
	private List<GongDanPhotoInfo> photos = new ArrayList<GongDanPhotoInfo>();
	/**
	 * advicecode comes from the intent, not from the response, and it is the value the revoke
	 * request posts.
	 */
	private String advicecode,advicetype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look_gongdan);
		app = getApplicationContext();
		Intent intent = getIntent();
		field = intent.getIntExtra("field", -1);
		advicecode = intent.getStringExtra("advicecode");
		MyUtils.Loge(TAG, "查看的工单id=" + field);
		MyUtils.Loge(TAG, "查看的工单编号=" + advicecode);
		// Views must be bound before the request starts, because its callback writes into them.
		initFindView();
		getGongdanData();
	}
	
	private void getGongdanData() {
		MyUtils.showDialog_p(this, "正在加载...");
		// The user id comes from the logged-in user, and field is appended as is, so -1 is sent
		// when the extra was missing.
		String url = "https://www.api-host.example//index.php/Api/Person/GetMessageOfAdvice/userid/" + app.getLoginUser().getUid() + "/adviceid/" + field;
		OkHttpClientManager.getAsyn(url, new ResultCallback<JsonElement>() {
			@Override
			public void onError(Request request, Exception e) {
				MyUtils.dismssDialog_p();
				MyUtils.Loge(TAG, "得到工单详情信息-请求失败=" + request.toString() + "--\n失败原因=" + e.toString());
			}
			@Override
			public void onResponse(JsonElement response) {
				MyUtils.dismssDialog_p();
				MyUtils.Loge(TAG, "得到工单详情信息-请求成功=" + response.toString());
				Gson gson = new Gson();
				GongdanDetailData data = gson.fromJson(response.toString(), GongdanDetailData.class);
				// Only code 1 updates the screen; any other code leaves the previous content, and
				// the dialog has already been dismissed either way.
				if(data.code==1){
					photos = data.photo;
					// This path list only decides whether the photo link is visible, and the click
					// rebuilds it; for example two photos give size 2, so the link is shown.
					List<String> path = new ArrayList<String>();
					for(int i=0;i<photos.size();i++){
						path.add("https://www.api-host.example/data/upload/" + photos.get(i).getPhotourl());
					}
					if(path.size()>0){
						tv_look_gongdan_photo.setVisibility(View.VISIBLE);
					}else{
						// INVISIBLE rather than GONE keeps the link's space in the layout.
						tv_look_gongdan_photo.setVisibility(View.INVISIBLE);
					}
					setGongdanDetail(data);
				}
			}
		});
	}
	
	private void setGongdanDetail(GongdanDetailData data) {
		tv_advicecode.setText(data.advicecode);
		tv_advicetype.setText(data.advicetype);
		advicetype = data.advicetype;
		tv_submittime.setText(data.submittime);
		String content = data.advicedesc;
		// The description takes two steps: EmojiParser converts the raw text first, then
		// ParseEmojiMsgUtil turns that result into a SpannableString with expression images.
		String unicode = EmojiParser.getInstance(this).parseEmoji(content);
		SpannableString spannableString = ParseEmojiMsgUtil.getExpressionString(this, unicode);
		tv_advicedesc.setText(spannableString);
		tv_answerperson.setText("当前用户");
		// An empty or null dealperson falls back to a fixed customer-service label.
		if(TextUtils.isEmpty(data.dealperson)){
			tv_look_gongdan_manage_people.setText("公司客服");
		}else{
			tv_look_gongdan_manage_people.setText(data.dealperson);
		}
		status = data.nowstate;
		// Only nowstate 0, 1 and 2 set an image; any other value leaves the image from the
		// previous load.
		switch (status) {
		case 0:
			iv_nowstate.setImageResource(R.mipmap.order_handle0);
			break;
		case 1:
			iv_nowstate.setImageResource(R.mipmap.order_handle1);
			break;
		case 2:
			iv_nowstate.setImageResource(R.mipmap.order_handle2);
			break;
		}
		// The reply list is replaced and a new adapter is set each time, so the reload after a
		// reply shows the fresh list.
		gongdanRevertInfos = data.data;
		initGongdanRevertList();
	}
	
	private void initGongdanRevertList() {
		clv_gongdan_revert.setAdapter(new GongdanRevertAdapter(LookGongdanActivity.this, gongdanRevertInfos));
	}

	private void initFindView() {
		tv_look_gongdan_photo = (TextView) findViewById(R.id.tv_look_gongdan_photo);
		tv_look_gongdan_photo.setOnClickListener(this);
		
		btn_commit_content = (Button) findViewById(R.id.btn_commit_content);
		btn_commit_content.setOnClickListener(this);
		
		et_content1 = (EditText) findViewById(R.id.et_content1);
		
		tv_revocation_gong_dan = (TextView) findViewById(R.id.tv_revocation_gong_dan);
		tv_revocation_gong_dan.setOnClickListener(this);
		
		ib_look_gongdan_back = (ImageButton) findViewById(R.id.ib_look_gongdan_back);
		ib_look_gongdan_back.setOnClickListener(this);
		
		tv_advicecode = (TextView) findViewById(R.id.tv_advicecode);
		tv_advicetype = (TextView) findViewById(R.id.tv_advicetype);
		tv_submittime = (TextView) findViewById(R.id.tv_submittime);
		tv_advicedesc = (TextView) findViewById(R.id.tv_advicedesc);
		tv_look_gongdan_manage_people = (TextView) findViewById(R.id.tv_look_gongdan_manage_people);
		tv_answerperson = (TextView) findViewById(R.id.tv_answerperson);
		iv_nowstate = (ImageView) findViewById(R.id.iv_nowstate);
		
		clv_gongdan_revert = (ChildListView) findViewById(R.id.clv_gongdan_revert);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_look_gongdan_back:
			finish();
			break;
		case R.id.tv_look_gongdan_photo://查看图片
			// Uses the same upload prefix plus photourl as the load, so a photourl of "a.jpg"
			// becomes the prefix followed by "a.jpg".
			List<String> path = new ArrayList<String>();
			for(int i=0;i<photos.size();i++){
				path.add("https://www.api-host.example/data/upload/" + photos.get(i).getPhotourl());
			}
			if(path.size()>0){
				ImagPagerUtil imagPagerUtil = new ImagPagerUtil(this,path);
				imagPagerUtil.show();
			}else{
				MyUtils.showToast(this, "暂无图片");
			}
			break;
		case R.id.tv_revocation_gong_dan://撤销工单
			// Status 2 is treated as already revoked, and only a toast is shown with no request.
			if(status==2){
				MyUtils.showToast(this, "当前工单已被撤销！");
			}else{
				postRevocationData();
			}
			break;
		case R.id.btn_commit_content:
			// Only empty text is rejected; text made only of spaces passes and is posted.
			if(TextUtils.isEmpty(et_content1.getText().toString())){
				MyUtils.showToast(this, "回复内容不能为空！");
			}else{
				postContentData();
			}
			break;
		}
	}

	private void postContentData() {
		String url = "https://www.api-host.example//index.php/Api/Person/PostAnswerAdvice";
		MyUtils.showDialog_p(this, "正在提交...");
		// The editor text, with its emoji spans, is converted back into a message string before
		// posting.
		String unicode = ParseEmojiMsgUtil.convertToMsg1(et_content1.getText(), this);
		Param[] params = { new Param("adviceid", "" + field), new Param("advicecontent", unicode) };
		OkHttpClientManager.postAsyn(url, params, new ResultCallback<JsonElement>() {
			@Override
			public void onError(Request request, Exception e) {
				MyUtils.dismssDialog_p();
				MyUtils.Loge(TAG, "提交回复内容-请求失败=" + request.toString() + "--\n失败原因=" + e.toString());
			}
			@Override
			public void onResponse(JsonElement response) {
				MyUtils.dismssDialog_p();
				MyUtils.Loge(TAG, "提交回复内容-请求成功=" + response.toString());
				Gson gson = new Gson();
				DefaultData1 data = gson.fromJson(response.toString(), DefaultData1.class);
				if(data.code==1){
					MyUtils.showToast(LookGongdanActivity.this, "提交成功！");
					// On success the detail is reloaded so the new reply appears; the input field
					// keeps its text.
					getGongdanData();
				}
			}
		});

	}

	private void postRevocationData() {
		MyUtils.showDialog_p(this, "正在撤销...");
		String url = "https://www.api-host.example//index.php/Api/Person/PostBackAdvice";
		// Revoke identifies the order by advicecode from the intent rather than by field, and also
		// sends the user id and a fixed system value.
		Param[] params = { new Param("userid", "" + app.getLoginUser().getUid()), new Param("advicecode", advicecode), new Param("system", "2") };
		OkHttpClientManager.postAsyn(url, params, new ResultCallback<JsonElement>() {
			@Override
			public void onError(Request request, Exception e) {
				MyUtils.dismssDialog_p();
				MyUtils.Loge(TAG, "撤销工单-请求失败=" + request.toString() + "--\n失败原因=" + e.toString());
			}
			@Override
			public void onResponse(JsonElement response) {
				MyUtils.dismssDialog_p();
				MyUtils.Loge(TAG, "撤销工单-请求成功=" + response.toString());
				Gson gson = new Gson();
				DefaultData1 data = gson.fromJson(response.toString(), DefaultData1.class);
				if(data.code==1){
					MyUtils.showToast(LookGongdanActivity.this, "撤销成功");
					// Only code 1 closes the screen; a failure or another code leaves it open.
					finish();
				}
			}
		});
	}

}
