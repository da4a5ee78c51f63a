/*
 * Lists the logged-in user's shipping addresses and lets the user set a default, delete, edit or
 * add one. requestData fetches the list by user id, parses it with Gson into addressListData and,
 * on code 1, binds a fresh MyListAdapter. Set-default and delete post to the server and call
 * requestData again so the list reflects the change, and onResume also refetches after the user
 * returns from the edit screen. When started with flag 1, tapping a row returns that address to
 * the caller with result code 100 and closes the screen.
 */
package com.ixrelin.sharebar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.squareup.okhttp.Request;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.model.AddressListData;
import com.ixrelin.sharebar.model.DefaultData;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;

public class AddressListActivity extends BaseActivity implements OnClickListener {

    private TextView center;
    private ListView lv_address_list;
    /**
     * Fixed reference to this activity, used as the context inside anonymous listeners and
     * callbacks.
     */
    private Activity myContext = AddressListActivity.this;
    /**
     * Latest parsed list; the adapter and every row listener index into its data list by position,
     * so it must be set before an adapter exists.
     */
    private AddressListData addressListData;
    private MyListAdapter adapter;
    private DefaultData defaultData;
    private TextView tv_add_address;
    private ImageButton iv_result_center_back;
    private LinearLayout ll_address_list_back;

    /**
     * Read from the launching intent; 1 means pick mode, and any other value, including the -1
     * default when the extra is absent, makes row taps do nothing.
     */
    private int myflag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list1);
        initView();
        initData();
        // getData runs after initData has started the request, but the request is asynchronous and
        // myflag is only read on a row tap, so it is set before any tap can happen.
        getData();
    }

    private void getData() {
        Intent intent = getIntent();
        myflag = intent.getIntExtra("flag", -1);
    }

    private void initView() {
        // requestData's callbacks close the dialog opened here; later refetches from onResume and
        // from the row actions call dismiss without showing it again.
        MyUtils.showDialog_p(myContext, "正在拼命加载中......");
        iv_result_center_back = (ImageButton) findViewById(R.id.iv_result_center_back);
        center = (TextView) findViewById(R.id.center);
        tv_add_address = (TextView) findViewById(R.id.tv_add_address);
        lv_address_list = (ListView) findViewById(R.id.lv_address_list);

        iv_result_center_back.setOnClickListener(this);
        tv_add_address.setOnClickListener(this);

        lv_address_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // 执行这个方法的时候是从可返回结果的界面跳转过来的。所以，只需要 回传一些结果

                if (myflag == 1) {
                    // 主要获取一个 position
                    AddressListData.AddressList addressList = addressListData.data.get(position);
                    // position indexes addressListData.data directly because getView binds row n
                    // to data.get(n); the extras below copy that entry's fields for
                    // ResultCenterActivity.
                    Intent intent = new Intent(myContext, ResultCenterActivity.class);
                    // 粗略的返回一个 address
                    intent.putExtra("name", addressList.name);
                    intent.putExtra("number", addressList.phonenum);
                    intent.putExtra("provice", addressList.province);
                    intent.putExtra("city", addressList.city);
                    intent.putExtra("block", addressList.block);
                    intent.putExtra("detailaddress", addressList.detailaddress);
                    intent.putExtra("addressid", addressList.addressid);

                    // The caller receives result code 100 along with these extras; finishing right
                    // after hands control back with the chosen address.
                    setResult(100, intent);

                    finish();

                }

            }
        });
    }

    private void initData() {
        requestData();
    }

    private void requestData() {
        // The list is keyed by the logged-in user's uid, appended as a path segment of the GET
        // URL.
        String url = "https://shop.example/index.php/Api/shop/GetAddressList/userid/" + getApplicationContext().getLoginUser().getUid();
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<JsonElement>() {

            @Override
            public void onError(Request request, Exception e) {
                MyUtils.dismssDialog_p();
                MyUtils.Loge("request for address list", "请求失败,request=" + request.toString() + "--e=" + e.toString());
            }


            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                MyUtils.Loge("请求的地址列表的数据", response.toString());
                Gson gson = new Gson();
                addressListData = gson.fromJson(response.toString(), AddressListData.class);
                MyUtils.Loge("解析的地址列表的数据", addressListData.toString());
                // Only code 1 installs a new adapter over the freshly parsed list; other codes are
                // only logged.
                if (addressListData.code == 1) {
                    // A new adapter is built on every successful fetch rather than notifying the
                    // old one, which also rebinds all row listeners to current positions.
                    adapter = new MyListAdapter();
                    lv_address_list.setAdapter(adapter);
                } else {
                    MyUtils.Loge("获取数据不正常", "服务器忙!!!");
                }
            }
        });
    }

    /**
     * Caches a row's child views on the row through setTag, so recycled rows skip findViewById.
     */
    public class ViewHolder {
        public TextView tv_phonenum;
        public TextView tv_name;
        public TextView tv_detail_address;
        public ImageView tv_set_default;
        public Button btn_edit;
        public Button btn_del;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_result_center_back:
                finish();
                break;
            case R.id.tv_add_address:
                // Adding opens the same editor as editing, but with a blank phone, name and
                // address id in place of an existing entry's values.
                Intent intent = new Intent(myContext,EditAddressAndSaveActivity.class);
                intent.putExtra("phonenum","");
                intent.putExtra("name","");
                intent.putExtra("addressid","");
                startActivity(intent);
                break;

            default:
                break;
        }

    }

    public class MyListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Only called after a code-1 response has been parsed, so data is filled by then.
            return addressListData.data.size();
        }

        /**
         * Rows are never looked up through the adapter; listeners read addressListData.data by
         * position instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                convertView = View.inflate(myContext, R.layout.item_lv_address_list1, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_address_item_name);
                holder.tv_phonenum = (TextView) convertView.findViewById(R.id.tv_address_list_phone);
                holder.tv_detail_address = (TextView) convertView.findViewById(R.id.tv_address_list_detail_address);
                holder.tv_set_default = (ImageView) convertView.findViewById(R.id.tv_item_address_make_default);
                holder.btn_edit = (Button) convertView.findViewById(R.id.btn_address_list_edit);
                holder.btn_del = (Button) convertView.findViewById(R.id.btn_address_list_del);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_name.setText("收货人: " +  addressListData.data.get(position).name);
            holder.tv_phonenum.setText(addressListData.data.get(position).phonenum);
            // The address line joins province, city, block and detail with no separator; for
            // example, province X, city Y, block Z and detail 5 give XYZ5.
            holder.tv_detail_address.setText(addressListData.data.get(position).province + addressListData.data.get(position).city
                    + addressListData.data.get(position).block
                    + addressListData.data.get(position).detailaddress);
            holder.tv_name.setText("收货人: " +  addressListData.data.get(position).name);
            // An sfmr of "1" marks the default address; comparing from the literal side keeps a
            // null sfmr on the non-default icon.
            if("1".equals(addressListData.data.get(position).sfmr)) {
                // 默认
                holder.tv_set_default.setImageResource(R.mipmap.mydefault2);
            }else {
                // 不是默认
                holder.tv_set_default.setImageResource(R.mipmap.setdefault);
            }
            // Listeners are reattached on every bind because recycled rows move between positions,
            // and the captured position must match the row now shown.
            setButtonEditOnclickListener(holder.btn_edit,position);
            setButtonDelOnclickListener(holder.btn_del,position);
            setTextDefaultOnclickListener(holder.tv_set_default,position);
            return convertView;
        }
    }

    /**
     * 设置默认地址的单击事件
     *
     * @param tv_set_default
     * @param position
     */
    private void setTextDefaultOnclickListener(ImageView tv_set_default, final int position) {
        tv_set_default.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Posts userid and addressid; on success the list is refetched, so the default
                // icon moves to the chosen row.
                OkHttpClientManager.Param[] param = new OkHttpClientManager.Param[2];
                param[0] = new OkHttpClientManager.Param("userid", getApplicationContext().getLoginUser().getUid()+"");
                param[1] = new OkHttpClientManager.Param("addressid", addressListData.data.get(position).addressid);

                String url = "https://shop.example/index.php/Api/shop/PostDefaultAddress";
                OkHttpClientManager.postAsyn(url, param, new OkHttpClientManager.ResultCallback<JsonElement>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        MyUtils.dismssDialog_p();
                        MyUtils.Loge("设置为默认地址失败", "请求失败,request=" + request.toString() + "--e=" + e.toString());
                    }

                    @Override
                    public void onResponse(JsonElement response) {
                        MyUtils.dismssDialog_p();
                        MyUtils.Loge("设置为默认地址", "请求成功,response=" + response.toString());
                        Gson gson = new Gson();
                        defaultData = gson.fromJson(response.toString(), DefaultData.class);
                        if (defaultData.code == 1) {
                            MyUtils.showToast(myContext, "默认地址设置成功");
                            // Refetching instead of editing addressListData locally keeps the list
                            // exactly as the server now stores it.
                            requestData();
                        } else {
                            MyUtils.showToast(myContext, "默认地址设置失败,服务器异常");
                        }
                    }
                });
            }
        });
    }

    /**
     * 设置删除按钮的单击事件
     *
     * @param btn_del
     * @param position
     */
    private void setButtonDelOnclickListener(Button btn_del,final int position) {
        btn_del.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                OkHttpClientManager.Param[] param = new OkHttpClientManager.Param[1];
                // Deletion sends only the address id, not the user id.
                param[0] = new OkHttpClientManager.Param("addressid", addressListData.data.get(position).addressid);

                String url = "https://shop.example/index.php/Api/shop/PostDeleteAddress";
                OkHttpClientManager.postAsyn(url,param,new OkHttpClientManager.ResultCallback<JsonElement>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        MyUtils.dismssDialog_p();
                        MyUtils.Loge("删除地址失败", "请求失败,request=" + request.toString() + "--e=" + e.toString());
                    }

                    @Override
                    public void onResponse(JsonElement response) {
                        MyUtils.dismssDialog_p();
                        MyUtils.Loge("删除地址", "请求成功,response=" + response.toString());
                        Gson gson = new Gson();
                        DefaultData defaultData = gson.fromJson(response.toString(), DefaultData.class);
                        if (defaultData.code == 1) {
                            MyUtils.showToast(myContext, "删除地址成功");
                            // The list is refetched so the deleted row disappears; until that
                            // response arrives, addressListData is unchanged and the positions
                            // stay valid.
                            requestData();
                        } else {
                            MyUtils.showToast(myContext, "删除地址失败,服务器异常");
                        }
                    }
                });
            }
        });
    }

    /**
     * 设置编辑按钮的单击事件
     *
     * @param btn_edit 编辑按钮
     * @param position 位置
     */
    private void setButtonEditOnclickListener(Button btn_edit, final int position) {

        btn_edit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // 跳转到编辑页面
                String phonenum = addressListData.data.get(position).phonenum;
                String name = addressListData.data.get(position).name;
                // The editor gets the phone, name, address id and the sfmr flag as isdefault; the
                // other address parts are not passed.
                Intent intent = new Intent(myContext, EditAddressAndSaveActivity.class);
                intent.putExtra("phonenum", phonenum);
                intent.putExtra("name", name);
                intent.putExtra("addressid", addressListData.data.get(position).addressid);
                intent.putExtra("isdefault", addressListData.data.get(position).sfmr);
                startActivity(intent);

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches each time the screen returns to the foreground, so changes made in the editor
        // show up; on first start this runs right after onCreate's own request.
        requestData();
    }
}
