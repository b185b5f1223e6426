/*
 * Exercises the public ship service market, the home service search and the server's query rules.
 * The provider helper seeds one user's three services: two published ones (status 2) with
 * different types, accreditations and regions, and one with status 1. The tests check that only
 * the published services are listed. They check that type and accreditation filters combine while
 * a keyword search drops them, and that the detail dialog needs a login. Its certificate, company
 * and call actions must start the expected screens. The last test calls the query endpoint
 * directly with filter arguments.
 */
package com.talratix.man.service;

import static com.talratix.man.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talratix.man.AppTestSupport;
import com.talratix.man.R;
import com.talratix.man.activity.company.CompanyMainActivity;
import com.talratix.man.activity.home.home_search.HomeServiceSearchActivity;
import com.talratix.man.activity.home.home_service.CertificateListActivity;
import com.talratix.man.activity.home.home_service.ShipServiceActivity;
import com.talratix.man.activity.login.LoginActivity;
import com.talratix.man.http.HttpRequest;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Browse, filter and search published ship services; the detail dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ActiveKeyboard.class)
public class ShipServiceTest extends AppTestSupport {

    /** Three services of a new provider: two published (Beijing, Zhoushan, company 2), one not. */
    private String provider(String name) {
        // The returned mobile is both the key that user() looks up and the login name that the
        // tests pass to loginAs.
        String mobile = newUser(name);
        JSONObject user = user(mobile);
        String base = server.baseUrl() + "files/";
        // Each provider name is prefixed with the caller's name, so a test can find its own rows
        // among the other services with rowWith.
        addOwn("services", "serviceId", user, "serviceType", "1", "authentication", "3",
                "serviceProvider", name + "京城检修", "address", "北京市 北京市 东城区", "addressDetail", "东四1号",
                "certificate", base + "cert1.png," + base + "cert2.png", "userName", "吴工", "mobile", "13911110001", "status", 2);
        // The row returned by addOwn is given companyId 2 afterwards. The company link and the
        // company query below depend on this row carrying it.
        addOwn("services", "serviceId", user, "serviceType", "2", "authentication", "4",
                "serviceProvider", name + "舟山检验", "address", "浙江省 舟山市 普陀区", "addressDetail", "码头2号",
                "certificate", base + "cert1.png", "userName", "郑工", "mobile", "13911110002", "status", 2)
                .put("companyId", 2);
        // Status 1 means unpublished, so this row must never show in the public list or in search
        // results.
        addOwn("services", "serviceId", user, "serviceType", "1", "authentication", "3",
                "serviceProvider", name + "未发布", "address", "北京市 北京市 东城区", "status", 1);
        return mobile;
    }

    @Test
    public void browseFilterAndDetail() throws Exception {
        String mobile = provider("甲");
        final ShipServiceActivity a = Robolectric.buildActivity(ShipServiceActivity.class,
                ShipServiceActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        final RecyclerView rv = a.findViewById(R.id.recyclerView);
        waitFor("public services", () -> rowWith(rv, "甲京城检修") != null && rowWith(rv, "甲舟山检验") != null);
        assertNull(rowWith(rv, "甲未发布"));

        // filter by service type
        pick(a, R.id.tv_button, 0);
        // Ticking the name of type 1 keeps the Beijing service (type 1) and drops the Zhoushan one
        // (type 2).
        tickAndConfirm(a, "船舶维修");
        waitFor("type filter", () -> rowWith(rv, "甲舟山检验") == null);
        assertTrue(visibleTexts(rowWith(rv, "甲京城检修")).contains("服务种类: 船舶维修"));

        // then by accreditation, which keeps the type
        pick(a, R.id.tv_button, 1);
        // The accreditation ticked here is authentication 4 (the Zhoushan service's detail later
        // shows this name). Type 1 with authentication 4 matches neither service, since the
        // Beijing one has authentication 3, so both rows disappear.
        tickAndConfirm(a, "海事局");
        waitFor("both filters", () -> rowWith(rv, "甲京城检修") == null && rowWith(rv, "甲舟山检验") == null);

        // a keyword search drops the filters
        search(a, "甲舟山");
        waitFor("search", () -> rowWith(rv, "甲舟山检验") != null);
        // A single row shows that both filters were dropped and that the keyword matched only the
        // Zhoushan provider name.
        assertEquals(1, rows(rv).size());

        // the address picker starts on 北京 北京 东城
        a.findViewById(R.id.iv_close).performClick();
        // Closing the search reloads the unfiltered list before the address filter is applied.
        waitFor("all again", () -> rowWith(rv, "甲京城检修") != null);
        // Confirming the picker as it opens filters by the Beijing district. Only the Beijing
        // service stays, and the button then shows the district name.
        pickAddress(a, R.id.tv_sort_type);
        waitFor("address filter", () -> rowWith(rv, "甲舟山检验") == null && rowWith(rv, "甲京城检修") != null);
        assertEquals("东城区", text(a, R.id.tv_sort_type));

        // the detail needs a login
        rowWith(rv, "甲京城检修").performClick();
        // Logged out, the tap only toasts the no-login string and starts the login screen.
        assertEquals(a.getString(R.string.no_login), toast());
        started(a, LoginActivity.class);
        loginAs(mobile);
        // Searching again after the login reloads the list. Waiting for the Beijing row to vanish
        // makes sure the tap below hits a row from the new result.
        search(a, "甲舟山");
        waitFor("search", () -> rowWith(rv, "甲京城检修") == null);
        rowWith(rv, "甲舟山检验").performClick();
        DialogFragment detail = shownDialog(a);
        // The dialog maps type 2 and authentication 4 to their names and shows the contact, the
        // phone and the street detail.
        assertTrue(visibleTexts(detail.getView()).toString(), visibleTexts(detail.getView()).containsAll(
                Arrays.asList("甲舟山检验", "船舶检验", "海事局", "郑工", "13911110002", "码头2号")));

        detail.getView().findViewById(R.id.iv_certificate).performClick();
        Intent certificates = started(a, CertificateListActivity.class);
        // The certificate_img extra holds the stored URLs. This service has one, so the list has
        // one entry.
        assertEquals(1, ((List<?>) certificates.getSerializableExtra("certificate_img")).size());

        detail.getView().findViewById(R.id.tv_company).performClick();
        final CompanyMainActivity page = next(a, CompanyMainActivity.class);
        // The company page receives the companyId that was put on this service, and it then loads
        // company 2's name.
        assertEquals(2, page.getIntent().getIntExtra("companyId", 0));
        waitFor("company page", () -> visibleTexts(page.getWindow().getDecorView()).contains("东海航运有限公司"));

        detail.getView().findViewById(R.id.ll_connect).performClick();
        DialogFragment call = shownDialog(a);
        assertTrue(visibleTexts(call.getView()).contains("呼叫"));
        call.getView().findViewById(R.id.tv_confirm).performClick();
        // The call confirmation dials a tel: URI built from the service's stored mobile.
        assertEquals("tel:13911110002", dialed(a));
    }

    @Test
    public void aServiceWithoutCertificatesOpensAnEmptyList() throws Exception {
        String mobile = newUser("乙");
        // No certificate field is set on this service.
        addOwn("services", "serviceId", user(mobile), "serviceType", "1", "authentication", "3",
                "serviceProvider", "乙无证书", "address", "北京市 北京市 东城区", "status", 2);
        // Logging in before the screen is built lets the tap below open the detail directly.
        loginAs(mobile);
        final ShipServiceActivity a = Robolectric.buildActivity(ShipServiceActivity.class,
                ShipServiceActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        final RecyclerView rv = a.findViewById(R.id.recyclerView);
        search(a, "乙无证书");
        waitFor("listed", () -> rowWith(rv, "乙无证书") != null);
        rowWith(rv, "乙无证书").performClick();
        shownDialog(a).getView().findViewById(R.id.iv_certificate).performClick();
        Intent certificates = started(a, CertificateListActivity.class);
        // The screen is still started without certificates, and the extra is an empty list rather
        // than null, since isEmpty is called on it.
        assertTrue(((List<?>) certificates.getSerializableExtra("certificate_img")).isEmpty());
    }

    @Test
    public void searchFromHome() throws Exception {
        provider("乙");
        final HomeServiceSearchActivity a = Robolectric.buildActivity(HomeServiceSearchActivity.class,
                HomeServiceSearchActivity.createIntent(RuntimeEnvironment.getApplication(), "请输入公司名称")).setup().get();
        assertEquals("请输入公司名称", ((TextView) a.findViewById(R.id.edt_search_content)).getHint().toString());
        final RecyclerView rv = a.findViewById(R.id.recyclerView);
        search(a, "乙");
        waitFor("results", () -> rowWith(rv, "乙京城检修") != null && rowWith(rv, "乙舟山检验") != null);
        assertNull(rowWith(rv, "乙未发布"));
        // a service type name finds its services too
        search(a, "船舶检验");
        // The name of type 2 finds only the Zhoushan service of this provider.
        waitFor("by type", () -> rowWith(rv, "乙京城检修") == null && rowWith(rv, "乙舟山检验") != null);
        assertTrue(visibleTexts(a.findViewById(R.id.al)).containsAll(Arrays.asList("乙", "船舶检验")));
    }

    @Test
    public void standInFilterRules() throws Exception {
        provider("丙");
        // a company page lists that company's published services
        List<String> company2 = field(call("app/queryService",
                HttpRequest.postServiceList(1, "", "", "", "", 1, 2, "1", "100")), "serviceProvider");
        assertTrue(company2.toString(), company2.containsAll(Arrays.asList("丙舟山检验", "东海航运有限公司")));
        assertFalse(company2.contains("丙京城检修") || company2.contains("海通船舶服务有限公司"));
        // several ids match any of them; the words of a place match parts of the address
        List<String> found = field(call("app/queryService",
                HttpRequest.postServiceList(2, "北京 东城", "3,4", "1,2", "丙", 1, 0, "1", "100")), "serviceProvider");
        // The Beijing service has type 1 and authentication 3, so each id list holds one of its
        // values, and both address words occur in its address. The Zhoushan service's address has
        // neither word, so only the Beijing service is found.
        assertEquals(Arrays.asList("丙京城检修"), found);
    }
}
