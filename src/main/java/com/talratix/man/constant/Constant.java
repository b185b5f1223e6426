/*
 * Defines a flat set of public string constants that serve as shared key names, almost every value
 * being the camel-case or underscore form of the constant's own name, grouped under short Chinese
 * section labels. The class holds no state and no methods, so there is no call order to keep. Each
 * field is a compile-time constant, so Java copies its value into every class that reads it. A
 * changed value therefore takes effect only in classes that are recompiled. Renaming a constant is
 * caught by the compiler, while changing a value is not.
 */
package com.talratix.man.constant;

/**
 * No two constants here share a value, so each key names one distinct field. Pairs such as remark
 * and remarks, type and types, or payNumber and payNumbers differ only by a trailing s and must be
 * chosen by exact value.
 */
public class Constant {
    public static final String NAME = "name";
    public static final String PASSWORD = "password";
    public static final String PHONE = "phone";
    public static final String HEAD_IMAGE = "headImage";
    public static final String USER_ID = "userId";
    public static final String ACCOUNT_TYPE = "accountType";
    public static final String CERTIFICATE = "certificate";      //证件
    public static final String CERTIFICATE_IMAGE = "certificateImage";    //证件上传
    /**
     * Sits beside CERTIFICATE_IMAGE with a different value, certificate_img in underscore form
     * against certificateImage, so the two are separate keys and cannot stand in for each other.
     */
    public static final String CERTIFICATE_IMG ="certificate_img";
    /**
     * The underscore before 11 exists only in the constant name; the value is checkTime11 with no
     * separator, and EMPTY_TIME_11 below follows the same pattern.
     */
    public static final String CHECK_TIME_11 = "checkTime11";              //最后一次检验时间
    public static final String CHECK_ORG = "checkOrg";                   //检验机构
    public static final String EMPTY_TIME_11 = "emptyTime11";              //空载排放水平
    /**
     * Carries the same label as EMPTY_TIME_11 above yet is a separate key, emptyTime1 against
     * emptyTime11, so the two are not interchangeable.
     */
    public static final String EMPTY_TIME1 = "emptyTime1";              //空载排放水平
    public static final String EMPTY_TIME2 = "emptyTime2";              //最近一次空载
    /**
     * First of a numbered family: CARRY_TON, CARRY_TON1 and CARRY_TON2 hold carryTon, carryTon1
     * and carryTon2, and REFER_TON and PACK_NUM repeat the pattern, so the digit is part of the
     * key and each number names its own field.
     */
    public static final String CARRY_TON = "carryTon";                  //承载吨位
    public static final String REFER_TON = "referTon";                  //参考载货吨位
    public static final String PACK_NUM = "packNum";                   //集装袋数量
    public static final String SPEED = "speed";                        //航速
    /**
     * FI_YEAR1 and FI_YEAR2 further down extend this key with a digit in the same way, giving
     * three distinct keys.
     */
    public static final String FI_YEAR = "fiYear";                       //出厂年份
    public static final String BRAND = "brand";                        //品牌型号
    public static final String MODEL = "model";                        //型号
    /**
     * Declared ahead of LABEL1; declaration order has no effect on static final string constants,
     * so the pair can be reordered freely.
     */
    public static final String LABEL2 = "label2";
    public static final String LABEL1 = "label1";
    public static final String LOGISTICS_NUMBER = "logisticsNumber";//物流单号
    public static final String RESIGN_NO = "resignNo";               //证件编号
    public static final String ISSUING_TIME = "lssuingTime";               //发证日期
    public static final String ISSUING_UNIT = "issuingUnit";              //发证单位
    public static final String TREATMENT = "treatment";               //待遇要求
    public static final String FRIDGE_NUM = "fridgeNum";               //冷气箱数量
    public static final String NET_NUM = "netNum";                  //吊网数量
    public static final String PACK_NUM1 = "packNum1";                   //集装袋数量
    /**
     * SCALE1, SCALE2 and the later SCALE3 are three distinct keys, and TYPE1 to TYPE3 follow the
     * same digit-suffix pattern; none of them equals the bare TYPE key.
     */
    public static final String SCALE1 = "scale1";                   //规格
    public static final String SCALE2 = "scale2";                   //长*宽*高
    public static final String REFER_TON1 = "referTon1";                  //参考载货吨位
    public static final String CARRY_TON1 = "carryTon1";                  //承载吨位
    public static final String TYPE1 = "type1";
    public static final String TYPE2 = "type2";
    public static final String TYPE3 = "type3";//类型
    /**
     * EMAIL and MAIL hold different values, email and mail, so they name two separate keys.
     */
    public static final String EMAIL = "email";
    public static final String IDENTITY_JUST = "identityJust";    //身份证正面
    public static final String IDENTITY_BACK = "identityBack";    //身份证反面
    public static final String MAIL = "mail";
    public static final String TYPE = "type";
    public static final String CONTENT = "content";
    /**
     * The bare id key is separate from every prefixed one such as productId or orderId.
     */
    public static final String ID = "id";
    public static final String PAGE = "page";
    public static final String PRODUCT_ID = "productId";
    public static final String AUTHENTICATION = "authentication";
    public static final String CONNECT = "connect";//联系人
    public static final String CONNECT_MOBILE = "connectMobile";//联系电话
    public static final String REASON = "reason";
    public static final String ORDER_ID = "orderId";
    public static final String STATUS = "status";
    public static final String CONDITION = "condition";
    public static final String INDEX = "index";
    public static final String WHICH = "which";
    public static final String COMPANY = "company";
    public static final String COMPANY_ID = "companyId";
    public static final String TITLE = "title";
    public static final String GALLERY = "gallery";
    public static final String KEYWORDS = "keywords";
    public static final String USER_NAME = "userName";
    /**
     * Paired with OLD_PWD as two separate keys, newPwd and oldPwd, alongside the plain PASSWORD
     * key.
     */
    public static final String NEW_PWD = "newPwd";
    public static final String OLD_PWD = "oldPwd";
    public static final String MESSAGE = "message";
    public static final String AGE = "age";
    public static final String EDUCATION = "education";
    public static final String EDUCATION_ID = "edicationId";
    public static final String MAJOR = "major";
    public static final String ADMISSION_TIME = "admissionTime";
    public static final String GRADUATION_TIME = "graduationTime";
    public static final String SCHOOL = "school";
    public static final String INTENTION_ID = "intentionId";
    public static final String SEX = "sex";
    public static final String SALARY = "salary";
    public static final String CITY = "city";
    public static final String BUSINESS = "business";
    public static final String POSITION = "position";
    public static final String PROFESSION = "profession";
    public static final String WORK_EXP = "workExp";
    public static final String WORK_NATURE = "workNature";
    public static final String HONOR_ID = "honorId";
    public static final String PROOF = "proof";
    public static final String OBJECTIVE = "objective";
    public static final String SERVICE_ID = "serviceId";
    public static final String ADDRESS_ID = "addressId";
    public static final String RECRUIT_ID = "recruitId";
    public static final String DUTY = "duty";
    public static final String BIRTHDAY = "birthday";
    /**
     * ADDRESS and ADDRESSES, like EM_ADDRESS and EM_ADDRESSES below, differ only by the plural
     * ending, so each pair is two keys, not one.
     */
    public static final String ADDRESS = "address";
    public static final String ADDRESS_DETAIL = "addressDetail";
    public static final String SEARCH_TYPE = "searchType";
    /**
     * One of a family of search-history keys, one per listing kind: products here, fuel,
     * recruitment and service just below, pallet and ship further down. Each kind keeps its own
     * key, so a new kind needs its own entry rather than reusing one.
     */
    public static final String SEARCH_PRODUCT_HISTORY = "searchProductHistory";
    public static final String ADDRESSES = "addresses";
    public static final String EM_ADDRESS ="emAddress";
    public static final String EM_ADDRESSES = "emAddresses";
    public static final String SEARCH_FUEL_HISTORY = "searchFuelHistory";
    public static final String SEARCH_RECRUITMENT_HISTORY = "searchRecruitmentHistory";
    public static final String SEARCH_SERVICE_HISTORY = "searchServiceHistory";
    /**
     * LAST_TIME and FIRST_TIME are separate keys, lastTime and firstTime, and also differ from
     * START_TIME and END_TIME further down.
     */
    public static final String LAST_TIME = "lastTime";
    public static final String FIRST_TIME = "firstTime";
    public static final String SELECT_ADDRESS = "selectAddress";
    public static final String COUNT = "count";
    /**
     * Uses the underscore form confirm_token, unlike the camel-case keys around it, and is
     * separate from the plain TOKEN key.
     */
    public static final String CONFIRM_TOKEN = "confirm_token";
    public static final String GOODS_NAME = "goodsName";
    public static final String USER_MESSAGE_NOTICE = "noticeStatus ";
    public static final String NEWS_TYPE = "newsType";
    public static final String MEG_CODE = "megCode";
    public static final String FI_YEAR1 = "fiYear1";
    public static final String FI_YEAR2 = "fiYear2";
    //贸易
    public static final String MIN_NUMBER ="minNumber";
    /**
     * MIN_NUMBER and MAX_NUMBER form the two ends of one range, as do MIN_PRICE with MAX_PRICE and
     * the sulphur-content pair further down; each end is its own key.
     */
    public static final String MAX_NUMBER = "maxNumber";
    public static final String MIN_PRICE = "minPrice";
    public static final String MAX_PRICE = "maxPrice";
    public static final String DETAIL_ADDRESS ="dateilAddress";
    public static final String SHOP_DESCRIBE = "shopDescribe";
    //获取
    public static final String GOODS_TYPE = "goodsType";
    public static final String GOODS_NUMBER = "goodsNumber";
    public static final String IS_DANGER ="isDanger";
    public static final String MONTHLY ="monthly";
    //资金
    public static final String TOTAL_MONEY = "totalMoney";
    public static final String TAX ="tax";
    public static final String APPEAL_CONTENT = "appealContent";
    public static final String INFO_ID = "infoId";
    public static final String REMARK = "remark";
    public static final String TOTAL_NUM = "totalNum";
    public static final String PAY_NUMBER = "payNumber";
    //发货
    public static final String ORDER_NUMBER = "orderNumber";
    public static final String RECEIVING_USER = "receivingUser";
    //订单信息
    public static final String ARTICLE = "article";
    public static final String PRICE = "price";
    /**
     * Holds total_price with an underscore, whereas TOTAL_MONEY and TOTAL_NUM above use camel
     * case, so the separator style must be copied exactly.
     */
    public static final String TOTAL_PRICE = "total_price";
    //支付
    public static final String PAY_NUMBERS = "payNumbers";
    public static final String COMMODITY_NAME = "commodityName";
    public static final String COMMODITY_ID = "commodityId";
    public static final String USER_IMG = "userImg";
    //橡皮艇
    public static final String PACKUNMS ="packNums";
    public static final String REMARKS ="remarks";
    //服务
    public static final String SERVICE_TYPE = "serviceType";
    public static final String SERVICE_PROVIDER ="serviceProvider";
    public static final String SHOP_ADDRESS ="shopAddress";
    public static final String BUSSINESS_IMG ="businessImg";
    //店铺筛选
    public static final String HOST_TYPE="hostType";
    public static final String HOST_FUEL="hostFuel";
    public static final String OIL_TYPE ="oilType";
    public static final String ZOON ="zoon";
    public static final String HOST_MAKER ="hostMaker";
    public static final String BOAT_TYPE ="boatType";
    public static final String BOAT_MAKER ="boatMaker";
    //船舶商品
    public final static String SHIP_TYPE ="shipType";
    public final static String BUY_OR_RENT_STATUS ="buyorrentStatus";
    public final static String TYPE_NAME ="typeName";
    public final static String BOAT_STATUS ="boatStatus";
    public final static String HOST_POWER ="hostPower";
    public final static String NUM ="num";
    public final static String SIZE ="size";
    //页面切换
    public final static String JPUSH_EXTAR ="jpush_extra";
    public final static String USER_HEAD ="userHead";
    public final static String JUPSH_CONTENT_TYPE ="jpush_content_type";
    public final static String ORDER_CONFIRM_LIST ="orderConfirmList";
    public final static String CONTACT ="contact";
    public final static String ORDER_SUBMIT_SHOP_FORMS ="orderSubmitShopForms";
    public final static String CARRY_TON2 ="carryTon2";
    public final static String REFER_TON2 ="referTon2";
    public final static String PACK_NUM2 ="packNum2";
    /**
     * P_SPEC and P_ID hold short underscore keys, p_spec and p_id, which are separate from
     * SPECIFICATIONS and PRODUCT_ID elsewhere in this class.
     */
    public final static String P_SPEC ="p_spec";
    public final static String P_ID ="p_id";
    public final static String DEAL_NUMBER ="dealNumber";
    public final static String OPEN_NAME ="openName";
    public final static String OPEN_NUMBER ="openNumber";
    public final static String WORK_ID ="workId";
    public final static String BANK ="bank";
    public final static String NUMBER ="number";
    public final static String TYPES ="types";
    //橡皮
    public final static String PALLET_ID ="palletId";
    public final static String PALLET_STATUS ="palletStatus";
    public final static String SHIP_ID ="shipId";
    public final static String COMPANY_NAME ="companyName";
    //获油
    public final static String OIL_ID ="oilId";
    public final static String OIL_SEEDS_NAME ="oilseedsName";
    public final static String SULPHUR_CONTENT ="sulphurContent";
    /**
     * These range bounds sit around the plain SULPHUR_CONTENT key, which stays a third, separate
     * key.
     */
    public final static String MIN_SULPHUR_CONTENT ="minSulphurContent";
    public final static String MAX_SULPHUR_CONTENT ="maxSulphurContent";
    //其他
    public final static String ARTICLE_ID ="article_id";
    public final static String CLASSIFY ="classify";
    public final static String DESCRIPTION ="description";
    public final static String START_TIME ="startTime";
    public final static String END_TIME ="endTime";
    public final static String IDENTITY ="identity";
    public final static String MOBILE ="mobile";
    public final static String ORIGINATING ="originating";
    public final static String PHONE_TYPE ="phoneType";
    public final static String PHOTO ="photo";
    /**
     * PHOTO, PICTURE and PICTURES are three separate keys; the plural is a key of its own, not a
     * list form of the singular.
     */
    public final static String PICTURE ="picture";
    public final static String PICTURES ="pictures";
    public final static String RESUME_ID ="resumeId";
    public final static String SCALE3 ="scale3";
    /**
     * Completes the search-history family begun with SEARCH_PRODUCT_HISTORY; pallet and ship
     * searches get keys of their own.
     */
    public final static String SEARCH_PALLET_HISTORY ="searchPalletHistory";
    public final static String SEARCH_SHIP_HISTORY ="searchShipHistory";
    public final static String SERVICE_NAME ="serviceName";
    public final static String SORT ="sort";
    public final static String SPECIFICATIONS ="specifications";
    public final static String SUB_BRANCH ="subbranch";
    public final static String TAG_ONE ="tagOne";
    public final static String TAG_TWO ="tagTwo";
    public final static String TOKEN ="token";
    public final static String WEB ="web";
    public final static String WORK_CERTIFICATE ="workCertificate";
    public final static String WORK_TIME ="workTime";
    // authority of the manifest's FileProvider, through which the camera writes its photo
    public final static String FILE_PROVIDER ="com.talratix.man.fileprovider";
}
