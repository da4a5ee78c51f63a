/*
 * Collects a recharge amount and a recharge type, asks the merchant server for Alipay order data,
 * and once the user confirms, signs an order string and hands it to the Alipay SDK. Control runs
 * from the pay button through getData and initData to an asynchronous POST. A successful reply
 * fills getAlipayInfo and the static Alipay fields, sets flag and opens a confirmation dialog
 * whose positive button calls pay. pay runs PayTask on a worker thread and posts the result map to
 * mHandler, which reports the outcome and, on success, opens the recharge detail screen; isCheck
 * and flag carry the state between these steps.
 */
package com.ixrelin.sharebar.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.squareup.okhttp.Request;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.alipay.AuthResult;
import com.ixrelin.sharebar.alipay.PayResult;
import com.ixrelin.sharebar.model.GetAlipayInfo;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;
import com.ixrelin.sharebar.utils.OrderInfoUtil2_0;

import java.util.Map;

/**
 *
 * 自动充值页面
 */
public class ZiDongChongZhiActivity extends BaseActivity implements
		View.OnClickListener {

	private String TAG = "TAG--ZiDongChongZhiActivity";
	private ImageButton ib_back;
	private TextView tv_shoudong_chongzhi_detail;
	private ImageView iv_dj, iv_flb, iv_bzj;
	private LinearLayout ll_dj, ll_flb, ll_bzj;
	private Button btn_alipay;
	private EditText et_input_price;
	/**
	 * The activity itself, kept in a field so the anonymous callbacks, dialogs and the PayTask can
	 * use it as their Context.
	 */
	private Activity myContext = this;
	// 支付宝的相关内容
	private static final int SDK_PAY_FLAG = 1;
	/**
	 * Values for Message.what that mHandler switches on; pay always sends SDK_PAY_FLAG.
	 */
	private static final int SDK_AUTH_FLAG = 2;
	// 阿里支付的有关内容
	// 商户PID
	public static String PARTNER = "";
	// 商户收款账号
	public static String SELLER = "";
	// APPID
	public static String APPID = "";
	// 商户私钥（RSA2）
	public static String RSA2_PRIVATE = "";
	// 商户私钥（RSA）
	public static String RSA_PRIVATE = "";
	// 支付宝公钥
	public static final String RSA_PUBLIC = "";
	/**
	 * Set to 1 while a fetch of payment data is pending, so further taps on the pay button send
	 * nothing; both request callbacks and an empty amount set it back to 0.
	 */
	private int isCheck = 0;
	//充值类型   0 顶级  98 分利宝  99保证金
	private int RechargeType = 0;

	// 服务器返回的支付宝支付信息
	private GetAlipayInfo getAlipayInfo;
	// 用户输入的金额
	private String trim;
	/**
	 * Parsed from the trimmed input text and sent to the server as the price parameter.
	 */
	private double inputPrice;
	// 自定义全局变量
	private MyApplication app;
	/**
	 * Becomes 1 only after a server reply with code 1; the confirmation dialog pays only when it
	 * is 1, and a successful payment or the auth and default handler branches reset it to 0.
	 */
	private int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initFindView, because findViewById searches this content
		// view.
		setContentView(R.layout.activity_zi_dong_chong_zhi);
		app = getApplicationContext();
		initFindView();
	}

	/** 从服务器获取到支付宝签名等数据 */
	private void initData() {
		// The progress dialog shown here is dismissed by whichever callback runs; the POST carries
		// the user id, the platform value 2, the amount and RechargeType.
		MyUtils.showDialog_p(myContext, "正在努力加载中...");

		// post的方式提交
		OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("userid", app.getLoginUser().getUid() + "");// 用户ID
		OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("system", "2");// 手机类型 2android
		OkHttpClientManager.Param param3 = new OkHttpClientManager.Param("price", inputPrice + "");// 用户输入的金额
		OkHttpClientManager.Param param4 = new OkHttpClientManager.Param("types", RechargeType + "");// 充值类型

		OkHttpClientManager.postAsyn("https://www.shop.example/index.php/Api/Person/PostAlipayChargeData",
				new OkHttpClientManager.Param[] { param1,
				param2, param3, param4 },
				new OkHttpClientManager.ResultCallback<JsonElement>() {
					@Override
					public void onError(Request request, Exception e) {
						MyUtils.dismssDialog_p();
						isCheck = 0;
						MyUtils.Loge("从商户服务器获取支付宝信息", "请求失败,request="
								+ request.toString() + "--e=" + e.toString());
					}

					@Override
					public void onResponse(JsonElement response) {
						MyUtils.dismssDialog_p();
						isCheck = 0;
						// 返回内容包含私钥，不写入日志
						MyUtils.Loge("从商户服务器获取支付宝信息", "请求成功");
						Gson gson = new Gson();
						// Gson maps the JSON reply onto GetAlipayInfo, whose fields pay,
						// getBiz_content and getOrderInfo read later.
						getAlipayInfo = gson.fromJson(response.toString(),
								GetAlipayInfo.class);
						MyUtils.Loge("从商户服务器获取支付宝信息解析后", "请求成功,code="
								+ getAlipayInfo.code);
						// Only code 1 stores the app id, partner, seller and RSA2 key in the
						// static fields that pay reads and opens the confirm dialog; any other
						// code leaves flag unchanged and shows a toast.
						if (getAlipayInfo.code == 1) {
							MyUtils.showToast(myContext, "获取支付信息成功");
							flag = 1;
							APPID = getAlipayInfo.AppID;

							PARTNER = getAlipayInfo.shid;
							SELLER = getAlipayInfo.alipayaccount;
							RSA2_PRIVATE = getAlipayInfo.privatekey;
                            MyUtils.Loge("传过来的私钥","私钥是"+(RSA2_PRIVATE == null ? "null" : "***"));
							showDialog();
						} else {
							MyUtils.showToast(myContext,
									"获取支付信息失败,服务器异常");
						}

					}

				}

		);
	}

	/** 初始化控件 */
	private void initFindView() {
		// Every clickable view gets this activity as its listener, so all taps are routed through
		// onClick by view id.
		tv_shoudong_chongzhi_detail = (TextView) findViewById(R.id.tv_shoudong_chongzhi_detail);
		tv_shoudong_chongzhi_detail.setOnClickListener(this);
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
		btn_alipay = (Button) findViewById(R.id.btn_alipay);
		btn_alipay.setOnClickListener(this);
		et_input_price = (EditText) findViewById(R.id.et_input_price);// 充值金额

		//充值类型

		ll_dj = (LinearLayout) findViewById(R.id.ll_dj);
		ll_dj.setOnClickListener(this);
		ll_flb = (LinearLayout) findViewById(R.id.ll_flb);
		ll_flb.setOnClickListener(this);
		ll_bzj = (LinearLayout) findViewById(R.id.ll_bzj);
		ll_bzj.setOnClickListener(this);
		// 三种类型的imageview
		iv_dj = (ImageView) findViewById(R.id.iv_dj);
		iv_flb = (ImageView) findViewById(R.id.iv_flb);
		iv_bzj = (ImageView) findViewById(R.id.iv_bzj);
		//初始化  充值类型为顶级充值
		RechargeType = 0;
		// The icons start in the state that matches the default RechargeType of 0.
		iv_dj.setImageResource(R.mipmap.xuanzhong);
		iv_flb.setImageResource(R.mipmap.weixuan);
		iv_bzj.setImageResource(R.mipmap.weixuan);

	}

	/**
	 * 校验输入金额，不为空时从服务器获取支付信息
	 */
	public void getData() {
		// 输入金额
		trim = et_input_price.getText().toString().trim();
		// A blank or whitespace-only amount shows a message and sends no request, leaving the
		// button usable again.
		if (TextUtils.isEmpty(trim)) {
			MyUtils.showDialog(this, "金额不能为空");
			isCheck = 0;
		} else {
			// For example, input " 12.5 " is trimmed to "12.5" and parsed to 12.5, which initData
			// sends as "12.5".
			inputPrice = Double.parseDouble(trim);
			initData();
			// Set after initData returns, while the request is still in flight; the callbacks put
			// it back to 0.
			isCheck = 1;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_shoudong_chongzhi_detail:// 充值明细
			skipActivity(this, ZiDongChongZhiDetailActivity.class, null);
			finish();
			break;
		case R.id.ib_back:// 返回
			finish();
			break;
		case R.id.btn_alipay:// 支付宝支付
			// Taps are ignored while a fetch is pending.
			if (isCheck == 0) {
				getData();
			}

			break;
		case R.id.ll_dj:// 顶级
			// Each type row sets RechargeType and marks only its own icon as selected. The type is
			// read only when the next request is built, so changing it after a fetch does not
			// alter an order already received.
			RechargeType = 0;
            iv_dj.setImageResource(R.mipmap.xuanzhong);
            iv_flb.setImageResource(R.mipmap.weixuan);
            iv_bzj.setImageResource(R.mipmap.weixuan);
			break;
		case R.id.ll_flb:// 分利宝
			RechargeType = 98;
            iv_dj.setImageResource(R.mipmap.weixuan);
            iv_flb.setImageResource(R.mipmap.xuanzhong);
            iv_bzj.setImageResource(R.mipmap.weixuan);
			break;
		case R.id.ll_bzj:// 保证金
			RechargeType = 99;
            iv_dj.setImageResource(R.mipmap.weixuan);
            iv_flb.setImageResource(R.mipmap.weixuan);
            iv_bzj.setImageResource(R.mipmap.xuanzhong);
			break;

		}
	}

	/** 显示dialog 询问是否支付订单 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
		builder.setTitle("温馨提示");
		builder.setMessage("确定提交吗？");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Pays only after order data has been fetched successfully; otherwise the
						// user is asked to fetch it first.
						if (flag == 1) {
							pay(null);
						} else {
							MyUtils.showToast(myContext, "请先获取相关信息");
						}
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.show();
	}

	/**
	 * 支付宝支付业务
	 *
	 * @param v
	 */
	public void pay(View v) {
		// The RSA2 path and its key are used when the server supplied a non-empty RSA2 key;
		// otherwise RSA_PRIVATE and the plain RSA path are used.
		boolean rsa2 = (RSA2_PRIVATE.length() > 0);
		Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(APPID,
				rsa2, getBiz_content(),getAlipayInfo.aurl);

		String orderParam = OrderInfoUtil2_0.buildOrderParam(params);

		String privateKey = rsa2 ? RSA2_PRIVATE : RSA_PRIVATE;
		String sign = OrderInfoUtil2_0.getSign(params, privateKey, rsa2);

		// The signature is appended after an ampersand to the encoded order parameters, forming
		// the string passed to the SDK.
		final String orderInfo = orderParam + "&" + sign;

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// payV2 blocks until the payment flow ends, so it runs on the worker thread
				// started below, and its result goes back to the UI through mHandler.
				PayTask alipay = new PayTask(myContext);
				Map<String, String> result = alipay.payV2(orderInfo, true);

				Log.i("msp", result.toString());

				// The result map travels as msg.obj; handleMessage casts it back to Map<String,
				// String>.
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 在子线程中调用支付接口
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * 把订单字段组装成支付宝订单字符串
	 */
	public String getOrderInfo() {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";
		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";
		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + getAlipayInfo.ordernum + "\"";
		// 商品名称
		orderInfo += "&subject=" + "\"" + getAlipayInfo.shopname + "\"";
		// 商品详情
		orderInfo += "&body=" + "\"" + getAlipayInfo.shopdesc + "\"";
		// 商品金额
		orderInfo += "&total_fee=" + "\"" + getAlipayInfo.price + "\"";
		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + getAlipayInfo.aurl + "\"";
		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";
		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";
		// 未付款交易的超时时间，30分钟
		orderInfo += "&it_b_pay=\"30m\"";
		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=\"m.alipay.com\"";
		// Each value is wrapped in double quotes and the pairs are joined with ampersands, then
		// the whole string is logged before being returned.
		MyUtils.Loge("拼接后的支付宝信息","支付宝信息"+orderInfo);
		return orderInfo;
	}

	/**
	 * Created as a field initializer while the activity is built, so it is bound to the main
	 * thread's looper and handleMessage may touch views and start activities.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		@Override
		public void handleMessage(Message msg) {
			switch (((Message) msg).what) {
			case SDK_PAY_FLAG: {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    Toast.makeText(ZiDongChongZhiActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    // On success flag is cleared, the recharge detail list opens and this screen
                    // closes.
                    flag = 0;
                    Intent intent = new Intent(ZiDongChongZhiActivity.this,ZiDongChongZhiDetailActivity.class);
                    startActivity(intent);
                    finish();

                } else {
                    // “8000”代表支付结果还在等待确认
                    if (TextUtils.equals(resultStatus, "8000")) {
                        // On "8000" or failure the screen stays open with isCheck at 0, so
                        // pressing pay again fetches fresh order data from the server.
                        Toast.makeText(ZiDongChongZhiActivity.this, "支付结果确认中", Toast.LENGTH_SHORT)
                                .show();

                    } else {
                        // 其他值判断为支付失败
                        Toast.makeText(ZiDongChongZhiActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
			}
			case SDK_AUTH_FLAG: {
				@SuppressWarnings("unchecked")
				AuthResult authResult = new AuthResult(
						(Map<String, String>) msg.obj, true);
				// Builds AuthResult from the same kind of result map; success needs both status
				// "9000" and result code "200".
				String resultStatus = authResult.getResultStatus();

				// 判断resultStatus 为“9000”且result_code
				// 为“200”则代表授权成功
				if (TextUtils.equals(resultStatus, "9000")
						&& TextUtils.equals(authResult.getResultCode(), "200")) {
					showAlert(ZiDongChongZhiActivity.this.mContext, "授权成功:"
							+ authResult);
				} else {
					// 其他状态值则为授权失败
					showAlert(ZiDongChongZhiActivity.this.mContext, "授权失败:"
							+ authResult);
				}
				flag = 0;
				finish();
				break;
			}
			default:
				// Any other message code clears flag and closes the screen.
				flag = 0;
				finish();
				break;
			}
		}
	};

	public void check(View view) {
	}

	/**
	 * 获得所有订单信息 放到订单信息中
	 * @return
	 */
	public String getBiz_content() {

		// Values are inserted as they are; with price "12.50" and shopname "Card", the string
		// contains "total_amount":"12.50" and "subject":"Card".
		String biz_content = "{" +
				"\"timeout_express\":\"30m\"," +
				"\"product_code\":\"QUICK_MSECURITY_PAY\"," +
				"\"total_amount\":\"" + getAlipayInfo.price + "\"," +
				"\"subject\":\"" + getAlipayInfo.shopname + "\"," +
				"\"body\":\"" + getAlipayInfo.shopdesc + "\"," +
				"\"out_trade_no\":\"" + getAlipayInfo.ordernum + "\"" +
				"}";

		return biz_content;
	}

	/**
	 * Shows a message with a single confirm button and no dismiss listener.
	 */
	private static void showAlert(Context ctx, String info) {
		showAlert(ctx, info, null);
	}

	private static void showAlert(Context ctx, String info,
			DialogInterface.OnDismissListener onDismiss) {
		new AlertDialog.Builder(ctx).setMessage(info)
				.setPositiveButton("确认", null).setOnDismissListener(onDismiss)
				.show();
	}
}
