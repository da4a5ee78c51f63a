/*
 * Screen for filing a support ticket: the user ticks one or more problem-category checkboxes,
 * types a description that may contain emoji from a panel that opens and closes, and attaches up
 * to six pictures. Picked pictures come back from the image selector into onActivityResult. It
 * writes a downscaled JPEG copy of each into the cache directory and fills the parallel arrays
 * files and fileName, plus the bitmapList shown in a six-column grid; deleting a thumbnail trims
 * all three. The submit button joins the checked labels, checks that the text and the category are
 * non-empty, then posts ids, category string, converted text and files as an upload. A success
 * response hands control back to the hosting GongDanActivity through setDefaultFragment.
 */
package com.ixrelin.sharebar.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.squareup.okhttp.Request;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.BaseActivity;
import com.ixrelin.sharebar.activity.GongDanActivity;
import com.ixrelin.sharebar.adapter.ReleaseDynamicAdapter;
import com.ixrelin.sharebar.model.DefaultData1;
import com.ixrelin.sharebar.utils.MediaUtil;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;
import com.ixrelin.sharebar.utils.ParseEmojiMsgUtil;
import com.ixrelin.sharebar.utils.SelectFaceHelper;
import com.ixrelin.sharebar.view.MyRadioGroup;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 提交工单
 * 
 */
public class CommitGongdanFragment extends Fragment implements MyRadioGroup.OnCheckedChangeListener, View.OnClickListener{
	/**
	 * Request code that ties the image-picker launch in onClick to its result in onActivityResult.
	 */
	private static final int REQUEST_CODE = 120;
	private BaseActivity baseActivity;
	private View mView;
	private String TAG = "TAG--CommitGongdanFragment";
	private EditText et_your_problem;
	private MyRadioGroup rg_type;
	private ImageView iv_gongdan_add_photo;
	private Button btn_commit;
	/**
	 * Set by the radio group to a value from 1 to 6 for the chosen option.
	 */
	private int type;
	private ReleaseDynamicAdapter adapter;
	private MyApplication app;
	private ImageView iv_emoji1;
	private RecyclerView rv_commit_gongdan_photo;
	/**
	 * Paths returned by the picker; cleared before each launch, so the picker opens with nothing
	 * preselected.
	 */
	private ArrayList<String> mResults = new ArrayList<>();//图片
	/**
	 * Preview bitmaps backing the grid adapter; after a pick, index i matches files[i].
	 */
	private List<Bitmap> bitmapList = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity must be a BaseActivity or this cast throws; the reference is reused
		// for dialogs, toasts and the cache directory.
		baseActivity = (BaseActivity) getActivity();
		// Pan mode keeps the window from resizing when the keyboard opens, so the focused field is
		// scrolled into view instead.
		baseActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		app = baseActivity.getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_commit_gongdan, container ,false);
		// Views must be bound before initImageView, which uses the RecyclerView found here.
		initFindView();
		initImageView();
		return mView;
	}

	private void initImageView() {
		/**
		 * 布局管理器 以及 数据适配器 初始化
		 */
		rv_commit_gongdan_photo.setLayoutManager(new GridLayoutManager(baseActivity, 6));
		// Six columns match the picker's limit of six images, so a full selection fits one row.
		// The adapter holds this same bitmapList instance, so changes to the list show after
		// notifyDataSetChanged.
		adapter = new ReleaseDynamicAdapter(baseActivity, bitmapList);
		adapter.setOnItemClickLitener(new ReleaseDynamicAdapter.OnItemClickLitener() {
			@Override
			public void onItemClick(View view, final int position) {
				// Tapping any thumbnail asks to delete it rather than previewing it.
				showPayDialog(position);
			}
		});
		rv_commit_gongdan_photo.setAdapter(adapter);
	}

	/**
	 * 弹出确认删除所选图片的对话框
	 */
	private void showPayDialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
		builder.setMessage("是否确认删除？");
		builder.setTitle("温馨提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The bitmap and the file at the same position are removed together so bitmapList
				// and files stay index-aligned; e.g. with three files, deleting position 1 leaves
				// files[0] and the former files[2].
				bitmapList.remove(position);
				List<File> left = new ArrayList<>(Arrays.asList(files));
				left.remove(position);
				files = left.toArray(new File[0]);
				// fileName is cut to the new length by keeping its first entries, so names
				// picture1..picture3 become picture1, picture2 after one deletion.
				fileName = Arrays.copyOf(fileName, files.length);
				adapter.notifyDataSetChanged();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void initFindView() {
		cb1 = (CheckBox) mView.findViewById(R.id.cb1);
		cb2 = (CheckBox) mView.findViewById(R.id.cb2);
		cb3 = (CheckBox) mView.findViewById(R.id.cb3);
		cb4 = (CheckBox) mView.findViewById(R.id.cb4);
		cb5 = (CheckBox) mView.findViewById(R.id.cb5);
		cb6 = (CheckBox) mView.findViewById(R.id.cb6);
		cb1.setOnCheckedChangeListener(listener);
		cb2.setOnCheckedChangeListener(listener);
		cb3.setOnCheckedChangeListener(listener);
		cb4.setOnCheckedChangeListener(listener);
		cb5.setOnCheckedChangeListener(listener);
		cb6.setOnCheckedChangeListener(listener);
		// Cleared first because onCreateView can run again when the view is recreated, which would
		// otherwise add the same six boxes a second time.
		checkBoxs.clear();
		checkBoxs.add(cb1);
		checkBoxs.add(cb2);
		checkBoxs.add(cb3);
		checkBoxs.add(cb4);
		checkBoxs.add(cb5);
		checkBoxs.add(cb6);
		btn_commit = (Button) mView.findViewById(R.id.btn_commit);
		btn_commit.setOnClickListener(this);
		et_your_problem = (EditText) mView.findViewById(R.id.et_your_problem);
		// Touching the text field closes the emoji panel; returning false lets the EditText still
		// handle the touch, so it gains focus and shows the keyboard.
		et_your_problem.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isVisbilityFace = false;
				addFaceToolView.setVisibility(View.GONE);
				return false;
			}
		});
		iv_emoji1 = (ImageView) mView.findViewById(R.id.iv_emoji1);
		iv_emoji1.setOnClickListener(this);
		rv_commit_gongdan_photo = (RecyclerView) mView.findViewById(R.id.rv_commit_gongdan_photo);
		rg_type = (MyRadioGroup) mView.findViewById(R.id.rg_type);
		rg_type.setOnCheckedChangeListener(this);
		iv_gongdan_add_photo = (ImageView) mView.findViewById(R.id.iv_gongdan_add_photo);
		iv_gongdan_add_photo.setOnClickListener(this);
		// Container for the emoji panel; SelectFaceHelper fills it on the first tap of the emoji
		// button.
		addFaceToolView = mView.findViewById(R.id.add_tool1);
	}

	@Override
	public void onCheckedChanged(MyRadioGroup group, int checkedId) {
		// Each radio option shows its label as a toast and stores a code; ids not listed leave
		// type unchanged.
		switch (checkedId) {
		case R.id.rb_shouhou:
			type = 1;
			MyUtils.showToast(baseActivity, "售后");
			break;
		case R.id.rb_hongbao:
			type = 2;
			MyUtils.showToast(baseActivity, "红包");
			break;
		case R.id.rb_chongzhi:
			type = 3;
			MyUtils.showToast(baseActivity, "充值");
			break;
		case R.id.rb_change_info:
			type = 4;
			MyUtils.showToast(baseActivity, "变更签约");
			break;
		case R.id.rb_password:
			type = 5;
			MyUtils.showToast(baseActivity, "密码问题");
			break;
		case R.id.rb_suggest:
			type = 6;
			MyUtils.showToast(baseActivity, "反馈意见");
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			String content = "";
			/**
			 * 遍历 checkBoxs 集合 ,拿到 选中的 值
			 */
			for (CheckBox cbx : checkBoxs) {
				if (cbx.isChecked()) {
					content += cbx.getText() + "_";
				}
			}
			MyUtils.Loge(TAG, "您选择的问题类型是" + content);

			// The description is checked before the category, so when both are empty only the text
			// warning shows.
			if (TextUtils.isEmpty(et_your_problem.getText().toString())) {
				MyUtils.showToast(baseActivity, "问题不能为空");
				break;
			}

			if (TextUtils.isEmpty(content)) {
				MyUtils.showToast(baseActivity, "请选择问题类型！");
			} else {
				postGongDanData(content);// 提交工单信息
			}
			break;
		case R.id.iv_emoji1:
			// The face helper is built on the first tap and reused afterwards.
			if (null == mFaceHelper) {
				mFaceHelper = new SelectFaceHelper(baseActivity, addFaceToolView);
				mFaceHelper.setFaceOpreateListener(mOnFaceOprateListener);
			}
			// The flag mirrors the panel's visibility; showing the panel also hides the keyboard
			// so the two don't overlap.
			if (isVisbilityFace) {//如果选择表情的View正显示
				isVisbilityFace = false;
				addFaceToolView.setVisibility(View.GONE);
			} else {
				isVisbilityFace = true;
				addFaceToolView.setVisibility(View.VISIBLE);
				hideInputManager(baseActivity);
			}
			break;

		case R.id.iv_gongdan_add_photo:
			//打开选择,本次允许选择的数量
			mResults.clear();
			final Intent intent = new Intent(baseActivity, ImagesSelectorActivity.class);
			// Extras use the keys the image selector library reads: at most six pictures, a
			// minimum picture size filter, a camera entry, and an initial selection.
			intent.putExtra("selector_max_image_number", 6);
			// Set minimum size of picture which will be shown
			intent.putExtra("selector_min_image_size", 1000);
			// Whether show the camera entry
			intent.putExtra("selector_show_camera", true);
			// set pre selected image list here
			intent.putStringArrayListExtra("selector_initial_selected_list", mResults);
			startActivityForResult(intent, REQUEST_CODE);
			break;
		}
	}

	/**
	 * Compressed copies of the picked images in the cache directory; null until the first
	 * successful pick.
	 */
	private File[] files;
	private void postGongDanData(String content) {
		String url = "https://www.app.example//index.php/Api/Person/PostMyAdvice";
				// The progress dialog is dismissed in both the error and the response callback.
				MyUtils.showDialog_p(baseActivity, "正在提交...");
		// The editor text, which may hold emoji spans, is converted to a plain string by
		// ParseEmojiMsgUtil before sending.
		String unicode = ParseEmojiMsgUtil.convertToMsg1(et_your_problem.getText(),baseActivity);
		OkHttpClientManager.Param[] params = {
				new OkHttpClientManager.Param("userid", app.getLoginUser().getUid() + ""),
				new OkHttpClientManager.Param("advicetype", content),
				new OkHttpClientManager.Param("advicecontent", unicode),
				new OkHttpClientManager.Param("system", "2")
		};

		// fileName and files are passed as parallel arrays, so entry i names the part for
		// files[i].
		OkHttpClientManager.getUploadDelegate().postAsyn(url, fileName, files, params, new OkHttpClientManager.ResultCallback<JsonElement>() {

			@Override
			public void onError(Request request, Exception e){
				MyUtils.dismssDialog_p();
				MyUtils.Loge(TAG, "提交工单信息-请求失败=" + request.toString() + "--\n" +
						"失败原因=" + e.toString());
			}

			@Override
			public void onResponse(JsonElement response) {
				MyUtils.dismssDialog_p();
				MyUtils.Loge(TAG, "提交工单信息-请求成功="+response.toString());
				Gson gson = new Gson();
				DefaultData1 data = gson.fromJson(response.toString(), DefaultData1.class);
				// Any code other than 1 shows the picture-size message.
				if(data.code==1){
					MyUtils.showToast(baseActivity, "提交成功！");
					GongDanActivity gongDanActivity = (GongDanActivity) getActivity();
					// getActivity returns null once the fragment is detached, e.g. when the user
					// left before the response arrived.
					if (gongDanActivity == null) {
						return;// 已离开页面
					}
					gongDanActivity.setDefaultFragment();
				} else {
					MyUtils.showToast(baseActivity, "对不起，选择的单张图片不能大于5M！");
				}
			}

		},"");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE:
			// A successful pick replaces rather than appends: earlier previews are dropped, and
			// files and fileName are rebuilt from the new list.
			if (resultCode == Activity.RESULT_OK && bitmapList.size() != 0) {
				bitmapList.clear();
			}
			if (resultCode == Activity.RESULT_OK) {
				mResults = data.getStringArrayListExtra("selector_results");
				assert mResults != null;
				files = new File[mResults.size()];
				fileName = new String[mResults.size()];
				for (int i = 0; i < mResults.size(); i++) {
					Bitmap bitmap = url2Bitmap1(mResults.get(i));
					Bitmap compressImage = MediaUtil.compressImage(bitmap);
					// Copies are named by position, from picture1.jpg upward, so each pick
					// overwrites the previous pick's file with the same index.
					files[i] = new File(baseActivity.getCacheDir(), "picture"+(i+1)+".jpg");// 压缩图另存后上传，原图不动
					saveImaageToPath(files[i].getPath(),compressImage);
					fileName[i] = "picture"+(i+1);

					Log.e(TAG,mResults.get(i));

				}

				// Previews are decoded again from the original paths through MediaUtil rather than
				// reusing the compressed bitmaps.
				for (String result : mResults) {
					Bitmap mBitmap = MediaUtil.url2Bitmap(result);
					bitmapList.add(mBitmap);
					adapter.notifyDataSetChanged();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Decodes at a quarter of the width and height (inSampleSize 4), e.g. a 4000x3000 photo
	 * becomes 1000x750, using a sixteenth of the memory; returns null when the path does not
	 * exist.
	 */
	public static Bitmap url2Bitmap1(String url){
		Bitmap bitmap;
		try {
			BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
			FileInputStream fis = new FileInputStream(url);
			bitmapOptions.inSampleSize = 4;
			bitmap = BitmapFactory.decodeStream(fis,null,bitmapOptions);
			return bitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	private FileOutputStream out;
	private View addFaceToolView;
	/**
	 * 将图片以JPEG格式保存到指定路径
	 *@param path
	 *@param bitmap
	 */
	private void saveImaageToPath(String path, Bitmap bitmap) {
		// createNewFile does nothing if the file exists, and the FileOutputStream then truncates
		// it, so an older copy is overwritten. Quality 80 trades size against detail, and any
		// IOException is only logged.
		File file = new File(path);
		try {
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void compressImage(String path, Bitmap btImage){
	}
	private CheckBox cb1;
	private CheckBox cb2;
	private CheckBox cb3;
	private CheckBox cb4;
	private CheckBox cb5;
	private CheckBox cb6;
	private List<CheckBox> checkBoxs = new ArrayList<>();
	String[] fileName;
	/**
	 * True while the emoji panel is shown; toggled by the emoji button and cleared by touching the
	 * text field.
	 */
	private boolean isVisbilityFace;
	private SelectFaceHelper mFaceHelper;
	CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			CheckBox cbx = (CheckBox) buttonView;

		}
		};
	SelectFaceHelper.OnFaceOprateListener mOnFaceOprateListener = new SelectFaceHelper.OnFaceOprateListener() {

		@Override
		public void onFaceSelected(SpannableString spanEmojiStr) {
			//表情选择事件
			if(spanEmojiStr!=null) {
				Log.e("spanEmojiStr", spanEmojiStr.toString());
				// The emoji is appended at the end of the text, not inserted at the cursor.
				et_your_problem.append(spanEmojiStr);
			}
		}

		@Override
		public void onFaceDeleted() {
			//表情删除事件
			int selection=et_your_problem.getSelectionStart();
			String text=et_your_problem.getText().toString();
			if(selection>0){
				String text2=text.substring(selection-1, selection);
				int start=text.lastIndexOf("[", selection-1);
				if("]".equals(text2) && start>=0){
					int end=selection;
					et_your_problem.getText().delete(start, end);
					return;
				} else {
					et_your_problem.getText().delete(selection-1,selection);
				}
			}
		}
	};

	/**
	 * 隐藏软键盘
	 * @param ct
	 */
	public void hideInputManager(Context ct) {
		try {
			InputMethodManager inputMethodManager = (InputMethodManager)baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The ct argument must be an Activity. If no view has focus, getCurrentFocus returns
			// null, and the resulting exception, like any other here, is logged and ignored.
			inputMethodManager.hideSoftInputFromWindow(((Activity) ct).getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			Log.e(TAG, "hideInputManager Catch error,skip it!", e);
		}
	}
}
