package com.talratix.man.product;

import static com.talratix.man.product.ShopUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.talratix.man.AppTestSupport;
import com.talratix.man.R;
import com.talratix.man.activity.home.home_product.ProductDetailActivity;
import com.talratix.man.activity.my.my_product.MyProductActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** My products: the seller's own products, search, open, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp", shadows = ShopUi.ActiveKeyboard.class)
public class MyProductTest extends AppTestSupport {

    /** A seller whose new shop has 液压舵机 (audited) and 船用油漆 (waiting for audit); returns the shop id. */
    private int seller() throws Exception {
        String mobile = newUser("舵机厂");
        int companyId;
        synchronized (server.store) {
            companyId = server.store.nextId("companies", "companyId");
            JSONObject company = new JSONObject();
            company.put("companyId", companyId);
            company.put("companyName", "舵机制造厂");
            server.store.table("companies").add(company);
            server.store.where("users", "mobile", mobile).get(0).put("companyId", companyId);
            product(companyId, "液压舵机", 1);
            product(companyId, "船用油漆", 0);
        }
        loginAs(mobile);
        return companyId;
    }

    private void product(int companyId, String name, int role) {
        JSONObject p = (JSONObject) server.store.find("products", "id", 1).clone();
        p.put("id", server.store.nextId("products", "id"));
        p.put("companyId", companyId);
        p.put("name", name);
        p.put("role", role);
        server.store.table("products").add(p);
    }

    @Test
    public void searchOpenAndDeleteMyProducts() throws Exception {
        int companyId = seller();
        final MyProductActivity my = open(server, MyProductActivity.class, MyProductActivity.createIntent(RuntimeEnvironment.getApplication()));
        final RecyclerView rv = my.findViewById(R.id.recyclerView);
        waitFor("my products", () -> rv.getChildCount() == 2);
        assertEquals(Arrays.asList("液压舵机", "已审"), Arrays.asList(
                withText(rv.getChildAt(0), "液压舵机").getText().toString(), withText(rv.getChildAt(0), "已审").getText().toString()));
        assertEquals("待审", withText(rv.getChildAt(1), "待审").getText().toString());

        search(my.findViewById(R.id.edt_search_content), "舵机");
        waitFor("found", () -> rv.getChildCount() == 1 && withText(rv, "液压舵机") != null);
        rv.getChildAt(0).performClick();
        Intent intent = shadowOf(my).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("which", 0));

        click(rv.getChildAt(0), "删除");
        click(dialogView(my), "确定");
        waitFor("deleted", () -> shows(my, "暂无数据"));
        assertEquals("产品已删除", toast());
        assertNull(server.store.find("products", "name", "液压舵机"));
        assertEquals("船用油漆", server.store.where("products", "companyId", companyId).get(0).getString("name"));
    }
}
