/*
 * Tests the seller's product list: it shows the shop's own products with their audit state,
 * filters by a search word, opens a product page and deletes a product. seller() creates the shop
 * and copies product 1 into it twice, so both copies keep the product's other fields. The test
 * then checks the list, the started intent and the server's products table after the delete.
 */
package com.talratix.man.product;

import static com.talratix.man.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.talratix.man.AppTestSupport;
import com.talratix.man.R;
import com.talratix.man.activity.home.home_product.ProductDetailActivity;
import com.talratix.man.activity.my.my_product.MyProductActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** My products: the seller's own products, search, open, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp", shadows = ActiveKeyboard.class)
public class MyProductTest extends AppTestSupport {

    /** A seller whose new shop has 液压舵机 (audited) and 船用油漆 (waiting for audit); returns the shop id. */
    private int seller() throws Exception {
        String mobile = newUser("舵机厂");
        int companyId = company(user(mobile), "companyName", "舵机制造厂").getIntValue("companyId");
        // The role value drives the audit label: 1 shows as 已审 and 0 as 待审.
        copy("products", "id", 1, "companyId", companyId, "name", "液压舵机", "role", 1);
        copy("products", "id", 1, "companyId", companyId, "name", "船用油漆", "role", 0);
        loginAs(mobile);
        return companyId;
    }

    @Test
    public void searchOpenAndDeleteMyProducts() throws Exception {
        int companyId = seller();
        final MyProductActivity my = open(MyProductActivity.class, MyProductActivity.createIntent(RuntimeEnvironment.getApplication()));
        final RecyclerView rv = my.findViewById(R.id.recyclerView);
        // Both copied products belong to the new shop, so exactly two rows must appear.
        waitFor("my products", () -> rv.getChildCount() == 2);
        assertEquals(Arrays.asList("液压舵机", "已审"), Arrays.asList(
                withText(rv.getChildAt(0), "液压舵机").getText().toString(), withText(rv.getChildAt(0), "已审").getText().toString()));
        assertEquals("待审", withText(rv.getChildAt(1), "待审").getText().toString());

        // Only 液压舵机 contains the word 舵机, so the search leaves one row.
        search(my, "舵机");
        waitFor("found", () -> rv.getChildCount() == 1 && withText(rv, "液压舵机") != null);
        rv.getChildAt(0).performClick();
        Intent intent = started(my, ProductDetailActivity.class);
        // The product page opens with which = 1, the same mode the product page tests use for a
        // product without a buy bar.
        assertEquals(1, intent.getIntExtra("which", 0));

        click(rv.getChildAt(0), "删除");
        click(dialogView(my), "确定");
        // The list still carries the search filter, so deleting its only match leaves it empty
        // with 暂无数据, even though 船用油漆 remains.
        waitFor("deleted", () -> shows(my, "暂无数据"));
        assertEquals("产品已删除", toast());
        assertNull(server.store.find("products", "name", "液压舵机"));
        // The delete removes only the chosen product; the other copy stays in the shop.
        assertEquals("船用油漆", server.store.where("products", "companyId", companyId).get(0).getString("name"));
    }
}
