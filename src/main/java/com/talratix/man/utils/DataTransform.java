/*
 * Static helpers that turn model lists and status codes into comma-joined strings, order
 * submission forms and display labels. Four join methods each concatenate one property of every
 * list item. getOrderSubmitShopForms copies cart data grouped by company into order forms, and
 * call opens the phone dialer. formatPrice rounds prices through formatDefaultPrice. No method
 * keeps state between calls.
 */
package com.talratix.man.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.talratix.man.model.Examine;
import com.talratix.man.model.OrderSubmitInfoForms;
import com.talratix.man.model.OrderSubmitShopForms;
import com.talratix.man.model.ServiceType;
import com.talratix.man.model.ShoppingCompanyInfo;
import com.talratix.man.model.ShoppingInfo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DataTransform {

    //获取所选择服务类型的Id
    public static String getSelectServiceTypeId(List<ServiceType> serviceType) {
        String selectServiceTypeId = "";
        // The separator is added after every item except the last, so ids 3 and 5 give "3,5". An
        // empty list returns "", and a null list throws NullPointerException.
        for (int i = 0; i < serviceType.size(); i++) {
            if (i == serviceType.size() - 1) {
                selectServiceTypeId = selectServiceTypeId + serviceType.get(i).getTypeId();
            } else {
                selectServiceTypeId = selectServiceTypeId + serviceType.get(i).getTypeId() + ",";
            }
        }
        return selectServiceTypeId;
    }


    //获取所选择服务类型的名称
    public static String getSelectServiceTypeString(List<ServiceType> serviceType) {
        String selectServiceTypeStr = "";
        // Uses the same joining rule as getSelectServiceTypeId but over type names, so names A and
        // B give "A,B".
        for (int i = 0; i < serviceType.size(); i++) {
            if (i == serviceType.size() - 1) {
                selectServiceTypeStr = selectServiceTypeStr + serviceType.get(i).getTypeName();
            } else {
                selectServiceTypeStr = selectServiceTypeStr + serviceType.get(i).getTypeName() + ",";
            }
        }
        return selectServiceTypeStr;
    }


    //获取船舶检验的Id
    public static String getSelectExamineId(List<Examine> examineList) {
        String selectExamineId = "";
        // Joins examine ids with the same rule, so the result lines up item for item with
        // getSelectExamineString on the same list.
        for (int i = 0; i < examineList.size(); i++) {
            if (i == examineList.size() - 1) {
                selectExamineId = selectExamineId + examineList.get(i).getId();
            } else {
                selectExamineId = selectExamineId + examineList.get(i).getId() + ",";
            }
        }
        return selectExamineId;
    }

    //获取船舶检验的名称
    public static String getSelectExamineString(List<Examine> selectExamine) {
        String selectExamineStr = "";
        for (int i = 0; i < selectExamine.size(); i++) {
            if (i == selectExamine.size() - 1) {
                selectExamineStr = selectExamineStr + selectExamine.get(i).getShipInspec();
            } else {
                selectExamineStr = selectExamineStr + selectExamine.get(i).getShipInspec() + ",";
            }
        }
        return selectExamineStr;
    }


    /**
     * 拨打电话（打开拨号界面）
     *
     * @param mobile
     */

    public static void call(String mobile, Context context) {
        try {
            // ACTION_DIAL only opens the dialer with the number filled in, and the user still
            // places the call, so no call permission is needed. Only SecurityException is caught,
            // and it is just printed.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + mobile);
            intent.setData(data);
            context.startActivity(intent);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }


    //提交订单，Company转换
    public static List<OrderSubmitShopForms> getOrderSubmitShopForms(List<ShoppingCompanyInfo> shoppingCompanyInfoList) {
        List<OrderSubmitShopForms> orderSubmitShopFormsList = new ArrayList<>();
        // Builds one shop form per company, in input order. Each holds one info form per cart
        // item, with its brand, certificate, name, image, model, number, price, product id and
        // specifications copied across.
        for (int i = 0; i < shoppingCompanyInfoList.size(); i++) {
            OrderSubmitShopForms orderSubmitShopForms = new OrderSubmitShopForms();
            orderSubmitShopForms.setCompanyId(shoppingCompanyInfoList.get(i).getCompanyId());
            List<OrderSubmitInfoForms> orderSubmitInfoFormsList = new ArrayList<>();
            for (int j = 0; j < shoppingCompanyInfoList.get(i).getShoppingInfoVoList().size(); j++) {
                OrderSubmitInfoForms orderSubmitInfoForms = new OrderSubmitInfoForms();
                // Each element of getShoppingInfoVoList is cast to ShoppingInfo, so any other
                // element type throws ClassCastException.
                orderSubmitInfoForms.setBrand(((ShoppingInfo) shoppingCompanyInfoList.get(i).getShoppingInfoVoList().get(j)).getBrand());
                orderSubmitInfoForms.setCertificate(((ShoppingInfo) shoppingCompanyInfoList.get(i).getShoppingInfoVoList().get(j)).getCertificate());
                orderSubmitInfoForms.setCommodityName(((ShoppingInfo) shoppingCompanyInfoList.get(i).getShoppingInfoVoList().get(j)).getCommodityName());
                orderSubmitInfoForms.setHeadImage(((ShoppingInfo) shoppingCompanyInfoList.get(i).getShoppingInfoVoList().get(j)).getHeadImage());
                orderSubmitInfoForms.setModel(((ShoppingInfo) shoppingCompanyInfoList.get(i).getShoppingInfoVoList().get(j)).getModel());
                orderSubmitInfoForms.setNumber(((ShoppingInfo) shoppingCompanyInfoList.get(i).getShoppingInfoVoList().get(j)).getNumber());
                orderSubmitInfoForms.setPrice(Double.valueOf(((ShoppingInfo) shoppingCompanyInfoList.get(i).getShoppingInfoVoList().get(j)).getPrice()));
                orderSubmitInfoForms.setProductId(((ShoppingInfo) shoppingCompanyInfoList.get(i).getShoppingInfoVoList().get(j)).getProductId());
                orderSubmitInfoForms.setSpecifications(((ShoppingInfo) shoppingCompanyInfoList.get(i).getShoppingInfoVoList().get(j)).getSpecifications());
                orderSubmitInfoFormsList.add(orderSubmitInfoForms);
            }
            orderSubmitShopForms.setOrderSubmitInfoForms(orderSubmitInfoFormsList);
            orderSubmitShopFormsList.add(orderSubmitShopForms);
        }
        return orderSubmitShopFormsList;
    }




    public static String getAuditStr(int status) {
        String AuditStr = "";
        // Codes 0, 1 and 2 map to pending, approved and rejected labels, and any other code gives
        // an empty string.
        switch (status) {
            case 0:
                AuditStr = "待审";
                break;
            case 1:
                AuditStr = "已审";
                break;
            case 2:
                AuditStr = "已拒";
                break;

            default:
                break;
        }

        return AuditStr;
    }


    public static String getMessageTypeStr(int status) {
        String AuditStr = "";
        // Code 0 is a personal message and 1 is a system notice, and any other code gives an empty
        // string.
        switch (status) {
            case 0:
                AuditStr = "个人消息";
                break;
            case 1:
                AuditStr = "系统公告";
                break;

            default:
                break;
        }

        return AuditStr;
    }


    public static Double formatPrice(Double paramDouble) {
        if (paramDouble == null) {
            paramDouble = Double.valueOf(0.0D);
        } else {
            String str = String.valueOf(paramDouble);

            // Values whose text has at most one digit after the point pass through the "0.0"
            // pattern unchanged, so 2.5 stays 2.5. Longer ones are rounded to two places, so
            // 3.14159 becomes 3.14. The result is a Double, so trailing zeros are not kept.
            if ((str.lastIndexOf(".") == -1)
                    || (str.substring(str.lastIndexOf(".") + 1, str.length()).length()) <= 1)
                paramDouble = formatDefaultPrice(paramDouble, "0.0");
            else
                paramDouble = formatDefaultPrice(paramDouble, "0.00");
        }
        return paramDouble;
    }

    private static Double formatDefaultPrice(Double paramDouble,
                                             String paramString) {
        // Null gives 0.0. Locale.ROOT fixes the decimal separator to a point, so
        // Double.parseDouble can read the formatted text back, and the patterns have no grouping.
        // DecimalFormat rounds half-even by default, so 0.125 gives 0.12.
        if (paramDouble == null)
            paramDouble = Double.valueOf(0.0D);
        else
            paramDouble = Double.valueOf(Double.parseDouble(new DecimalFormat(
                    paramString, new DecimalFormatSymbols(Locale.ROOT)).format(paramDouble)));
        return paramDouble;
    }

}
