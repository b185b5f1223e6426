/*
 * Builds the JSON request bodies the app sends to its server, one static method per call,
 * returning a string. Each method fills a fresh HashMap, leaves out optional entries that are
 * empty or zero, and serializes the map with JSON.toJSONString. Most methods also add the session
 * token read from the HttpManager singleton and a fixed "type" of 3. The only state the calls
 * share is that singleton, so they can run in any order, but the token (and for postResetPsw the
 * mobile) must already be held there. Numeric text is parsed into Integer, Double or BigDecimal
 * before serializing, so malformed input throws to the caller, except in postAddEditShip, which
 * returns null instead.
 */
package com.talratix.man.http;

import com.talratix.man.manager.HttpManager;
import com.talratix.man.model.OrderSubmitShopForms;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zuo.biao.library.util.JSON;
import zuo.biao.library.util.SettingUtil;
import zuo.biao.library.util.StringUtil;

/**
 * Holds only static members, so callers need no instance; each builder returns a new string and
 * keeps nothing between calls.
 */
public class HttpRequest {
    /**
     * Read once, when the class is initialized, from SettingUtil.getCurrentServerAddress(true);
     * being static final, it keeps that value for the rest of the process even if the setting
     * changes later.
     */
    public static final String URL_BASE = SettingUtil.getCurrentServerAddress(true);

    /**
     * 登录
     */
    public static String postLogin(String mobile, String password, int type) {
        // No token is added here, unlike most builders in this class, and type comes from the
        // caller rather than being fixed at 3.
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("type", type);
        return JSON.toJSONString(params);
    }

    /**
     * 注册
     */
    public static String postRegister(String megCode, String mobile, String password, String userName) {
        // No field is checked for emptiness and no token is added, so the caller must validate the
        // code, mobile and password before building this body.
        Map<String, Object> params = new HashMap<>();
        params.put("megCode", megCode);
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("userName", userName);
        return JSON.toJSONString(params);
    }

    /**
     * 忘记密码
     */
    public static String postForgetPsw(String megCode, String mobile, String newPwd) {
        // Same shape as registration minus userName, with the new password under newPwd; it
        // carries no token, so it can be built without a session.
        Map<String, Object> params = new HashMap<>();
        params.put("megCode", megCode);
        params.put("mobile", mobile);
        params.put("newPwd", newPwd);
        return JSON.toJSONString(params);
    }

    /**
     * 重置密码
     */
    public static String postResetPsw(String oldPwd, String newPwd) {
        // mobile is not a parameter but is read from the HttpManager singleton, so that instance
        // must already hold the current user's mobile; no token is added.
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", HttpManager.getInstance().getMobile());
        params.put("oldPwd", oldPwd);
        params.put("newPwd", newPwd);
        return JSON.toJSONString(params);
    }

    /**
     * 个人信息编辑
     */
    public static String postEditPersonal(String userHead, String userName, String mail) {
        // mail is optional and left out when StringUtil.isEmpty reports it empty, while userHead
        // and userName are always put; the token and type 3 tie the edit to the session.
        Map<String, Object> params = new HashMap<>();
        params.put("userHead", userHead);
        params.put("userName", userName);
        if (!StringUtil.isEmpty(mail)) params.put("mail", mail);
        params.put("token", HttpManager.getInstance().getToken());
        params.put("type", 3);
        return JSON.toJSONString(params);
    }

    /**
     * 获取资讯列表
     */
    public static String postNewsBanner(int type) {
        // Only the caller's type is sent; there is no token and no paging.
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        return JSON.toJSONString(params);
    }

    /**
     * 推荐资讯列表
     */
    public static String postNewsRecommendList(String keywords, String page, String size) {
        // keywords is the only optional key; page and size pass through as strings without being
        // parsed.
        Map<String, Object> params = new HashMap<>();
        if (!StringUtil.isEmpty(keywords)) params.put("keywords", keywords);
        params.put("page", page);
        params.put("size", size);
        return JSON.toJSONString(params);
    }

    /**
     * 其他资讯列表
     */
    public static String postNewsOtherList(String keywords, int newsType, String page, String size) {
        // Like the recommended list but with the int newsType always included, so 0 is sent rather
        // than omitted.
        Map<String, Object> params = new HashMap<>();
        if (!StringUtil.isEmpty(keywords)) params.put("keywords", keywords);
        params.put("newsType", newsType);
        params.put("page", page);
        params.put("size", size);
        return JSON.toJSONString(params);
    }

    /**
     * 基础请求参数
     */
    public static String postToken() {
        // The minimal authenticated body, used where an endpoint needs only the session;
        // postNoParams at the end of the class builds the same two entries.
        Map<String, Object> params = new HashMap<>();
        params.put("token", HttpManager.getInstance().getToken());
        params.put("type", 3);
        return JSON.toJSONString(params);
    }

    /**
     * 收货地址显示
     */
    public static String postAddressList(String keywords, String page, String size) {
        // Unlike most paged lists here, page and size are also optional: postAddressList("", "",
        // "") yields a body holding only token and type 3.
        Map<String, Object> params = new HashMap<>();
        if (!StringUtil.isEmpty(keywords)) params.put("keywords", keywords);
        if (!StringUtil.isEmpty(page)) params.put("page", page);
        if (!StringUtil.isEmpty(size)) params.put("size", size);
        params.put("token", HttpManager.getInstance().getToken());
        params.put("type", 3);
        return JSON.toJSONString(params);
    }

    /**
     * 地址添加修改
     */
    public static String postAddEditAddress(int addressId, String city, String detailAddress, String mobile, String receivingUser) {
        // An addressId of 0 means no id key is sent, which lets one builder serve both adding and
        // editing; any other id, e.g. 12, adds addressId 12.
        Map<String, Object> params = new HashMap<>();
        if (addressId != 0) params.put("addressId", addressId);
        params.put("city", city);
        // The detailAddress argument is sent under the key dateilAddress, the same key
        // postAddEditCompany uses.
        params.put("dateilAddress", detailAddress);
        params.put("mobile", mobile);
        params.put("receivingUser", receivingUser);
        params.put("token", HttpManager.getInstance().getToken());
        params.put("type", 3);
        return JSON.toJSONString(params);
    }

    /**
     * 添加修改买卖租赁信息
     */
    public static String postAddEditBuyRent(int infoId, String title, int types, String number,
                                            String type1, String carryTon1, String carryTon2,
                                            String packNum, String packNum2, String fiYear1, String fiYear2,
                                            String checkOrg, String isDanger, String type2, String type3,
                                            String userName, String phone, String status) {
        // An infoId of 0 leaves out the id key. The types argument is the caller's record kind and
        // is separate from the fixed type 3 put at the end.
        Map<String, Object> params = new HashMap<>();
        if (infoId != 0) params.put("id", infoId);
        params.put("title", title);
        params.put("types", types);
        // number, packNum and packNum2 go through Integer.valueOf, so "12" becomes 12, while "" or
        // "12.5" throws NumberFormatException out of this method and no body is returned.
        params.put("num", Integer.valueOf(number));
        params.put("type1", type1);
        // BigDecimal keeps the tonnage text exactly, e.g. "1200.50" stays 1200.50 with its scale
        // and no binary rounding; a null argument throws NullPointerException and an empty one
        // throws NumberFormatException.
        params.put("carryTon1", new BigDecimal(carryTon1));
        params.put("carryTon2", new BigDecimal(carryTon2));
        params.put("packNum", Integer.valueOf(packNum));
        params.put("packNum2", Integer.valueOf(packNum2));
        params.put("fiYear1", fiYear1);
        params.put("fiYear2", fiYear2);
        // checkOrg is trimmed, so "  abc " goes out as "abc"; a null checkOrg throws
        // NullPointerException here.
        params.put("checkOrg", checkOrg.toString().trim());
        params.put("isDanger", isDanger);
        params.put("type2", type2);
        params.put("type3", type3);
        params.put("userName", userName);
        params.put("phone", phone);
        params.put("status", status);
        params.put("token", HttpManager.getInstance().getToken());
        params.put("type", 3);
        return JSON.toJSONString(params);
    }

    /**
     * 买卖租赁信息列表
     */
    public static String postBuyRentList(int type,
                                         String type1, String carryTon,
                                         String packNums, String fiYear,
                                         String checkOrg, String isDanger,
                                         String label1, String label2,
                                         String keywords, int buyRentStatus, int index,
                                         String page, String size) {
        // Filter keys are added only when type is 2. For any other type, e.g. 1, the body carries
        // just keywords if present, buyorrentStatus, index, token, type 3 and paging, and the
        // filter arguments are ignored.
        Map<String, Object> params = new HashMap<>();
        if (type == 2) {
            if (!StringUtil.isEmpty(type1)) params.put("type1", type1);
            // carryTon, packNums and fiYear are parsed with Double.valueOf, so "5" becomes 5.0; a
            // non-numeric value throws NumberFormatException.
            if (!StringUtil.isEmpty(carryTon)) params.put("carryTon", Double.valueOf(carryTon));
            if (!StringUtil.isEmpty(packNums)) params.put("packNums", Double.valueOf(packNums));
            if (!StringUtil.isEmpty(fiYear)) params.put("fiYear", Double.valueOf(fiYear));
            if (!StringUtil.isEmpty(checkOrg)) params.put("checkOrg", checkOrg.toString().trim());
            if (!StringUtil.isEmpty(isDanger)) params.put("isDanger", isDanger);
            // label1 and label2 are sent under the keys type2 and type3, the names
            // postAddEditBuyRent writes for the same labels.
            if (!StringUtil.isEmpty(label1)) params.put("type2", label1);
            if (!StringUtil.isEmpty(label2)) params.put("type3", label2);
        }
        if (!StringUtil.isEmpty(keywords)) {
            params.put("keywords", keywords);
        }
        // Status and index are always sent, so 0 is transmitted rather than omitted.
        params.put("buyorrentStatus", buyRentStatus);
        params.put("index", index);
        params.put("token", HttpManager.getInstance().getToken());
        // The method's own type argument only picks the filter branch and is never sent; the
        // body's type key is always 3.
        params.put("type", 3);
        params.put("page", page);
        params.put("size", size);
        return JSON.toJSONString(params);
    }

    /**
     * 挂靠条件列表
     */
    public static String postPalletList(int type,
                                        String minNumber, String maxNumber,
                                        String startTime, String endTime,
                                        String originating, String objective,
                                        String keywords, int status, String page, String size) {
        // This follows the buy-rent list pattern, with the quantity range and route filters
        // applying only when type is 2. minNumber and maxNumber become Doubles ("10" and "20.5"
        // give 10.0 and 20.5), while startTime and endTime stay strings in whatever format the
        // caller supplies.
        Map<String, Object> params = new HashMap<>();
        if (type == 2) {
            if (!StringUtil.isEmpty(minNumber)) params.put("minNumber", Double.valueOf(minNumber));
            if (!StringUtil.isEmpty(maxNumber)) params.put("maxNumber", Double.valueOf(maxNumber));
            if (!StringUtil.isEmpty(startTime)) params.put("startTime", startTime);
            if (!StringUtil.isEmpty(endTime)) params.put("endTime", endTime);
            if (!StringUtil.isEmpty(originating)) params.put("originating", originating);
            if (!StringUtil.isEmpty(objective)) params.put("objective", objective);
        }
        if (!StringUtil.isEmpty(keywords)) {
            params.put("keywords", keywords);
        }
        // status is sent under palletStatus, and always, so 0 is transmitted.
        params.put("palletStatus", status);
        params.put("token", HttpManager.getInstance().getToken());
        params.put("type", 3);
        params.put("page", page);
        params.put("size", size);
        return JSON.toJSONString(params);
    }

    /**
     * 挂靠条件添加编辑
     */
    public static String postAddEditPallet(int palletId, String goodsName, String goodsNumber, String price,
                                           int tax, String startTime, String endTime, String originating,
                                           String objective, String contact, String mobile, int state) {
        // A palletId of 0 leaves out the key. goodsNumber is parsed as Double and price as
        // BigDecimal, so "3" and "99.90" become 3.0 and 99.90; an empty or non-numeric value
        // throws NumberFormatException before anything is serialized.
        Map<String, Object> params = new HashMap<>();
        if (palletId != 0) params.put("palletId", palletId);
        params.put("goodsName", goodsName);
        params.put("goodsNumber", Double.valueOf(goodsNumber));
        params.put("price", new BigDecimal(price));
        params.put("tax", tax);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("originating", originating);
        params.put("objective", objective);
        params.put("contact", contact);
        params.put("mobile", mobile);
        // The state argument is written under the key status.
        params.put("status", state);
        params.put("token", HttpManager.getInstance().getToken());
        params.put("type", 3);
        return JSON.toJSONString(params);
    }

    /**
     * 更改挂靠条件状态
     */
    public static String postChangePalletStatus(int palletId, int status) {
        // Both values are always put, including a palletId of 0; unlike postAddEditPallet, this
        // builder has no path without an id.
        Map<String, Object> params = new HashMap<>();
        params.put("palletId", palletId);
        params.put("status", status);
        params.put("token", HttpManager.getInstance().getToken());
        params.put("type", 3);
        return JSON.toJSONString(params);
    }

    /**
     * 求职信息列表
     */
    public static String postObtainList(String position, String sex,
                                        String education, String age,
                                        String workExp, String shipType,
                                        String certificate, String keywords,
                                        String page, String size) {
        // Every filter is an optional plain string, and there is no type branch. Unlike the other
        // lists, no token is added, so the body holds type 3 and paging and can be built without a
        // session.
        Map<String, Object> params = new HashMap<>();
        if (!StringUtil.isEmpty(position)) {
            params.put("position", position);
        }
        if (!StringUtil.isEmpty(sex)) {
            params.put("sex", sex);
        }
        if (!StringUtil.isEmpty(education)) {
            params.put("education", education);
        }
        if (!StringUtil.isEmpty(age)) {
            params.put("age", age);
        }
        if (!StringUtil.isEmpty(workExp)) {
            params.put("workExp", workExp);
        }
        if (!StringUtil.isEmpty(shipType)) {
            params.put("shipType", shipType);
        }
        if (!StringUtil.isEmpty(certificate)) {
            params.put("certificate", certificate);
        }
        if (!StringUtil.isEmpty(keywords)) {
            params.put("keywords", keywords);
        }
        params.put("type", 3);
        params.put("page", page);
        params.put("size", size);
        return JSON.toJSONString(params);
    }

    /**
     * 求职意向添加或修改
     */
    public static String postAddEditCareerIntention(int intentionId, String position, String monthly,
                                                    String shipType, String area, String status,
                                                    String workTime) {
        Map<String, Object> params = new HashMap<>();
        // An intentionId of 0 omits the key so one builder covers add and edit; monthly and
        // workTime are sent as unparsed strings.
        if (intentionId != 0) params.put("intentionId", intentionId);
        params.put("position", position);
        params.put("monthly", monthly);
        params.put("shipType", shipType);
        params.put("status", status);
        params.put("workTime", workTime);
        // The area argument is sent under the key label1.
        params.put("label1", area);
        params.put("status", status);
        params.put("token", HttpManager.getInstance().getToken());
        params.put("type", 3);
        return JSON.toJSONString(params);
    }

    /**
     * 求职信息添加修改
     * 0基础信息1个人评价
     */
    public static String postAddEditObtainPersonal(int type, int resumeId, String photo, String name, String sex,
                                                   String birthday, String address, String workExp,
                                                   String workCertificate, String mobile, String email,
                                                   String description) {
        // A resumeId of 0 omits the key. type picks the section: 0 sends the basic profile fields,
        // and any other value, e.g. 1, sends only birthday and description.
        Map<String, Object> params = new HashMap<>();
        if (resumeId != 0) params.put("resumeId", resumeId);
        if (type == 0) {
            params.put("photo", photo);
            params.put("name", name);
            params.put("sex", sex);
            params.put("birthday", birthday);
            params.put("address", address);
            params.put("workExp", workExp);
            params.put("workCertificate", workCertificate);
            params.put("mobile", mobile);
            params.put("email", email);
        } else {
            // birthday is put in this branch too, so a body for type 1 holds birthday as well as
            // description.
            params.put("birthday", birthday);
            params.put("description", description);
        }
        params.put("token", HttpManager.getInstance().getToken());
        params.put("type", 3);
        return JSON.toJSONString(params);
    }

    /**
     * 求职信息，工作经历添加修改
     */
    public static String postAddEditObtainWork(int workId, String company, String position,
                                               String startTime, String endTime, String count,
                                               String proof) {
        Map<String, Object> params = new HashMap<>();
        // A workId of 0 omits the key; every field except proof is put as given, count included,
        // without parsing.
        if (workId != 0) params.put("workId", workId);
        params.put("company", company);
        params.put("position", position);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("count", count);
        // proof is the only optional field and is dropped when empty.
        if (!StringUtil.isEmpty(proof)) params.put("proof", proof);
        params.put("token", HttpManager.getInstance().getToken());
        params.put("type", 3);
        return JSON.toJSONString(params);
    }

    /**
     * 求职信息，教育背景添加修改
     */
    public static String postAddEditObtainEducation(int educationId, String school, String education,
                                                    String profession, String admissionTime,
                                                    String graduationTime) {
        Map<String, Object> params = new HashMap<>();
        // A non-zero educationId is sent under edicationId; education is optional, while school,
        // profession and both times are always put.
        if (educationId != 0) params.put("edicationId", educationId);
        params.put("school", school);
        if (!StringUtil.isEmpty(education)) params.put("education", education);
        params.put("profession", profession);
        params.put("admissionTime", admissionTime);
        params.put("graduationTime", graduationTime);
        params.put("token", HttpManager.getInstance().getToken());
        params.put("type", 3);
        return JSON.toJSONString(params);
    }

    /**
     * 求职信息，荣誉证书添加修改
     */
    public static String postAddEditObtainHonor(int honorId, String certificate, String issuingUnit,
                                                String lssuingTime, String certificateImage) {
        Map<String, Object> params = new HashMap<>();
        // A honorId of 0 omits the key; the issue time goes out under lssuingTime, spelled as the
        // parameter is, and the image is optional.
        if (honorId != 0) params.put("honorId", honorId);
        params.put("certificate", certificate);
        params.put("issuingUnit", issuingUnit);
        params.put("lssuingTime", lssuingTime);
        if (!StringUtil.isEmpty(certificateImage)) params.put("certificateImage", certificateImage);
        params.put("token", HttpManager.getInstance().getToken());
        params.put("type", 3);
        return JSON.toJSONString(params);
    }

    /**
     * 企业信息添加修改
     */
    public static String postAddEditCompany(int accountType, String bank, String business,
                                            int companyId, String companyName, String detailAddress,
                                            String connect, String email, String gallery,
                                            String identityBack, String identityJust, String mobile,
                                            String openName, String openNumber, String shopAddress,
                                            String shopDescribe, String subbranch, String businessImg) {
        Map<String, Object> params = new HashMap<>();
        // accountType is always sent, even 0, whereas a companyId of 0 is omitted.
        params.put("accountType",accountType);
        params.put("bank", bank);
        params.put("business", business);
        if (companyId != 0) params.put("companyId", companyId);
        params.put("companyName", companyName);
        // The detail address uses the same dateilAddress key as postAddEditAddress.
        params.put("dateilAddress", detailAddress);
        params.put("connect",connect);
        params.put("email", email);
        params.put("gallery", gallery);
        params.put("identityBack", identityBack);
        params.put("identityJust", identityJust);
        params.put("mobile", mobile);
        params.put("openName", openName);
        params.put("openNumber", openNumber);
        params.put("shopAddress", shopAddress);
        params.put("shopDescribe", shopDescribe);
        params.put("subbranch", subbranch);
        // businessImg is the only optional field; all the others, including gallery and both
        // identity strings, go in as given even when empty.
        if (!StringUtil.isEmpty(businessImg))params.put("businessImg", businessImg);
        params.put("token", HttpManager.getInstance().getToken());
        params.put("type", 3);
        return JSON.toJSONString(params);
    }

    /**
     * 商城首页
     */
    public static String postProductListIndex(String certificate, String classify, String keywords,
                                              int companyId, int sort, String page, String size) {
        // Each of the three string filters is optional and a companyId of 0 is left out, but sort
        // is always sent; page and size stay strings.
        Map<String, Object> params = new HashMap<>();
        if (!StringUtil.isEmpty(certificate)) params.put("certificate", certificate);
        if (!StringUtil.isEmpty(classify)) params.put("classify", classify);
        if (!StringUtil.isEmpty(keywords)) params.put("keywords", keywords);
        if (companyId!=0)params.put("companyId",companyId);
        params.put("sort",sort);
        params.put("token", HttpManager.getInstance().getToken());
        params.put("type", 3);
        params.put("page", page);
        params.put("size", size);
        return JSON.toJSONString(params);
    }

    /**
     * 商城搜索
     */
    public static String postProductList(String keywords, String page, String size) {
        // Only keywords is optional; the body is postProductListIndex's without the certificate,
        // classify, companyId and sort keys.
        Map<String, Object> params = new HashMap<>();
        if (!StringUtil.isEmpty(keywords)) {
            params.put("keywords", keywords);
        }
        params.put("token", HttpManager.getInstance().getToken());
        params.put("type", 3);
        params.put("page", page);
        params.put("size", size);
        return JSON.toJSONString(params);
    }

    /**
     * 船舶管理添加修改；数字字段解析失败时返回 null，不发送残缺的请求
     */
    public static String postAddEditShip(int shipId, String shipName, String status, String resignNo,
                                         String address, String shipType, String label1,
                                         String label2, String checkOrg, String fiYear,
                                         String carryTon, String referTon, String packNum,
                                         String isDanger, String fridgeNum, String totalNum,
                                         String netNum, String zoon, String scale1,
                                         String scale2, String scale3, String speed,
                                         String boatMaker, String hostMaker, String hostType,
                                         String hostPower, String hostFuel, String mobile,
                                         String emAddress, String emptyTime11, String checkTime11,
                                         String[] pictures, String remarks,String connect) {
        // params is created inside the try so that any failure while filling it, such as
        // NumberFormatException from the number parsing or NullPointerException from checkOrg, is
        // caught, printed and turned into a null return; callers must check for null before
        // sending.
        Map<String, Object> params = null;
        try {
            params = new HashMap<>();
            // A non-zero shipId is sent under id, the ship name under name and shipType under
            // boatType.
            if (shipId != 0) params.put("id", shipId);
            params.put("name", shipName);
            params.put("status", status);
            params.put("resignNo", resignNo);
            params.put("address", address);
            params.put("boatType", shipType);
            params.put("label1", label1);
            params.put("label2", label2);
            params.put("checkOrg", checkOrg.toString().trim());
            params.put("fiYear", fiYear);
            // carryTon, referTon, totalNum, netNum, speed, hostPower and hostFuel are required and
            // parsed as Double: "1500" gives 1500.0, while "" makes the whole method return null.
            params.put("carryTon", Double.valueOf(carryTon));
            params.put("referTon", Double.valueOf(referTon));
            // packNum and fridgeNum are the optional numbers; empty strings skip them, but a value
            // like "2.5" still fails Integer.valueOf and the method returns null.
            if (!StringUtil.isEmpty(packNum)) params.put("packNum", Integer.valueOf(packNum));
            params.put("isDanger", isDanger);
            if (!StringUtil.isEmpty(fridgeNum)) params.put("fridgeNum", Integer.valueOf(fridgeNum));
            params.put("totalNum", Double.valueOf(totalNum));
            params.put("netNum", Double.valueOf(netNum));
            params.put("zoon", zoon);
            params.put("scale1", scale1);
            params.put("scale2", scale2);
            params.put("scale3", scale3);
            params.put("speed", Double.valueOf(speed));
            params.put("boatMaker", boatMaker);
            params.put("hostMaker", hostMaker);
            params.put("hostType", hostType);
            params.put("hostPower", Double.valueOf(hostPower));
            params.put("hostFuel", Double.valueOf(hostFuel));
            params.put("mobile", mobile);
            params.put("emAddress", emAddress);
            params.put("emptyTime11", emptyTime11);
            params.put("checkTime11", checkTime11);
            // pictures is put as the array object itself, not as a joined string.
            params.put("pictures",pictures);
            params.put("remarks",remarks);
            params.put("connect",connect);
            params.put("token",HttpManager.getInstance().getToken());
            params.put("type", 3);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
        // Serialization sits outside the try, so an error thrown by JSON.toJSONString is not
        // caught here and reaches the caller.
        return JSON.toJSONString(params);
    }

    /**
     * 船舶管理或业务船舶列表
     */
    public static String postShipList(int type,
                                      String boatType, String carryTon1, String carryTon2,
                                      String referTon1, String referTon2, String packNum1,
                                      String packNum2, String fiYear1, String fiYear2,
                                      String emptyTime1, String emptyTime2, String checkOrg,
                                      String emAddress, String isDanger, String label1,
                                      String label2, String keywords, int status,int boatStatus,
                                      int companyId,
                                      String page, String size) {
        // Type 2 enables the range filters. Each pair, such as carryTon1 and carryTon2, may have
        // either side empty: passing only carryTon1 "100" sends carryTon1 as 100.0 and no
        // carryTon2 key.
        Map<String, Object> params = new HashMap<>();
        if (type == 2) {
            if (!StringUtil.isEmpty(boatType)) params.put("boatType", boatType);
            if (!StringUtil.isEmpty(carryTon1)) params.put("carryTon1", Double.valueOf(carryTon1));
            if (!StringUtil.isEmpty(carryTon2)) params.put("carryTon2", Double.valueOf(carryTon2));
            if (!StringUtil.isEmpty(referTon1)) params.put("referTon1", Double.valueOf(referTon1));
            if (!StringUtil.isEmpty(referTon2)) params.put("referTon2", Double.valueOf(referTon2));
            if (!StringUtil.isEmpty(packNum1)) params.put("packNum1", Double.valueOf(packNum1));
            if (!StringUtil.isEmpty(packNum2)) params.put("packNum2", Double.valueOf(packNum2));
            if (!StringUtil.isEmpty(fiYear1)) params.put("fiYear1", fiYear1);
            if (!StringUtil.isEmpty(fiYear2)) params.put("fiYear2", fiYear2);
            if (!StringUtil.isEmpty(emptyTime1)) params.put("emptyTime1", emptyTime1);
            if (!StringUtil.isEmpty(emptyTime2)) params.put("emptyTime2", emptyTime2);
            if (!StringUtil.isEmpty(checkOrg)) params.put("checkOrg", checkOrg.toString().trim());
            if (!StringUtil.isEmpty(emAddress)) params.put("emAddress", emAddress);
            if (!StringUtil.isEmpty(isDanger)) params.put("isDanger", isDanger);
            if (!StringUtil.isEmpty(label1)) params.put("label1", label1);
            if (!StringUtil.isEmpty(label2)) params.put("label2", label2);
            // status sits inside the type 2 branch, so for any other type it is not sent at all;
            // boatStatus below is always sent.
            params.put("status", status);
        }
        if (!StringUtil.isEmpty(keywords)) {
            params.put("keywords", keywords);
        }
        params.put("boatStatus",boatStatus);
        // A companyId of 0 is left out, while any other value adds the companyId key.
        if (companyId!=0) params.put("companyId",companyId);
        params.put("token", HttpManager.getInstance().getToken());
        params.put("type", 3);
        params.put("page", page);
        params.put("size", size);
        return JSON.toJSONString(params);
    }

    /**
     * 业务服务列表
     */
    public static String postServiceList(int type, String address, String authentication, String serviceType,
                                         String keywords,int status,int companyId,
                                         String page, String size) {
        Map<String, Object> params = new HashMap<>();
        if (type == 2) {
            // address is skipped when empty or equal to the text "null", the string String.valueOf
            // gives for a null reference.
            if (!StringUtil.isEmpty(address)&&!address.equals("null")) {
                params.put("address",address);
            }
            if (!StringUtil.isEmpty(authentication)) {
                // authentication and serviceType are trimmed before they are put; calling
                // toString() on a String returns the same string.
                params.put("authentication", authentication.toString().trim());
            }
            if (!StringUtil.isEmpty(serviceType)) {
                params.put("serviceType",serviceType.toString().trim());
            }
        }
        if (!StringUtil.isEmpty(keywords)) {
            params.put("keywords", keywords);
        }
        params.put("status",status);
        if (companyId!=0) params.put("companyId",companyId);
        params.put("token", HttpManager.getInstance().getToken());
        params.put("type", 3);
        params.put("page", page);
        params.put("size", size);
        return JSON.toJSONString(params);
    }

    /**
     * 我的业务服务列表
     */
    public static String postMyServiceList(String typeName,String page,String size){
        // typeName is put without an emptiness check, unlike the optional filters elsewhere; page
        // and size are always sent.
        Map<String, Object> params = new HashMap<>();
        params.put("typeName",typeName);
        params.put("token", HttpManager.getInstance().getToken());
        params.put("type", 3);
        params.put("page", page);
        params.put("size", size);
        return JSON.toJSONString(params);
    }

    /**
     * 我的服务添加修改
     */
    public static String postAddEditService(int serviceId, String serviceType, String authentication,
                                            String name, String mobile, String certificate, int status) {
        Map<String, Object> params = new HashMap<>();
        // A serviceId of 0 omits the key.
        if (serviceId != 0) params.put("serviceId", serviceId);
        // serviceType and authentication are null-guarded: null becomes "" and any other value is
        // trimmed, so "  x " goes out as "x". The name argument is sent under userName.
        params.put("serviceType",serviceType==null?"":serviceType.trim());
        params.put("authentication",authentication==null?"":authentication.trim());
        params.put("userName", name);
        params.put("mobile", mobile);
        params.put("certificate", certificate);
        params.put("status",status);
        params.put("token", HttpManager.getInstance().getToken());
        params.put("type", 3);
        return JSON.toJSONString(params);
    }

    /**
     * 成品油列表
     */
    public static String postFuelList(int type, int oilType,String minSulphurContent,String maxSulphurContent,
                                      String address,String minPrice,String maxPrice, String keywords,
                                      int status,int companyId, String page, String size) {
        Map<String, Object> params = new HashMap<>();
        if (type == 2) {
            // Inside the type 2 branch, an oilType of 0 omits the oil filter. The sulphur and
            // price bounds are Doubles, and address skips empty or "null" as the service list
            // does.
            if (oilType!=0)params.put("oilType",oilType);
            if (!StringUtil.isEmpty(minSulphurContent))params.put("minSulphurContent",Double.valueOf(minSulphurContent));
            if (!StringUtil.isEmpty(maxSulphurContent))params.put("maxSulphurContent",Double.valueOf(maxSulphurContent));
            if (!StringUtil.isEmpty(address)&&!address.equals("null"))params.put("address",address);
            if (!StringUtil.isEmpty(minPrice))params.put("minPrice",Double.valueOf(minPrice));
            if (!StringUtil.isEmpty(maxPrice))params.put("maxPrice",Double.valueOf(maxPrice));
        }
        if (!StringUtil.isEmpty(keywords)) {
            params.put("keywords", keywords);
        }
        // status is always sent, and a companyId of 0 is left out.
        params.put("status",status);
        if (companyId!=0) params.put("companyId",companyId);
        params.put("token", HttpManager.getInstance().getToken());
        params.put("type", 3);
        params.put("page", page);
        params.put("size", size);
        return JSON.toJSONString(params);
    }

    /**
     * 成品油添加修改
     */
    public static String postAddEditFuel(int oilId, int oilType,String model, String sulphurContent,String price,
                                         String name,String mobile,int status) {
        Map<String, Object> params = new HashMap<>();
        if (oilId != 0)params.put("oilId", oilId);
        // Unlike the list filter, oilType is always sent here, even 0.
        params.put("oilType",oilType);
        params.put("model",model);
        // sulphurContent and price are required Doubles, so "0.5" and "7.2" become 0.5 and 7.2,
        // and an empty string throws NumberFormatException. The name argument is sent as
        // serviceProvider.
        params.put("sulphurContent",Double.valueOf(sulphurContent));
        params.put("price",Double.valueOf(price));
        params.put("serviceProvider",name);
        params.put("mobile",mobile);
        params.put("status",status);
        params.put("token", HttpManager.getInstance().getToken());
        params.put("type", 3);
        return JSON.toJSONString(params);
    }

    /**
     * 船员招聘
     */
    public static String postRecruitmentList(int type, String shipType, String certificate,
                                             String salary, String sex, String position,
                                             String age, String education, String workExp,
                                             String keywords,int status,int companyId, String page, String size) {
        Map<String, Object> params = new HashMap<>();
        // All eight filters are plain strings added only when type is 2; keywords, status and
        // paging are handled as in the other lists.
        if (type == 2) {
            if (!StringUtil.isEmpty(shipType))params.put("shipType",shipType);
            if (!StringUtil.isEmpty(certificate))params.put("certificate",certificate);
            if (!StringUtil.isEmpty(salary))params.put("salary",salary);
            if (!StringUtil.isEmpty(sex))params.put("sex",sex);
            if (!StringUtil.isEmpty(position))params.put("position",position);
            if (!StringUtil.isEmpty(age))params.put("age",age);
            if (!StringUtil.isEmpty(education))params.put("education",education);
            if (!StringUtil.isEmpty(workExp))params.put("workExp",workExp);
        }
        if (!StringUtil.isEmpty(keywords)) {
            params.put("keywords", keywords);
        }
        params.put("status",status);
        if (companyId!=0) params.put("companyId",companyId);
        params.put("token", HttpManager.getInstance().getToken());
        params.put("type", 3);
        params.put("page", page);
        params.put("size", size);
        return JSON.toJSONString(params);
    }
    /**
     * Builds the add-or-edit body for a recruitment post. A recruitId of 0 leaves the key out,
     * major is optional, and num goes out unparsed under the key number; every other field, tagOne
     * and tagTwo included, is put as given along with the token and type 3.
     */
    public static String postAddEditRecruitment(int recruitId, String position, String shipType,
                                                String tagOne, String tagTwo, String major,
                                                String sex, String age, String workExp,
                                                String education, String salary, String certificate,
                                                String num, String connect, String mobile,
                                                String address, String email, String status,
                                                String treatment,String duty,String condition) {
        Map<String, Object> params = new HashMap<>();
        if (recruitId != 0) params.put("recruitId", recruitId);
        params.put("position", position);
        params.put("shipType", shipType);
        params.put("tagOne",tagOne);
        params.put("tagTwo",tagTwo);
        if (!StringUtil.isEmpty(major))params.put("major", major);
        params.put("sex", sex);
        params.put("age", age);
        params.put("workExp", workExp);
        params.put("education", education);
        params.put("salary", salary);
        params.put("certificate", certificate);
        params.put("number", num);
        params.put("connect", connect);
        params.put("mobile", mobile);
        params.put("address", address);
        params.put("email", email);
        params.put("status", status);
        params.put("treatment", treatment);
        params.put("duty", duty);
        params.put("condition", condition);
        params.put("token", HttpManager.getInstance().getToken());
        params.put("type", 3);
        return JSON.toJSONString(params);
    }

    /**
     * 商城添加购物车
     */
    public static String postAddCart(long productId, String commodityName, String brand,
                                     String model, String headImage, String price,
                                     String specifications, String certificate, String number) {
        Map<String, Object> params =new HashMap<>();
        // productId goes in as a long. price is parsed as Double and number as Integer, so "19.9"
        // and "2" become 19.9 and 2, while "2.0" for number throws NumberFormatException.
        params.put("productId",productId);
        params.put("commodityName",commodityName);
        params.put("brand",brand);
        params.put("model",model);
        params.put("headImage",headImage);
        params.put("price",Double.valueOf(price));
        params.put("specifications",specifications);
        params.put("certificate",certificate);
        params.put("number",Integer.valueOf(number));
        params.put("token",HttpManager.getInstance().getToken());
        params.put("type",3);
        return JSON.toJSONString(params);
    }

    /**
     * 删除产品
     */
    public static String postDeleteProduct(Long[] commodityId) {
        Map<String, Object> params =new HashMap<>();
        // The whole array of ids goes under one key, so several products travel in one body.
        params.put("commodityId", commodityId);
        params.put("token",HttpManager.getInstance().getToken());
        params.put("type",3);
        return JSON.toJSONString(params);
    }

    /**
     * 提交订单
     */
    public static String postSubmitOrder(String receivingUser, String mobile, String address,
                                         String addressDetail, String confirm_token,
                                         List<OrderSubmitShopForms> orderSubmitShopForms,String remark) {
        Map<String, Object> params =new HashMap<>();
        params.put("receivingUser",receivingUser);
        params.put("mobile",mobile);
        params.put("address",address);
        params.put("addressDetail",addressDetail);
        params.put("confirm_token",confirm_token);
        // The list of OrderSubmitShopForms is put as the list object, and confirm_token is sent
        // alongside the separate session token.
        params.put("orderSubmitShopForms",orderSubmitShopForms);
        // remark is optional and left out when empty.
        if (!StringUtil.isEmpty(remark)) params.put("remark",remark);
        params.put("token",HttpManager.getInstance().getToken());
        params.put("type",3);
        return JSON.toJSONString(params);
    }

    /**
     * 支付宝支付
     */
    public static String postAliPay(String dealNumber,String totalMoney) {
        // No session token is added: the body holds only the deal number, the total as an unparsed
        // string, and phoneType fixed at 1.
        Map<String, Object> params =new HashMap<>();
        params.put("dealNumber",dealNumber);
        params.put("phoneType",1);
        params.put("totalMoney",totalMoney);
        return JSON.toJSONString(params);
    }

    /**
     * 我的订单列表
     */
    public static String postMyOrderList(String keywords,int status,String page,String size) {
        // keywords is optional; status and paging are always sent.
        Map<String, Object> params =new HashMap<>();
        if (!StringUtil.isEmpty(keywords)) {
            params.put("keywords",keywords);
        }
        params.put("status",status);
        params.put("page",page);
        params.put("size",size);
        params.put("token",HttpManager.getInstance().getToken());
        params.put("type",3);
        return JSON.toJSONString(params);
    }

    /**
     * 我的交易列表
     */
    public static String postMyTransactionList(String keywords,int status,String page,String size) {
        // For the same arguments, this builds exactly the same keys and values as postMyOrderList.
        Map<String, Object> params =new HashMap<>();
        if (!StringUtil.isEmpty(keywords)) {
            params.put("keywords",keywords);
        }
        params.put("status",status);
        params.put("page",page);
        params.put("size",size);
        params.put("token",HttpManager.getInstance().getToken());
        params.put("type",3);
        return JSON.toJSONString(params);
    }

    /**
     * 发货
     */
    public static String postSendGoods(String logisticsNumber,String orderNumber) {
        // Both numbers are required and sent as strings, with no check.
        Map<String, Object> params =new HashMap<>();
        params.put("logisticsNumber",logisticsNumber);
        params.put("orderNumber",orderNumber);
        params.put("token",HttpManager.getInstance().getToken());
        params.put("type",3);
        return JSON.toJSONString(params);
    }

    /**
     * 改价格
     */
    public static String postChangePrice(String orderId,long p_id,String p_spec,String price) {
        // The product is named by p_id together with its spec p_spec within orderId; price is
        // parsed as Double, so "88" gives 88.0.
        Map<String, Object> params =new HashMap<>();
        params.put("orderId",orderId);
        params.put("p_id",p_id);
        params.put("p_spec",p_spec);
        params.put("price",Double.valueOf(price));
        params.put("token",HttpManager.getInstance().getToken());
        params.put("type",3);
        return JSON.toJSONString(params);
    }

    /**
     * 改订单价格
     */
    public static String postOrderChangePrice(String orderNumber,String price) {
        // The price argument goes out under the key total as a Double; an empty price throws
        // NumberFormatException.
        Map<String, Object> params =new HashMap<>();
        params.put("orderNumber",orderNumber);
        params.put("total",Double.valueOf(price));
        params.put("token",HttpManager.getInstance().getToken());
        params.put("type",3);
        return JSON.toJSONString(params);
    }

    /**
     * 我的财务列表
     */
    public static String postMyFinanceList(String keywords,String orderNumber,
                                           String firstTime,String lastTime,
                                           int status,String page,String size) {
        // firstTime and lastTime are always put, even when empty, while keywords and orderNumber
        // are optional.
        Map<String, Object> params =new HashMap<>();
        if (!StringUtil.isEmpty(keywords)) {
            params.put("keywords",keywords);
        }
        if (!StringUtil.isEmpty(orderNumber)) {
            params.put("orderNumber",orderNumber);
        }
        params.put("firstTime",firstTime);
        params.put("lastTime",lastTime);
        params.put("status",status);
        params.put("page",page);
        params.put("size",size);
        params.put("token",HttpManager.getInstance().getToken());
        params.put("type",3);
        return JSON.toJSONString(params);
    }

    /**
     * 财务待结算列表
     */
    public static String postUnsettledFinanceList(String orderNumber,
                                                  String page,String size) {
        // orderNumber is the only filter and is optional; paging and the session are always sent.
        Map<String, Object> params =new HashMap<>();
        if (!StringUtil.isEmpty(orderNumber)) {
            params.put("orderNumber",orderNumber);
        }
        params.put("page",page);
        params.put("size",size);
        params.put("token",HttpManager.getInstance().getToken());
        params.put("type",3);
        return JSON.toJSONString(params);
    }

    /**
     * 财务支付申诉
     */
    public static String postFinanceAppeal(String payNumber,String appealContent) {
        // Both the payment number and the appeal text are required and sent as given.
        Map<String, Object> params =new HashMap<>();
        params.put("payNumber",payNumber);
        params.put("appealContent",appealContent);
        params.put("token",HttpManager.getInstance().getToken());
        params.put("type",3);
        return JSON.toJSONString(params);
    }

    /**
     * 财务结算确认
     */
    public static String postFinanceConfirm(String[] payNumbers) {
        // payNumbers is sent as one array, so several payment numbers travel in one body.
        Map<String, Object> params =new HashMap<>();
        params.put("payNumbers",payNumbers);
        params.put("token",HttpManager.getInstance().getToken());
        params.put("type",3);
        return JSON.toJSONString(params);
    }

    /**
     * Although it takes no arguments, it still sends the token and type 3; its body is identical
     * to that of postToken.
     */
    public static String postNoParams() {
        Map<String, Object> params =new HashMap<>();
        params.put("token", HttpManager.getInstance().getToken());
        params.put("type", 3);
        return JSON.toJSONString(params);
    }
}
