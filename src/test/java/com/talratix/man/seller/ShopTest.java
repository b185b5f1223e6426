package com.talratix.man.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talratix.man.R;
import com.talratix.man.activity.CropActivity;
import com.talratix.man.activity.MainActivity;
import com.talratix.man.activity.my.my_shop.CreateShopActivity;
import com.talratix.man.window.SettingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 19, job 1: a new user opens the supplier centre from the My tab's settings. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest extends SellerTestSupport {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Gallery, crop and upload for one photo slot of the shop form. */
    private void pickPhoto(CreateShopActivity shop, int slot, File photo) throws Exception {
        shop.findViewById(slot).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从手机相册选择");
        Intent pick = shadowOf(shop).getNextStartedActivity();
        shadowOf(shop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent cropIntent = shadowOf(shop).getNextStartedActivity();
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropIntent).setup().get();
        crop.findViewById(R.id.tv_operate).performClick();
        ShadowToast.reset();
        shadowOf(shop).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        waitFor("upload", () -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void newUserOpensShopAndMyTabShowsSellerPart() throws Exception {
        String mobile = newUser("新供方");
        loginAs(mobile);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectFragment(3);
        shadowOf(Looper.getMainLooper()).idle();
        TextView company = main.findViewById(R.id.tv_company);
        waitFor("buyer only", () -> "您还没有开通供方中心哦！".equals(company.getText().toString()));
        assertEquals(View.GONE, main.findViewById(R.id.ll_seller).getVisibility());

        main.findViewById(R.id.iv_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment settings = fragment(main, SettingDialog.class);
        settings.getDialog().findViewById(R.id.tv_open_provide).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CreateShopActivity.class.getName(), next.getComponent().getClassName());
        CreateShopActivity shop = Robolectric.buildActivity(CreateShopActivity.class, next).setup().get();

        type(shop, R.id.edt_company_name, "新供方船舶配件");
        shop.findViewById(R.id.tv_operate).performClick();
        assertEquals("请输入联系人", ShadowToast.getTextOfLatestToast());
        type(shop, R.id.edt_connect_name, "赵经理");
        type(shop, R.id.edt_connect_phone, "13912345678");
        type(shop, R.id.edt_email, "zhao@example.com");
        Dialog before = ShadowDialog.getLatestDialog();
        shop.findViewById(R.id.ll_address).performClick();
        waitFor("address picker", () -> ShadowDialog.getLatestDialog() != before);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        type(shop, R.id.edt_detail, "港口路9号");
        type(shop, R.id.edt_business, "船舶配件");
        type(shop, R.id.edt_shop_describe, "配件齐全");
        type(shop, R.id.edt_bank, "工商银行");
        shop.findViewById(R.id.ll_account_type).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        type(shop, R.id.edt_open_name, "新供方船舶配件");
        type(shop, R.id.edt_open_number, "6222000099998888");
        type(shop, R.id.edt_subbranch, "舟山支行");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        File photo = new File(shop.getCacheDir(), "id.png");
        try (InputStream in = getClass().getResourceAsStream("/standin/files/news.png");
             FileOutputStream out = new FileOutputStream(photo)) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        pickPhoto(shop, R.id.iv_identity_just, photo);
        pickPhoto(shop, R.id.iv_identity_back, photo);
        shop.findViewById(R.id.tv_operate).performClick();
        waitFor("saved", shop::isFinishing);
        assertEquals("店铺信息提交成功", ShadowToast.getTextOfLatestToast());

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
