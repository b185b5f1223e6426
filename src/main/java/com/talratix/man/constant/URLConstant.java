/*
 * Collects relative request paths as string constants, grouped under Chinese section labels, with
 * no host part and no methods. The last character of a value shows how it is completed. A trailing
 * '?' leaves room for a query string, as app/myboat/detail? followed by id=3 gives
 * app/myboat/detail?id=3. A trailing '/' leaves room for a path segment, as app/getServiceInfo/
 * followed by 12 gives app/getServiceInfo/12. Any other value is a whole path. Most values begin
 * with app/ and no leading slash.
 */
package com.talratix.man.constant;

/**
 * 接口中URL常量
 */

public class URLConstant {
    //登录注册相关
    public static final String LOGIN = "app/login";                        //登录
    public static final String REGISTER = "app/register";                    //注册
    public static final String SPREAD = "app/getStartImage";                  //闪屏
    /**
     * Ends in '?', so its parameters go after it as a query string rather than in the path.
     */
    public static final String VERIFY_CODE ="app/sendCode?";                   //验证码
    public static final String FORGET_PSW = "app/pwdForget";                 //忘记密码
    public static final String UPDATE_PSW = "app/pwdUpdate";                 //修改密码
    //首页相关
    public static final String HOME_BANNER = "app/getBanner?";                    //首页广告
    public static final String NEWS_BANNER = "app/getNewsBanner";              //新闻首页广告
    public static final String NEWS_RECOMMEND_LIST = "app/getNewsIndex";       //新闻推荐新闻
    public static final String NEWS_OTHER_LIST = "app/getNews";                //其他新闻
    /**
     * Ends in '/', so the item to show is appended as the last path segment, as in
     * app/getNewsDetail/5.
     */
    public static final String NEWS_DETAIL = "app/getNewsDetail/";              //新闻详情
    public static final String SHIP_BANNER = "app/index/boatBanner";
    public static final String RECOMMEND_IMG = "app/index/proImg";
    //公司相关
    public static final String COMPANY_MAIN = "app/getCompany?";              //公司首页
    /**
     * COMPANY_MAIN takes a query after its '?', whereas COMPANY_STATE and SCAN_COMPANY_INFORMATION
     * take a path segment after their '/'.
     */
    public static final String COMPANY_STATE ="app/openCompany/";              //公司状态
    public static final String SCAN_COMPANY_INFORMATION="app/getUrlCompany/info/";        //公司信息

    //商品相关
    public static final String PRODUCT_CLASS = "app/myproduct/getProductCategoryTable";     //商品分类
    public static final String PRODUCT_LIST = "app/myproduct/index";           //商品列表
    public static final String PRODUCT_DETAIL ="app/myproduct/detail?";        //商品详情
    /**
     * Sits under app/index/ rather than app/myproduct/, so changing the product prefix does not
     * change it.
     */
    public static final String PRODUCT_LIST_INDEX="app/index/search2";
    public static final String DELETE_PRODUCT ="app/myproduct/delete?";        //商品删除
    //船舶
    public static final String SHIP_LIST="app/myboat/index";                   //船舶列表
    public static final String SHIP_DETAIL = "app/myboat/detail?";                 //船舶详情
    public static final String DELETE_SHIP="app/myboat/delete?";               //船舶删除
    public static final String EXAMINE_LIST = "app/myboat/getShipInspect";      //船舶审批
    public static final String ADD_EDIT_SHIP ="app/myboat/add";                  //添加修改船舶

    //服务相关
    public static final String SERVICE_LIST = "app/queryService";                   //服务列表
    /**
     * Service detail and delete end in '/' rather than the '?' of the product and boat paths, so
     * the item goes into the path, as in app/getServiceInfo/12. Each constant has to be completed
     * according to its own last character.
     */
    public static final String SERVICE_DETAIL = "app/getServiceInfo/";                //服务详情
    public static final String ADD_EDIT_SERVICE = "app/saveService";                //添加修改服务信息
    public static final String SERVICE_TYPE ="app/getServiceTypeList";            //服务类型
    public static final String MY_SERVICE_LIST = "app/queryServiceByTypeName";        //我的服务列表
    public static final String DELETE_SERVICE = "app/deleteService/";                 //删除服务

    //求职相关
    public static final String RECRUITMENT_LIST = "app/getRecruitList";            //招聘列表
    public static final String RECRUITMENT_DETAIL = "app/getRecruitInfo/";            //招聘详情
    public static final String ADD_EDIT_RECRUITMENT = "app/saveRecruitInfo";        //招聘添加编辑
    public static final String DELETE_RECRUITMENT = "app/deleteRecruit/";             //删除招聘
    /**
     * Begins the pallet family continued by PALLET_DETAIL, ADD_EDIT_PALLET and DELETE_PALLET
     * further down; unlike the detail and delete paths, it takes no appended segment.
     */
    public static final String PALLET_LIST= "app/queryPallet";                       //橡皮列表

    //资讯相关
    public static final String CONNECT_US = "app/getContact";                  //联系我们
    public static final String QUESTION_LIST = "app/getFeedbackList";        //问题建议反馈
    public static final String NOTICE_TYPE = "/app/getNotice/";                //消息类型
    public static final String MESSAGE_LIST = "app/getUserNoticeList";         //消息列表
    /**
     * Ends in '?', while the list path above it is complete, so the detail request carries its
     * selection as a query.
     */
    public static final String MESSAGE_DETAIL = "app/getUserNoticeInfo?";         //消息详情

    //橡皮艇
    public static final String PALLET_DETAIL="app/getPalletInfo/";                 //橡皮艇详情
    public static final String ADD_EDIT_PALLET ="app/savePalletList";     //橡皮艇添加编辑
    public  static final String DELETE_PALLET ="app/deletePallet/";               //橡皮删除

    //个人中心相关
    public static final String PERSONAL_DETAIL = "app/userInfo?";                     //个人中心资料详情
    public static final String EDIT_PERSONAL = "app/updateInfo";              //个人中心修改数据
    public  static final String COMPANY_INFORMATION ="app/getUserCompanyInfo";             //公司信息
    public static final String ADD_EDIT_COMPANY ="app/saveUserCompany";                    //添加编辑公司信息
    public static final String ADD_EDIT_EDUCATION ="app/saveUserEducation";               //教育背景
    public static final String EDUCATION_DETAIL = "app/getEducationInfo/";               //教育背景详情
    public static final String DELETE_EDUCATION ="app/deleteEducation/";           //删除教育背景
    public static final String INTENTION_DETAIL = "app/getIntentionInfo/";             //求职意向
    public static final String ADD_EDIT_INTENTION ="app/saveUserIntention";          //添加编辑意向
    public static final String WORK_DETAIL = "app/getWorkInfo/";                //工作经历详情
    public static final String ADD_EDIT_WORK ="app/saveUserWork";                 //添加编辑工作经历
    public  static final String DELETE_WORK =  "app/deleteWork/";               //删除工作经历
    public static final String HONOR_DETAIL = "app/getHonorInfo/";             //荣誉证书详情
    public static final String ADD_EDIT_HONOR ="app/saveUserHonor";             //添加编辑荣誉证书
    public static final String DELETE_HONOR ="app/deleteHonor/";                  //删除荣誉证书
    public static final String ADD_EDIT_OBTAIN_PERSONAL = "app/saveUserResume";            //添加编辑招聘求职简历
    /**
     * Shares the base app/updateStatus with ADDRESS_DEFAULT below, which ends in '?' instead of
     * '/'. Only the last character tells the two apart, so this one takes a path segment and that
     * one a query string.
     */
    public static final String RESUME_STATUS = "app/updateStatus/";                 //简历状态更改
    public static final String OBTAIN_LIST = "app/getJobList";                     //求职列表
    public static final String RESUME_DETAIL ="app/getUserResume?";               //我的简历详情
    public static final String OBTAIN_PERSONAL_DETAIL ="app/getResumeInfo/";       //求职详情
    public static final String ADDRESS_LIST = "app/getUserAddressList";                      //收货地址列表
    public static final String ADDRESS_DETAIL = "app/getAddressInfo/";                     //收货地址详情
    public static final String ADD_EDIT_ADDRESS = "app/saveAddress";                   //编辑收货地址
    public static final String DELETE_ADDRESS = "app/deleteAddress/";        //删除收货地址
    public static final String ADDRESS_DEFAULT = "app/updateStatus?";                  //地址默认设置
    public static final String OIL_PROVIDE_LIST = "app/getOilList";                        //获油
    public static final String OIL_PROVIDE_DETAIL = "app/getOilInfo/";                      //获油详情
    public static final String ADD_EDIT_OIL_PROVIDE = "app/saveOil";           //获油添加编辑
    /**
     * Ends in '/' like the other delete paths in this section, so the item is appended as a path
     * segment.
     */
    public static final String DELETE_OIL_PROVIDE = "app/deleteOilInfo/";
    //买家
    public static final String CART_LIST = "app/getAppShoppingCartList";                            //购物车的数据
    public static final String DELETE_CART = "app/deleteShoppingCart";                               //删除购物车
    public static final String ADD_CART = "app/saveShoppingCart";                                   //添加购物车
    /**
     * The only one of the four cart paths that ends in '/', so it takes a path segment while the
     * others are complete.
     */
    public static final String REFRESH_CART_NUM = "app/updateShoppingCartNumber/";                //刷新购物车数量
    /**
     * ORDER_CONFIRM and ORDER_SUBMIT are complete paths under app/order/form/, while SECOND_PAY
     * under the same prefix ends in '/' and takes a path segment.
     */
    public static final String ORDER_CONFIRM = "app/order/form/confirm";                    //确认订单数据
    public static final String ORDER_SUBMIT = "app/order/form/submit";                     //提交订单信息
    public static final String ALI_PAY = "app/appPay";                                    //获取支付信息
    public static final String FINANCIAL_SUM = "app/getSum";                              //我的金额相关
    /**
     * The list, appeal, appeal-cancel and confirm paths share app/financial/ and are all complete,
     * unlike FINANCIAL_SUM above, which sits outside that prefix.
     */
    public static final String MY_FINANCIAL = "app/financial/getList";                       //资金统计列表
    public static final String FINANCIAL_APPEAL = "app/financial/allege";                      //提交申诉
    public static final String FINANCIAL_APPEAL_CANCEL = "app/financial/cancelAllage";          //取消申诉
    public static final String FINANCIAL_CONFIRM = "app/financial/confirm";                       //确认打款
    public static final String MY_TRANSACTION = "app/order/getCompanyOrderList";                  //我的交易
    public static final String ORDER_DETAIL = "app/order/getWebOrderInfo/";                         //订单详情
    public static final String MY_FINANCIAL_NEW = "app/queryOrders";                              //我的订单详情
    /**
     * Under app/publish/, info and delete end in '?' for a query, while list and add are complete
     * paths.
     */
    public static final String BUY_RENT_LIST = "app/publish/index";                              //买租列表
    public static final String BUY_RENT_DETAIL = "app/publish/info?";                          //买租详情
    public static final String ADD_EDIT_BUY_RENT = "app/publish/add";                            //买租新增修改
    public static final String DELETE_BUY_RENT = "app/publish/delete?";                        //买租删除
    public static final String SECOND_PAY = "app/order/form/twoSubmit/";                          //二次支付
    public static final String MY_ORDER_LIST = "app/order/getUserOrderList";                       //我的订单列表
    /**
     * The cancel, buyer delete, logistics and receive paths all end in '/', so each takes a final
     * path segment.
     */
    public static final String ORDER_CANCEL = "app/order/outOrder/";                                //订单取消
    public static final String BUYER_ORDER_DELETE = "app/order/deleteUserOrder/";                   //买家删除订单
    public static final String LOGISTICS_DETAIL = "app/order/logistics/";                           //物流详情
    public static final String RECEIVE_GOODS = "app/order/confirmGoods/";                           //确认收货

    //卖家
    public static final String SELLER_ORDER_DELETE = "app/order/deleteCompanyOrder/";              //卖家删除订单
    /**
     * CHANGE_PRICE and CHANGE_ORDER_PRICE are two different complete paths, updatePrice and
     * updateOrderPrice, so the constant chosen decides which request is made.
     */
    public static final String CHANGE_PRICE ="app/order/updatePrice";                     //更改物流费用
    public static final String CHANGE_ORDER_PRICE = "app/order/updateOrderPrice";                      //改动金额
    public static final String SEND_GOODS = "app/order/deliverGoods";                                //发货

    //上传图片
    public static final String IMAGES_UPLOAD="app/common/uploads";
    public static final String IMAGE_UPLOAD="app/common/upload";
}
