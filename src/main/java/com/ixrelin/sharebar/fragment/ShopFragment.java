/*
 * Builds the shop screen: a rotating banner pager with indicator dots, a list of parent categories
 * and a grid of subcategories, all filled from asynchronous HTTP requests whose JSON is parsed
 * with Gson. onCreateView inflates the layout and wires the views. It then requests the banner
 * data, and the parent categories only when the user is logged in. A successful banner response
 * sets up the pager and dots, then starts a self-reposting Runnable on the static handler that
 * advances the page; onDestroyView removes it. A successful parent response fills the list,
 * selects the first entry and loads its subcategories. Tapping a subcategory, the cart icon or the
 * search box opens another activity.
 */
package com.ixrelin.sharebar.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.squareup.okhttp.Request;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.BaseActivity;
import com.ixrelin.sharebar.activity.SearchShopActivity;
import com.ixrelin.sharebar.activity.ShopCarActivity;
import com.ixrelin.sharebar.activity.ShopListActivity;
import com.ixrelin.sharebar.adapter.ParentCategoryAdapter;
import com.ixrelin.sharebar.adapter.ShopAdAdapter;
import com.ixrelin.sharebar.adapter.SubclassAdapter;
import com.ixrelin.sharebar.model.ParentCategoryData;
import com.ixrelin.sharebar.model.ParentCategoryInfo;
import com.ixrelin.sharebar.model.ShopADData;
import com.ixrelin.sharebar.model.ShopADInfo;
import com.ixrelin.sharebar.model.SubclassData;
import com.ixrelin.sharebar.model.SubclassInfo;
import com.ixrelin.sharebar.utils.Contants;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

public class ShopFragment extends Fragment implements View.OnClickListener{
	private String TAG = "TAG--ShopFragment";
	private View mView;
	private ImageView shop_icon;//购物车球图标
	private BaseActivity baseActivity;
	private MyApplication app;
	private List<ParentCategoryInfo> parentList = new ArrayList<ParentCategoryInfo>();//父类
	private List<SubclassInfo> subclass = new ArrayList<SubclassInfo>();//子类
	private List<ShopADInfo> shopADInfos = new ArrayList<ShopADInfo>();//轮播图数据
	private EditText et_search_shop;//搜索框
	private ViewPager vp_shop;
	private LinearLayout ll_shop_point;
	private GridView gv_subclass;
	private ListView lv_parent;
	private List<View> pointList = new ArrayList<View>();
	/**
	 * Static, so the page index is shared by every instance of the fragment and outlives it; the
	 * auto-switch only increments it and never wraps it.
	 */
	private static int currentItem = 0;
	/**
	 * Static handler on which switchImageThread is posted; its handleMessage ignores every
	 * message, so it serves only to schedule the Runnable.
	 */
	public static  Handler handler = new Handler(){

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				break;
			}
		};
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for dialogs, adapters and intents in the callbacks; the cast requires the host
		// activity to be a BaseActivity.
		baseActivity = (BaseActivity) getActivity();
		// app supplies the login flag and the logged-in user's id used to build the
		// parent-category request.
		app = baseActivity.getApplicationContext();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_shop, container,false);
		// Views must be bound before any request starts, because the response callbacks write into
		// vp_shop, ll_shop_point, lv_parent and gv_subclass.
		initFindView();
		getCarouselData();
		// Without a login the category list and grid stay empty; only the banner is loaded.
		if(app.getisLogin()){
			getParentCategory();
		}
		return mView;
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removes pending posts of switchImageThread so it stops calling setCurrentItem on the
		// pager of a destroyed view.
		handler.removeCallbacks(switchImageThread);// 视图没了，停止轮播
	}
	
	private ParentCategoryAdapter parentCategoryAdapter;
	/**
	 * Highlights row 0 and, when the list has entries, loads that row's subcategories; it is
	 * reached only after initParentList has created the adapter.
	 */
	private void setDefult(){
		parentCategoryAdapter.setSelectedPosition(0);
		parentCategoryAdapter.notifyDataSetInvalidated();
		if(parentList == null || parentList.isEmpty()){
			return;
		}
		getSubclass(parentList.get(0).getParentid());
	}
	
	/**
	 * 获取子集商品分类数据
	 */
	private void getSubclass(final int parentid) {
		// The progress dialog is dismissed in both callbacks, so each request closes it whether it
		// succeeds or fails.
		MyUtils.showDialog_p(baseActivity, "正在加载商品...");
		String url = "https://api.example/index.php/Api/shop/GetGoodssoncategory/parentid/"+parentid;
		OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<JsonElement>() {

			@Override
			public void onError(Request request, Exception e) {
				MyUtils.dismssDialog_p();
				MyUtils.Loge(TAG, "得到子类商品分类-请求失败="+request.toString()+",\n失败原因="+e.toString());
			}

			@Override
			public void onResponse(JsonElement response) {
				MyUtils.dismssDialog_p();
				MyUtils.Loge(TAG, "得到子类商品分类-请求成功="+response.toString());
				Gson gson = new Gson();
				SubclassData subclassData = gson.fromJson(response.toString(),
						SubclassData.class);
				// Only code 1 counts as success; any other code leaves the previous subclass list
				// and grid untouched.
				if(subclassData.code==1){
					subclass = subclassData.data;
					//显示子集商品分类数据
					initSubclassList(parentid);
				}
			}
		});
	}
	private void initSubclassList(final int parentid) {
		// A new adapter is made on every load, so the grid shows exactly the list just fetched.
		gv_subclass.setAdapter(new SubclassAdapter(baseActivity, subclass));
		gv_subclass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(baseActivity, ShopListActivity.class);
				// The listener reads the current subclass list, and parentid is the one captured
				// when it was set. For example, tapping sonid 12 after loading parent 5 sends 12
				// and 5.
				intent.putExtra("sonid", subclass.get(position).getSonid());
				intent.putExtra("parentid", parentid);
				baseActivity.startActivity(intent);
			}
		});
	}
	/**
	 * 获得父类商品数据
	 */
	private void getParentCategory(){
		MyUtils.showDialog_p(baseActivity, "正在加载商品...");
		// Requests the parent categories for the logged-in user's uid; the only caller checks the
		// login flag first.
		String url = "https://api.example/index.php/Api/shop/GetGoodscategory/userid/"+app.getLoginUser().getUid();
		OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<JsonElement>() {
			
			@Override
			public void onError(Request request, Exception e) {
				MyUtils.dismssDialog_p();
				MyUtils.Loge(TAG, "得到父类商品分类-请求失败="+request.toString()+",\n失败原因="+e.toString());
			}
			
			@Override
			public void onResponse(JsonElement response) {
				MyUtils.dismssDialog_p();
				MyUtils.Loge(TAG, "得到父类商品分类-请求成功="+response.toString());
				Gson gson = new Gson();
				ParentCategoryData parent = gson.fromJson(response.toString(), ParentCategoryData.class);
				if(parent.code==1){
					parentList = parent.data;
					//显示父类商品分类
					initParentList();
					// Order matters: setDefult uses the adapter that initParentList has just
					// created.
					setDefult();
				}
			}
		});
	}
	private void initParentList() {
		parentCategoryAdapter = new ParentCategoryAdapter(baseActivity, parentList);
		lv_parent.setAdapter(parentCategoryAdapter);
		lv_parent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				parentCategoryAdapter.setSelectedPosition(position);
				parentCategoryAdapter.notifyDataSetChanged();
				// index is 1 when the tapped parent id is 60 or 61 and 0 otherwise; the single |
				// evaluates both comparisons.
				int index = (parentList.get(position).getParentid()==61)|(parentList.get(position).getParentid()==60)?1:0;
				int partytype = parentList.get(position).getParentid();
				// For those two ids the product list opens directly, with the parent id passed as
				// both sonid and parentid. Any other id loads its subcategories into the grid.
				if(index==1){
					Intent intent = new Intent(baseActivity, ShopListActivity.class);
					intent.putExtra("sonid", partytype);
					intent.putExtra("parentid", partytype);
					startActivity(intent);
				}else{
					getSubclass(parentList.get(position).getParentid());
				}
			}
		});
	}
	/**
	 * 获取轮播图片数据
	 */
	private void getCarouselData() {
		String url = "https://api.example/index.php/Api/shop/GetGoodsrotateimage";
		OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<JsonElement>() {
			@Override
			public void onError(Request request, Exception e) {
				MyUtils.Loge(TAG, "得到轮播图数据-请求失败="+request.toString()+",\n失败原因="+e.toString());
			}
			@Override
			public void onResponse(JsonElement response) {
				MyUtils.Loge(TAG, "得到轮播图数据-请求成功="+response.toString());
				Gson gson = new Gson();
				ShopADData shopAd = gson.fromJson(response.toString(), ShopADData.class);
				// On any other code no pager is built and the auto-switch is never started.
				if(shopAd.code==1){
					shopADInfos = shopAd.data;
					//显示轮播图数据
					initVPData();
				}
			}
		});
	}
	private void initVPData(){
		// A single banner gets a second entry with the same image URL and an empty second
		// argument. This gives two pages to switch between and makes initViewPager attach the dot
		// listener.
		if(shopADInfos.size()==1){
			ShopADInfo info = new ShopADInfo(shopADInfos.get(0).getImageurl(), "");
			shopADInfos.add(info);
		}
		initViewPager();
		initPointImg();
		// The first automatic switch happens one PIC_SWITCH_TIME after the data arrives.
		handler.postDelayed(switchImageThread, Contants.PIC_SWITCH_TIME);
	}
	
	/*
	 * 初始化控件
	 */
	private void initFindView(){
		shop_icon = (ImageView) mView.findViewById(R.id.shop_icon);
		shop_icon.setOnClickListener(this);
		et_search_shop = (EditText) mView.findViewById(R.id.et_search_shop);
		
		et_search_shop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(baseActivity, SearchShopActivity.class);
				// flag 1 is passed unchanged to SearchShopActivity.
				int flag=1;
				intent.putExtra("flag", flag);
				baseActivity.startActivity(intent);
			}
		});
		
		vp_shop = (ViewPager) mView.findViewById(R.id.vp_shop);
		ll_shop_point = (LinearLayout) mView.findViewById(R.id.ll_shop_point);
		gv_subclass = (GridView) mView.findViewById(R.id.gv_subclass);
		lv_parent = (ListView) mView.findViewById(R.id.lv_parent);

	}
	/**
	 * Static like currentItem; holds the raw last selected position, which is reduced modulo the
	 * banner count when used.
	 */
	private static int oldPosition = 0;//记录上一次点的位置
	private void initViewPager() {
		vp_shop.setAdapter(new ShopAdAdapter(baseActivity, shopADInfos));
		vp_shop.setCurrentItem(0);
		// With zero banners no listener is set; a single banner has already been doubled by
		// initVPData, so any loaded data reaches this branch.
		if(shopADInfos.size()>1){
			vp_shop.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// currentItem also follows manual swipes, so the auto-switch continues from
					// the page the user left.
					currentItem = position;
					// Positions are reduced modulo the banner count to pick a dot. With 3 banners,
					// moving from position 3 to 4 lights dot 1 and clears dot 0.
					pointList.get(position%shopADInfos.size()).setBackgroundResource(R.mipmap.point1);
					pointList.get(oldPosition%shopADInfos.size()).setBackgroundResource(R.mipmap.point);
					oldPosition = position;
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}

			});
		}
	}
	private void initPointImg() {
		// Old dots are cleared from both the list and the layout, so a repeated load does not
		// leave extra indicators.
		if(pointList.size()>0){
			pointList.clear();
		}
		if(ll_shop_point.getChildCount()>0){
			ll_shop_point.removeAllViews();
		}
		for(int i = 0; i<shopADInfos.size();i++){
			ImageView imView = new ImageView(baseActivity);
			// The first dot starts highlighted to match setCurrentItem(0) in initViewPager.
			if(i==0){
				imView.setBackgroundResource(R.mipmap.point1);
			}else{
				imView.setBackgroundResource(R.mipmap.point);
			}
			pointList.add(imView);
			ll_shop_point.addView(imView);
		}
	}
	// 轮播图自动切换
	private Runnable switchImageThread = new Runnable() {
		public void run() {
			// Advances one page per tick and reposts itself, so the chain runs every
			// PIC_SWITCH_TIME until it is removed from the handler (onDestroyView). Each call to
			// initVPData starts another chain.
			currentItem++;	
			vp_shop.setCurrentItem(currentItem);
			handler.postDelayed(this, Contants.PIC_SWITCH_TIME);
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The cart icon is the only view registered with this listener; it opens the cart screen.
		case R.id.shop_icon:
			Intent mIntent = new Intent(baseActivity,ShopCarActivity.class);
			startActivity(mIntent);
			break;

		default:
			break;
		}
	}
	
}
