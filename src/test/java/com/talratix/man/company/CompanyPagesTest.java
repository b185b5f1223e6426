/*
 * Robolectric tests of a company's home page and the "more" screens it links to, all driven
 * through their real views against the test server's seeded store. `home` opens a company home and
 * waits for the company name. Each test then taps a preview or a "more" link and checks the Intent
 * the tap started, or the dialog it opened. `onlyRowOpens` does this for lists expected to hold a
 * single row. The tall-screen qualifier lets a `RecyclerView` lay out every row it holds, so
 * `getChildCount` can serve as the row count.
 */
package com.talratix.man.company;

import static com.talratix.man.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talratix.man.AppTestSupport;
import com.talratix.man.R;
import com.talratix.man.activity.company.CompanyFuelActivity;
import com.talratix.man.activity.company.CompanyMainActivity;
import com.talratix.man.activity.company.CompanyProductActivity;
import com.talratix.man.activity.company.CompanyRecruitmentActivity;
import com.talratix.man.activity.company.CompanyServiceActivity;
import com.talratix.man.activity.company.CompanyShipActivity;
import com.talratix.man.activity.home.home_depot.ShipDepotDetailActivity;
import com.talratix.man.activity.home.home_market.OfficeDetailActivity;
import com.talratix.man.activity.home.home_product.ProductDetailActivity;
import com.talratix.man.activity.home.home_service.CertificateListActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The company home and its "more" lists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp", shadows = ActiveKeyboard.class)
public class CompanyPagesTest extends AppTestSupport {

    private CompanyMainActivity home(int companyId) throws Exception {
        // The company id travels only inside the intent built by `createIntent`, so the page loads
        // that company.
        final CompanyMainActivity home = open(CompanyMainActivity.class,
                CompanyMainActivity.createIntent(RuntimeEnvironment.getApplication(), companyId));
        // The name view stays empty until the company reply has been bound, so waiting on it keeps
        // callers from asserting on an unloaded page.
        waitFor("company", () -> !visibleTexts(home.findViewById(R.id.tv_company_name)).isEmpty());
        return home;
    }

    /** Waits until the list shows just one row, with the text; taps it and returns what it started. */
    private static Intent onlyRowOpens(Activity list, String what, String text, Class<? extends Activity> screen) throws Exception {
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Both the row count and the text must match, so a leftover row from an earlier state is
        // never tapped.
        waitFor(what, () -> rows.getChildCount() == 1 && withText(rows, text) != null);
        rows.getChildAt(0).performClick();
        // The started screen must be the given class; its Intent is returned so the caller can
        // check its extras.
        return started(list, screen);
    }

    @Test
    public void homeShowsTheShopAndPreviewsItsRecords() throws Exception {
        CompanyMainActivity home = home(1);
        // Collects the texts from the whole decor view, so the check covers every preview section
        // at once.
        List<String> texts = visibleTexts(home.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("海通船舶服务有限公司", "联系人: 王经理",
                "联系电话: 13800000001", "详细地址: 浙江省 舟山市 定海区港口路1号", "主营业务: 船舶买卖、船舶配件、燃油供应",
                "海通1号", "船用锚链", "服务种类: 船舶维修", "认证机构: 中国船级社", "型号: 180CST", "船长", "专业船舶服务二十年")));

        // Each preview row carries its own record id, under a key that differs per record type and
        // as an int or a long extra; the seeded company 1 has record 1 in each.
        assertEquals(1, started(home, R.id.ll_ship, ShipDepotDetailActivity.class).getIntExtra("shipId", 0));
        assertEquals(1, started(home, R.id.ll_product, ProductDetailActivity.class).getLongExtra("productId", 0));
        assertEquals(1, started(home, R.id.ll_recruitment, OfficeDetailActivity.class).getIntExtra("recruitId", 0));

        // The top-right button shares the page; the assertion expects the share to report success
        // through a toast.
        home.findViewById(R.id.iv_right).performClick();
        idle();
        assertEquals("QQ 分享成功啦", toast());
    }

    @Test
    public void shopWithoutRecordsShowsNoPreviews() throws Exception {
        // A copy of seeded company 2 under a new name gets a fresh id with no ships, products or
        // job posts attached, which is the empty case under test.
        int companyId = copy("companies", "companyId", 2, "companyName", "新开小店").getIntValue("companyId");
        CompanyMainActivity home = home(companyId);
        assertTrue(shows(home, "新开小店"));
        assertFalse(shows(home, "船用锚链"));
        // When there are no records, the preview sections are hidden with `GONE`, not merely left
        // empty.
        assertEquals(View.GONE, home.findViewById(R.id.ll_product).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ll_recruitment).getVisibility());
    }

    @Test
    public void moreShipsProductsAndJobPosts() throws Exception {
        CompanyMainActivity home = home(2);
        Intent ship = onlyRowOpens(next(home, R.id.tv_ship_more, CompanyShipActivity.class), "ships", "东海明珠",
                ShipDepotDetailActivity.class);
        assertEquals(2, ship.getIntExtra("shipId", 0));
        // The list passes `which` = 0 to the detail screen; the default of -1 makes a missing
        // extra fail the check.
        assertEquals(0, ship.getIntExtra("which", -1));

        final CompanyProductActivity products = next(home, R.id.tv_product_more, CompanyProductActivity.class);
        final RecyclerView productRows = products.findViewById(R.id.recyclerView);
        waitFor("products", () -> productRows.getChildCount() == 2);
        // Waits for the outstanding replies so the filter dialog's choices are loaded before "筛选"
        // is tapped.
        waitForReplies();
        click(products.getWindow().getDecorView(), "筛选");
        click(dialogView(products), "救生消防");
        click(dialogView(products), "确定");
        // Of company 2's two products, only one lies in the chosen category, so the list shrinks
        // from 2 rows to 1.
        waitFor("filtered", () -> productRows.getChildCount() == 1 && withText(productRows, "手提灭火器") != null);
        productRows.getChildAt(0).performClick();
        assertEquals(6, started(products, ProductDetailActivity.class).getLongExtra("productId", 0));

        Intent job = onlyRowOpens(next(home, R.id.tv_recruitment_more, CompanyRecruitmentActivity.class), "job posts", "轮机长",
                OfficeDetailActivity.class);
        assertEquals(2, job.getIntExtra("recruitId", 0));
    }

    @Test
    public void shopProductsArePagedAndSearchable() throws Exception {
        int companyId = copy("companies", "companyId", 2).getIntValue("companyId");
        for (int i = 1; i <= 12; i++) {
            // Formatting with `%02d` yields names 零件01 to 零件12, which the search below depends on.
            copy("products", "id", 5, "companyId", companyId, "name", String.format("零件%02d", i));
        }
        final CompanyProductActivity products = open(CompanyProductActivity.class,
                CompanyProductActivity.createIntent(RuntimeEnvironment.getApplication(), companyId));
        final RecyclerView rows = products.findViewById(R.id.recyclerView);
        // The first load brings 10 of the 12 products, so the list pages.
        waitFor("first page", () -> rows.getAdapter().getItemCount() == 10);
        // Scrolling to position 9, the last row of the first page, brings the list to its end
        // before the pull.
        rows.scrollToPosition(9);
        idle();
        // Pulling up (`true`) asks for the next page, bringing the count to 12.
        pull(products.findViewById(R.id.smartRefreshLayout), true);
        waitFor("second page", () -> rows.getAdapter().getItemCount() == 12);
        search(products, "零件1");
        // Only 零件10, 零件11 and 零件12 contain "零件1", since 零件01 to 零件09 begin "零件0", hence 3 results.
        waitFor("found", () -> rows.getAdapter().getItemCount() == 3);
        // The copied products are removed under the store's lock, so the removal does not
        // interleave with code that synchronizes on the same store.
        synchronized (server.store) {
            server.store.table("products").removeAll(server.store.where("products", "companyId", companyId));
        }
    }

    @Test
    public void moreServicesWithCertificatesAndFuelWithCall() throws Exception {
        CompanyMainActivity home = home(1);
        final CompanyServiceActivity services = next(home, R.id.tv_service_more, CompanyServiceActivity.class);
        final RecyclerView serviceRows = services.findViewById(R.id.recyclerView);
        waitFor("services", () -> serviceRows.getChildCount() == 1);
        serviceRows.getChildAt(0).performClick();
        idle();
        // The dialog opened by the service row shows the certifying body; the list is passed as
        // the message so a failure shows what was there.
        assertTrue(visibleTexts(dialogView(services)).toString(), visibleTexts(dialogView(services)).contains("中国船级社"));
        dialogView(services).findViewById(R.id.iv_certificate).performClick();
        idle();
        CertificateListActivity certificates = next(services, CertificateListActivity.class);
        RecyclerView pages = certificates.findViewById(R.id.recyclerView);
        // The certificate screen pages through the certificate images, and the seeded service has
        // two.
        assertEquals(2, pages.getAdapter().getItemCount());
        assertEquals("认可证书", visibleTexts(certificates.findViewById(R.id.tv_head_title)).get(0));

        final CompanyFuelActivity fuels = next(home, R.id.tv_fuel_more, CompanyFuelActivity.class);
        final RecyclerView fuelRows = fuels.findViewById(R.id.recyclerView);
        // Waiting for the fuel model text as well as the count avoids tapping a row that has not
        // been bound yet.
        waitFor("fuel offers", () -> fuelRows.getChildCount() == 1 && withText(fuelRows, "型号: 180CST") != null);
        fuelRows.getChildAt(0).performClick();
        idle();
        assertTrue(visibleTexts(dialogView(fuels)).contains("13800000001"));
        dialogView(fuels).findViewById(R.id.ll_connect).performClick();
        idle();
        // Tapping the contact row in the fuel dialog dials the shop's number, which the dialog
        // showed above.
        assertEquals("tel:13800000001", dialed(fuels));
    }
}
