/*
 * Backs a product list in which each row shows a product's name, prices, image and a per-product
 * count, with add and reduce buttons. Two maps keyed by product id hold that count; the
 * constructor and refresh seed them from each item's cart number, and getView reads them to decide
 * whether the reduce button and count appear. Add posts to the server and, only on a success code,
 * raises the count, rebinds the rows and runs addCart, which flies an image along a curve to the
 * cart and raises the cart badge when the flight ends. Reduce changes the counts and the cart
 * total locally before posting a removal, and a row tap opens the detail screen.
 */
package com.ixrelin.sharebar.adapter;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.ShopDetailActivity;
import com.ixrelin.sharebar.model.DefaultData1;
import com.ixrelin.sharebar.model.ShopListInfo;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopListAdapter extends BaseAdapter {
	
        private String TAG = "TAG--ShopListAdapter";
        
        private Activity activity;
        private List<ShopListInfo> shopListInfos;
        private MyApplication app;
        
        /**
         * Product id to the count shown in a row; add, reduce and the row click all read it. It is
         * a raw map, so every read casts to Integer, and an id with no entry unboxes null and
         * throws.
         */
        Map map = new HashMap();
        /**
         * Written with the same key and value as map at every update; getView reads it only to
         * choose whether the reduce button and count are visible.
         */
        Map map1 = new HashMap();
        
        //包含该适配器的容器
        private RelativeLayout rl;
        //购物车（商品图片执行动画效果飞向这里）
        private RelativeLayout rl_shop_car;
        //显示购物车里商品的数量
        private TextView tv_shop_car_num;
        /**
         * Badge background behind tv_shop_car_num; the two are shown or hidden together.
         */
        private ImageView iv_shop_car_redbg;
        /**
         * Rebuilt by each addCart call and read by that call's per-frame update listener.
         */
        private PathMeasure mPathMeasure;
        /**
         * Buffer that getPosTan fills with the current x and y; it is reused on every animation
         * frame.
         */
        private float[] mCurrentPosition = new float[2];
        private int count;
        //购物车里商品的总数量
        private int shopNum = 0;
        
        /**
         * count seeds shopNum, the cart total shown in the badge. rl must contain the cart view
         * and the list, because the flight coordinates are measured relative to rl.
         */
        public ShopListAdapter(Activity mActivity,List<ShopListInfo> infos,
        		RelativeLayout rl,RelativeLayout rlcar,TextView num,ImageView redbg,
        		int count) {
        	Log.e(TAG, "刷新的时候是否执行了ShopListAdapter");
                this.activity = mActivity;
                this.shopListInfos = infos;
                
                this.rl = rl;
                this.rl_shop_car = rlcar;
                this.tv_shop_car_num = num;
                this.iv_shop_car_redbg = redbg;
                this.shopNum = count;
                
                // The cast needs the application class to be MyApplication; app supplies the
                // logged-in user id for both requests.
                app = (MyApplication) activity.getApplicationContext();
                
                // Seeds both maps from the item list; if two items share a pid, the later item's
                // cart number wins.
                for (int i = 0; i < infos.size(); i++) {
                	map.put(shopListInfos.get(i).getPid(),shopListInfos.get(i).getGoodcartnum());
                	map1.put(shopListInfos.get(i).getPid(),shopListInfos.get(i).getGoodcartnum());
                }
        }
        
        /**
         * Reseeds both maps from the current cart numbers, which overwrites any locally changed
         * counts. Call it after the list changes so that new ids have entries before getView
         * unboxes them.
         */
        public void refresh(){
            notifyDataSetChanged();//更新数据
            for (int i = 0; i < shopListInfos.size(); i++) {
            	map.put(shopListInfos.get(i).getPid(),shopListInfos.get(i).getGoodcartnum());
            	map1.put(shopListInfos.get(i).getPid(),shopListInfos.get(i).getGoodcartnum());
            }
        }
        
        /**
         * Caches a row's child views so that a recycled row skips the findViewById lookups.
         */
        class ViewHolder {
        	ImageView iv_shop_photo;// 商品的图片
        	TextView tv_shop_name,tv_shop_jinhuo;
        	TextView tv_shop_lingshou,tv_shop_num;
        	ImageView iv_add_shop,iv_reduce_shop;
        	LinearLayout ll_shop_list_bg;
        }
        
        @Override
        public int getCount() {
                return shopListInfos.size();
        }
        
        @Override
        public ShopListInfo getItem(int position) {
        	return shopListInfos.get(position);
        }
        
        @Override
        public long getItemId(int position) {
        	// The id is just the position, so ids are not stable when the list changes.
        	return position;
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
                final ViewHolder holder;
                // Inflates and looks up the views only when no recycled row is offered; otherwise
                // the holder is taken back from the view's tag.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(activity).inflate(R.layout.item_shop, null);
                    holder.iv_shop_photo = (ImageView) convertView.findViewById(R.id.iv_shop_photo);
                    holder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
                    holder.tv_shop_jinhuo = (TextView) convertView.findViewById(R.id.tv_shop_jinhuo);
                    holder.tv_shop_lingshou = (TextView) convertView.findViewById(R.id.tv_shop_lingshou);
                    holder.iv_add_shop = (ImageView) convertView.findViewById(R.id.iv_add_shop);
                    holder.iv_reduce_shop = (ImageView) convertView.findViewById(R.id.iv_reduce_shop);
                    holder.tv_shop_num = (TextView) convertView.findViewById(R.id.tv_shop_num);
                    holder.ll_shop_list_bg = (LinearLayout) convertView.findViewById(R.id.ll_shop_list_bg);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                
                holder.tv_shop_name.setText(shopListInfos.get(position).getName());
                holder.tv_shop_jinhuo.setText("￥"+shopListInfos.get(position).getBuyprice()+"元");
                holder.tv_shop_lingshou.setText(shopListInfos.get(position).getSaleprice());
                
                // Picasso cancels any earlier request aimed at the same ImageView, so a recycled
                // row does not end up showing the previous product's image.
                Picasso.with(activity)
    			//加载图片
    			.load("https://www.shop-host.example/data/upload/"+shopListInfos.get(position).getGoodurl())
    			//设置没有图片的默认图
    			.placeholder(R.mipmap.m6)
    			//不设置图片加载大小的话，图片会被撑开显示原图大小
    			.resize(MyUtils.dp2px(activity, 71.0F), MyUtils.dp2px(activity, 71.0F))
    			//设置中心截图
    			.centerCrop()
    			//设置图片大小配置（RGB_565，使图片在手机上像素低显示更高效）
    			.config(Bitmap.Config.RGB_565)
    			//需要显示到的布局
    			.into(holder.iv_shop_photo);
                
                // Unboxing requires this pid to be in map; a missing entry throws here.
                int count = (Integer) map.get(shopListInfos.get(position).getPid());  
                Log.e("当前选择了几个本商品=", String.valueOf(count));
                int isShowReduce = (Integer) map1.get(shopListInfos.get(position).getPid());  
                // A count of zero or less hides both the reduce button and the count. For example,
                // 0 after reducing hides them, while 2 shows them with the text "2".
                if (isShowReduce<=0) {
    				holder.iv_reduce_shop.setVisibility(View.GONE);
    				holder.tv_shop_num.setVisibility(View.GONE);
    			}else {
    				holder.iv_reduce_shop.setVisibility(View.VISIBLE);
    				holder.tv_shop_num.setVisibility(View.VISIBLE);
    				holder.tv_shop_num.setText(count+"");
				}
                holder.tv_shop_num.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
					}
				});
                // The listeners are reattached on every bind, so the captured position and holder
                // always match the row currently shown.
                holder.iv_add_shop.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The add button itself is passed on, so its drawable and its location
						// become the image and start point of the flight.
						postShopToCar(position,holder.iv_add_shop,shopListInfos.get(position).getPid());
					}
				});
                holder.iv_reduce_shop.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Lowers the product count and the cart total together. If the count falls
						// below zero, both maps are clamped to 0 and no request is sent. Otherwise
						// the new count is stored and one unit is posted for removal: for example,
						// 1 becomes 0, the row hides its reduce button, and the request is sent.
						// shopNum drops in both branches.
						int count = (Integer) map.get(shopListInfos.get(position).getPid());
						count--;
						shopNum--;
						if (count<0){
							
							map1.put(shopListInfos.get(position).getPid(),0);
							map.put(shopListInfos.get(position).getPid(),0);
							notifyDataSetChanged();
						}else {
							
							map.put(shopListInfos.get(position).getPid(),count);
							map1.put(shopListInfos.get(position).getPid(),count);
							notifyDataSetChanged();
							
							postReduceShopFromCar(shopListInfos.get(position).getPid());
						}
						
						// A total below 1 hides the badge; otherwise it shows the total. For
						// example, a total of 3 reduced to 2 shows "2".
						if (shopNum<1) {
							iv_shop_car_redbg.setVisibility(View.GONE);
							tv_shop_car_num.setVisibility(View.GONE);
						}else {
							iv_shop_car_redbg.setVisibility(View.VISIBLE);
							tv_shop_car_num.setVisibility(View.VISIBLE);
							tv_shop_car_num.setText(String.valueOf(shopNum));
						}
					}
				});
                // Passes the pid and the count currently in map to the detail screen.
                holder.ll_shop_list_bg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int goodcartnum = (Integer) map.get(shopListInfos.get(position).getPid());
						Intent intent=new Intent(activity, ShopDetailActivity.class);
						intent.putExtra("pid", shopListInfos.get(position).getPid());
						intent.putExtra("goodcartnum", goodcartnum);
						activity.startActivity(intent);
					}
				});
                return convertView;
        }

		//从购物车减少商品
		private void postReduceShopFromCar(int pid) {
			String url = "https://www.shop-host.example//index.php/Api/shop/PostGoodsDeleteAtList";
			MyUtils.showDialog_p(activity, "正在提交...");
			// Requires a logged-in user, because getLoginUser() is dereferenced directly.
			OkHttpClientManager.Param[] params = { new OkHttpClientManager.Param("userid", app.getLoginUser().getUid()+""),
                               new OkHttpClientManager.Param("pid", pid+""),
                               new OkHttpClientManager.Param("pnum", "1")};
			OkHttpClientManager.postAsyn(url, params, new OkHttpClientManager.ResultCallback<JsonElement>() {

				@Override
				public void onError(Request request, Exception e) {
					MyUtils.dismssDialog_p();
					MyUtils.Loge(TAG, "减少商品-请求失败="+request.toString()+"--\n失败原因="+e.toString());
				}

				@Override
				public void onResponse(JsonElement response) {
					MyUtils.dismssDialog_p();
					MyUtils.Loge(TAG, "减少商品-请求成功="+response.toString());
					Gson gson = new Gson();  
					DefaultData1 data = gson.fromJson(response.toString(), DefaultData1.class);
					if(data.code == 1){
						
					}
				}
			});
		}
        
        //提交商品到购物车
        private void postShopToCar(final int position, final ImageView iv,int pid) {
        	
        	// Snapshot of the count at tap time, held in a one-element array so the callback can
        	// increment it while the variable stays final.
        	final int[] count={(Integer) map.get(shopListInfos.get(position).getPid())};
        	
        	MyUtils.showDialog_p(activity, "正在提交...");
        	Log.e(TAG, "添加商品的pid"+pid);
        	OkHttpClientManager.Param[] params = { new OkHttpClientManager.Param("userid", app.getLoginUser().getUid()+""),
                               new OkHttpClientManager.Param("pid", pid+""),
                               new OkHttpClientManager.Param("pnum", "1")};
			// Sends the same fields as a removal, to the add endpoint; the count changes only
			// after the response arrives.
			OkHttpClientManager.postAsyn("https://www.shop-host.example//index.php/Api/shop/PostGoodsAddToCart", params, new OkHttpClientManager.ResultCallback<JsonElement>() {

				@Override
				public void onError(Request request, Exception e) {
					MyUtils.dismssDialog_p();
					MyUtils.Loge(TAG, "提交商品到购物车-请求失败="+request.toString()+"--\n失败原因="+e.toString());
				}

				@Override
				public void onResponse(JsonElement response) {
					MyUtils.dismssDialog_p();
					MyUtils.Loge(TAG, "提交商品到购物车-请求成功="+response.toString());
					Gson gson = new Gson();  
					DefaultData1 data = gson.fromJson(response.toString(), DefaultData1.class);
					// Only code 1 counts as success. The count is incremented (for example 2 to
					// 3), written to both maps, the rows are rebound and the flight starts. Any
					// other code shows the server's msg as a toast and leaves the count unchanged.
					if(data.code == 1){
						
						Log.e("增加本商品前个数为=", String.valueOf(count[0]));
						count[0]++;
						Log.e("增加本商品后个数为=", String.valueOf(count[0]));
						map1.put(shopListInfos.get(position).getPid(),count[0]);
						map.put(shopListInfos.get(position).getPid(),count[0]);
						notifyDataSetChanged();
						
						addCart(iv);
					}
					else {
						MyUtils.showToast(activity, data.msg);
					}
				}
			});
        }
        
        //添加商品到购物车，动画效果
        private void addCart(final ImageView iv) {
        	// 创建小图片
    			final ImageView goods = new ImageView(activity);
    			// A new ImageView with a copy of the tapped view's drawable is added to rl with no
    			// layout rules, so it sits at rl's top-left and translation alone places it.
    			goods.setImageDrawable(iv.getDrawable());
    			
    			//创建层容器的布局
    			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
    					ViewGroup.LayoutParams.WRAP_CONTENT,
    					ViewGroup.LayoutParams.WRAP_CONTENT);
    			//add goods to main
    			rl.addView(goods, params);
    			
    			//获取父容器在窗口中的坐标
    			int parentLocation[] = new int[2];
    			// All three positions are window coordinates; subtracting rl's position turns them
    			// into positions inside rl.
    			rl.getLocationInWindow(parentLocation);
    			
    			// 商品飞出的起始点：被点击控件的坐标
    			int startLoc[] = new int[2];
    			iv.getLocationInWindow(startLoc);// 这里它会获取本身相对于整个window的坐标
    			
    			// 商品掉落后的终点坐标：购物车的坐标
    			int endLoc[] = new int[2];
    			rl_shop_car.getLocationInWindow(endLoc);
    			
    			// The start is the centre of the tapped view. For example, with iv at window
    			// (600,400), rl at (0,200) and a 40-pixel view, the start is (620,220).
    			float startX = startLoc[0] - parentLocation[0] + iv.getWidth() / 2;
    			float startY = startLoc[1] - parentLocation[1] + iv.getHeight() / 2;
    			
    			// The end is one fifth of the way across the cart at its top edge. For example, a
    			// cart at (50,1000) that is 100 wide, with rl at (0,200), gives (70,800).
    			float toX = endLoc[0] - parentLocation[0] + rl_shop_car.getWidth() / 5;
    			float toY = endLoc[1] - parentLocation[1];
    			
    			//开始绘制贝塞尔曲线
    			Path path = new Path();
    			//移动到起始点（贝塞尔曲线的起点）
    			path.moveTo(startX, startY);
    			//使用二次贝塞尔曲线
    			path.quadTo((startX + toX) / 2, startY, toX, toY);
    			
    			//mPathMeasure用来计算贝塞尔曲线的曲线长度和贝塞尔曲线中间插值的坐标，
    			//如果是true，path会形成一个闭环
    			mPathMeasure = new PathMeasure(path, false);
    			
    			//属性动画实现（从0到贝塞尔曲线的长度之间进行插值计算，获取中间过程的距离值）
    			
    			//第二个参数0.0f表示开始，第三个参数表示结束
    			ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, mPathMeasure.getLength());
    			// 匀速
    			valueAnimator.setDuration(1000);
    			// Distance grows evenly over 1000 ms. The curve's control point lies at the
    			// horizontal midpoint and at the start's height, so the image travels roughly
    			// level at first and then bends toward the cart.
    			valueAnimator.setInterpolator(new LinearInterpolator());
    			
    			// Each frame maps the distance travelled to a point on the curve and moves the
    			// copy there.
    			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
    				@Override
    				public void onAnimationUpdate(ValueAnimator animation) {
    					
    					// 当前在曲线上走过的距离
    					float value = (Float) animation.getAnimatedValue();
    					// 获取当前点坐标封装到mCurrentPosition
    					// boolean getPosTan(float distance, float[] pos, float[] tan) ：
    					// 传入一个距离distance(0<=distance<=getLength)，然后会计算当前距离的坐标点和切线，pos会自动填充上坐标。
    					mPathMeasure.getPosTan(value, mCurrentPosition, null);
    					//移动的商品图片（动画图片）的坐标设置为该点坐标
    					goods.setTranslationX(mCurrentPosition[0]);
    					// Translation moves the copy's top-left corner, not its centre, onto the
    					// curve point.
    					goods.setTranslationY(mCurrentPosition[1]);
    					
    				}
    			});
    			
    			// 开始执行属性动画
    			valueAnimator.start();
    			
    			// 动画结束后的处理
    			valueAnimator.addListener(new Animator.AnimatorListener() {
    				// Although this listener is added after start(), it still receives the end,
    				// because the end arrives on a later frame.
    				@Override
    				public void onAnimationStart(Animator animation) {

    				}

    				@Override
    				public void onAnimationRepeat(Animator animation) {

    				}

    				// The cart total rises only when the flight finishes, and the copy is then
    				// removed from rl so the copies do not pile up.
    				@Override
    				public void onAnimationEnd(Animator animation) {
    					
                        // 更新购物车商品数量
    					shopNum++;
    					
    					iv_shop_car_redbg.setVisibility(View.VISIBLE);
    					tv_shop_car_num.setVisibility(View.VISIBLE);
    					tv_shop_car_num.setText(String.valueOf(shopNum));
    					
    					// 把移动的图片imageview从父布局里移除
    					rl.removeView(goods);
    					
    				}

    				@Override
    				public void onAnimationCancel(Animator animation) {
    				}
    			});
        }
}
