/*
 * Central table of server endpoint strings that the rest of the app uses when building requests.
 * Two API styles are mixed here. Constants built on URL name a remote method that is placed after
 * its trailing service query parameter. Constants built on URL1 are PHP route paths under
 * index.php. Many constants end in a path segment such as userid/ or parentid/, or in a query key
 * such as ?uid= or &uid=, so callers must append the id or value directly after them. Every field
 * is a compile-time constant string, so Java copies the value into each caller, and changing a
 * base requires those callers to be recompiled.
 */
package com.ixrelin.sharebar.utils;

/**
 * 接口地址常量
 */
public class Convention {
	/**
	 * Base for the service-style API. It already contains the query string, so the method name
	 * appended to it becomes the service value, and any further parameters must start with &
	 * rather than ?.
	 */
	public static final String URL = "https://app2.media-api.example:88/Api/Public/app/index.php?service=";
	/**
	 * The IMAGE constants are bases for resolving image paths that the server returns. IMAGE1
	 * points into the avatar upload folder and IMAGE2 into its parent upload folder; both end in a
	 * slash, so a bare file name can be appended.
	 */
	public static final String IMAGE1 = "https://www.shop-api.example/data/upload/avatar/";
	public static final String IMAGE2 = "https://www.shop-api.example/data/upload/";
	/**
	 * Host only, with no trailing slash, so any path appended to it must already begin with a
	 * slash. PhotoURL below holds the same value.
	 */
	public static final String IMAGE3 = "https://www.shop-api.example";
	public static final String IMAGE4 = "https://www.shop-api.example/Uploads/";
	/**
	 * IMAGE5 and IMAGESURL hold the same value, the root of the service-style host including its
	 * port, so images served there resolve against the same host as URL.
	 */
	public static final String IMAGE5 = "https://app2.media-api.example:88/";
	public static final String IMAGESURL = "https://app2.media-api.example:88/";
	/**
	 * Base for the route-style API. It ends in a slash, and most constants below append an
	 * index.php route to it.
	 */
	public static final String URL1 = "https://www.shop-api.example/";

    public static final String POSTLOGIN = URL1+"index.php/portal/Api/index";//密码登录
    public static final String POST_register = URL1+"index.php/api/person/PostRegisterYk";//注册接口
    public static final String POSTREGISTERMEMBER = URL1+"/index.php/Api/Person/PostRegisterMember";//个人注册
    public static final String POSTMYDATA = URL1+"/index.php/api/Person/PostMyData";//修改资料
    /**
     * Endpoints ending in /userid/ take the user id as the next path segment. For example,
     * GETMYDATA + "42" gives a path ending in GetMyData/userid/42.
     */
    public static final String GETMYDATA = URL1+"/index.php/api/Person/GetMyData/userid/";//获取个人资料
    public static final String POSTMYPASSWORD = URL1+"/index.php/api/Person/PostMyPassword";//修改密码
    public static final String POSTMYPHOTO	 = URL1+"/index.php/api/Person/PostMyPhoto";//修改图像
    public static final String GETOPENMYDATA = URL1+"/index.php/api/Person/GetOpenMyData/userid/";//获取个人资料带返回值
    public static final String GETCHARGEDETAIL = URL1+"/index.php/api/Person/GetChargeDetail/userid/";//获取充值明细
    public static final String GETPACTCONTENT = URL1+"/index.php/Api/Person/GetPactContent/ispacted/";//获取通告内容
    public static final String POSTPACTMESSAGE = URL1+"/index.php/Api/Person/PostPactMessage"; //发送角色参与信息
    public static final String GETPACTMESSAGE = URL1+"/index.php/api/Person/GetPactMessage/userid/";//获取最新通告
    public static final String GETMESSAGEOFADVICE = URL1+"/index.php/Api/Person/GetMessageOfAdvice/userid/";//客服聊天信息
    public static final String POSTANSWERADVICE = URL1+"/index.php/Api/Person/PostAnswerAdvice";//客服回复留言
    public static final String POSTBACKADVICE = URL1+"/index.php/Api/Person/PostBackAdvice";//账号申诉
    public static final String GETSYSTEMOPERATERECORDS = URL1+"/index.php/Api/Person/GetSystemOperateRecords/userid/";//会员奖励
    public static final String POSTMYTRIPANDSUCCESSDETAIL = URL1+"/index.php/api/Person/PostMyTripAndSuccessDetail";//我的行程成交明细
    public static final String GETREDBAGTOGOLDRECORDS = URL1+"/index.php/api/Person/GetRedBagToGoldRecords/userid/";//电子红包转电子金额记录
    public static final String GETREDBAGTOMONEYRECORDS = URL1+"/index.php/api/Person/GetRedbagToMoneyRecords/userid/";//电子红包转现金记录
    public static final String POSTREDBAGTOGOLD = URL1+"/index.php/Api/Person/PostRedBagToGold";//电子红包转电子金额
    public static final String POSTREDBAGTOMONEY = URL1+"/index.php/Api/Person/PostRedBagToMoney";//电子红包转现
    /**
     * Unlike its neighbours, this constant is built on URL, so it goes to the service-style API
     * and takes any extra parameters with &.
     */
    public static final String GETMYINFO = URL+"System.GetMyinfo";//获取个人信息
    public static final String GETOPENREDBAG = URL1+"/index.php/Api/Person/GetOpenRedBag/userid/";//拆红包
    public static final String GETMYTEAM = URL1+"/index.php/Api/Person/GetMyTeam/userid/";//我的团队
    public static final String GETTEL = URL+"System.getTel";//客服电话
    public static final String GETBUFANJIZHEZHAN = URL1+"/index.php/Api/News/GetlistOfAnnounceOrReporter/userid/";//星标记者
    public static final String GETMYORDERGOLD = URL1+"/index.php/Api/Person/GetMyOrderGold/userid/";//我的佣金
    public static final String GETJITUANGONGGAOLIST = URL1+"/index.php/Api/News/GetlistOfAnnounceOrReporter";//集团公告
    public static final String GETCONTENT = URL1+"/index.php/Api/News/GetContentOfAnnounceOrReporter/userid/";//集团公告内容
    public static final String GETHANDCHARGEPAGEMESSAGE = URL1+"/index.php/api/Person/GetHandChargePageMessage";//手工充值页面信息
    public static final String POSTHANDCHARGE = URL1+"/index.php/Api/Person/PostHandCharge";//申请充值提交
    public static final String POSTMYADVICE = URL1+"/index.php/Api/Person/PostMyAdvice";//我的反馈提交
    public static final String GETMYADVICELIST = URL1+"/index.php/api/Person/GetMyAdviceList/userid/";//我的反馈记录
    public static final String POSTUPRESQUEST = URL1+"/index.php/Api/Person/PostUpResquest";//我要升级
    public static final String GETMYPRESENT = URL1+"/index.php/api/Person/GetMyPresent/userid/";//送给我的
    public static final String GETMYREDBAGDETAIL = URL1+"/index.php/Api/Person/GetMyRedBagDetail/userid/";//我的红包明细
    public static final String GetOrderDetail = URL1+"index.php/Api/Person/GetOrderDetail";//订单详情

    /**
     * Ends in ?uid=, so the user id is appended as the query value, and any additional parameters
     * must then be joined with &.
     */
    public static final String GETCOUPON= URL1+"/index.php/api/person/GetYhq?uid="; //优惠券
    public static final String GetRedBagToZtRecords = URL1+"index.php/api/person/GetRedBagToZtRecords"; // 中通红包订单
    public static final String GET_special_sale_category= URL1+"index.php/api/shop/GetTemaicategory"; //特卖分类
    public static final String POSTTIEZI= URL+"Dynamic.PostDynamic"; //发帖
    public static final String GET_Cf_category= URL1+"index.php/api/news/GetCfqcategory"; //菜饭资金种类
    public static final String POSTDYNAMICMONEY= URL1+"index.php/api/news/GetBuycfq"; //购买菜饭资金
    public static final String GETOPENMESSAGE= URL1+"index.php/api/news/GetMessage"; //获取消息
    public static final String Postaddgcf= URL1+"index.php/api/goucf/Postaddgcf"; //购车或者房
    public static final String Getgcflist= URL1+"index.php/api/goucf/Getgcflist"; //购车或者房列表
    public static final String COUPONLIST= URL1+"/index.php/api/person/GetYhqlist?uid="; //优惠券记录
    public static final String GETGOODSCATEGORY= URL1+"/index.php/Api/shop/GetGoodscategory/userid/"; //获取商品一级分组
    public static final String GetBondTk= URL1+"index.php/api/person/GetBondTk?uid="; // 获取货到付款订单一共需要支付的金额
    public static final String GETGOODSSONCATEGORY= URL1+"/index.php/Api/shop/GetGoodssoncategory/parentid/"; //获取商品二级分组
    public static final String GETGOODSROTATEIMAGE= URL1+"/index.php/Api/shop/GetGoodsrotateimage"; //获取商品轮播图片
    public static final String GetNewAddressPrice= URL1+"index.php/Api/shop/GetNewAddressPrice"; //修改购物车地址，获取新的运费和活动
    public static final String GETGIFTCATEGORY= URL1+"index.php/Api/shop//GetGiftCategory"; //赠品专区分类
    public static final String GETGOODSLIST= URL1+"/index.php/Api/shop/GetGoodslist"; //获取商品列表
    public static final String GETGOODSDETAILS= URL1+"/index.php/Api/shop/GetGoodsdetails/pid/"; //获取商品详情
    /**
     * POSTADDTOCART and POSTGOODSADDTOCART name the same shop route, as do
     * POSTDELETEFROMCARTBYREDUCE and POSTGOODSDELETEATLIST. A change to one of these routes has to
     * be made in both constants.
     */
    public static final String POSTADDTOCART= URL1+"index.php/Api/shop/PostGoodsAddToCart"; //添加到购物车
    public static final String DELETECARTDATA= URL1+"index.php/Api/shop/PostGoodsDeleteFromCart"; //从购物车移除商品
    public static final String GETDATAFROMCART= URL1+"index.php/Api/shop/GetDataFromCart"; //查看购物车是否有“等待送出”
    public static final String RESULTPOSTDATATOCENTER= URL1+"index.php/Api/shop/PostGoodsChooseGiftAndResult"; //向中心提交选择的赠品（或选择结果赠送）
    public static final String PostOpenResultCenter= URL1+"index.php/Api/shop/PostOpenResultCenter"; //通知中心打开“等待送出”选择赠品界面
    public static final String POSTDELETEFROMCARTBYREDUCE= URL1+"index.php/Api/shop/PostGoodsDeleteAtList"; //从购物车移除商品
    public static final String POSTGOODSADDTOCART= URL1+"/index.php/Api/shop/PostGoodsAddToCart"; //添加到购物车
    public static final String POSTGOODSDELETEATLIST= URL1+"/index.php/Api/shop/PostGoodsDeleteAtList"; //从购物车移除商品
    public static final String PostTeamhy= URL1+"index.php/api/person/PostTeamhy"; //保存成员分享
    public static final String GETACCOUNTDETAILS= URL1+"/index.php/Api/Person/GetAccountDetails/userid/"; //获取收支明细
    public static final String GetAddressList= URL1+"index.php/Api/shop/GetAddressList"; //获取用户地址列表
    public static final String Get_yujiatwo= URL1+"index.php//api/yujia/yujiatwo"; // 育家二级分类
    public static final String Get_yujiaone= URL1+"index.php/api/yujia/yujiaone"; // 育家一级分类
    public static final String Get_yujiathree= URL1+"index.php/api/yujia/yujiathree"; // 育家推荐
    public static final String Get_yujiaguan= URL1+"index.php/api/yujia/yujiaguan"; // 育家图片广告
    public static final String Getlsdetail= URL1+"index.php/api/yujia/Getlsdetail"; // 育家二级分类详情
    public static final String Post_yujiathree= URL1+"index.php/api/yujia/yypost"; // 育家三级分类提交团报
    public static final String Get_yujials= URL1+"index.php/api/yujia/yujials"; // 育家三级分类提交记录
    public static final String PostAlipayInfo = URL1+"index.php/Api/Person/PostAlipayChargeData"; // 生成支付宝的返回数据
    public static final String PostGoodsConformPay = URL1+"index.php/Api/shop/PostGoodsConformPay"; // 支付宝支付成功后调用的接口，用于确认支付
    public static final String PostSaveAddress = URL1+"index.php/Api/shop/PostSaveAddress"; //保存或编辑地址
    public static final String SETDEFAULTADDRESS = URL1+"index.php/Api/shop/PostDefaultAddress"; //设置默认地址
    public static final String PostHandOrder = URL1+"index.php/Api/shop/PostHandOrder"; //货到付款
    public static final String PostRedBagZt = URL1+"index.php/api/person/PostRedBagZt"; //中通红包转单
    public static final String PostDeleteAddress = URL1+"index.php/Api/shop/PostDeleteAddress"; //删除用户地址
    public static final String GetTeamdqlist = URL1+"index.php/api/person/GetTeamdqlist"; //获取用户团队成员当前购买产品种类及数量
    public static final String GetMyOrderAccount = URL1+"index.php/Api/Person/GetMyOrderAccount"; //获取订单
    public static final String Getyujiadeatil = URL1+"index.php/api/goucf/Getyujiadeatil"; //菜饭预购地址详情
    /**
     * Ends in ?id=, so the caller appends the record id. Getfulideatil and CarDetails follow the
     * same pattern.
     */
    public static final String Getgoufangdeatil = URL1+"index.php/api/goucf/Getgoufangdeatil?id="; //菜饭购房地址详情
    public static final String TeamMonthSalesList = URL1+"index.php/api/person/GetTeamlist"; //本月销量
    public static final String Getfulideatil = URL1+"index.php/api/goucf/Getfulideatil?id="; //菜饭福利二级地址
    public static final String CarDetails = URL1+"index.php/api/goucf/Getgouchedeatil?id="; //菜饭购车二级地址
    /**
     * Only the goods recommendation takes a userid query value. The house, welfare and car
     * recommendation constants below end without a query string.
     */
    public static final String GERECOMMENDGOODS= URL1+"index.php/api/goucf/GetGoodstj?userid="; // 团购分类首页推荐
	public static final String GERECOMMENDHOUSE= URL1+"index.php/api/goucf/GetGoufangtj"; // 购房分类首页推荐
	public static final String GERECOMMENDWELFARE= URL1+"index.php/api/goucf/Getfulitj"; // 福利分类首页推荐
	public static final String GERECOMMENDCAR= URL1+"index.php/api/goucf/GetGouchetj"; // 购车分类首页推荐
    /**
     * Ends in a slash, so further path segments can be appended directly.
     */
    public static final String GETSEACHGOODS= URL1+"/index.php/Api/shop/GetSeachGoods/"; // 商品搜索
	
	/**
	 * Route prefixes for callers that assemble paths themselves. BaseUrl is the index.php root,
	 * and BasePersonUrl and BaseShopURL add the Person and shop controller segments. Each ends in
	 * a slash so an action name can follow; for example, BaseShopURL + "GetAddressList" equals
	 * GetAddressList above.
	 */
	public static final String BaseUrl = URL1 + "index.php/";
	public static final String BasePersonUrl = URL1 + "index.php/Api/Person/";
	public static final String BaseShopURL = URL1 + "index.php/Api/shop/";
	/**
	 * Same value as IMAGE3.
	 */
	public static final String PhotoURL = "https://www.shop-api.example";
	
	/**
	 * All remaining constants use the service-style base, each naming a Module.method pair as the
	 * service value.
	 */
	public static final String GETURL= URL+"Customurl.getUrl"; //获取连接Url
	public static final String GETVERSION= URL+"System.getVersion"; //获取软件版本
	public static final String GETCATEGORY= URL+"Dynamic.getCategory"; //获取动态类别
	public static final String GETDYNAMICLIST= URL+"Dynamic.getDynamiclist"; //获取动态列表
	public static final String GETREVERTLIST= URL+"Dynamic.GetRevertlist"; //获取评论列表
	public static final String GETDYNAMIC= URL+"Dynamic.getDynamic"; //获取动态明细
	public static final String POSTREVERT= URL+"Dynamic.postRevert"; //添加评论
	public static final String POSTFAVOURCOLLECTTRACK= URL+"Dynamic.postFavourcollecttrack"; //点赞、收藏、分享
	public static final String POSTFAVOUR= URL+"Dynamic.postFavour"; //点赞
	public static final String POSTSUGGEST= URL+"System.postSuggest"; //意见反馈
	public static final String GETABOUTUS= URL+"System.GetAboutus"; //关于我们
	public static final String GETAD= URL+"System.getAd"; //获取广告
	public static final String GETMESSAGESYSTEMLIST= URL+"System.getMessagesystemlist"; //系统消息列表
	/**
	 * Already carries &uid= because URL supplied the ?, so the caller appends only the user id
	 * value. GETORCODE below follows the same pattern.
	 */
	public static final String GETMESSAGENUM= URL+"Dynamic.GetMessageNum&uid="; //获取消息数量
	public static final String POSTDELETEREVERT= URL+"Dynamic.postdeleteRevert"; //删除评论
	public static final String POSTDELETEFAVOUR= URL+"Dynamic.postdeleteFavour"; //删除点赞
	public static final String POSTDELETEFAVOURCOLLECTTRACK= URL+"Dynamic.postdeleteFavourcollecttrack"; //删除点赞、收藏、分享
	public static final String GETFAVOURLIST= URL+"Dynamic.GetFavourlist"; //获取点赞列表
	public static final String POSTDELETEDYNAMIC= URL+"Dynamic.postdeleteDynamic"; //删除动态
	public static final String GETFAVOURCOLLECTTRACKLIST= URL+"Dynamic.GetFavourcollecttracklist"; //获取收藏、分享列表
	public static final String GETORCODE= URL+"Dynamic.GetUrl&uid="; //获取用户链接
	public static final String GETBOOTIMAGES= URL+"System.GetBootimages"; //获取启动页图片
}
