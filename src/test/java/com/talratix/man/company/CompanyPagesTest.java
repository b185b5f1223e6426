package com.talratix.man.company;

import static com.talratix.man.product.ShopUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.talratix.man.AppTestSupport;
import com.talratix.man.R;
import com.talratix.man.product.ShopUi;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The company home and its "more" lists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp", shadows = ShopUi.ActiveKeyboard.class)
public class CompanyPagesTest extends AppTestSupport {

    private CompanyMainActivity home(int companyId) throws Exception {
        final CompanyMainActivity home = open(server, CompanyMainActivity.class,
                CompanyMainActivity.createIntent(RuntimeEnvironment.getApplication(), companyId));
        waitFor("company", () -> !visibleTexts(home.findViewById(R.id.tv_company_name)).isEmpty());
        return home;
    }

    private static Intent intentTo(Activity a, Class<?> type) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void homeShowsTheShopAndPreviewsItsRecords() throws Exception {
        CompanyMainActivity home = home(1);
        List<String> texts = visibleTexts(home.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("海通船舶服务有限公司", "联系人: 王经理",
                "联系电话: 13800000001", "详细地址: 浙江省 舟山市 定海区港口路1号", "主营业务: 船舶买卖、船舶配件、燃油供应",
                "海通1号", "船用锚链", "服务种类: 船舶维修", "认证机构: 中国船级社", "型号: 180CST", "船长", "专业船舶服务二十年")));

        home.findViewById(R.id.ll_ship).performClick();
        assertEquals(1, intentTo(home, ShipDepotDetailActivity.class).getIntExtra("shipId", 0));
        home.findViewById(R.id.ll_product).performClick();
        assertEquals(1, intentTo(home, ProductDetailActivity.class).getLongExtra("productId", 0));
        home.findViewById(R.id.ll_recruitment).performClick();
        assertEquals(1, intentTo(home, OfficeDetailActivity.class).getIntExtra("recruitId", 0));

        home.findViewById(R.id.iv_right).performClick();
        idle();
        assertEquals("QQ 分享成功啦", toast());
    }

    @Test
    public void shopWithoutRecordsShowsNoPreviews() throws Exception {
        int companyId;
        synchronized (server.store) {
            companyId = server.store.nextId("companies", "companyId");
            JSONObject company = (JSONObject) server.store.find("companies", "companyId", 2).clone();
            company.put("companyId", companyId);
            company.put("companyName", "新开小店");
            server.store.table("companies").add(company);
        }
        CompanyMainActivity home = home(companyId);
        assertTrue(shows(home, "新开小店"));
        assertFalse(shows(home, "船用锚链"));
        assertEquals(View.GONE, home.findViewById(R.id.ll_product).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ll_recruitment).getVisibility());
    }

    @Test
    public void moreShipsProductsAndJobPosts() throws Exception {
        CompanyMainActivity home = home(2);
        home.findViewById(R.id.tv_ship_more).performClick();
        final CompanyShipActivity ships = next(server, home, CompanyShipActivity.class);
        final RecyclerView shipRows = ships.findViewById(R.id.recyclerView);
        waitFor("ships", () -> shipRows.getChildCount() == 1 && withText(shipRows, "东海明珠") != null);
        shipRows.getChildAt(0).performClick();
        Intent ship = intentTo(ships, ShipDepotDetailActivity.class);
        assertEquals(2, ship.getIntExtra("shipId", 0));
        assertEquals(0, ship.getIntExtra("which", -1));

        home.findViewById(R.id.tv_product_more).performClick();
        final CompanyProductActivity products = next(server, home, CompanyProductActivity.class);
        final RecyclerView productRows = products.findViewById(R.id.recyclerView);
        waitFor("products", () -> productRows.getChildCount() == 2);
        click(products.getWindow().getDecorView(), "筛选");
        click(dialogView(products), "救生消防");
        click(dialogView(products), "确定");
        waitFor("filtered", () -> productRows.getChildCount() == 1 && withText(productRows, "手提灭火器") != null);
        productRows.getChildAt(0).performClick();
        assertEquals(6, intentTo(products, ProductDetailActivity.class).getLongExtra("productId", 0));

        home.findViewById(R.id.tv_recruitment_more).performClick();
        final CompanyRecruitmentActivity jobs = next(server, home, CompanyRecruitmentActivity.class);
        final RecyclerView jobRows = jobs.findViewById(R.id.recyclerView);
        waitFor("job posts", () -> jobRows.getChildCount() == 1 && withText(jobRows, "轮机长") != null);
        jobRows.getChildAt(0).performClick();
        Intent job = intentTo(jobs, OfficeDetailActivity.class);
        assertEquals(2, job.getIntExtra("recruitId", 0));
    }

    @Test
    public void shopProductsArePagedAndSearchable() throws Exception {
        int companyId;
        synchronized (server.store) {
            companyId = server.store.nextId("companies", "companyId");
            JSONObject company = (JSONObject) server.store.find("companies", "companyId", 2).clone();
            company.put("companyId", companyId);
            server.store.table("companies").add(company);
            for (int i = 1; i <= 12; i++) {
                JSONObject p = (JSONObject) server.store.find("products", "id", 5).clone();
                p.put("id", server.store.nextId("products", "id"));
                p.put("companyId", companyId);
                p.put("name", String.format("零件%02d", i));
                server.store.table("products").add(p);
            }
        }
        final CompanyProductActivity products = open(server, CompanyProductActivity.class,
                CompanyProductActivity.createIntent(RuntimeEnvironment.getApplication(), companyId));
        final RecyclerView rows = products.findViewById(R.id.recyclerView);
        waitFor("first page", () -> rows.getAdapter().getItemCount() == 10);
        rows.scrollToPosition(9);
        idle();
        drag(products.findViewById(R.id.smartRefreshLayout), -600);
        waitFor("second page", () -> rows.getAdapter().getItemCount() == 12);
        search(products.findViewById(R.id.edt_search_content), "零件1");
        waitFor("found", () -> rows.getAdapter().getItemCount() == 3);
        synchronized (server.store) {
            server.store.table("products").removeAll(server.store.where("products", "companyId", companyId));
        }
    }

    @Test
    public void moreServicesWithCertificatesAndFuelWithCall() throws Exception {
        CompanyMainActivity home = home(1);
        home.findViewById(R.id.tv_service_more).performClick();
        final CompanyServiceActivity services = next(server, home, CompanyServiceActivity.class);
        final RecyclerView serviceRows = services.findViewById(R.id.recyclerView);
        waitFor("services", () -> serviceRows.getChildCount() == 1);
        serviceRows.getChildAt(0).performClick();
        idle();
        assertTrue(visibleTexts(dialogView(services)).toString(), visibleTexts(dialogView(services)).contains("中国船级社"));
        dialogView(services).findViewById(R.id.iv_certificate).performClick();
        idle();
        CertificateListActivity certificates = next(server, services, CertificateListActivity.class);
        RecyclerView pages = certificates.findViewById(R.id.recyclerView);
        assertEquals(2, pages.getAdapter().getItemCount());
        assertEquals("认可证书", visibleTexts(certificates.findViewById(R.id.tv_head_title)).get(0));

        home.findViewById(R.id.tv_fuel_more).performClick();
        final CompanyFuelActivity fuels = next(server, home, CompanyFuelActivity.class);
        final RecyclerView fuelRows = fuels.findViewById(R.id.recyclerView);
        waitFor("fuel offers", () -> fuelRows.getChildCount() == 1 && withText(fuelRows, "型号: 180CST") != null);
        fuelRows.getChildAt(0).performClick();
        idle();
        assertTrue(visibleTexts(dialogView(fuels)).contains("13800000001"));
        dialogView(fuels).findViewById(R.id.ll_connect).performClick();
        idle();
        Intent dial = shadowOf(fuels).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());
    }
}
