/*
 * Loads the logged-in user's cart from the server and shows it in one list that switches between a
 * checkout view and an edit view, where rows can be selected, deleted or changed in quantity. The
 * cart rows set two gift totals that must be met before checkout: one filled from the grid over
 * `shopGiftChoseData.data`, the other from the grid over `shopGiftChoseData.common`, plus an
 * optional set of presents picked in a dialog. Data flows from `initdata` into `shopCartData`,
 * then `copyMyData` builds the selection list and the cart ids and `computeAllSumMoney` derives
 * the totals. Each gift input commits its number into static accumulators when it loses focus, and
 * the OK buttons and the checkout button compare those sums with the totals before
 * `postMyCartDataToResult` sends the joined id strings. Many of these fields are static, so their
 * values outlive an instance: `onCreate` resets only `isdeliever` and `onStop` resets only
 * `isEditing`.
 */
package com.ixrelin.sharebar.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.model.DefaultData;
import com.ixrelin.sharebar.model.DefaultData3;
import com.ixrelin.sharebar.model.ShopCartData;
import com.ixrelin.sharebar.model.ShopGiftChoseData;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;
import com.ixrelin.sharebar.view.MyInputCharge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShopCarActivity extends BaseActivity implements View.OnClickListener {

	private GridView gv_chose_gift1;
	private MyGridViewAdapter2 gvAdapter2;
	private GridView gv_chose_gift;
	private MyGridViewAdapter gvAdapter;
	private PresentViewHolder presentViewHolder;
	/**
	 * Keys are the `zpid` values of the presents currently ticked in the present dialog; only
	 * whether a key is present matters, since every stored value is true.
	 */
	private Map<String, Boolean> presentMap = new HashMap<String, Boolean>();
	private ImageView iv_present_circle1;
	private ImageView iv_present_circle2;
	private GVViewHolder myHolder;
	private DefaultData3 defaultDataResult;
	private DefaultData defaultDataDelete;
	private int goodsNum;
	private Button btn_chose_gift1;
	private Button btn_chose_gift;
	private Button btn_chose_gift_cancle1;
	private Button btn_chose_gift_ok1;
	private Button btn_chose_gift_cancle;
	private Button btn_chose_gift_ok;
	private ShopGiftChoseData shopGiftChoseData;
	private MyShopCartAdapter adapter;
	private LinearLayout ll_select_all;
	/**
	 * Shared scratch buffer for cart ids joined with underscores before a delete request; each
	 * delete path sets it back to "" when it finishes.
	 */
	private static String cartids = "";
	/**
	 * Starts true because `copyMyData` marks every row as selected, and it is flipped by the
	 * select-all row and recomputed by the per-row icon.
	 */
	private static boolean isSelectAll = true;
	/**
	 * Holds the same `CartData` objects as `shopCartData.data`, since `addAll` copies references,
	 * and its `id` field is reused as the selection flag: "1" means selected and "2" means not
	 * selected.
	 */
	private ArrayList<ShopCartData.CartData> copyList;
	/**
	 * Rebuilt from zero by `copyMyData` on each load and on each edit-mode switch.
	 */
	private static double allSumMoney = 0;// 所有订单的价格
	private ImageView iv_left;
	private ImageButton ivback;
	private TextView tv_chosed_num1;
	private TextView tv_yanyou_all1;
	/**
	 * Ids and counts are built as "id_id_" with a trailing underscore, which the OK handler strips
	 * once the sum matches.
	 */
	private static String giftids2 = "";// 所拼接的普通烟
	private static String giftNum2 = "";// 所拼接的普通烟数量
	private static int giftNumSum2 = 0;// 普通烟总数
	private LinearLayout ll_chosed_gift_num;
	private LinearLayout ll_chosed_gift_num1;
	private static int chosedGiftNum2 = 0;// 已选择的普通烟的数量
	/**
	 * Required total for the first gift grid: the sum over rows of `giftnum` times `goodsnum`,
	 * truncated to int.
	 */
	private static int giftNumSum = 0;// 所有套装烟的总数量
	private TextView tv_chosed_num;
	private static int chosedGiftNum = 0;// 已选择的套装烟（烟卡）

	/**
	 * Same trailing-underscore format as `giftids2`, built by `pinJieParams` from the first grid.
	 */
	private static String giftids = "";// 所选烟卡拼接
	private static String giftNum = "";// 烟卡的数量拼接好的
	private ListView lv_shop_cart;
	private ImageView btn_compute;
	private TextView tv_edit;// 编辑按钮
	private ImageView tv_blank_back;// 购物车为空的返回上级页面按钮
	private LinearLayout blankcart;// 购物车空的布局
	private LinearLayout ll_cart_normal;// 购物车正常布局
	private Button btn_del;// 编辑状态下的删除按钮
	/**
	 * Static, so `onStop` clears it to make the next instance open in the normal view.
	 */
	private static boolean isEditing = false;// 是否正处于编辑状态
	private LinearLayout circle_yes;// 有赠品切换图标
	private LinearLayout circle_no;// 无赠品切换图标
	private ImageView iv_select_all_icon;// 全选的按钮图标
	private TextView tv_yanyou_all;// 送品的总数量 订单编辑数量时刷新
	/**
	 * Sent as `ispresent`: 2 means no presents, and 1 is set only when the present dialog's OK is
	 * pressed with at least one box ticked.
	 */
	private static int isdeliever = 2;// 是否想获取赠品 默认不想获取
	private LinearLayout ll_show_chose_gift_dialog;// 选择赠品的对话框显示的布局
	private LinearLayout ll_show_chose_gift_dialog1;// 选择赠品的对话框显示的布局
	private TextView tv_all_cart_money;// 所有订单价格
	private ShopCartData shopCartData;
	/**
	 * One cart id per row, kept parallel to `shopCartData.data`; every removal must drop the same
	 * index from both so that the plus and minus requests address the right row.
	 */
	private ArrayList<String> pids;
	private ShopCarActivity myContext = this;
	private int pNumber;
	private LinearLayout ll_background_my;// dialog的背景
	private LinearLayout ll_is_deliever;
	private View view_line;
	private LinearLayout ll_all_chenshushuoming;
	/**
	 * Comma-joined `zpid` list taken from `PresentAdapter.getChecked`, sent as `giftids3`.
	 */
	private static String giftids3 = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_car);
		// The loading dialog stays up until one of the callbacks in `initdata` dismisses it.
		MyUtils.showDialog_p(myContext, "拼命加载中...");
		// Needed because the field is static and would otherwise keep the choice made in an
		// earlier visit.
		isdeliever = 2;// 每次打开都是不要赠品
		initView();
		initdata();

	}

	private void initView() {
		ll_background_my = (LinearLayout) findViewById(R.id.ll_background_my);
		blankcart = (LinearLayout) findViewById(R.id.blankcart);
		btn_chose_gift_cancle = (Button) findViewById(R.id.btn_chose_gift_cancle);
		btn_chose_gift_cancle1 = (Button) findViewById(R.id.btn_chose_gift_cancle1);
		btn_chose_gift_ok = (Button) findViewById(R.id.btn_chose_gift_ok);
		btn_chose_gift_ok1 = (Button) findViewById(R.id.btn_chose_gift_ok1);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		ll_show_chose_gift_dialog = (LinearLayout) findViewById(R.id.ll_show_chose_gift_dialog);
		ViewGroup.LayoutParams lp = ll_show_chose_gift_dialog.getLayoutParams();
		// Both gift panels take 60% of the screen height and its full width; on a 1920 px tall
		// display that gives 1152 px.
		lp.height = (int) (d.getHeight() * 0.60);
		lp.width = d.getWidth();
		ll_show_chose_gift_dialog.setLayoutParams(lp);
		ll_show_chose_gift_dialog1 = (LinearLayout) findViewById(R.id.ll_show_chose_gift_dialog1);

		ViewGroup.LayoutParams lp1 = ll_show_chose_gift_dialog1.getLayoutParams();
		lp1.height = (int) (d.getHeight() * 0.60);
		lp1.width = d.getWidth();
		ll_show_chose_gift_dialog1.setLayoutParams(lp1);

		gv_chose_gift = (GridView) findViewById(R.id.gv_chose_gift);
		gv_chose_gift1 = (GridView) findViewById(R.id.gv_chose_gift1);

		iv_present_circle1 = (ImageView) findViewById(R.id.iv_present_circle1);
		iv_present_circle2 = (ImageView) findViewById(R.id.iv_present_circle2);
		iv_select_all_icon = (ImageView) findViewById(R.id.iv_select_all_icon);
		tv_blank_back = (ImageView) findViewById(R.id.tv_blank_back);
		view_line = findViewById(R.id.view_line);
		lv_shop_cart = (ListView) findViewById(R.id.lv_shop_cart);
		iv_left = (ImageView) findViewById(R.id.iv_left);

		ivback = (ImageButton) findViewById(R.id.ivback);

		tv_edit = (TextView) findViewById(R.id.tv_edit);
		circle_yes = (LinearLayout) findViewById(R.id.circle_yes);
		circle_no = (LinearLayout) findViewById(R.id.circle_no);
		ll_is_deliever = (LinearLayout) findViewById(R.id.ll_is_deliever);

		tv_yanyou_all = (TextView) findViewById(R.id.tv_yanyou_all);
		tv_yanyou_all1 = (TextView) findViewById(R.id.tv_yanyou_all1);

		tv_chosed_num = (TextView) findViewById(R.id.tv_chosed_num);
		tv_chosed_num1 = (TextView) findViewById(R.id.tv_chosed_num1);
		btn_chose_gift = (Button) findViewById(R.id.btn_chose_gift);
		btn_chose_gift1 = (Button) findViewById(R.id.btn_chose_gift1);
		ll_chosed_gift_num = (LinearLayout) findViewById(R.id.ll_chosed_gift_num);
		ll_chosed_gift_num1 = (LinearLayout) findViewById(R.id.ll_chosed_gift_num1);
		ll_select_all = (LinearLayout) findViewById(R.id.ll_select_all);
		tv_all_cart_money = (TextView) findViewById(R.id.tv_all_cart_money);
		ll_all_chenshushuoming = (LinearLayout) findViewById(R.id.ll_all_chenshushuoming);
		btn_compute = (ImageView) findViewById(R.id.btn_compute);
		btn_del = (Button) findViewById(R.id.btn_del);
		ll_cart_normal = (LinearLayout) findViewById(R.id.ll_cart_normal);
		btn_chose_gift.setOnClickListener(this);
		btn_chose_gift1.setOnClickListener(this);
		btn_compute.setOnClickListener(this);
		btn_del.setOnClickListener(this);
		tv_edit.setOnClickListener(this);
		tv_blank_back.setOnClickListener(this);
		ll_select_all.setOnClickListener(this);
		circle_yes.setOnClickListener(this);
		circle_no.setOnClickListener(this);
		btn_chose_gift_cancle.setOnClickListener(this);
		btn_chose_gift_cancle1.setOnClickListener(this);
		btn_chose_gift_ok.setOnClickListener(this);
		btn_chose_gift_ok1.setOnClickListener(this);
		ivback.setOnClickListener(this);

		// Until the cart arrives, these texts show whatever the static totals held from a previous
		// instance.
		tv_all_cart_money.setText("" + allSumMoney);
		tv_yanyou_all.setText("" + giftNumSum);
		tv_yanyou_all1.setText("" + giftNumSum2);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_chose_gift:
			// A required total of zero means the cart carries no gifts of this kind, so the grid
			// is never opened.
			if (giftNumSum == 0) {
				MyUtils.showToast(myContext, "您没有送品!");
			} else {// 开始选择赠品
				// The earlier selection is discarded so the sums restart from zero, and
				// `requestGiftData(1)` builds the grid only after the fetch succeeds.
				MyUtils.showDialog_p(myContext, "拼命在加载中...");
				tv_chosed_num.setText("0");
				chosedGiftNum = 0;
				giftids = "";
				giftNum = "";
				ll_show_chose_gift_dialog.setVisibility(View.VISIBLE);
				ll_background_my.setVisibility(View.VISIBLE);
				requestGiftData(1);
			}
			break;

		case R.id.btn_chose_gift1:
			if (giftNumSum2 == 0) {
				MyUtils.showToast(myContext, "您没有送品!");
			} else {// 开始选择赠品
				MyUtils.showDialog_p(myContext, "拼命在加载中...");
				tv_chosed_num1.setText("0");
				chosedGiftNum2 = 0;
				giftids2 = "";
				giftNum2 = "";
				ll_show_chose_gift_dialog1.setVisibility(View.VISIBLE);
				ll_background_my.setVisibility(View.VISIBLE);
				requestGiftData(2);
			}
			break;

		// Both cancel buttons hide both panels and the backdrop but leave the chosen counts and id
		// strings as they were.
		case R.id.btn_chose_gift_cancle:// 选择赠品界面取消按钮
			ll_show_chose_gift_dialog.setVisibility(View.GONE);
			ll_show_chose_gift_dialog1.setVisibility(View.GONE);
			ll_background_my.setVisibility(View.GONE);
			hintKbTwo();
			break;
		case R.id.btn_chose_gift_cancle1:// 选择赠品界面取消按钮
			ll_show_chose_gift_dialog.setVisibility(View.GONE);
			ll_show_chose_gift_dialog1.setVisibility(View.GONE);
			ll_background_my.setVisibility(View.GONE);
			hintKbTwo();
			break;
		case R.id.btn_chose_gift_ok:// 选择赠品界面确定按钮
			// Clearing focus fires the focused input's focus listener with hasFocus false, so the
			// number typed last is committed by `pinJieParams` before the sums are compared.
			gv_chose_gift.clearFocus();// 正在输入的数量失去焦点，计入已选数量
			ll_show_chose_gift_dialog.setVisibility(View.GONE);
			ll_background_my.setVisibility(View.GONE);
			// With a required total of 6 and entries of 2 for gift 12 and 4 for gift 15,
			// `chosedGiftNum` is 6 and the strings are "12_15_" and "2_4_", which are trimmed to
			// "12_15" and "2_4". When the sums match and the total is nonzero, at least one entry
			// was appended, so the final underscore is present to drop.
			if (chosedGiftNum == giftNumSum) {
				ll_show_chose_gift_dialog.setVisibility(View.GONE);
				ll_background_my.setVisibility(View.GONE);
				// 去掉字符串末尾的下划线
				giftids = giftids.substring(0, giftids.length() - 1);
				giftNum = giftNum.substring(0, giftNum.length() - 1);
				MyUtils.Loge("拼接后的giftids", "giftids是:" + giftids);
				MyUtils.Loge("拼接后的giftNum", "giftNum是:" + giftNum);
				tv_chosed_num.setText("" + giftNumSum);
			} else {// 数量不符合，不让关闭dialog
				ll_show_chose_gift_dialog.setVisibility(View.VISIBLE);
				ll_background_my.setVisibility(View.VISIBLE);
				MyUtils.showToast(myContext, "送烟套装油共计 " + giftNumSum + " 您已选择 "
						+ chosedGiftNum + " 数量不符");
				chosedGiftNum = 0;
				giftids = "";
				giftNum = "";
				gvAdapter.notifyDataSetChanged();
			}
			hintKbTwo();
			break;
		case R.id.btn_chose_gift_ok1:// 选择赠品界面确定按钮
			gv_chose_gift1.clearFocus();// 正在输入的数量失去焦点，计入已选数量
			ll_show_chose_gift_dialog1.setVisibility(View.GONE);
			ll_background_my.setVisibility(View.GONE);
			// Same matching and trimming as the first grid, but applied to the second set of
			// accumulators filled by `setEditTextOnClickListener2`.
			if (chosedGiftNum2 == giftNumSum2) {
				ll_show_chose_gift_dialog1.setVisibility(View.GONE);
				ll_background_my.setVisibility(View.GONE);
				// 去掉字符串末尾的下划线
				giftids2 = giftids2.substring(0, giftids2.length() - 1);
				giftNum2 = giftNum2.substring(0, giftNum2.length() - 1);
				MyUtils.Loge("拼接后的giftids", "giftids是:" + giftids);
				MyUtils.Loge("拼接后的giftNum", "giftNum是:" + giftNum);
				tv_chosed_num1.setText("" + giftNumSum2);
			} else {// 数量不符合，不让关闭dialog
				ll_show_chose_gift_dialog1.setVisibility(View.VISIBLE);
				ll_background_my.setVisibility(View.VISIBLE);
				MyUtils.showToast(myContext, "送烟普通油共计 " + giftNumSum2 + " 您已选择 "
						+ chosedGiftNum2 + " 数量不符");
				chosedGiftNum2 = 0;
				giftids2 = "";
				giftNum2 = "";
				gvAdapter2.notifyDataSetChanged();
			}
			hintKbTwo();
			break;
		// Checkout is blocked when either gift kind has a nonzero total that the chosen sum does
		// not equal; a kind with a zero total is not checked at all.
		case R.id.btn_compute:// 点击结算按钮
			// 有送品时，所选数量必须和送品数量一样
			if (giftNumSum != 0 && chosedGiftNum != giftNumSum) {
				MyUtils.showToast(myContext, "请选择您的送品（套装烟油）!");
				return;
			}
			// 套装之后判断普通的
			if (giftNumSum2 != 0 && chosedGiftNum2 != giftNumSum2) {
				MyUtils.showToast(myContext, "请选择您的送品（普通烟油）!");
				return;
			}
			postMyCartDataToResult();
			break;
		case R.id.btn_del:
			// In select-all mode every row's cart id is joined, for example "5_9" for ids 5 and 9,
			// and the local lists are emptied and the blank view shown before the delete request
			// is sent.
			if (isSelectAll) {
				// 判断是不是全选状态，是就删除全部项
				for (int i = 0; i < copyList.size(); i++) {
					cartids += shopCartData.data.get(i).cartid + "_";
				}
				cartids = cartids.substring(0, cartids.length() - 1);
				shopCartData.data.clear();
				pids.clear();
				adapter.notifyDataSetChanged();
				showblankcart();
				MyUtils.Loge("拼接的cartid", cartids);
				deleteDataFromCart(cartids);
				cartids = "";
			} else {
				// Rows are visited from the end so that removing index i does not shift rows not
				// yet visited. `copyList` is left whole in this pass, so its indexes still match
				// the original positions while `data` and `pids` shrink.
				int listSize = shopCartData.data.size() - 1;
				int copySize = copyList.size() - 1;
				for (int i = copySize; i >= 0; i--) {
					if ("1".equals(copyList.get(i).id)) {
						cartids += shopCartData.data.get(i).cartid + "_";
						shopCartData.data.remove(i);
						pids.remove(i);
					}
				}
				// An empty buffer means no row had the flag "1", so nothing was removed and no
				// request is sent.
				if (cartids.length() < 1) {
					MyUtils.showToast(myContext, "没选中任何数据");
				} else {// 处于正常状态
					cartids = cartids.substring(0, cartids.length() - 1);
					// `listSize` was taken before the removals, so this loop walks the original
					// length of `copyList`. It drops the rows that were deleted and sets the
					// survivors to "2", which makes them show as unselected.
					for (int i = listSize; i >= 0; i--) {
						if ("1".equals(copyList.get(i).id)) {
							copyList.remove(i);
						} else {
							copyList.get(i).id = "2";// 重置状态
						}
					}
					MyUtils.Loge("拼接的cartid", cartids);
					deleteDataFromCart(cartids);
					if (shopCartData.data.size() == 0) {// 如果数据为空就显示空界面
						showblankcart();
					}
					adapter.notifyDataSetChanged();
					cartids = "";
				}
			}
			break;
		// Clears the present choice and tells the server not to add presents.
		case R.id.circle_no:
			presentMap.clear();
			giftids3 = "";
			iv_present_circle1.setImageResource(R.mipmap.circle_blank1);
			iv_present_circle2.setImageResource(R.mipmap.circle_chose2);
			isdeliever = 2;// 告诉服务器不要赠品
			break;
		case R.id.circle_yes:
			// The radio icons are not changed here: the present list is fetched first, and the
			// icons change only when a button in the dialog opened by `judgeIsPresent` is pressed.
			requestGiftData(3);
			break;
		case R.id.ivback:
			finish();
			break;
		// Sets every row's flag to match the new select-all state before flipping it, and the
		// refresh redraws the row icons from those flags.
		case R.id.ll_select_all:// 全选模式切换
			if (isSelectAll) {
				iv_select_all_icon.setImageResource(R.mipmap.circle_blank1);
				for (int i = 0; i < shopCartData.data.size(); i++) {
					copyList.get(i).id = "2";// 全部设置为未选中
				}
			} else {// 显示全选图标
				iv_select_all_icon.setImageResource(R.mipmap.circle_chose1);
				for (int i = 0; i < shopCartData.data.size(); i++) {
					copyList.get(i).id = "1";// 全部设置为选中
				}
			}
			isSelectAll = !isSelectAll;
			adapter.notifyDataSetChanged();
			break;
		case R.id.tv_blank_back:// 返回上级页面
			finish();
			break;
		case R.id.tv_edit:// 点击编辑，全部编辑状态与正常状态转换
			// Both directions call `copyMyData(2)`, which marks every row selected again,
			// recomputes the price and gift totals from the current quantities and sets the chosen
			// gift counts to zero. Any gift choice made before editing therefore has to be made
			// again.
			cartids = "";
			if (isEditing) {
				tv_edit.setText("编辑");
				// The present switch returns only when the cart reports a nonzero `presentnum`.
				if (shopCartData.presentnum != 0) {// 赠品数量是0时不显示赠品选择
					ll_is_deliever.setVisibility(View.VISIBLE);// 有赠品才显示
				}
				ll_chosed_gift_num.setVisibility(View.VISIBLE);
				ll_chosed_gift_num1.setVisibility(View.VISIBLE);
				ll_all_chenshushuoming.setVisibility(View.VISIBLE);
				ll_select_all.setVisibility(View.GONE);
				view_line.setVisibility(View.VISIBLE);
				btn_compute.setVisibility(View.VISIBLE);
				btn_del.setVisibility(View.INVISIBLE);
				copyMyData(2);
			} else {// 切换到编辑状态
				tv_edit.setText("完成");
				ll_is_deliever.setVisibility(View.GONE);
				ll_chosed_gift_num.setVisibility(View.GONE);
				ll_chosed_gift_num1.setVisibility(View.GONE);
				ll_all_chenshushuoming.setVisibility(View.INVISIBLE);
				ll_select_all.setVisibility(View.VISIBLE);
				view_line.setVisibility(View.GONE);
				btn_compute.setVisibility(View.INVISIBLE);
				btn_del.setVisibility(View.VISIBLE);
				copyMyData(2);
			}
			isEditing = !isEditing;// 状态转换
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * Every path returns 1. Its effect is to hide the present switch when `presentnum` is 0, or to
	 * open the present dialog when the fetched data holds at least one present.
	 */
	private int judgeIsPresent() {
		if (shopCartData.presentnum == 0) {// presentnum为0时，不显示赠送
			ll_is_deliever.setVisibility(View.GONE);
			hintKbTwo();
			return 1;// 直接结算
		} else {// 不为0时 ，如果礼品（赠品）为0也不显示赠品 ，否则显示赠品
			if (shopGiftChoseData == null) {
				return 1;
			} else {
				if (shopGiftChoseData.gift != null
						&& shopGiftChoseData.gift.size() > 0) {
					showChosedDialog();
				}
				return 1;
			}
		}
	}

	/**
	 * Posts the user id, both gift id and count strings, the present ids and the present flag, and
	 * on a code of 1 opens the result screen.
	 */
	private void postMyCartDataToResult() {// 点击结算中心
		MyUtils.showDialog_p(myContext, "正在提交数据...");
		MyUtils.Loge("结算中心的网址参数", "送品:" + giftids + "送品数量:" + giftNum + "是否有赠品:"
				+ isdeliever + "用户ID" + getApplicationContext().getLoginUser().getUid());

		// A kind with no required gifts is sent as "0" for both its ids and its counts, replacing
		// whatever the strings held.
		if (giftNumSum == 0) {// 没有烟卡，不需要的时候赋值为0
			giftids = "0";
			giftNum = "0";
		}
		if (giftNumSum2 == 0) {// 没有烟卡，不需要的时候赋值为0
			giftids2 = "0";
			giftNum2 = "0";
		}
		// Each kind's id and count strings are underscore-joined lists that line up by position,
		// for example "12_15" with "2_4".
		OkHttpClientManager.Param[] param = new OkHttpClientManager.Param[] {
				new OkHttpClientManager.Param("userid", ""
						+ getApplicationContext().getLoginUser().getUid()),
				new OkHttpClientManager.Param("giftids", giftids),
				new OkHttpClientManager.Param("giftnum", giftNum),
				new OkHttpClientManager.Param("giftids2", giftids2),//普通烟
				new OkHttpClientManager.Param("giftnum2", giftNum2),//普通烟的数量
				new OkHttpClientManager.Param("giftids3",giftids3),//赠品的ids
				new OkHttpClientManager.Param("ispresent", "" + isdeliever) };

		MyUtils.Loge("结算中心的网址",
				"结算网址: https://www.shop.example/index.php/Api/shop/PostGoodsChooseGiftAndResult"
						+ param.toString());
		OkHttpClientManager
				.postAsyn(
						"https://www.shop.example/index.php/Api/shop/PostGoodsChooseGiftAndResult",
						param, new OkHttpClientManager.ResultCallback<JsonElement>() {
							@Override
							public void onError(Request request, Exception e) {
								MyUtils.dismssDialog_p();
								MyUtils.Loge("购物车界面点击结算", "请求失败,request="
										+ request.toString() + "--e="
										+ e.toString());
							}

							@Override
							public void onResponse(JsonElement response) {
								MyUtils.dismssDialog_p();
								MyUtils.Loge("购物车界面点击结算", "请求成功,response="
										+ response.toString());
								Gson gson = new Gson();
								defaultDataResult = gson.fromJson(response
										.toString(), DefaultData3.class);
								// `presentnames` carries the fetched present names only when the
								// cart has presents and the user asked for them; otherwise an
								// empty string is passed. Any code other than 1 only shows a
								// toast.
								if (defaultDataResult.code == 1) {
									Intent intent = new Intent(myContext,
											ResultCenterActivity.class);
									intent.putExtra("ispresent",
											defaultDataResult.ispresent);// 保存是否有赠品
									if (shopCartData.presentnum != 0
											&& isdeliever != 2) {// 赠品存在穿正常内容过去
										intent.putExtra("presentnames",
												shopGiftChoseData.presentname);
									} else {// 没有，传空
										intent.putExtra("presentnames", "");
									}
									startActivity(intent);
									MyUtils.showToast(myContext, "结算完成,请去支付!");
								} else {
									MyUtils.showToast(myContext,
											"订单提交失败,请检查网络");
								}
							}
						});
	}

	/**
	 * Called whenever a gift panel closes, so the keyboard opened by the quantity inputs does not
	 * stay on screen.
	 */
	private void hintKbTwo() {// 影藏输入框的软键盘
		MyInputCharge instances = MyInputCharge.getInstances(myContext);
		instances.hideALlSoftInput();
	}

	/**
	 * Builds a dialog listing `shopGiftChoseData.gift` with check boxes backed by `presentMap`,
	 * sized to 80% of the screen width and 50% of its height; a 1080 by 1920 display gives 864 by
	 * 960.
	 */
	private void showChosedDialog() {// 显示是否要赠品的dialog的方法
		final Dialog dialog = new Dialog(myContext);
		dialog.setContentView(R.layout.dialog_content_inflate);
		final PresentAdapter pAdapter = new PresentAdapter();
		ListView lv = (ListView) dialog.findViewById(R.id.lv_chose_present);
		lv.setAdapter(pAdapter);

		Window dialogWindow = dialog.getWindow();
		dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		android.view.WindowManager.LayoutParams p = dialogWindow
				.getAttributes(); // 获取对话框当前的参数值
		p.height = (int) (d.getHeight() * 0.5); // 高度设置为屏幕的0.5
		p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
		dialogWindow.setAttributes(p);

		// Declining resets the icons to "no", empties the chosen presents and sets the flag back
		// to 2.
		Button btnCancle = (Button) dialog.findViewById(R.id.button_no);
		btnCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				iv_present_circle1
						.setImageResource(R.mipmap.circle_blank1);
				iv_present_circle2
						.setImageResource(R.mipmap.circle_chose2);
				presentMap.clear();// 清空
				giftids3 = "";// 清空
				isdeliever = 2;
				dialog.dismiss();
			}
		});
		Button btnOK = (Button) dialog.findViewById(R.id.button_yes);
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With nothing ticked only the icons return to "no"; `isdeliever` and `giftids3`
				// keep their values, and `giftids3` was already cleared by `requestGiftData(3)`.
				if (TextUtils.isEmpty(pAdapter.getChecked())) {// 没有选中任何赠品
					iv_present_circle1
							.setImageResource(R.mipmap.circle_blank1);
					iv_present_circle2
							.setImageResource(R.mipmap.circle_chose2);
				} else {// 至少有一个被选中
					iv_present_circle1
							.setImageResource(R.mipmap.circle_chose1);
					iv_present_circle2
							.setImageResource(R.mipmap.circle_blank2);
					isdeliever = 1;
					giftids3 = pAdapter.getChecked();// 被选中的ids
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * The same gift fetch serves three callers: type 1 builds the first grid, type 2 builds the
	 * second grid, and type 3 leads to the present dialog. Each success replaces
	 * `shopGiftChoseData`.
	 */
	protected void requestGiftData(final int type) {
		MyUtils.showDialog_p(myContext, "正在获取数据...");
		OkHttpClientManager
				.getAsyn("https://www.shop.example/index.php/Api/shop//GetGiftCategory/userid/"
						+ getApplicationContext().getLoginUser().getUid(),
						new OkHttpClientManager.ResultCallback<JsonElement>() {
							@Override
							public void onError(Request request, Exception e) {
								MyUtils.dismssDialog_p();
								MyUtils.Loge("request for shop cart", "请求失败,request="
										+ request.toString() + "--e="
										+ e.toString());
								// On failure this hides the first gift panel and the backdrop and
								// dismisses the loading dialog.
								ll_show_chose_gift_dialog
										.setVisibility(View.INVISIBLE);
								ll_background_my.setVisibility(View.GONE);
							}

							@Override
							public void onResponse(JsonElement response) {
								MyUtils.dismssDialog_p();
								MyUtils.Logi("请求送品的数据", response.toString());
								Gson gson = new Gson();
								shopGiftChoseData = gson.fromJson(response
										.toString(), ShopGiftChoseData.class);
								MyUtils.Loge("解析后的数据",
										shopGiftChoseData.toString());
								// An empty `data` list is treated as a server failure for every
								// type, so types 2 and 3 also need `data` to hold entries even
								// though they read `common` and `gift`.
								if (shopGiftChoseData.data.size() == 0) {
									MyUtils.showToast(myContext, "连接服务器异常");
								} else {
									if (type == 1) {// 套装油
										// A fresh adapter is built on every open, so the grid
										// always starts with blank inputs that match the counters
										// just reset in `onClick`.
										gvAdapter = new MyGridViewAdapter();
										gv_chose_gift.setAdapter(gvAdapter);
									} else if (type == 2) {// 普通烟油点击按钮刷新界面
										gvAdapter2 = new MyGridViewAdapter2();
										gv_chose_gift1.setAdapter(gvAdapter2);
									} else if (type == 3) {// 选择是否要赠品
										giftids3 = "";// 清空
										judgeIsPresent();
									}
								}
							}

						});
	}

	/**
	 * One cell per entry of `shopGiftChoseData.data`, each with the gift name and a quantity
	 * input.
	 */
	public class MyGridViewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return shopGiftChoseData.data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// `myHolder` is an activity field shared with the second grid adapter, and it is
			// replaced on every call.
			myHolder = new GVViewHolder();
			if (convertView == null) {
				convertView = View.inflate(myContext,
						R.layout.item_grid_content, null);
				myHolder.tv_gift_grid_name = (TextView) convertView
						.findViewById(R.id.tv_gift_grid_name);
				myHolder.et_input = (EditText) convertView
						.findViewById(R.id.et_input);
				convertView.setTag(myHolder);
			} else {
				myHolder = (GVViewHolder) convertView.getTag();
			}
			myHolder.tv_gift_grid_name
					.setText(shopGiftChoseData.data.get(position).giftname);
			// Each bind blanks the input, so a number that has not been committed by losing focus
			// is gone after a refresh.
			myHolder.et_input.setText("");
			myHolder.et_input.setHint("0");
			// Attaches the watcher that commits this position's number to the first set of
			// accumulators.
			setEditTextOnClickListener(myHolder.et_input, position);
			return convertView;
		}

	}
	// 普通烟的adapter

	public class MyGridViewAdapter2 extends BaseAdapter {

		@Override
		public int getCount() {
			return shopGiftChoseData.common.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			myHolder = new GVViewHolder();
			if (convertView == null) {
				convertView = View.inflate(myContext,
						R.layout.item_grid_content, null);
				myHolder.tv_gift_grid_name = (TextView) convertView
						.findViewById(R.id.tv_gift_grid_name);
				myHolder.et_input = (EditText) convertView
						.findViewById(R.id.et_input);
				convertView.setTag(myHolder);
			} else {
				myHolder = (GVViewHolder) convertView.getTag();
			}
			myHolder.tv_gift_grid_name
					.setText(shopGiftChoseData.common.get(position).pyname);
			myHolder.et_input.setText("");
			myHolder.et_input.setHint("0");
			setEditTextOnClickListener2(myHolder.et_input, position);
			return convertView;
		}

	}

	/**
	 * Each text change installs a focus listener on the input. When focus leaves, that listener
	 * removes itself and commits the current text once through `pinJieParams`, so one round of
	 * editing is counted exactly once, and typing again arms it anew.
	 */
	private void setEditTextOnClickListener(final EditText et_input,
			final int position) {
		et_input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(final Editable s) {
				et_input.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// Gaining focus is ignored; only the loss of focus after an edit commits
						// the value.
						if (hasFocus) return;// 输入完（失去焦点）时才计入，且只计一次
						v.setOnFocusChangeListener(null);
						int giftid = shopGiftChoseData.data.get(position).giftid;// 根据位置获取ID
						MyUtils.Loge("打印输入的值", s.toString() + "送品的id:" + giftid);
						pinJieParams(position, s.toString());
					}
				});
			}
		});
	}

	/**
	 * Same commit-on-focus-loss scheme as `setEditTextOnClickListener`, but it reads `common` and
	 * adds directly into `chosedGiftNum2`, `giftids2` and `giftNum2`.
	 */
	private void setEditTextOnClickListener2(final EditText et_input,
			final int position) {
		et_input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(final Editable s) {
				et_input.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) return;// 输入完（失去焦点）时才计入，且只计一次
						v.setOnFocusChangeListener(null);
						int giftid = shopGiftChoseData.common.get(position).pyid;// 根据位置获取ID
						MyUtils.Loge("打印输入的值", s.toString() + "送品的id:" + giftid);

						// Blank or non-numeric text throws inside `parseInt`, which leaves `num`
						// at 0 and shows a toast. Entering "3" for `pyid` 7 adds 3 to the sum and
						// appends "7_" and "3_".
						int num = 0;

						try {
							num = Integer.parseInt(s.toString());
							MyUtils.Loge("打印数字", "输入的数字为:" + num);
						} catch (NumberFormatException e) {
							e.printStackTrace();
							MyUtils.showToast(myContext, "请输入数字");
						}
						chosedGiftNum2 += num;
						// A zero adds nothing to the sum and appends nothing, so the id list holds
						// only gifts actually chosen.
						if (num != 0) {
							giftids2 += giftid + "_";
							giftNum2 = giftNum2 + num + "_";
						}

						MyUtils.Loge("打印数字总和", "数字和为:" + chosedGiftNum2);

					}
				});
			}
		});
	}

	/**
	 * Typing "2" in the cell whose `giftid` is 12 adds 2 to `chosedGiftNum` and appends "12_" to
	 * `giftids` and "2_" to `giftNum`. Empty text fails to parse, shows a toast and adds 0.
	 */
	private void pinJieParams(int position, String s) {
		int myId = shopGiftChoseData.data.get(position).giftid;
		int num = 0;
		try {
			num = Integer.parseInt(s);
			MyUtils.Loge("打印数字", "输入的数字为:" + num);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			MyUtils.showToast(myContext, "请输入数字");
		}
		chosedGiftNum += num;
		if (num != 0) {
			giftids += myId + "_";
			giftNum = giftNum + num + "_";
		}

		MyUtils.Loge("打印数字总和", "数字和为:" + chosedGiftNum);
	}

	public class GVViewHolder {
		public TextView tv_gift_grid_name;
		private EditText et_input;
	}

	/**
	 * On a network error the activity closes. A code of 0 only shows a toast; a code of 1 with no
	 * rows shows the blank cart; a code of 1 with rows sets the present switch, then builds the
	 * list and runs `copyMyData(1)`, which creates `pids` and the totals. Any other code leaves
	 * both layouts as inflated.
	 */
	private void initdata() {// 根据用户ID查询购物车内的商品
		OkHttpClientManager
				.getAsyn(
						"https://www.shop.example/index.php/Api/shop/GetDataFromCart/userid/"
								+ getApplicationContext().getLoginUser().getUid(),
						new OkHttpClientManager.ResultCallback<JsonElement>() {

							@Override
							public void onError(Request request, Exception e) {
								MyUtils.Loge("request for shop cart",
										"请求失败,request=" + request.toString()
												+ "--e=" + e.toString());
								MyUtils.dismssDialog_p();
								finish();
							}

							@Override
							public void onResponse(JsonElement response) {
								MyUtils.dismssDialog_p();
								MyUtils.Loge("请求购物车数据", response.toString());
								Gson gson = new Gson();
								shopCartData = gson.fromJson(response
										.toString(), ShopCartData.class);
								MyUtils.Loge("购物车解析后的数据",
										shopCartData.toString());
								if (shopCartData.code == 0) {// 联网异常
									MyUtils.showToast(ShopCarActivity.this,
											"联网异常,请检查网络");
								} else if (shopCartData.code == 1
										&& shopCartData.data.size() == 0) {
									showblankcart();
								} else if (shopCartData.code == 1
										&& shopCartData.data.size() > 0) {
									if (shopCartData.presentnum == 0) {// presentnum为0时，不显示赠送
										ll_is_deliever.setVisibility(View.GONE);
									} else {
										ll_is_deliever
												.setVisibility(View.VISIBLE);

									}
									shownormalcart();
									copyMyData(1);
								}

							}
						});
	}

	public void showblankcart() {// 空白的购物车
		ll_cart_normal.setVisibility(View.INVISIBLE);
		blankcart.setVisibility(View.VISIBLE);
	}

	public void shownormalcart() {// 正常的购物车类表
		ll_cart_normal.setVisibility(View.VISIBLE);
		blankcart.setVisibility(View.INVISIBLE);
		// A new adapter is created on each call, and it reads `shopCartData` live, so it always
		// shows the current rows.
		adapter = new MyShopCartAdapter();
		lv_shop_cart.setAdapter(adapter);
	}

	/**
	 * Draws each cart row in one of two shapes chosen by the static `isEditing`, reading the
	 * current `shopCartData.data` on every bind.
	 */
	public class MyShopCartAdapter extends BaseAdapter {
		private ViewHolder holder;

		@Override
		public int getCount() {
			return shopCartData.data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// The holder is a field of the adapter and is reassigned on each bind, so it always
			// refers to the row just bound.
			holder = new ViewHolder();
			if (convertView == null) {
				convertView = View.inflate(ShopCarActivity.this,
						R.layout.item_shop_list, null);
				holder.iv_chose = (ImageView) convertView
						.findViewById(R.id.iv_img_chose);
				holder.iv_img = (ImageView) convertView
						.findViewById(R.id.iv_goods_img);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_goods_name);
				holder.tv_pice = (TextView) convertView
						.findViewById(R.id.tv_goods_price);
				holder.tv_gift_num = (TextView) convertView
						.findViewById(R.id.tv_gift_show_number);
				holder.tv_sku = (TextView) convertView
						.findViewById(R.id.tv_sku);
				holder.tv_goods_num = (TextView) convertView
						.findViewById(R.id.tv_goods_number);
				holder.tv_edit_num = (TextView) convertView
						.findViewById(R.id.tv_edit_num);
				holder.tv_edit_plus = (TextView) convertView
						.findViewById(R.id.tv_edit_plus);
				holder.tv_edit_reduce = (TextView) convertView
						.findViewById(R.id.tv_edit_reduce);
				holder.btn_edit_del = (Button) convertView
						.findViewById(R.id.btn_edit_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The normal view always draws the row icon as selected, whatever its flag is.
			if (!isEditing) {// 非编辑状态
				holder.iv_chose
						.setImageResource(R.mipmap.circle_chose1);
				// The image path is appended to the shop host, and RGB_565 uses two bytes per
				// pixel instead of four.
				Picasso.with(ShopCarActivity.this)
						.load("https://www.shop.example"
								+ shopCartData.data.get(position).imgurl)
						.config(Bitmap.Config.RGB_565).into(holder.iv_img);
				holder.tv_name.setText(shopCartData.data.get(position).goodsname);
				holder.tv_pice.setText("¥"+shopCartData.data.get(position).goodsprice);
				// In the normal view the gift count is `goodsnum` times the sum of both gift
				// kinds: 2 items with `giftnum` "3" and `giftnum2` "1" show 8. The fields are
				// strings, so non-numeric values throw here.
				int giftNum = Integer
						.parseInt(shopCartData.data.get(position).giftnum)
						+Integer.parseInt(shopCartData.data.get(position).giftnum2);
				holder.tv_gift_num
						.setText((Integer
								.parseInt(shopCartData.data.get(position).goodsnum)
								* giftNum) + "");
				holder.tv_goods_num
						.setText("×" + shopCartData.data.get(position).goodsnum);
				if (!TextUtils.isEmpty(shopCartData.data.get(position).guige)) {
					holder.tv_sku.setText("规格:"
							+ shopCartData.data.get(position).guige);
				} else {
					holder.tv_sku.setText("");
				}
				holder.tv_name.setVisibility(View.VISIBLE);
				holder.tv_pice.setVisibility(View.VISIBLE);
				holder.tv_goods_num.setVisibility(View.VISIBLE);
				holder.tv_edit_num.setVisibility(View.INVISIBLE);
				holder.tv_edit_plus.setVisibility(View.INVISIBLE);
				holder.tv_edit_reduce.setVisibility(View.INVISIBLE);
				holder.btn_edit_del.setVisibility(View.INVISIBLE);
			} else {
				if (copyList.get(position).id == "1") {
					holder.iv_chose
							.setImageResource(R.mipmap.circle_chose1);
				} else {
					holder.iv_chose
							.setImageResource(R.mipmap.circle_blank1);
				}
				Picasso.with(ShopCarActivity.this)
						.load("https://www.shop.example"
								+ shopCartData.data.get(position).imgurl)
						.config(Bitmap.Config.RGB_565).into(holder.iv_img);
				// Unlike the normal view, the edit view's gift count uses only `giftnum`.
				int giftNum = Integer.parseInt(shopCartData.data
						.get(position).giftnum);
				holder.tv_gift_num
						.setText((Integer
								.parseInt(shopCartData.data.get(position).goodsnum)
								* giftNum) + "");
				holder.tv_edit_num
						.setText(shopCartData.data.get(position).goodsnum);
				holder.tv_name.setVisibility(View.INVISIBLE);
				holder.tv_pice.setVisibility(View.INVISIBLE);
				holder.tv_goods_num.setVisibility(View.GONE);
				holder.tv_edit_num.setVisibility(View.VISIBLE);
				holder.tv_edit_plus.setVisibility(View.VISIBLE);
				holder.tv_edit_reduce.setVisibility(View.VISIBLE);
				holder.btn_edit_del.setVisibility(View.VISIBLE);
				plusClickListener(holder.tv_edit_plus, holder.tv_edit_num,
						holder.tv_gift_num, position);// 增加数量
				reduceClickListener(holder.tv_edit_reduce, holder.tv_edit_num,
						holder.tv_gift_num, position);// 减少数量
				btnDelClickListener(holder.btn_edit_del, position);// 点击删除
				choseIconClickListener(holder.iv_chose, position);// 点击选择按钮
			}
			return convertView;
		}
	}

	/**
	 * Adds one to the row's string count, redraws the list and posts a single-unit add for the
	 * row's cart id. The price and gift totals are not recomputed here; they refresh when
	 * `copyMyData` runs on leaving edit mode.
	 */
	private void plusClickListener(final TextView tv_edit_plus,
			final TextView tv_edit_num, TextView tv_gift_num,
			final int position) {
		tv_edit_plus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goodsNum = Integer
						.parseInt(shopCartData.data.get(position).goodsnum);
				goodsNum++;
				shopCartData.data.get(position).goodsnum = goodsNum + "";
				adapter.notifyDataSetChanged();
				requestAddToCartNet(position);// 向购物车加商品请求
			}

		});
	}

	/**
	 * `pids.get(position)` must still line up with the row that was tapped, which is why every
	 * removal path drops the same index from `pids`.
	 */
	private void requestAddToCartNet(int position) {// 向购物车加商品请求
		MyUtils.showDialog_p(myContext, "添加中...");
		OkHttpClientManager.Param[] param = new OkHttpClientManager.Param[] {
				new OkHttpClientManager.Param("userid", ""
						+ getApplicationContext().getLoginUser().getUid()),
				new OkHttpClientManager.Param("cartid", pids.get(position) + ""),
				new OkHttpClientManager.Param("pnum", "1") };
		OkHttpClientManager.postAsyn(
				"https://www.shop.example/index.php/Api/shop/PostGoodsAddToCart",
				param, new OkHttpClientManager.ResultCallback<JsonElement>() {

					@Override
					public void onError(Request request, Exception e) {
						MyUtils.dismssDialog_p();
						MyUtils.Loge("点击条目+修改购物车内商品数量", "请求失败,request="
								+ request.toString() + "--e=" + e.toString());
					}

					@Override
					public void onResponse(JsonElement response) {
						MyUtils.dismssDialog_p();
						MyUtils.Loge("点击条目+修改购物车内商品数量", "请求成功,response="
								+ response.toString());
						Gson gson = new Gson();
						DefaultData add = gson.fromJson(response.toString(),
								DefaultData.class);
						// A failed or rejected request only logs or shows a toast; the local count
						// keeps the change already made.
						if (add.code == 1) {
							MyUtils.showToast(myContext, "添加成功");
						} else {
							MyUtils.showToast(myContext, "网络异常!");
						}
					}
				});
	}

	private void reduceClickListener(final TextView tv_edit_reduce,
			final TextView tv_edit_num, TextView tv_gift_num,
			final int position) {
		tv_edit_reduce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int goodsNum = Integer
						.parseInt(shopCartData.data.get(position).goodsnum);
				// A count can go no lower than 1; a row is removed only through its delete button.
				if (goodsNum > 1) {
					goodsNum--;
					shopCartData.data.get(position).goodsnum = goodsNum + "";
					adapter.notifyDataSetChanged();
					requestDeleteFromCartNet(position);
				} else {
					MyUtils.showToast(myContext, "数量为1,请直接删除!");
				}

			}
		});
	}

	/**
	 * Posts a single-unit removal (`pnum` 1) for the row's cart id; the local count has already
	 * been lowered by the caller.
	 */
	private void requestDeleteFromCartNet(int position) {// 向购物车移除商品请求
		MyUtils.showDialog_p(myContext, "删除中...");
		MyUtils.Loge("pids的商品cartid", "是:" + pids.get(position) + "位置为 : "
				+ position);
		OkHttpClientManager.Param[] param = new OkHttpClientManager.Param[] {
				new OkHttpClientManager.Param("userid", ""
						+ getApplicationContext().getLoginUser().getUid()),
				new OkHttpClientManager.Param("cartid", pids.get(position) + ""),
				new OkHttpClientManager.Param("pnum", "1") };
		OkHttpClientManager
				.postAsyn(
						"https://www.shop.example/index.php/Api/shop/PostGoodsDeleteAtList",
						param, new OkHttpClientManager.ResultCallback<JsonElement>() {

							@Override
							public void onError(Request request, Exception e) {
								MyUtils.dismssDialog_p();
								MyUtils.Loge("点击条目-修改购物车内商品数量", "请求失败,request="
										+ request.toString() + "--e="
										+ e.toString());
							}

							@Override
							public void onResponse(JsonElement response) {
								MyUtils.dismssDialog_p();
								MyUtils.Loge("点击条目-修改购物车内商品数量", "请求成功,response="
										+ response.toString());
								Gson gson = new Gson();
								DefaultData add = gson.fromJson(response
										.toString(), DefaultData.class);
								if (add.code == 1) {
									MyUtils.showToast(myContext, "删除成功");
								} else {
									MyUtils.showToast(myContext, "网络异常!");
								}
							}
						});
	}

	/**
	 * Deletes one row on the server and then removes the same index from `copyList`, `data` and
	 * `pids`, keeping all three aligned.
	 */
	private void btnDelClickListener(Button btn_edit_del, final int position) {
		btn_edit_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 删除选中的在数据库中
				cartids = shopCartData.data.get(position).cartid;
				// `cartids` briefly holds this single id and is cleared after the request is sent.
				MyUtils.Loge("单个删除的商品ID", "ID : " + cartids);
				deleteDataFromCart(cartids);
				copyList.remove(position);
				shopCartData.data.remove(position);
				pids.remove(position);
				adapter.notifyDataSetChanged();
				if (shopCartData.data.size() == 0) {
					showblankcart();
				}
				cartids = "";
			}

		});
	}

	/**
	 * `cartids` is one id or several joined with underscores.
	 */
	public void deleteDataFromCart(String cartids) {
		MyUtils.showDialog_p(myContext, "拼命删除中...");
		OkHttpClientManager.Param[] param = new OkHttpClientManager.Param[] {
				new OkHttpClientManager.Param("userid", ""
						+ getApplicationContext().getLoginUser().getUid()),
				new OkHttpClientManager.Param("cartids", cartids) };
		OkHttpClientManager
				.postAsyn(
						"https://www.shop.example/index.php/Api/shop/PostGoodsDeleteFromCart",
						param, new OkHttpClientManager.ResultCallback<JsonElement>() {

							@Override
							public void onError(Request request, Exception e) {
								MyUtils.dismssDialog_p();
								MyUtils.Loge("购物车删除界面", "请求失败,request="
										+ request.toString() + "--e="
										+ e.toString());
							}

							@Override
							public void onResponse(JsonElement response) {
								MyUtils.dismssDialog_p();
								MyUtils.Loge("购物车删除界面", "请求成功,response="
										+ response.toString());
								// This toast appears before the body is parsed, and a second toast
								// then reports success or failure according to `code`.
								MyUtils.showToast(myContext, "删除完成");
								Gson gson = new Gson();
								defaultDataDelete = gson.fromJson(response
										.toString(), DefaultData.class);
								if (defaultDataDelete.code == 1) {
									MyUtils.showToast(myContext, "删除完成!");
								} else {
									MyUtils.showToast(myContext, "网络异常!");
								}
							}
						});
	}

	/**
	 * Toggles one row's selection flag and keeps the select-all icon and `isSelectAll` consistent
	 * with the flags.
	 */
	private void choseIconClickListener(final ImageView iv_chose,
			final int position) {
		iv_chose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyUtils.showToast(myContext, "我是选择图标");
				if (copyList.get(position).id != "1") {
					iv_chose.setImageResource(R.mipmap.circle_chose1);
					copyList.get(position).id = "1";

					// Marking a row selected scans every row: the first unselected row turns
					// select-all off, and reaching the last index with all rows selected turns it
					// on. With three rows flagged "1", "1", "1", index 2 sets it to true.
					for (int i = 0; i < shopCartData.data.size(); i++) {
						if (copyList.get(i).id != "1") {
							iv_select_all_icon
									.setImageResource(R.mipmap.circle_blank1);
							isSelectAll = false;
							break;
						} else if (i == shopCartData.data.size() - 1) {// 判断是不是全选状态，是修改全选图标
							iv_select_all_icon
									.setImageResource(R.mipmap.circle_chose1);
							isSelectAll = true;
						}
					}
				} else {
					// Unselecting any row always turns select-all off.
					iv_chose.setImageResource(R.mipmap.circle_blank1);
					isSelectAll = false;
					iv_select_all_icon.setImageResource(R.mipmap.circle_blank1);
					copyList.get(position).id = "2";
				}
				adapter.notifyDataSetChanged();
				// These texts are only redrawn from the stored totals, since selecting or
				// unselecting rows does not change them.
				tv_all_cart_money.setText("¥" + allSumMoney);
				tv_yanyou_all.setText(giftNumSum + "");
				tv_yanyou_all1.setText(giftNumSum2+"");
			}

		});
	}

	public class ViewHolder {// 编辑界面控件声明
		public ImageView iv_img;
		public TextView tv_name;
		public TextView tv_pice;
		public TextView tv_gift_num;
		public TextView tv_sku;
		public TextView tv_goods_num;
		public ImageView iv_chose;
		public TextView tv_edit_num;
		public TextView tv_edit_plus;
		public TextView tv_edit_reduce;
		public Button btn_edit_del;
	}

	/**
	 * `isEditing` is static, so clearing it here makes the next instance open in the normal view.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		isEditing = false;
	}

	/**
	 * Rebuilds `copyList` with every row flagged "1" and recomputes the totals. Only a value of 1
	 * rebuilds `pids` from the cart ids; any other value keeps the existing `pids`, so a call with
	 * 1 must have run first, as `initdata` does.
	 */
	public void copyMyData(int mydesicion) {
		copyList = new ArrayList<ShopCartData.CartData>();
		copyList.clear();
		copyList.addAll(shopCartData.data);
		if (mydesicion == 1) {
			pids = new ArrayList<String>();
			for (int i = 0; i < copyList.size(); i++) {
				pids.add(shopCartData.data.get(i).cartid);
			}
		}
		MyUtils.Loge("pids的集合", "集合内容为: " + pids.toString());
		for (int i = 0; i < shopCartData.data.size(); i++) {
			copyList.get(i).id = "1";// 默认是全选状态
		}
		allSumMoney = 0;// 所有订单的价格
		giftNumSum = 0;// 重置数量
		giftNumSum2 = 0;// 重置数量
		computeAllSumMoney();
	}

	/**
	 * Two rows, price "9.5" times 2 with `giftnum` "1" and `giftnum2` "0", and price "3" times 1
	 * with `giftnum` "2" and `giftnum2` "1", give a price total of 22.0, a first gift total of 4
	 * and a second of 1. The double products are truncated when added into the int totals.
	 */
	private void computeAllSumMoney() {// 计算所有订单的价格和与 赠品的数量和
		for (int i = 0; i < copyList.size(); i++) {
			allSumMoney += Double
					.parseDouble(shopCartData.data.get(i).goodsprice)
					* (Integer.parseInt(shopCartData.data.get(i).goodsnum));// 单价*数量
			giftNumSum += Double
					.parseDouble(shopCartData.data.get(i).giftnum)
					* (Integer.parseInt(shopCartData.data.get(i).goodsnum));// 赠品数量*商品数量
			giftNumSum2+=Double
					.parseDouble(shopCartData.data.get(i).giftnum2)
					*(Integer.parseInt(shopCartData.data.get(i).goodsnum));
		}
		// The required totals have just changed, so any earlier gift choice no longer applies and
		// the chosen counts start again at zero.
		chosedGiftNum = 0;// 修改完已送烟数量置空
		chosedGiftNum2 = 0;//修改完已送普通烟数量置空
		tv_all_cart_money.setText("¥" + allSumMoney);
		tv_yanyou_all.setText("" + giftNumSum);
		tv_chosed_num.setText("" + chosedGiftNum);
		tv_yanyou_all1.setText("" + giftNumSum2);
		tv_chosed_num1.setText("" + chosedGiftNum2);
	}

	/**
	 * Lists `shopGiftChoseData.gift` with a check box per present; the ticked state lives in
	 * `presentMap`, not in the views.
	 */
	public class PresentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return shopGiftChoseData.gift.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Walks the presents in list order and comma-joins the ticked `zpid` values, for example
		 * "4,9"; it returns "" when nothing is ticked.
		 */
		public String getChecked() {
			String checked = "";
			for (ShopGiftChoseData.Gift mData : shopGiftChoseData.gift) {
				if (presentMap.containsKey(mData.zpid)) {// 判断该赠品是否被选中
					if (checked.equals("")) {// 初始字符串为空
						checked = checked + (mData.zpid);
					} else {
						checked = checked + ("," + mData.zpid);
					}
				}
			}
			return checked;// id集合
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			presentViewHolder = new PresentViewHolder();
			if (convertView == null) {
				convertView = View.inflate(myContext,
						R.layout.present_item_add, null);
				presentViewHolder.checkBox = (CheckBox) convertView
						.findViewById(R.id.cb_present_name);
				presentViewHolder.tv1 = (TextView) convertView
						.findViewById(R.id.tv_zeng_num);
				convertView.setTag(presentViewHolder);
			} else {
				presentViewHolder = (PresentViewHolder) convertView.getTag();
			}
			presentViewHolder.tv1
					.setText("×" + shopGiftChoseData.gift.get(position).spsl);
			presentViewHolder.checkBox
					.setText(shopGiftChoseData.gift.get(position).spmc);
			// 选择框被点击事件
			presentViewHolder.checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						// The listener is replaced before `setChecked` runs, so the state set next
						// updates this position's own key instead of the key of the row that used
						// this view before; that write matches `presentMap` and so changes
						// nothing.
						@Override
						public void onCheckedChanged(CompoundButton compoundButton,
								boolean isChecked) {
							if (isChecked) {
								presentMap
										.put(shopGiftChoseData.gift
												.get(position).zpid, true);
							} else {// 如果移除
								presentMap
										.remove(shopGiftChoseData.gift
												.get(position).zpid);
							}
						}
					});
			if (presentMap != null
					&& presentMap.containsKey(shopGiftChoseData.gift
							.get(position).zpid)) {// 已选中
				presentViewHolder.checkBox.setChecked(true);
			} else {
				presentViewHolder.checkBox.setChecked(false);
			}
			return convertView;
		}
	}

	/**
	 * Holder for one present row, kept in the shared `presentViewHolder` field while a row is
	 * bound.
	 */
	public class PresentViewHolder {
		public TextView tv1;
		public CheckBox checkBox;
	}
}
