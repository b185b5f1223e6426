/*
 * Drives a new user through opening a supplier shop. The My tab first shows the buyer-only message
 * with the seller section hidden. The settings dialog leads to the shop form, where a first submit
 * is refused for a missing contact and a full submit saves the company record on the test server.
 * The test then checks the stored fields, and that the main activity, still alive behind the form,
 * redraws with the seller section and the new company name.
 */
package com.talratix.man.seller;

import static com.talratix.man.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talratix.man.R;
import com.talratix.man.activity.MainActivity;
import com.talratix.man.activity.my.my_shop.CreateShopActivity;
import com.talratix.man.window.SettingDialog;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A new user opens the supplier centre from the My tab's settings. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest extends SellerTestSupport {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void newUserOpensShopAndMyTabShowsSellerPart() throws Exception {
        // The mobile number returned here is used both to log in and, through companyOf, to find
        // the company record after saving.
        String mobile = newUser("新供方");
        loginAs(mobile);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fragment at index 3 holds the company label and the seller section checked below.
        main.selectFragment(3);
        idle();
        TextView company = main.findViewById(R.id.tv_company);
        waitFor("buyer only", () -> "您还没有开通供方中心哦！".equals(company.getText().toString()));
        assertEquals(View.GONE, main.findViewById(R.id.ll_seller).getVisibility());

        main.findViewById(R.id.iv_right).performClick();
        idle();
        // The settings open as a dialog fragment, so the entry that opens the supplier centre is
        // looked up on the fragment's dialog, not on the activity.
        DialogFragment settings = fragment(main, SettingDialog.class);
        settings.getDialog().findViewById(R.id.tv_open_provide).performClick();
        // the (still empty) shop record it asks for is in before the form is typed
        CreateShopActivity shop = Robolectric.buildActivity(CreateShopActivity.class, started(main, CreateShopActivity.class)).setup().get();
        waitForReplies();

        type(shop, R.id.edt_company_name, "新供方船舶配件");
        // Only the company name is filled so far, so this submit is refused at the contact name
        // and the form stays open.
        shop.findViewById(R.id.tv_operate).performClick();
        assertEquals("请输入联系人", toast());
        type(shop, R.id.edt_connect_name, "赵经理");
        type(shop, R.id.edt_connect_phone, "13912345678");
        type(shop, R.id.edt_email, "zhao@example.com");
        pickAddress(shop, R.id.ll_address);
        type(shop, R.id.edt_detail, "港口路9号");
        type(shop, R.id.edt_business, "船舶配件");
        type(shop, R.id.edt_shop_describe, "配件齐全");
        type(shop, R.id.edt_bank, "工商银行");
        pick(shop, R.id.ll_account_type);
        type(shop, R.id.edt_open_name, "新供方船舶配件");
        type(shop, R.id.edt_open_number, "6222000099998888");
        type(shop, R.id.edt_subbranch, "舟山支行");
        // One picture file fills both identity image views; only the first is checked after
        // saving, and only for its server prefix.
        File photo = picture(shop, 120, 90, Color.BLUE);
        choosePhoto(shop, shop.findViewById(R.id.iv_identity_just), photo);
        choosePhoto(shop, shop.findViewById(R.id.iv_identity_back), photo);
        shop.findViewById(R.id.tv_operate).performClick();
        waitFor("saved", shop::isFinishing);
        assertEquals("店铺信息提交成功", toast());

        // The test expects the address parts chosen by pickAddress to be stored joined by single
        // spaces, and the account type pick to be stored as 1.
        JSONObject saved = server.store.find("companies", "companyId", companyOf(mobile));
        assertEquals("新供方船舶配件", saved.getString("companyName"));
        assertEquals("北京市 北京市 东城区", saved.getString("shopAddress"));
        assertEquals(1, saved.getIntValue("accountType"));
        assertTrue(saved.getString("identityJust").startsWith(server.baseUrl() + "files/"));
        // the My tab asked the shop status again on the broadcast
        waitFor("seller part", () -> main.findViewById(R.id.ll_seller).getVisibility() == View.VISIBLE);
        assertEquals("新供方船舶配件", company.getText().toString());
    }
}
