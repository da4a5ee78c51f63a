/*
 * Shows one product's detail page. onCreate reads the product id and this product's current
 * quantity from the launching Intent, binds every view, then fetches the product detail as JSON
 * and fills in the name, prices, stock, HTML description, a looping banner with page dots, a
 * column of detail images and the color and size choice grids. The plus and minus buttons post
 * one-unit add or remove requests carrying the chosen color and size ids. A successful add plays a
 * curved fly-to-cart animation that raises the cart badge when it ends. shopNum holds the cart
 * badge count and count holds this product's quantity; only server replies, button clicks and the
 * animation end change them.
 */
package com.ixrelin.sharebar.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.squareup.okhttp.Request;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.adapter.GoodsDetailsCMAdapter;
import com.ixrelin.sharebar.adapter.GoodsDetailsYSAdapter;
import com.ixrelin.sharebar.model.DefaultData1;
import com.ixrelin.sharebar.model.ShopDetailData;
import com.ixrelin.sharebar.model.ShopDetailInfo;
import com.ixrelin.sharebar.model.ShopDetailUrl;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;
import com.ixrelin.sharebar.view.ChildListView;
import com.ixrelin.sharebar.view.GridViewForScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the click listener for the back button, the plus and minus buttons and the two cart
 * areas registered in initFindView.
 */
public class ShopDetailActivity extends BaseActivity implements View.OnClickListener {
	private WebView wv_shop_content;
	private LinearLayout ll_images;
	private ChildListView lv_shop_image;
	/**
	 * Static, so this pager reference is shared by every instance of the activity rather than held
	 * per page.
	 */
	private static ViewPager vp_shop;
	private LinearLayout ll_shop_point;
	private ImageView iv_shop_detail_photo, iv_shop_image;
	// 简介
	private TextView tv_shop_content;
	// 显示商品名称
	private TextView tv_shop_detail_name;
	// 显示进货价
	private TextView tv_shop_detail_buyprice;
	// 显示批发价
	private TextView tv_shop_detail_saleprice;
	// 显示库存
	private TextView tv_shop_detail_goodnumber;
	// 返回按钮
	private ImageButton ib_shop_back;
	// 右侧 购物车 显示 包含商品数量 的Bar-->动画最后效果显示购物车 商品数量的
	private RelativeLayout rl_add_shop_car;
	// 显示商品数量的背景 Bar
	private ImageView iv_shop_car_num_bg;
	// 中间显示的 商品数量
	private TextView tv_num;
	// 显示在购物车中的 商品数量
	private TextView tv_shop_car_num1;
	// 在底部 显示的 --> "加入购物车"商品 动画图标
	private ImageView iv_anim_add_to_car;
	// 放置 显示购物车 商品数量bar-->和 动画图标
	private RelativeLayout rl1;
	// 附加在底部 放置购物车
	private RelativeLayout rl_shop_car1;
	// 增加商品数量
	private ImageView iv_add;
	// 减少商品数量
	private ImageView iv_reduce;
	// 本商品选中的个数
	private int count;

	private String TAG = "TAG--ShopDetailActivity";
	// 传过来的商品pid
	private int pid;
	/**
	 * Built only when the reply lists colors, so it stays null for products without a color
	 * choice.
	 */
	private GoodsDetailsYSAdapter ysAdapter;
	private GoodsDetailsCMAdapter cmAdapter;
	private GridViewForScrollView gv_ys, gv_cm;
	// 存放shop 详情 商品信息
	private ShopDetailInfo shopListInfo = new ShopDetailInfo();
	// 存放小圆点
	private List<View> pointList = new ArrayList<>();
	private LinearLayout ll_ys, ll_cm;
	// 广告
	private List<ShopDetailUrl> shopADInfos = new ArrayList<>();
	// 详情页图片
	private List<ShopDetailUrl> imagesUrl = new ArrayList<>();
	// 位置坐标
	private float[] mCurrentPosition = new float[2];
	/**
	 * Last banner page index reported by onPageSelected; it is static like oldPosition.
	 */
	private static int currentItem = 0;
	// 点的下标
	private static int oldPosition = 0;
	/**
	 * Supplies the login state and the user id sent with every request.
	 */
	private MyApplication app;
	// 第一次获取 购物车中 商品的数量
	private int shopNum = 0;
	/**
	 * Copied from the detail info in setShopDetail.
	 */
	private int presenterNum;

	/**
	 * Color and size options from the reply; onClick scans these same objects for getIsSelected()
	 * == 1 to find the chosen ids.
	 */
	private List<ShopDetailData.YanSe> yanSeList = new ArrayList<>();
	private List<ShopDetailData.ChiMa> chiMaList = new ArrayList<>();

	/**
	 * Measures the current fly-to-cart curve; each addCart call replaces it and the update
	 * listener reads it through this field.
	 */
	private PathMeasure mPathMeasure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_detail1);
		app = getApplicationContext();
		Intent intent = getIntent();
		// Defaults to -1 when the extra is missing, and that value goes unchanged into the request
		// URL and post parameters.
		pid = intent.getIntExtra("pid", -1);
		// Defaults to -1 when absent; setShopDetail then shows it as is in tv_num.
		count = intent.getIntExtra("goodcartnum", -1);
		Log.e(TAG, "本商品选中的个数=" + count);
		// Views must be bound before the request, because the reply handler writes straight into
		// them.
		initFindView();
		getShopDetailData();

	}

	private void getShopDetailData() {
		// The loading dialog opened here is dismissed in both onError and onResponse, so it never
		// outlives the request.
		MyUtils.showDialog_p(this, "正在加载...");
		// 请求url
		String url = "https://www.shop.example//index.php/Api/shop/GetGoodsdetails/pid/" + pid + "/userid/"
				+ (app.getLoginUser() != null ? app.getLoginUser().getUid() : "");
		// The user id segment is an empty string when nobody is logged in, so the path then ends
		// with "/userid/".
		OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<JsonElement>() {

			@Override
			public void onError(Request request, Exception e) {
				MyUtils.dismssDialog_p();
				MyUtils.Loge(TAG, "得到商品详情数据-请求失败=" + request.toString() + ",\n"
						+ "失败原因=" + e.toString());
			}

			@Override
			public void onResponse(JsonElement response) {
				MyUtils.dismssDialog_p();

				MyUtils.Loge(TAG, "得到商品详情数据-请求成功=" + response.toString());
				// 解析
				Gson gson = new Gson();
				ShopDetailData shopDetailData = gson.fromJson(
						response.toString(), ShopDetailData.class);
				// Only code 1 fills the page; any other code leaves it blank and shows no message.
				if (shopDetailData.code == 1) {
					shopListInfo = shopDetailData.data;
					shopNum = shopDetailData.catnum;
					Log.e(TAG, "shopNum=" + shopNum);
					setShopDetail();
					// The banner is set up only for a non-empty list, because MyAdapter takes
					// positions modulo the list size and a size of zero would divide by zero.
					shopADInfos = shopDetailData.goodurl.getGurl();
					if (shopADInfos != null && shopADInfos.size() > 0) {
						initVPData();
					}
					imagesUrl = shopDetailData.descurl.getDurl();
					// initList tolerates a null list, so no size check is needed here.
					initList();
					initSku(shopDetailData);
				}

			}

		});

	}

	private void initList() {
		// Appends one full-width image per URL to ll_images. NO_CACHE and NO_STORE make Picasso
		// skip the memory cache on both read and write, so each image is loaded fresh.
		if (imagesUrl != null) {
			for (int i = 0; i < imagesUrl.size(); i++) {
				ImageView imageView = new ImageView(this);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setPadding(10, 0, 10, 10);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

				Picasso.with(this)
						.load("https://www.shop.example/data/upload/"
								+ imagesUrl.get(i).getUrl())
						.placeholder(R.mipmap.m5)
						.memoryPolicy(MemoryPolicy.NO_CACHE,
								MemoryPolicy.NO_STORE).into(imageView);
				ll_images.addView(imageView);
			}
		}
	}

	/**
	 * 显示sku
	 * 
	 * @param shopDetailData
	 */
	private void initSku(final ShopDetailData shopDetailData) {
		// The color section is shown only for a non-empty list, and its first entry is preselected
		// so an add works without a tap. Example: colors [A, B] start with A chosen, and tapping B
		// passes B's ysid to changeSelected.
		if (shopDetailData.yanse != null && shopDetailData.yanse.size() > 0) {
			yanSeList = shopDetailData.yanse;
			ll_ys.setVisibility(View.VISIBLE);
			ysAdapter = new GoodsDetailsYSAdapter(mContext,
					shopDetailData.yanse);
			gv_ys.setAdapter(ysAdapter);
			ysAdapter.changeSelected(shopDetailData.yanse.get(0).ysid);
			gv_ys.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					ysAdapter.changeSelected(shopDetailData.yanse.get(position).ysid);

				}
			});

		} else {
			// With the section hidden, onClick skips the color check and sends an empty ysid.
			ll_ys.setVisibility(View.GONE);
		}
		// Same rules as colors: shown only when sizes exist, first size preselected, and taps
		// change the selection by cmid.
		if (shopDetailData.chima != null && shopDetailData.chima.size() > 0) {
			chiMaList = shopDetailData.chima;
			ll_cm.setVisibility(View.VISIBLE);
			cmAdapter = new GoodsDetailsCMAdapter(mContext,
					shopDetailData.chima);
			gv_cm.setAdapter(cmAdapter);
			cmAdapter.changeSelected(shopDetailData.chima.get(0).cmid);
			gv_cm.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					cmAdapter.changeSelected(shopDetailData.chima.get(position).cmid);

				}
			});
		} else {
			ll_cm.setVisibility(View.GONE);
		}
	}

	private void initVPData() {

		// The pager is built first and the dots second; both are driven by the same shopADInfos
		// list.
		initViewPager();
		initPointImg();
	}

	/**
	 * 最底部的点
	 */
	private void initPointImg() {
		// Old dots are cleared from both the list and the layout, so a repeated call does not
		// stack a second row.
		if (pointList.size() > 0) {
			pointList.clear();
		}
		if (ll_shop_point.getChildCount() > 0) {
			// 删除所有的View
			ll_shop_point.removeAllViews();
		}
		// One dot per banner, with the first drawn lit to match page 0 set in initViewPager.
		for (int i = 0; i < shopADInfos.size(); i++) {
			ImageView imView = new ImageView(this);
			if (i == 0) {
				imView.setBackgroundResource(R.mipmap.point1);
			} else {
				imView.setBackgroundResource(R.mipmap.point);
			}
			pointList.add(imView);

			ll_shop_point.addView(imView);
		}

	}

	private void initViewPager() {
		// 添加适配器
		vp_shop.setAdapter(new MyAdapter());
		vp_shop.setCurrentItem(0);
		// The page listener is added only for more than one banner; a single banner leaves its one
		// dot lit.
		if (shopADInfos.size() > 1) {

			vp_shop.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				/**
				 * 当页面选中的回调
				 */
				@Override
				public void onPageSelected(int position) {// 界面发生变化
					// Positions grow without limit because getCount is Integer.MAX_VALUE, so both
					// indexes are wrapped by the banner count. Example: with 3 banners, moving
					// from position 3 to 4 lights dot 1 and dims dot 0.
					currentItem = position;
					pointList.get(position % shopADInfos.size())
							.setBackgroundResource(R.mipmap.point1);
					pointList.get(oldPosition % shopADInfos.size())
							.setBackgroundResource(R.mipmap.point);
					oldPosition = position;// 更新默认的位置为当前位置
				}

				/**
				 * 当页面滑动的回调
				 */
				@Override
				public void onPageScrolled(int position, float arg1, int arg2) {
				}

				/**
				 * 页面滑动状态发生变化的回调
				 */
				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});

		}
	}

	/**
	 * 给控件填充数据
	 */
	private void setShopDetail() {
		// 设置购物车数量
		if (shopNum > 0) {
			// A badge appears only for a positive count; with zero both the background and the
			// number are hidden.
			iv_shop_car_num_bg.setVisibility(View.VISIBLE);
			tv_shop_car_num1.setText(String.valueOf(shopNum));
		} else {
			iv_shop_car_num_bg.setVisibility(View.GONE);
			tv_shop_car_num1.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(shopListInfo.getContent())) {
			// A width rule is injected into every img tag so description images shrink to the
			// WebView width; an empty description leaves the WebView unloaded.
			String content = shopListInfo.getContent().replace("<img",
					"<img style=\"max-width:100%;height:auto\"");
			wv_shop_content.loadDataWithBaseURL(null, content, "text/html",
					"utf-8", null);
		}
		// 设置标题
		tv_shop_detail_name.setText(shopListInfo.getName());
		// 进货价
		tv_shop_detail_buyprice.setText(shopListInfo.getBuyprice() + "元");
		// 批发价
		tv_shop_detail_saleprice.setText(shopListInfo.getSaleprice() + "元");
		// 库存
		tv_shop_detail_goodnumber.setText(shopListInfo.getGoodnumber());
		// Shows this product's quantity as passed in, including -1 when the extra was missing.
		tv_num.setText(count + "");
		presenterNum = shopListInfo.getPresenternumber();
	}

	/** 初始化控件 */
	private void initFindView() {
		// Finds every view and registers click handling; it must run before any reply is applied.
		ll_images = (LinearLayout) findViewById(R.id.ll_images);
		lv_shop_image = (ChildListView) findViewById(R.id.lv_shop_image);
		vp_shop = (ViewPager) findViewById(R.id.vp_shop);
		ll_shop_point = (LinearLayout) findViewById(R.id.ll_shop_point);
		iv_shop_image = (ImageView) findViewById(R.id.iv_shop_image);
		tv_shop_content = (TextView) findViewById(R.id.tv_shop_content);
		wv_shop_content = (WebView) findViewById(R.id.wv_shop_content);
		tv_shop_detail_name = (TextView) findViewById(R.id.tv_shop_detail_name);
		tv_shop_detail_buyprice = (TextView) findViewById(R.id.tv_shop_detail_buyprice);
		tv_shop_detail_saleprice = (TextView) findViewById(R.id.tv_shop_detail_saleprice);
		tv_shop_detail_goodnumber = (TextView) findViewById(R.id.tv_shop_detail_goodnumber);
		ib_shop_back = (ImageButton) findViewById(R.id.ib_shop_back);
		ib_shop_back.setOnClickListener(this);
		rl_add_shop_car = (RelativeLayout) findViewById(R.id.rl_add_shop_car);
		rl_add_shop_car.setOnClickListener(this);
		iv_shop_car_num_bg = (ImageView) findViewById(R.id.iv_shop_car_num_bg);
		tv_num = (TextView) findViewById(R.id.tv_num);
		iv_anim_add_to_car = (ImageView) findViewById(R.id.iv_anim_add_to_car);
		rl1 = (RelativeLayout) findViewById(R.id.rl1);
		rl_shop_car1 = (RelativeLayout) findViewById(R.id.rl_shop_car1);
		rl_shop_car1.setOnClickListener(this);
		tv_shop_car_num1 = (TextView) findViewById(R.id.tv_shop_car_num1);
		iv_add = (ImageView) findViewById(R.id.iv_add);
		iv_add.setOnClickListener(this);
		iv_reduce = (ImageView) findViewById(R.id.iv_reduce);
		iv_reduce.setOnClickListener(this);
		ll_ys = (LinearLayout) findViewById(R.id.ll_ys);
		gv_ys = (GridViewForScrollView) findViewById(R.id.gv_ys);

		ll_cm = (LinearLayout) findViewById(R.id.ll_cm);
		gv_cm = (GridViewForScrollView) findViewById(R.id.gv_cm);

	}

	// 加入购物车动画
	private void addCart(ImageView iv) {
		// 创建出执行动画的view ---> 动画View
		final ImageView goods = new ImageView(this);
		// The flying copy reuses the button's drawable at a fixed 50x50 size and is added to rl1
		// so it draws above the page.
		goods.setImageDrawable(iv.getDrawable());
		// ---> LayoutParams来 指定其大小
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50,
				50);
		// ---> 将view添加到装载ImageView的
		// --->RelativeLayout中，然后才是（加）入（购）物车的 “动画”效果的扇型轨迹运动开始
		rl1.addView(goods, params);
		// 位置坐标
		int[] parentLocation = new int[2];
		// All coordinates are converted to be relative to rl1 by subtracting its window position,
		// since the flying view's translation is measured inside rl1.
		rl1.getLocationInWindow(parentLocation);

		int[] startLoc = new int[2];
		iv.getLocationInWindow(startLoc);

		int[] endLoc = new int[2];
		rl_shop_car1.getLocationInWindow(endLoc);

		// The curve starts at the center of the source image and ends one fifth of the way across
		// the cart area's top edge. Example: source at window (100, 800) and 40x40 with rl1 at (0,
		// 0) gives a start of (120, 820).
		float startX = startLoc[0] - parentLocation[0] + iv.getWidth() / 2;
		float startY = startLoc[1] - parentLocation[1] + iv.getHeight() / 2;

		float toX = endLoc[0] - parentLocation[0] + rl_shop_car1.getWidth() / 5;
		float toY = endLoc[1] - parentLocation[1];

		Path path = new Path();
		path.moveTo(startX, startY);
		// The control point sits at the horizontal midpoint and the start height, so the image
		// first moves sideways and then bends toward the cart. Example: start (120, 820) and end
		// (600, 100) give a control point of (360, 820).
		path.quadTo((startX + toX) / 2, startY, toX, toY);

		mPathMeasure = new PathMeasure(path, false);
		// The animator runs the distance along the path from 0 to its full length over 1000 ms at
		// a constant speed, and each frame is turned back into a point.
		final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0,
				mPathMeasure.getLength());
		valueAnimator.setDuration(1000);
		// 匀速线性插值器
		valueAnimator.setInterpolator(new LinearInterpolator());
		valueAnimator
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						// 当插值计算进行时，获取中间的每个值，
						// 这里这个值是中间过程中的曲线长度（下面根据这个值来得出中间点的坐标值）
						float value = (Float) animation.getAnimatedValue();
						// 获取当前点坐标封装到mCurrentPosition
						// 根据上面的getLength()当前curLen在[0,getLength()]区间的某个值
						// 当前点的实际位置的坐标在mCurrentPosition[0]和mCurrentPosition[1]中
						mPathMeasure.getPosTan(value, mCurrentPosition, null);
						// 移动的商品图片（动画图片）的坐标设置为该中间点的坐标
						goods.setTranslationX(mCurrentPosition[0]);
						// The new view sits at rl1's top-left, so translating by the path point
						// puts it exactly on the curve.
						goods.setTranslationY(mCurrentPosition[1]);
					}
				});
		valueAnimator.start();
		// Registered right after start(), and the end callback still fires because the run ends a
		// second later.
		valueAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {
				// 移动动画结束后：
				// 购物车数量加1
				shopNum++;
				// Only when the flight ends does the badge count rise and show, after which the
				// temporary view is removed from rl1.
				iv_shop_car_num_bg.setVisibility(View.VISIBLE);
				tv_shop_car_num1.setVisibility(View.VISIBLE);
				tv_shop_car_num1.setText(String.valueOf(shopNum));
				// 把移动的图片imageview从父布局里移除
				rl1.removeView(goods);
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});
	}

	/**
	 * 顶部广告的viewpager
	 * 
	 */
	class MyAdapter extends PagerAdapter {

		// 无限循环滑动
		@Override
		public int getCount() {
			// A huge count gives endless swiping in both directions; instantiateItem wraps each
			// position back onto the real list.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			int currentPosition = position;
			// Wraps positions past the last banner. Example: with 3 banners, position 7 loads
			// banner 1.
			if (position > (shopADInfos.size() - 1)) {
				currentPosition = position % shopADInfos.size();
			}

			// 创建容器
			ImageView imageView = new ImageView(ShopDetailActivity.this);
			// 设置内容
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView
					.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));

			Picasso.with(ShopDetailActivity.this)
					.load("https://www.shop.example/data/upload/"
							+ shopADInfos.get(currentPosition).getUrl())
					.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
					.placeholder(R.mipmap.ad).into(imageView);
			ViewParent vp = imageView.getParent();
			if (vp != null) {
				ViewGroup parent = (ViewGroup) vp;
				parent.removeView(imageView);
			}
			container.addView(imageView);

			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same ImageView that instantiateItem returned as the page key.
			container.removeView((View) object);
		}
	}

	// 详情页是的listview 的adapter
	class MyAdapter1 extends BaseAdapter {

		@Override
		public int getCount() {

			return imagesUrl != null && !"".equals(imagesUrl) ? imagesUrl
					.size() : 0;
		}

		@Override
		public Object getItem(int position) {

			return imagesUrl.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Uses the holder pattern: an inflated row keeps its ImageView in the tag, so a
			// recycled row skips findViewById.
			ViewHolder1 holder;
			if (convertView == null) {
				holder = new ViewHolder1();
				convertView = LayoutInflater.from(ShopDetailActivity.this)
						.inflate(R.layout.item_shop_detail_images, null);
				holder.iv_shop_detail = (ImageView) convertView
						.findViewById(R.id.iv_shop_detail);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder1) convertView.getTag();
			}
			Picasso.with(ShopDetailActivity.this)
					.load("https://www.shop.example/data/upload/"
							+ imagesUrl.get(position).getUrl())
					.placeholder(R.mipmap.m5)
					.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
					.into(holder.iv_shop_detail);
			return convertView;
		}

		class ViewHolder1 {
			ImageView iv_shop_detail;
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id for every view registered in initFindView.
		switch (v.getId()) {
		// 返回键
		case R.id.ib_shop_back:
			finish();
			break;
		// 有购物车，则动画飞入购物车
		case R.id.iv_add:
			// 添加购物车 必须登录，否则 跳转
			if (!app.getisLogin()) {
				// Adding requires login; otherwise a toast is shown, the login screen opens and
				// nothing is posted.
				MyUtils.showToast(this, "对不起，您还未登录！");
				skipActivity(this, LoginActivity.class, null);
			} else {
				// 上传接口
				String yanSeId = "";
				String cmId = "";
				// A color is required only when its section is visible; the loop keeps the last
				// entry flagged as selected, and if none is flagged a toast is shown and break
				// skips the post.
				if (ll_ys.getVisibility() == View.VISIBLE) {
					for (ShopDetailData.YanSe item : yanSeList) {
						if (item.getIsSelected() == 1) {
							yanSeId = item.ysid;
						}
					}
					if (yanSeId.equals("")) {
						MyUtils.showToast(mContext, "请选择颜色");
						break;
					}
				}
				if (ll_cm.getVisibility() == View.VISIBLE) {
					for (ShopDetailData.ChiMa item : chiMaList) {
						if (item.getIsSelected() == 1) {
							cmId = item.cmid;
						}
					}
					if (cmId.equals("")) {
						MyUtils.showToast(mContext, "请选择尺码");
						break;
					}
				}
				// Posts exactly one unit; count and the badge change only after the server
				// answers.
				postShopToCar(yanSeId, cmId);
			}
			break;
		case R.id.iv_reduce:
			// The quantity is lowered before any request, and going below zero is clamped.
			// Example: count 0 becomes -1, so it resets to 0, the badge is redrawn from shopNum
			// and the method returns without posting.
			count--;
			if (count < 0) {
				tv_num.setText("0");
				if (shopNum < 1) {
					tv_shop_car_num1.setText("");
					iv_shop_car_num_bg.setVisibility(View.INVISIBLE);
					shopNum = 0;
				} else {
					tv_shop_car_num1.setText(String.valueOf(shopNum));
					iv_shop_car_num_bg.setVisibility(View.VISIBLE);
				}
				count = 0;
				return;
			}
			// 上传接口
			String yanSeId = "";
			String cmId = "";
			// Same color and size checks as the add branch, so a removal also carries the chosen
			// ids.
			if (ll_ys.getVisibility() == View.VISIBLE) {
				for (ShopDetailData.YanSe item : yanSeList) {
					if (item.getIsSelected() == 1) {
						yanSeId = item.ysid;
					}
				}
				if (yanSeId.equals("")) {
					MyUtils.showToast(mContext, "请选择颜色");
					break;
				}
			}
			if (ll_cm.getVisibility() == View.VISIBLE) {
				for (ShopDetailData.ChiMa item : chiMaList) {
					if (item.getIsSelected() == 1) {
						cmId = item.cmid;
					}
				}
				if (cmId.equals("")) {
					MyUtils.showToast(mContext, "请选择尺码");
					break;
				}
			}
			postReduceShop(yanSeId, cmId);
			break;
		// 跳转的购物车
		case R.id.rl_shop_car1:
		// Both cart areas open the cart screen and close this page.
		case R.id.rl_add_shop_car:

			skipActivity(this, ShopCarActivity.class, null);
			finish();
			break;
		default:
			break;
		}
	}

	private void postReduceShop(String yanSeId, String cmId) {
		// Posts the removal of one unit with the chosen color and size ids; the caller has already
		// lowered count.
		final String url = "https://www.shop.example//index.php/Api/shop/PostGoodsDeleteAtList";

		MyUtils.showDialog_p(ShopDetailActivity.this, "正在提交...");
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] {
				new OkHttpClientManager.Param("userid", app.getLoginUser().getUid() + ""),
				new OkHttpClientManager.Param("pid", pid + ""), new OkHttpClientManager.Param("pnum", 1 + ""),
				new OkHttpClientManager.Param("ysid", yanSeId), new OkHttpClientManager.Param("cmid", cmId) };
		OkHttpClientManager.postAsyn(url, params,
				new OkHttpClientManager.ResultCallback<JsonElement>() {

					@Override
					public void onError(Request request, Exception e) {
						MyUtils.dismssDialog_p();
						MyUtils.Loge(TAG, "减少商品-请求失败=" + request.toString()
								+ "--\n失败原因=" + e.toString());
						// The failure message is shown to the user here, unlike in the add
						// request.
						MyUtils.showToast(mContext, e.getMessage());
					}

					@Override
					public void onResponse(JsonElement response) {
						MyUtils.dismssDialog_p();
						MyUtils.Loge(TAG, "减少商品-请求成功=" + response.toString());
						// 根据定义的code来判断
						Gson gson = new Gson();
						DefaultData1 data = gson.fromJson(response.toString(),
								DefaultData1.class);
						// On code 1 the badge drops by one and the already-lowered count is shown;
						// any other code shows the server message only when it is non-empty.
						if (data.code == 1) {
							// code == 1操作成功，
							shopNum--;
							iv_shop_car_num_bg.setVisibility(View.VISIBLE);
							tv_num.setText(String.valueOf(count));
							tv_shop_car_num1.setText(String.valueOf(shopNum));
						} else if (!TextUtils.isEmpty(data.msg)) {
							MyUtils.showToast(mContext, data.msg);
						}
					}

				});
	}

	/**
	 * 提交商品添加至购物车
	 */
	private void postShopToCar(final String yanse, final String chima) {
		// Posts the addition of one unit with the chosen color and size ids.
		final String url = "https://www.shop.example//index.php/Api/shop/PostGoodsAddToCart";

		MyUtils.showDialog_p(ShopDetailActivity.this, "正在提交...");
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] {
				new OkHttpClientManager.Param("userid", app.getLoginUser().getUid() + ""),
				new OkHttpClientManager.Param("pid", pid + ""), new OkHttpClientManager.Param("pnum", 1 + ""),
				new OkHttpClientManager.Param("ysid", yanse), new OkHttpClientManager.Param("cmid", chima) };
		OkHttpClientManager.postAsyn(url, params,
				new OkHttpClientManager.ResultCallback<JsonElement>() {

					@Override
					public void onError(Request request, Exception e) {
						MyUtils.dismssDialog_p();
						MyUtils.Loge(TAG, "提交商品到购物车-请求失败=" + request.toString()
								+ "--\n失败原因=" + e.toString());
					}

					@Override
					public void onResponse(JsonElement response) {
						MyUtils.dismssDialog_p();
						MyUtils.Loge(TAG, "提交商品到购物车-请求成功="
								+ response.toString());
						// 根据定义的code来判断
						Gson gson = new Gson();
						DefaultData1 data = gson.fromJson(response.toString(),
								DefaultData1.class);
						// On code 1 the animation starts and this product's count rises at once,
						// while the badge count rises only when the flight ends; any other code
						// shows the server message.
						if (data.code == 1) {
							// 添加成功做的动画
							addCart(iv_anim_add_to_car);
							count++;
							tv_num.setText(String.valueOf(count));
						} else {
							// 一些错误信息提示
							MyUtils.showToast(ShopDetailActivity.this,
									data.msg);
						}

					}
				});
	}

}
