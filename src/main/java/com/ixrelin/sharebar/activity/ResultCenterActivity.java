/*
 * Runs the checkout screen: it loads the cart, balance, default address and shipping options from
 * the server, lets the user pick a shipping option and an address, then places the order and
 * confirms payment. RequestResultCenterData fills resultCenterData, which every later step reads.
 * setDelieverFee turns the chosen deliverid into delieverPrece and allgold, and it reruns whenever
 * the selection or the price table changes. An address picked in AddressListActivity comes back
 * through onActivityResult, which stores transAddressid and fetches a per-address price table into
 * getNewAddressInfo. Submitting posts the order and keeps the reply in defaultData3, then opens a
 * confirm dialog whose OK button posts the payment under the isCheck lock, shows two timed dialogs
 * and returns to MainActivity.
 */
package com.ixrelin.sharebar.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.squareup.okhttp.Request;
import com.ixrelin.sharebar.MainActivity;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.model.AddressListData;
import com.ixrelin.sharebar.model.DefaultData;
import com.ixrelin.sharebar.model.DefaultData2;
import com.ixrelin.sharebar.model.GetNewAddressInfo;
import com.ixrelin.sharebar.model.ResultCenterData;
import com.ixrelin.sharebar.utils.ArithUtil;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;
import com.ixrelin.sharebar.view.MyEntendListView;
import com.ixrelin.sharebar.view.MyExtendGridListView;

/**
 * Registers itself as the click listener for the address, shipping, recharge and submit views, so
 * all of those taps go through one onClick switch keyed by view id.
 */
public class ResultCenterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Alias for this activity, used as the Context for toasts, dialogs and intents. Inside the
     * anonymous callbacks below, this would mean the callback, so they use this field instead.
     */
    private Activity myContext = this;
    private ScrollView sc_my_scrollview;
    private LinearLayout ll_result_center_contact;
    private EditText et_result_center_leave_message;
    private LinearLayout ll_deliever_chose_zt;
    private ImageView iv_deliever_chose_zt;
    private TextView tv_deliever_name_chose_zt;
    private TextView tv_deliever_price_zt;
    private ImageView iv_deliever_chose_sf;
    private TextView tv_deliever_price_sf;
    private TextView tv_deliever_name_chose_sf;
    private ImageView iv_deliever_chose_st;
    private TextView tv_deliever_price_st;
    private TextView tv_deliever_name_chose_st;
    private ImageView iv_deliever_chose_db;
    private ImageView iv_deliever_chose_xzzt;
    private TextView tv_deliever_name_chose_xzzt;
    private TextView tv_deliever_price_xzzt;
    private TextView tv_deliever_name_chose_db;
    private TextView tv_deliever_price_db;
    private TextView tv_deliever_price;
    private TextView tv_result_center_deliever;
    private TextView tv_result_center_real_pay;
    private TextView tv_result_center_money_without_deliever;
    private TextView tv_result_center_rest_gold;
    private Button btn_submit_result;
    private LinearLayout iv_result_center_null_address;
    private ImageView iv_null_goto_edit_address;
    private MyEntendListView lv_result_center_lv_goods_detail;
    private MyExtendGridListView gv_result_center_address_chose;
    private RelativeLayout rl_result_center_default_address;
    private MyAdapter adapter;
    private TextView center;
    private LinearLayout ll_result_center_back;
    private ImageView iv_result_center_back;
    /**
     * Holds the deliverid of the chosen shipping option as the server sends it, not its list
     * index; -1 means nothing is chosen. Because it is static it outlives the activity, so
     * initData resets it on every open before any tap can read it.
     */
    public static int isCheckedDeliever = -1; //判断快递的ID
    private ResultCenterData resultCenterData;
    private String message;
    private String transAddressid;
    /**
     * Static like isCheckedDeliever, so initView zeroes it for each new instance. When it is 1,
     * SubmitResultCenterData sends transAddressid, and the data refresh leaves the picked address
     * on screen instead of the server default.
     */
    public static int isSetAddress = 0;  //判断是否重新设置收货地址的参数，默认是0，代表没有设置，设置为1代表设置了新的收货地址信息
    private TextView tv_my_get_num;
    private TextView tv_my_get_name;
    private ImageView iv_result_edit_address;
    private LinearLayout ll_deliever_show;
    private TextView tv_result_center_detailaddress;
    private ImageView iv_result_center_location;
    private TextView tv_result_center_goto_chongzhi;
    /**
     * Price table for the address picked in AddressListActivity. setDelieverFee reads it only
     * while isNewAddressPrice is true, and matches its entries to resultCenterData.delieverdata by
     * list index.
     */
    private GetNewAddressInfo getNewAddressInfo;
    /**
     * Reply to the order post. confirmPay takes the orderid from it and showChosedDialog reads
     * zffs and yhje from it, so both depend on SubmitResultCenterData having succeeded first.
     */
    private DefaultData2 defaultData3;
    /**
     * Kept as a field so that the payment callback in confirmPay can dismiss the confirm dialog
     * once payment succeeds.
     */
    private Dialog dialog1;
    /**
     * Created along with the activity on the main thread, so the 2000 ms delays between the paying
     * dialog, the success dialog and the return to MainActivity all run on that thread.
     */
    Handler handler = new Handler();
    /**
     * Read from the intent with -1 when the extra is absent, and forwarded unchanged as ispresent
     * in the data, order and payment requests.
     */
    private int ispresent;
    private String presentname;
    /**
     * Gift names split from presentnames. It stays null when that extra is empty, and MyAdapter
     * then adds no gift rows.
     */
    private String[] names;
    /**
     * Apart from the reset in initData, setDelieverFee is the only method that writes this value,
     * and the order post sends it as delivermoney.
     */
    private double delieverPrece = 0;  //设置一个初始值为0的快递费用
    /**
     * Always fee plus delieverPrece, recomputed at the end of each setDelieverFee. It is checked
     * against the balance before submitting, shown in the confirm dialog, and sent as allmoney by
     * confirmPay.
     */
    private double allgold;
    /**
     * Set true once a per-address price table arrives, and nothing here sets it back to false.
     * From then on the refresh in RequestResultCenterData stops rewriting the shipping labels, and
     * setDelieverFee prefers getNewAddressInfo prices.
     */
    private boolean isNewAddressPrice = false;
    private AddressListData.AddressList jumpaddressList;
    /**
     * While this is 0 the confirm button can fire. It is 1 while a payment request is in flight,
     * and it stays 1 after a successful payment.
     */
    private int isCheck = 0;   //为1时确认支付按钮不再发起请求



    /**
     * Caches a row's text views on the row through setTag, so that recycled rows in
     * MyAdapter.getView skip the findViewById lookups.
     */
    public class ViewHolder {
        TextView tv_name;
        TextView tv_num;
        TextView tv_show_gift;
        TextView tv_buyprice;
        TextView tv_all_money;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView runs first so that every view field is bound before initData starts the request
        // whose reply fills those views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_center);
        initView();
        initData();
        initToolbar();
    }

    private void initToolbar() {
        Toolbar index_toolbar = (Toolbar) findViewById(R.id.index_toolbar);
        // The toolbar's own title is blanked so that only the page title in the separate TextView
        // shows; the navigation icon simply finishes the activity.
        index_toolbar.setTitle("");
        TextView tv_title = (TextView) findViewById(R.id.tv_bar_title);
        tv_title.setText("结算中心");
        setSupportActionBar(index_toolbar); //将toolbar设置为actionbar
        index_toolbar.setNavigationIcon(R.mipmap.back_white);
        setSupportActionBar(index_toolbar);
        index_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish(); //点击actionbar上的返回按钮，正常的关闭此Activity
            }
        });
    }


    private void initData() {
        // Reads both intent extras. Gift names are split only when presentnames is non-empty,
        // which leaves names null otherwise.
        ispresent = getIntent().getIntExtra("ispresent", -1); //读取传递过来的判断ispresent的值
        presentname = getIntent().getStringExtra("presentnames");
        if (!TextUtils.isEmpty(presentname)) {
            judgeIsPresent();
        }
        MyUtils.Loge("结算中心页面的ispresent", "值为:" + ispresent);
        isCheckedDeliever = -1;      //进入此页面，把快递种类的参数初始化为默认，-1
        delieverPrece = 0;          //进入此页面，把快递的费用 直接设置为0，防止计算总的价格费用出错，跟着累加
        // onResume also requests the same data and runs right after onCreate, so on first open two
        // requests go out and whichever reply arrives last becomes resultCenterData.
        RequestResultCenterData(ispresent);
    }

    private void judgeIsPresent() {
        try {
            // String.split treats "#" as a regex separator: "a#b" gives ["a","b"], and trailing
            // empty pieces are dropped, so "a#b#" also gives two names. Each name becomes an extra
            // zero-priced row in MyAdapter.
            names = presentname.split("#");
            MyUtils.Loge("截取后的赠品名称", "赠品名称是 : " + names.toString());
        } catch (Exception e) {
            e.printStackTrace();
            MyUtils.showToast(myContext, "返回的赠品名称格式不对!!!");
        }

    }

    /**
     * Binds every view field and wires the clickable ones to onClick. The self-pickup row starts
     * hidden; only RequestResultCenterData or getNewAddressPriceAndSet reveal it, and only when
     * resultCenterData.by is 1.
     */
    private void initView() {
        iv_result_center_back = (ImageView) findViewById(R.id.iv_result_center_back);
        btn_submit_result = (Button) findViewById(R.id.btn_submit_result);
        sc_my_scrollview = (ScrollView) findViewById(R.id.sc_my_scrollview);
        ll_deliever_show = (LinearLayout) findViewById(R.id.ll_deliever_show);
        tv_my_get_name = (TextView) findViewById(R.id.tv_my_get_name);
        tv_my_get_num = (TextView) findViewById(R.id.tv_my_get_num);
        ll_result_center_back = (LinearLayout) findViewById(R.id.ll_result_center_back);
        center = (TextView) findViewById(R.id.center);
        iv_result_center_null_address = (LinearLayout) findViewById(R.id.iv_result_center_null_address);
        ll_result_center_contact = (LinearLayout) findViewById(R.id.ll_result_center_contact);
        iv_result_center_location = (ImageView) findViewById(R.id.iv_result_center_location);
        tv_result_center_detailaddress = (TextView) findViewById(R.id.tv_result_center_detailaddress);
        iv_result_edit_address = (ImageView) findViewById(R.id.iv_result_edit_address);
        iv_null_goto_edit_address = (ImageView) findViewById(R.id.iv_null_goto_edit_address);
        rl_result_center_default_address = (RelativeLayout) findViewById(R.id.rl_result_center_default_address);
        lv_result_center_lv_goods_detail = (MyEntendListView) findViewById(R.id.lv_result_center_lv_goods_detail);
        tv_result_center_rest_gold = (TextView) findViewById(R.id.tv_result_center_rest_gold);
        tv_result_center_goto_chongzhi = (TextView) findViewById(R.id.tv_result_center_goto_chongzhi);
        tv_result_center_real_pay = (TextView) findViewById(R.id.tv_result_center_real_pay);
        tv_result_center_money_without_deliever = (TextView) findViewById(R.id.tv_result_center_money_without_deliever);
        tv_result_center_deliever = (TextView) findViewById(R.id.tv_result_center_deliever);
        et_result_center_leave_message = (EditText) findViewById(R.id.et_result_center_leave_message);

        iv_deliever_chose_sf = (ImageView) findViewById(R.id.iv_deliever_chose_sf);
        tv_deliever_price_sf = (TextView) findViewById(R.id.tv_deliever_price_sf);
        tv_deliever_name_chose_sf = (TextView) findViewById(R.id.tv_deliever_name_chose_sf);
        iv_deliever_chose_st = (ImageView) findViewById(R.id.iv_deliever_chose_st);
        tv_deliever_price_st = (TextView) findViewById(R.id.tv_deliever_price_st);
        tv_deliever_name_chose_st = (TextView) findViewById(R.id.tv_deliever_name_chose_st);
        tv_deliever_price_db = (TextView) findViewById(R.id.tv_deliever_price_db);
        tv_deliever_name_chose_db = (TextView) findViewById(R.id.tv_deliever_name_chose_db);
        iv_deliever_chose_xzzt = (ImageView) findViewById(R.id.iv_deliever_chose_xzzt);
        tv_deliever_name_chose_xzzt = (TextView) findViewById(R.id.tv_deliever_name_chose_xzzt);
        tv_deliever_price_xzzt = (TextView) findViewById(R.id.tv_deliever_price_xzzt);
        ll_deliever_chose_zt = (LinearLayout) findViewById(R.id.ll_deliever_chose_zt);
        ll_deliever_chose_zt.setVisibility(View.GONE);           //默认情况下，此控件是被隐藏掉的
        iv_deliever_chose_zt = (ImageView) findViewById(R.id.iv_deliever_chose_zt);
        tv_deliever_name_chose_zt = (TextView) findViewById(R.id.tv_deliever_name_chose_zt);
        tv_deliever_price_zt = (TextView) findViewById(R.id.tv_deliever_price_zt);
        iv_deliever_chose_db = (ImageView) findViewById(R.id.iv_deliever_chose_db);


        // Asks the scroll view to start at the top, so the page opens on the address block.
        sc_my_scrollview.fullScroll(ScrollView.FOCUS_UP);
        iv_null_goto_edit_address.setOnClickListener(this);
        iv_result_edit_address.setOnClickListener(this);
        iv_deliever_chose_sf.setOnClickListener(this);
        iv_deliever_chose_st.setOnClickListener(this);
        iv_deliever_chose_db.setOnClickListener(this);
        iv_deliever_chose_xzzt.setOnClickListener(this);
        iv_deliever_chose_zt.setOnClickListener(this);
        rl_result_center_default_address.setOnClickListener(this);
        iv_result_center_null_address.setOnClickListener(this);
        tv_result_center_goto_chongzhi.setOnClickListener(this);
        btn_submit_result.setOnClickListener(this);
        // Resets the static address flag so that a pick made in an earlier instance is not taken
        // for this one.
        isSetAddress = 0;
    }

    /**
     * The five shipping cases follow one pattern. Taps are ignored until resultCenterData has
     * loaded, an address is required, and the server list must be long enough for the row's fixed
     * index (sf 0, st 1, db 2, xzzt 3, zt 4). Then the handler stores that entry's deliverid,
     * marks only the tapped radio image and recomputes the fee.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The message box is not registered in initView, so this case runs only if a listener
            // is attached to it elsewhere. It makes the box editable and puts the cursor at the
            // start.
            case R.id.et_result_center_leave_message:
                et_result_center_leave_message.setFocusable(true);
                et_result_center_leave_message.setSelection(0);
                et_result_center_leave_message.setFocusableInTouchMode(true);
                break;
            case R.id.iv_deliever_chose_zt:
                if (resultCenterData == null) {      //数据还没返回时不响应
                    break;
                }
                if (resultCenterData.addressdata == null) {
                    MyUtils.showToast(myContext, "请先添加地址!");
                } else if (resultCenterData.delieverdata.size() > 4) {     //后台返回了这个快递才可选
                    // Index 4 is the pickup row's entry. Its deliverid, not the index, is what
                    // setDelieverFee and the order request use.
                    isCheckedDeliever = resultCenterData.delieverdata.get(4).deliverid;
                    iv_deliever_chose_sf.setImageResource(R.mipmap.circle_blank1);
                    iv_deliever_chose_st.setImageResource(R.mipmap.circle_blank1);
                    iv_deliever_chose_db.setImageResource(R.mipmap.circle_blank1);
                    iv_deliever_chose_xzzt.setImageResource(R.mipmap.circle_blank1);
                    iv_deliever_chose_zt.setImageResource(R.mipmap.circle_chose1);
                    setDelieverFee();
                }
                break;
            case R.id.iv_deliever_chose_sf:
                if (resultCenterData == null) {      //数据还没返回时不响应
                    break;
                }
                if (resultCenterData.addressdata == null) {
                    MyUtils.showToast(myContext, "请先添加地址!");
                } else if (resultCenterData.delieverdata.size() > 0) {     //后台返回了这个快递才可选
                    // Example: if entry 0 has deliverid 7, isCheckedDeliever becomes 7, and
                    // setDelieverFee finds 7 again at index 0 to read its price.
                    isCheckedDeliever = resultCenterData.delieverdata.get(0).deliverid;
                    iv_deliever_chose_sf.setImageResource(R.mipmap.circle_chose1);
                    iv_deliever_chose_st.setImageResource(R.mipmap.circle_blank1);
                    iv_deliever_chose_db.setImageResource(R.mipmap.circle_blank1);
                    iv_deliever_chose_xzzt.setImageResource(R.mipmap.circle_blank1);
                    iv_deliever_chose_zt.setImageResource(R.mipmap.circle_blank1);
                    setDelieverFee();
                }
                break;
            case R.id.iv_deliever_chose_st:
                if (resultCenterData == null) {      //数据还没返回时不响应
                    break;
                }
                if (resultCenterData.addressdata == null) {
                    MyUtils.showToast(myContext, "请先添加地址!");
                } else if (resultCenterData.delieverdata.size() > 1) {     //后台返回了这个快递才可选
                    isCheckedDeliever = resultCenterData.delieverdata.get(1).deliverid;
                    iv_deliever_chose_sf.setImageResource(R.mipmap.circle_blank1);
                    iv_deliever_chose_st.setImageResource(R.mipmap.circle_chose1);
                    iv_deliever_chose_db.setImageResource(R.mipmap.circle_blank1);
                    iv_deliever_chose_xzzt.setImageResource(R.mipmap.circle_blank1);
                    iv_deliever_chose_zt.setImageResource(R.mipmap.circle_blank1);
                    setDelieverFee();
                }
                break;
            case R.id.iv_deliever_chose_db:
                if (resultCenterData == null) {      //数据还没返回时不响应
                    break;
                }
                if (resultCenterData.addressdata == null) {
                    MyUtils.showToast(myContext, "请先添加地址!");
                } else if (resultCenterData.delieverdata.size() > 2) {     //后台返回了这个快递才可选
                    isCheckedDeliever = resultCenterData.delieverdata.get(2).deliverid;
                    iv_deliever_chose_sf.setImageResource(R.mipmap.circle_blank1);
                    iv_deliever_chose_st.setImageResource(R.mipmap.circle_blank1);
                    iv_deliever_chose_db.setImageResource(R.mipmap.circle_chose1);
                    iv_deliever_chose_xzzt.setImageResource(R.mipmap.circle_blank1);
                    iv_deliever_chose_zt.setImageResource(R.mipmap.circle_blank1);
                    setDelieverFee();
                }
                break;
            case R.id.iv_deliever_chose_xzzt:
                if (resultCenterData == null) {      //数据还没返回时不响应
                    break;
                }
                if (resultCenterData.addressdata == null) {
                    MyUtils.showToast(myContext, "请先添加地址!");
                } else if (resultCenterData.delieverdata.size() > 3) {     //后台返回了这个快递才可选
                    isCheckedDeliever = resultCenterData.delieverdata.get(3).deliverid;
                    iv_deliever_chose_sf.setImageResource(R.mipmap.circle_blank1);
                    iv_deliever_chose_st.setImageResource(R.mipmap.circle_blank1);
                    iv_deliever_chose_db.setImageResource(R.mipmap.circle_blank1);
                    iv_deliever_chose_xzzt.setImageResource(R.mipmap.circle_chose1);
                    iv_deliever_chose_zt.setImageResource(R.mipmap.circle_blank1);
                    setDelieverFee();
                }
                break;
            case R.id.btn_submit_result:

                // Submitting needs a chosen shipping option and a balance check. ordergold arrives
                // as a string and Double.parseDouble throws on non-numeric text. The order posts
                // only when the balance is strictly greater than allgold, so a balance of 112
                // against a total of 112 gets the top-up toast.
                if (isCheckedDeliever != -1) {
                    if (Double.parseDouble(resultCenterData.ordergold) > allgold) {     //余额
                        SubmitResultCenterData();
                    } else {
                        MyUtils.showToast(myContext, "余额不足,请去充值!!!");
                    }
                } else {
                    MyUtils.showToast(myContext, "亲!请选择快递!!");
                }

                break;
            case R.id.iv_result_center_null_address:         //点击空的地址布局，跳入到地址管理页面
                startActivity(new Intent(this, EditAddressAndSaveActivity.class));
                break;
            case R.id.rl_result_center_default_address:      //点击默认地址的布局，跳入到地址列表，可选地址
                Intent intent = new Intent(myContext, AddressListActivity.class);
                intent.putExtra("flag", 1);
                startActivityForResult(intent, 100);         //这里使用了有返回值的跳转，返回的参数在onActivityResult方法里得到和处理
                break;
            case R.id.tv_result_center_goto_chongzhi:    //跳转到充值的页面
                startActivity(new Intent(myContext, ChongZhiActivity.class));
                break;
            // iv_result_center_back is not registered in initView; the toolbar's navigation icon
            // is the back path that is wired.
            case R.id.iv_result_center_back:
                finish();
                break;
        }
    }

    private void SubmitResultCenterData() {
        // submit must run first because it fills message from the text box, and the request below
        // sends that value as leavemessage.
        submit();
        String addressid;   //最终传给后台的地址ID
        // The shipping handlers required addressdata to be present before an option could be
        // chosen, and that choice is needed to reach this method, so the default address id exists
        // unless a refresh has since removed it.
        if (isSetAddress == 1) {    //说明修改了收货地址信息，重新设置了收货地址
            addressid = transAddressid;
        } else {
            addressid = resultCenterData.addressdata.addresid;
        }
        MyUtils.Loge("最终确定的message是", "message :　" + message);
        MyUtils.Loge("最终确定的地址ID是", "addressid :　" + addressid);
        MyUtils.Loge("最终确定快递费用", "delieverPrece :　" + delieverPrece);
        MyUtils.Loge("最终确定所有的商品的价格", "allgold :　" + resultCenterData.fee);
        // The progress dialog is dismissed in both callbacks, so every outcome clears it.
        MyUtils.showDialog_p(myContext, "提交中...");
        // Every value goes as a string. delivermoney uses Java's double-to-string form, for
        // example 12.0, and a blank message is sent as an empty string.
        OkHttpClientManager.Param[] param = {
                new OkHttpClientManager.Param("userid", getApplicationContext().getLoginUser().getUid() + ""),//当前用户Id
                new OkHttpClientManager.Param("ispresent", ispresent + ""),
                new OkHttpClientManager.Param("deliverid", isCheckedDeliever + ""),//选中的快递ID
                new OkHttpClientManager.Param("addressid", addressid),//地址Id
                new OkHttpClientManager.Param("delivermoney", delieverPrece + ""),//快递费用
                new OkHttpClientManager.Param("leavemessage", message + ""),//留言信息
                new OkHttpClientManager.Param("system", "2"),
                new OkHttpClientManager.Param("allmoney", resultCenterData.fee + "") //商品总价
        };

        // A failure is only logged, so the user stays on this page and can tap submit again.
        OkHttpClientManager.postAsyn("https://www.shop.example/index.php/Api/shop/PostHandOrder", param, new OkHttpClientManager.ResultCallback<JsonElement>() {

            @Override
            public void onError(Request request, Exception e) {
                MyUtils.dismssDialog_p();
                MyUtils.Loge("结算中心界面提交数据", "请求失败,request=" + request.toString() + "--e=" + e.toString());
            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                MyUtils.Loge("结算中心界面提交数据", "请求成功,response=" + response.toString());
                Gson gson = new Gson();
                // The reply is kept in defaultData3 for the confirm dialog and for confirmPay.
                // Code 1 means success; any other code only shows a toast, and no dialog opens.
                defaultData3 = gson.fromJson(response.toString(), DefaultData2.class);
                if (defaultData3.code == 1) {   //1是成功
                    MyUtils.showToast(myContext, "结算中心提交获取成功");
                    showdialog();
                } else {
                    MyUtils.showToast(myContext, "结算中心提交失败,请检查网络");
                }
            }
        });
    }

    /**
     * Thin wrapper that opens the confirm dialog.
     */
    private void showdialog() {
        showChosedDialog();
    }

    /**
     * Builds the confirm dialog from defaultData3 and the totals computed by setDelieverFee. OK
     * starts confirmPay; cancel leaves for MainActivity without paying.
     */
    private void showChosedDialog() {
        dialog1 = new Dialog(myContext);
        dialog1.setContentView(R.layout.item_confirm_pay_dialog);
        TextView tv6 = (TextView) dialog1.findViewById(R.id.tv6);
        TextView tv8 = (TextView) dialog1.findViewById(R.id.tv8);
        TextView tv10 = (TextView) dialog1.findViewById(R.id.tv10);
        TextView tv4 = (TextView) dialog1.findViewById(R.id.tv4);
        TextView tv_coupon= (TextView) dialog1.findViewById(R.id.tv_coupon);

        // zffs equal to 1 selects one payment label, and any other value selects the other.
        if (defaultData3.zffs==1){
            tv4.setText("福利币支付");
        }else {
            tv4.setText("订金支付");
        }

        Double payMoney=Double.valueOf(0);
        // yhje is a boxed Double and may be null. When it is null or not positive, the shown
        // amount is allgold unchanged and the coupon line is hidden. Otherwise the shown amount is
        // ArithUtil.sub of allgold and yhje, and the coupon line names yhje.
        if (defaultData3.yhje!=null&&defaultData3.yhje>0){
            payMoney=ArithUtil.sub(allgold,defaultData3.yhje);
            tv_coupon.setVisibility(View.VISIBLE);
            tv_coupon.setText("此订单优惠券抵扣"+defaultData3.yhje+"元");
        }else {
            payMoney=allgold;
            tv_coupon.setVisibility(View.GONE);
        }

        // Only this displayed amount takes yhje into account; confirmPay still sends allgold as
        // allmoney.
        tv6.setText("¥ " + payMoney);        //实付金额
        tv8.setText("¥ " + resultCenterData.fee);        //商品总费用
        tv10.setText("¥ " + delieverPrece);       //快递费用

        //以下为避免dialog在不同机子上显示不同大小的关键代码
        Window dialogWindow = dialog1.getWindow();
        dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);        // 设置显示的位置居中
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();  // 获取对话框当前的参数值
        // Height is 38% of the display height and width is the full display width. On a 1920 by
        // 1080 display the window is 729 high, from 1920 × 0.38 = 729.6 cast to int, and 1080
        // wide.
        p.height = (int) (d.getHeight() * 0.38); // 高
        p.width = d.getWidth();    // 宽
        dialogWindow.setAttributes(p);

        Button btnCancle = (Button) dialog1.findViewById(R.id.dialog_btn_cancle);
        // Dismisses the dialog and sets the MyApplication flag to "shop" and isOne to true before
        // MainActivity starts, then finishes this page so back does not return to checkout.
        btnCancle.setOnClickListener(new View.OnClickListener() {   //取消按钮
            @Override
            public void onClick(View view) {
                dialog1.dismiss();
                Intent intent = new Intent(ResultCenterActivity.this, MainActivity.class);
                MyApplication.setFlag("shop");
                MyApplication.setIsOne(true);
                startActivity(intent);
                finish();
            }
        });
        Button btnOK = (Button) dialog1.findViewById(R.id.dialog_btn_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {   //确定点击按钮
            @Override
            public void onClick(View view) {
                if (isCheck == 0) {       //请求中或支付成功后就不再响应
                    isCheck = 1;          //锁定，请求返回后按结果解除
                    // The lock is taken before the request is sent, so repeated taps while the
                    // request is in flight are ignored.
                    confirmPay();
                }
            }
        });
        dialog1.show();
    }

    /**
     * Posts the order id from defaultData3 and allgold as allmoney. Both callbacks release the
     * isCheck lock so that a failed payment can be retried; only code 1 takes it again, which
     * leaves OK unresponsive after success.
     */
    private void confirmPay() {
        MyUtils.showDialog_p(myContext, "正在努力加载中...");
        MyUtils.Loge("userid", getApplicationContext().getLoginUser().getUid() + "");
        MyUtils.Loge("ispresent", ispresent + "");
        MyUtils.Loge("orderid", defaultData3.orderid + "");
        MyUtils.Loge("allmoney", allgold + "");
        OkHttpClientManager.Param[] param = {
                new OkHttpClientManager.Param("userid", getApplicationContext().getLoginUser().getUid() + ""),//当前用户Id
                new OkHttpClientManager.Param("ispresent", ispresent + ""),
                new OkHttpClientManager.Param("orderid", defaultData3.orderid + ""),//订单id
                new OkHttpClientManager.Param("allmoney", allgold + "")//总价
        };

        OkHttpClientManager.postAsyn("https://www.shop.example/index.php/Api/shop/PostGoodsConformPay", param, new OkHttpClientManager.ResultCallback<JsonElement>() {

            @Override
            public void onError(Request request, Exception e) {
                MyUtils.dismssDialog_p();
                isCheck = 0;  //解除锁定
                MyUtils.Loge("支付失败", "请求失败,request=" + request.toString() + "--e=" + e.toString());
            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                isCheck = 0;  //解除锁定
                MyUtils.Loge("确认支付成功", "请求成功,response=" + response.toString());
                Gson gson = new Gson();
                DefaultData defaultData = gson.fromJson(response.toString(), DefaultData.class);
                if (defaultData.code == 1) {   //1是成功
                    // dialog1 is closed before the paying dialog appears, so the two never
                    // overlap.
                    dialog1.dismiss();
                    MyUtils.showToast(myContext, "确认支付成功");
                    showPayingDialog();
                    isCheck = 1; //锁定  （锁定后，确定支付按钮不能再被点击了）
                } else {
                    // The server's msg is shown when present; otherwise a generic failure text is
                    // shown.
                    if (TextUtils.isEmpty(defaultData.msg)) {
                        MyUtils.showToast(myContext, "确认支付失败,服务器异常");
                    } else {
                        MyUtils.showToast(myContext, defaultData.msg);
                    }

                }
            }
        });
    }

    /**
     * Shows a dialog 75% of the display wide and 25% high, for example 810 by 480 on a 1080 by
     * 1920 display. After 2000 ms it replaces that dialog with the success dialog.
     */
    private void showPayingDialog() {
        final Dialog dialog = new Dialog(myContext);
        dialog.setContentView(R.layout.pay_zhong);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER); // 显示在中间
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.height = (int) (d.getHeight() * 0.25);
        p.width = (int) (d.getWidth() * 0.75); // 宽度设置为屏幕的0.75
        dialogWindow.setAttributes(p);
        dialog.show();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                showSucessDialog();
            }
        }, 2000L);
    }

    /**
     * Uses the same sizing as the paying dialog. After another 2000 ms it sets the MyApplication
     * flags, opens MainActivity and finishes, so the whole paid sequence takes about four seconds.
     */
    private void showSucessDialog() {
        final Dialog dialog = new Dialog(myContext);
        dialog.setContentView(R.layout.pay_succ);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER); // 显示在中间
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.height = (int) (d.getHeight() * 0.25);
        p.width = (int) (d.getWidth() * 0.75); // 宽度设置为屏幕的0.75
        dialogWindow.setAttributes(p);
        dialog.show();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                Intent intent = new Intent(ResultCenterActivity.this, MainActivity.class);
                MyApplication.setFlag("shop");
                MyApplication.setIsOne(true);
                startActivity(intent);
                finish();
            }
        }, 2000L);
    }

    private void submit() {
        // Trimming means a box of only spaces ends up as an empty message.
        message = et_result_center_leave_message.getText().toString().trim();
        // 校验
        if (TextUtils.isEmpty(message)) {
            message = "";
        }
    }

    /**
     * Fetches the cart, balance, address and shipping options for the user and ispresent. On code
     * 1 it rebuilds the adapter, shows the totals, recomputes the fee and fills the address and
     * shipping rows; on any other code it only shows a toast.
     */
    private void RequestResultCenterData(int ispresent) {
        MyUtils.showDialog_p(myContext, "正在请求数据...");
        OkHttpClientManager.Param[] param = {
                new OkHttpClientManager.Param("userid", getApplicationContext().getLoginUser().getUid() + ""),//当前用户Id
                new OkHttpClientManager.Param("ispresent", ispresent + "")
        };
        OkHttpClientManager.postAsyn("https://www.shop.example/index.php/Api/shop/PostOpenResultCenter", param, new OkHttpClientManager.ResultCallback<JsonElement>() {

            @Override
            public void onError(Request request, Exception e) {
                MyUtils.dismssDialog_p();
                MyUtils.Loge("结算中心界面请求数据", "请求失败,request=" + request.toString() + "--e=" + e.toString());
            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                MyUtils.Loge("结算中心界面请求数据", "请求成功,response=" + response.toString());
                Gson gson = new Gson();
                // Replaces resultCenterData wholesale, so after a refresh the adapter, the click
                // handlers and setDelieverFee all read the new lists.
                resultCenterData = gson.fromJson(response.toString(), ResultCenterData.class);
                MyUtils.Loge("结算中心界面请求数据json解析", "解析后的Javabean" + resultCenterData.toString());
                if (resultCenterData.code == 1) {   //1是成功
                    MyUtils.showToast(myContext, "结算中心数据获取成功");
                    // A new adapter is made on every successful reply. Its row count comes from
                    // goodsdata plus any gift names.
                    adapter = new MyAdapter();
                    lv_result_center_lv_goods_detail.setAdapter(adapter);
                    tv_result_center_rest_gold.setText("余额(¥" + resultCenterData.ordergold + ")");
                    tv_result_center_money_without_deliever.setText("订单总额: " + resultCenterData.fee + "元");
                    // Runs before the address branch. It keeps any selection made before the
                    // refresh and recalculates that selection's price from the new data.
                    setDelieverFee();                  //计算快递费用的
                    if (resultCenterData.addressdata == null) {
                        iv_result_center_null_address.setVisibility(View.VISIBLE);
                        rl_result_center_default_address.setVisibility(View.GONE);
                        // With no address the shipping block is disabled, and each shipping tap
                        // also gives the add-address toast.
                        ll_deliever_show.setClickable(false);
                        ll_deliever_show.setEnabled(false);
                    } else {
                        iv_result_center_null_address.setVisibility(View.GONE);
                        rl_result_center_default_address.setVisibility(View.VISIBLE);
                        MyUtils.Loge("==================", "当前的isSetAddress" + isSetAddress);
                        // onActivityResult runs before onResume. After a pick, the flag is already
                        // 1 when this refreshed reply arrives, so the picked address stays on
                        // screen.
                        if (isSetAddress != 1) {      //没有重新选择收货地址时，显示默认的收货地址
                            tv_my_get_name.setText("收货人: " + resultCenterData.addressdata.getname);
                            tv_my_get_num.setText(resultCenterData.addressdata.phonenum);
                            tv_result_center_detailaddress.setText(resultCenterData.addressdata.province + resultCenterData.addressdata.city + resultCenterData.addressdata.block + resultCenterData.addressdata.detailaddress);
                            MyUtils.Loge("我看看有没有设置收货地址信息", "输出名字和电话" + resultCenterData.addressdata.getname + " : " + resultCenterData.addressdata.phonenum);
                        }
                        ll_deliever_show.setClickable(true);
                        ll_deliever_show.setEnabled(true);


                        // Once per-address prices have arrived these labels are left alone, so a
                        // refresh cannot put back the prices of the default address.
                        if (!isNewAddressPrice) {    //默认使用最初的快递费用
                            // Each row is filled only if the server sent that many entries. A
                            // blank name keeps the label already shown, and the price is always
                            // rewritten inside parentheses.
                            if (resultCenterData.delieverdata.size() > 0) {
                                if (!TextUtils.isEmpty(resultCenterData.delieverdata.get(0).name)) {
                                    tv_deliever_name_chose_sf.setText(resultCenterData.delieverdata.get(0).name);
                                }
                                tv_deliever_price_sf.setText("(" + resultCenterData.delieverdata.get(0).price + ")");
                            }
                            if (resultCenterData.delieverdata.size() > 1) {
                                if (!TextUtils.isEmpty(resultCenterData.delieverdata.get(1).name)) {
                                    tv_deliever_name_chose_st.setText(resultCenterData.delieverdata.get(1).name);
                                }
                                tv_deliever_price_st.setText("(" + resultCenterData.delieverdata.get(1).price + ")");
                            }
                            if (resultCenterData.delieverdata.size() > 2) {
                                if (!TextUtils.isEmpty(resultCenterData.delieverdata.get(2).name)) {
                                    tv_deliever_name_chose_db.setText(resultCenterData.delieverdata.get(2).name);
                                }
                                tv_deliever_price_db.setText("(" + resultCenterData.delieverdata.get(2).price + ")");
                            }
                            if (resultCenterData.delieverdata.size() > 3) {
                                if (!TextUtils.isEmpty(resultCenterData.delieverdata.get(3).name)) {
                                    tv_deliever_name_chose_xzzt.setText(resultCenterData.delieverdata.get(3).name);
                                }
                                tv_deliever_price_xzzt.setText("(" + resultCenterData.delieverdata.get(3).price + ")");
                            }

                            // The pickup row and its fifth entry appear only when by is 1.
                            if (resultCenterData.by == 1) {       //判断自提是否开启
                                ll_deliever_chose_zt.setVisibility(View.VISIBLE);  //如果开启了自提，就显示自提
                                if (resultCenterData.delieverdata.size() > 4) {
                                    if (!TextUtils.isEmpty(resultCenterData.delieverdata.get(4).name)) {
                                        tv_deliever_name_chose_zt.setText(resultCenterData.delieverdata.get(4).name);
                                    }
                                    tv_deliever_price_zt.setText("(" + resultCenterData.delieverdata.get(4).price + ")");
                                }
                            } else {
                                ll_deliever_chose_zt.setVisibility(View.GONE);  //如果没开启自提，就隐藏自提
                            }
                        }

                    }
                } else {
                    MyUtils.showToast(myContext, "订单提交失败,请检查网络");
                }
            }
        });
    }


    /**
     * Turns isCheckedDeliever into delieverPrece, shows the shipping line, then sets allgold to
     * fee plus delieverPrece and shows the amount to pay. resultCenterData must already be loaded.
     */
    private void setDelieverFee() {
        // A selection of id 5 is cleared when the pickup row is hidden, for example after a reply
        // where by is no longer 1.
        if (isCheckedDeliever == 5 && ll_deliever_chose_zt.getVisibility() == View.GONE) {
            isCheckedDeliever = -1;
        }
        // With no selection only the text changes. delieverPrece keeps its current value, which is
        // 0 unless an earlier selection set it.
        if (isCheckedDeliever == -1) {                 //当isCheckedDeliever == -1，代表是初始值，快递不作考虑
            tv_result_center_deliever.setText("无快递!");
        } else if (isCheckedDeliever == 4 | isCheckedDeliever == 5) {      //代表是自提
            delieverPrece = 0;
            tv_result_center_deliever.setText("运费: " + 0 + "元");
        } else {
            // The id is looked up by position in resultCenterData.delieverdata, and that same
            // index is used in the new-address list, so both lists must keep the same order. If no
            // entry matches, delieverPrece stays as it was.
            for (int i = 0; i < resultCenterData.delieverdata.size(); i++) {
                if (isCheckedDeliever == resultCenterData.delieverdata.get(i).deliverid) {
                    if (isNewAddressPrice && i < getNewAddressInfo.delieverdata.size()) {   //新地址的价格里没有这个快递时，用界面上仍显示的原价格
                        delieverPrece = getNewAddressInfo.delieverdata.get(i).price;
                    } else {
                        delieverPrece = resultCenterData.delieverdata.get(i).price;
                    }
                    break;   //找到选中的快递后就停止查找
                }
            }
            tv_result_center_deliever.setText("运费: " + delieverPrece + "元");

        }
        // Example: a fee of 100 with a chosen price of 12 gives allgold 112.0, shown as 实付金额:
        // ¥112.0元.
        allgold = resultCenterData.fee + delieverPrece;
        tv_result_center_real_pay.setText("实付金额: ¥" + (resultCenterData.fee + delieverPrece) + "元");

    }


    /**
     * Lists the goodsdata rows first, then one zero-priced row per gift name. With 3 goods and
     * names ["a","b"], getCount is 5, and positions 3 and 4 show names[0] and names[1].
     */
    public class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (names == null || names.length == 0) {
                return  resultCenterData.goodsdata.size() ;    //防止后台返回的名字为空或null
            } else {
                return  resultCenterData.goodsdata.size()+ names.length;
            }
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and reused through the tag. Each branch below sets the gift
            // marker's visibility itself, because a recycled row can still carry its earlier
            // state.
            if (convertView == null) {
                convertView = View.inflate(myContext, R.layout.item_result_center_goods_list, null);
                holder = new ViewHolder();
                holder.tv_show_gift = (TextView) convertView.findViewById(R.id.tv_result_lv_center_song);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_result_lv_center_goods_name);
                holder.tv_num = (TextView) convertView.findViewById(R.id.tv_result_lv_center_goods_num);
                holder.tv_buyprice = (TextView) convertView.findViewById(R.id.tv_buy_price);
                holder.tv_all_money = (TextView) convertView.findViewById(R.id.tv_all_money);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (position < resultCenterData.goodsdata.size()) {    //显示普通的商品
                // isgift is compared as the string "1". Gift goods show zero prices instead of
                // their pmoney.
                if ("1".equals(resultCenterData.goodsdata.get(position).isgift)) {
                    holder.tv_show_gift.setVisibility(View.VISIBLE);
                    holder.tv_show_gift.setText("[送]");
                    holder.tv_buyprice.setText("¥0");                       //显示购买的价格
                    holder.tv_all_money.setText("¥0");                 //显示交易后总金额
                } else {
                    holder.tv_show_gift.setVisibility(View.INVISIBLE);
                    holder.tv_buyprice.setText("¥" + resultCenterData.goodsdata.get(position).pmoney);//显示购买的价格
                    // The line total is ArithUtil.mul of pmoney and pnum for that row.
                    holder.tv_all_money.setText("¥" + ArithUtil.mul(resultCenterData.goodsdata.get(position).pmoney, resultCenterData.goodsdata.get(position).pnum));//显示交易后总金额
                }

                // A blank guige shows the bare name; otherwise guige is appended in parentheses,
                // so pname Tee with guige XL shows Tee(XL).
                if (TextUtils.isEmpty(resultCenterData.goodsdata.get(position).guige)) {   //如果规格是空的
                    holder.tv_name.setText(resultCenterData.goodsdata.get(position).pname);
                } else {
                    holder.tv_name.setText(resultCenterData.goodsdata.get(position).pname + "(" + resultCenterData.goodsdata.get(position).guige + ")");
                }
                holder.tv_num.setText("×" + resultCenterData.goodsdata.get(position).pnum);
            } else if (names.length != 0 && names != null && (position > (resultCenterData.goodsdata.size() - 1))) {               //显示下面的赠品
                holder.tv_show_gift.setVisibility(View.VISIBLE);
                // Gift positions index into names by subtracting the goods count: with 3 goods,
                // position 4 reads names[1].
                holder.tv_name.setText(names[position - resultCenterData.goodsdata.size()]);
                holder.tv_show_gift.setText("[赠]");
                holder.tv_buyprice.setText("¥0");                       //显示购买的价格
                holder.tv_all_money.setText("¥0");                 //显示交易后总金额
            } else {
                holder.tv_show_gift.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on the address list opened with request code 100 that also returned result
        // code 100; all other results are ignored.
        if (resultCode == 100 && requestCode == 100) {      //跳回当前的Activity正确的返回参数
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String name = bundle.getString("name");         //在结算中心界面的收货人名字
                String phonenum = bundle.getString("number");  //在结算中心界面的信息电话
                // Keys are read exactly as the list screen sends them, including provice.
                String province = bundle.getString("provice");
                String city = bundle.getString("city");
                String block = bundle.getString("block");
                String detailaddress = bundle.getString("detailaddress");
                transAddressid = bundle.getString("addressid");
                isSetAddress = 1;   //只要进入了数据，设置了地址，isSetAddress的值就是1

                tv_my_get_name.setText(name);
                tv_my_get_num.setText(phonenum);
                tv_result_center_detailaddress.setText(province + city + block + detailaddress);
                // Prices are fetched again for the new province and city. Until that reply
                // arrives, the old prices and fee stay in effect.
                getNewAddressPriceAndSet(province, city);    //获取并且显示获得的新的价格

            }
        }
    }

    /**
     * Fetches shipping prices by GET, with the user id, province and city as path segments. On
     * code 1 it marks the new prices active, rewrites the shipping rows from them and recomputes
     * the fee; a failure or any other code leaves the old prices in place.
     */
    private void getNewAddressPriceAndSet(String province, String city) {
        MyUtils.showDialog_p(myContext, "正在请求数据...");
        OkHttpClientManager.getAsyn("https://www.shop.example/index.php/Api/shop/GetNewAddressPrice/userid/" + getApplicationContext().getLoginUser().getUid() + "/province/" + province + "/city/" + city, new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                MyUtils.dismssDialog_p();
                MyUtils.Loge("获取新的快递价格", "请求失败,request=" + request.toString() + "--e=" + e.toString());
            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                MyUtils.Loge("获取新的快递价格", "请求成功,response=" + response.toString());
                Gson gson = new Gson();
                getNewAddressInfo = gson.fromJson(response.toString(), GetNewAddressInfo.class);
                MyUtils.Loge("获取新的快递价格json解析", "解析后的Javabean" + getNewAddressInfo.toString());
                if (getNewAddressInfo.code == 1) {
                    isNewAddressPrice = true;         //让是否使用最新的价格boolean = true
                    if (getNewAddressInfo.delieverdata.size() > 0) {
                        if (!TextUtils.isEmpty(getNewAddressInfo.delieverdata.get(0).name)) {
                            tv_deliever_name_chose_sf.setText(getNewAddressInfo.delieverdata.get(0).name);
                        }
                        tv_deliever_price_sf.setText("(" + getNewAddressInfo.delieverdata.get(0).price + ")");
                    }
                    if (getNewAddressInfo.delieverdata.size() > 1) {
                        if (!TextUtils.isEmpty(getNewAddressInfo.delieverdata.get(1).name)) {
                            tv_deliever_name_chose_st.setText(getNewAddressInfo.delieverdata.get(1).name);
                        }
                        tv_deliever_price_st.setText("(" + getNewAddressInfo.delieverdata.get(1).price + ")");
                    }
                    if (getNewAddressInfo.delieverdata.size() > 2) {
                        if (!TextUtils.isEmpty(getNewAddressInfo.delieverdata.get(2).name)) {
                            tv_deliever_name_chose_db.setText(getNewAddressInfo.delieverdata.get(2).name);
                        }
                        tv_deliever_price_db.setText("(" + getNewAddressInfo.delieverdata.get(2).price + ")");
                    }
                    if (getNewAddressInfo.delieverdata.size() > 3) {
                        if (!TextUtils.isEmpty(getNewAddressInfo.delieverdata.get(3).name)) {
                            tv_deliever_name_chose_xzzt.setText(getNewAddressInfo.delieverdata.get(3).name);
                        }
                        tv_deliever_price_xzzt.setText("(" + getNewAddressInfo.delieverdata.get(3).price + ")");
                    }

                    // Pickup visibility still follows resultCenterData.by from the checkout data,
                    // not anything in the new price table.
                    if (resultCenterData.by == 1) {       //判断自提是否开启
                        ll_deliever_chose_zt.setVisibility(View.VISIBLE);  //如果开启了自提，就显示自提
                        if (getNewAddressInfo.delieverdata.size() > 4) {
                            if (!TextUtils.isEmpty(getNewAddressInfo.delieverdata.get(4).name)) {
                                tv_deliever_name_chose_zt.setText(getNewAddressInfo.delieverdata.get(4).name);
                            }
                            tv_deliever_price_zt.setText("(" + getNewAddressInfo.delieverdata.get(4).price + ")");
                        }
                    } else {
                        ll_deliever_chose_zt.setVisibility(View.GONE);  //如果没开启自提，就隐藏自提
                    }
                    // Recomputing here lets an already selected option pick up its price for the
                    // new address without another tap.
                    setDelieverFee();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start and on every return, such as from recharge, address editing or the
        // address list, so the balance and address reflect changes made there.
        RequestResultCenterData(ispresent);       //每次回到此页面时重新请求数据
    }
}
