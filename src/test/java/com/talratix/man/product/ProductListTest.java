/*
 * Tests of the supporting-products list and the home product search against the test server's six
 * seeded products. `names` reads the product name from each laid-out row, and `waitForList` waits
 * until those names match an exact order. Sorting, filtering, search and row taps are all checked
 * through that order or through the Intent a tap started. The tall-screen qualifier lets all rows
 * be laid out, so `names` sees the full list.
 */
package com.talratix.man.product;

import static com.talratix.man.Ui.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.talratix.man.AppTestSupport;
import com.talratix.man.R;
import com.talratix.man.activity.home.home_product.MatchProductActivity;
import com.talratix.man.activity.home.home_product.ProductDetailActivity;
import com.talratix.man.activity.home.home_search.HomeProductSearchActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Ship supporting products: browse, sort, filter, search, and the home search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp", shadows = ActiveKeyboard.class)
public class ProductListTest extends AppTestSupport {

    /** The product names the list shows, in order. */
    static List<String> names(Activity a) {
        // Only laid-out children are read, so the result equals the whole list only when every row
        // fits on the screen.
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(text(rv.getChildAt(i), R.id.tv_product_name));
        }
        return out;
    }

    private void waitForList(Activity a, String... names) throws Exception {
        List<String> wanted = Arrays.asList(names);
        // The list order is part of the match, so a sort is checked by exact position.
        waitFor("list " + wanted, () -> names(a).equals(wanted));
    }

    @Test
    public void browseSortFilterSearchAndOpen() throws Exception {
        final MatchProductActivity list = open(MatchProductActivity.class,
                MatchProductActivity.createIntent(RuntimeEnvironment.getApplication()));
        // The first load shows the six products in the server's default order.
        waitForList(list, "船用锚链", "救生衣", "船用柴油机", "尼龙缆绳", "离心泵", "手提灭火器");

        list.findViewById(R.id.tv_sort_type).performClick();
        idle();
        click(dialogView(list), "按价格");
        waitForList(list, "救生衣", "手提灭火器", "尼龙缆绳", "船用锚链", "离心泵", "船用柴油机");
        // The chosen sort's label replaces the text of the sort button.
        assertEquals("按价格", text(list, R.id.tv_sort_type));
        list.findViewById(R.id.tv_sort_type).performClick();
        idle();
        click(dialogView(list), "按热度");
        waitForList(list, "手提灭火器", "离心泵", "尼龙缆绳", "船用柴油机", "救生衣", "船用锚链");

        // accreditation 美国船级社 and the category 甲板设备
        waitForReplies();
        click(list.getWindow().getDecorView(), "筛选");
        click(dialogView(list), "美国船级社");
        click(dialogView(list), "甲板设备");
        click(dialogView(list), "确定");
        // Both conditions together leave one product.
        waitForList(list, "尼龙缆绳");
        click(list.getWindow().getDecorView(), "筛选");
        click(dialogView(list), "救生消防");
        click(dialogView(list), "确定");
        // After the next filter choice no product matches, and the list shows its empty text
        // instead of rows.
        waitFor("nothing found", () -> shows(list, "暂无数据"));

        search(list, "安航");
        // The search is a keyword that two products share; the second row, product id 2, is
        // opened.
        waitForList(list, "手提灭火器", "救生衣");
        ((RecyclerView) list.findViewById(R.id.recyclerView)).getChildAt(1).performClick();
        Intent intent = started(list, ProductDetailActivity.class);
        assertEquals(2, intent.getLongExtra("productId", 0));
        // The default of -1 makes a missing `which` extra fail the check.
        assertEquals(0, intent.getIntExtra("which", -1));
    }

    @Test
    public void homeSearchFindsProductsAndKeepsHistory() throws Exception {
        final HomeProductSearchActivity search = open(HomeProductSearchActivity.class,
                HomeProductSearchActivity.createIntent(RuntimeEnvironment.getApplication(), "请输入产品名称"));
        EditText edt = search.findViewById(R.id.edt_search_content);
        search(edt, "泵");
        waitForList(search, "离心泵");
        // An empty search is refused with a toast and sends no query.
        search(edt, "");
        assertEquals("请输入搜索内容", toast());
        search(edt, "船用");
        waitForList(search, "船用锚链", "船用柴油机");
        ((RecyclerView) search.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        Intent intent = started(search, ProductDetailActivity.class);
        // The first of the two "船用" results is product id 1.
        assertEquals(1, intent.getLongExtra("productId", 0));

        // a new visit offers the earlier words
        HomeProductSearchActivity again = open(HomeProductSearchActivity.class,
                HomeProductSearchActivity.createIntent(RuntimeEnvironment.getApplication(), "请输入产品名称"));
        // Words searched earlier are kept as history and offered as tappable entries on the next
        // visit; tapping one runs that search again.
        click(again.findViewById(R.id.al), "泵");
        waitForList(again, "离心泵");
    }
}
