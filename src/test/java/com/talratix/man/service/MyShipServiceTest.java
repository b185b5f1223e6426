package com.talratix.man.service;

import static com.talratix.man.service.Screens.rowWith;
import static com.talratix.man.service.Screens.rows;
import static com.talratix.man.service.Screens.search;
import static com.talratix.man.service.Screens.shownDialog;
import static com.talratix.man.service.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talratix.man.AppTestSupport;
import com.talratix.man.R;
import com.talratix.man.activity.home.home_service.CertificateListActivity;
import com.talratix.man.activity.my.my_service.MyShipServiceActivity;
import com.talratix.man.manager.HttpManager;

import java.util.List;

import okhttp3.Request;
import okhttp3.Response;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Issue 7: my ship services. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Screens.ActiveKeyboard.class)
public class MyShipServiceTest extends AppTestSupport {

    private JSONObject loggedIn(String name) throws Exception {
        String mobile = newUser(name);
        loginAs(mobile);
        return server.store.find("users", "mobile", mobile);
    }

    private MyShipServiceActivity open() throws Exception {
        final MyShipServiceActivity a = Robolectric.buildActivity(MyShipServiceActivity.class,
                MyShipServiceActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        return a;
    }

    @Test
    public void listSearchDetailAndCertificates() throws Exception {
        JSONObject user = loggedIn("服务商甲");
        String base = server.baseUrl() + "files/";
        for (int i = 0; i < 9; i++) {
            Screens.add(server.store, "services", "serviceId", user, "serviceType", "2", "authentication", "1",
                    "certificate", base + "cert1.png", "userName", "备用" + i, "status", 1);
        }
        Screens.add(server.store, "services", "serviceId", user, "serviceType", "1,3", "authentication", "2",
                "certificate", base + "cert1.png," + base + "cert2.png", "serviceProvider", "服务商甲",
                "userName", "张三", "mobile", "13900000011", "address", "", "addressDetail", "", "status", 2);
        Screens.add(server.store, "services", "serviceId", user, "serviceType", "4", "authentication", "1",
                "certificate", base + "cert1.png", "serviceProvider", "服务商甲", "userName", "李四",
                "mobile", "13900000012", "address", "", "addressDetail", "", "status", 1);

        final MyShipServiceActivity a = open();
        final RecyclerView rv = a.findViewById(R.id.recyclerView);
        waitFor("my services", () -> rows(rv).size() == 10);
        assertTrue(texts(rv).toString(), texts(rows(rv).get(0)).contains("服务种类: 海事咨询"));
        assertTrue(texts(rows(rv).get(0)).contains("未发布"));
        assertTrue(texts(rows(rv).get(1)).contains("服务种类: 船舶维修,船员培训"));
        // the next page is added below the first
        Screens.pullUp(a.findViewById(R.id.smartRefreshLayout));
        waitFor("second page", () -> rows(rv).size() == 11);
        assertTrue(texts(rows(rv).get(0)).contains("服务种类: 海事咨询"));

        search((EditText) a.findViewById(R.id.edt_search_content), "培训");
        waitFor("search by type name", () -> rows(rv).size() == 1);

        rowWith(rv, "船员培训").performClick();
        DialogFragment dialog = shownDialog(a);
        List<String> shown = texts(dialog.getView());
        assertTrue(shown.toString(), shown.contains("船舶维修,船员培训") && shown.contains("英国劳氏船级社")
                && shown.contains("张三") && shown.contains("13900000011"));

        dialog.getView().findViewById(R.id.iv_certificate).performClick();
        Intent certificates = shadowOf(a).getNextStartedActivity();
        assertEquals(CertificateListActivity.class.getName(), certificates.getComponent().getClassName());
        CertificateListActivity c = Robolectric.buildActivity(CertificateListActivity.class, certificates).setup().get();
        RecyclerView pages = c.findViewById(R.id.recyclerView);
        assertEquals(2, pages.getAdapter().getItemCount());
    }

    @Test
    public void deleteAfterConfirm() throws Exception {
        JSONObject user = loggedIn("待删服务商");
        JSONObject service = Screens.add(server.store, "services", "serviceId", user, "serviceType", "2",
                "authentication", "1", "certificate", server.baseUrl() + "files/cert1.png", "userName", "孙工", "status", 2);
        final MyShipServiceActivity a = open();
        final RecyclerView rv = a.findViewById(R.id.recyclerView);
        waitFor("my service", () -> rows(rv).size() == 1);

        rows(rv).get(0).findViewById(R.id.tv_delete).performClick();
        DialogFragment confirm = shownDialog(a);
        assertTrue(texts(confirm.getView()).contains("是否删除该船舶服务?"));
        confirm.getView().findViewById(R.id.tv_cancel).performClick();
        assertEquals(null, shownDialog(a));
        assertTrue(server.store.table("services").contains(service));

        rows(rv).get(0).findViewById(R.id.tv_delete).performClick();
        shownDialog(a).getView().findViewById(R.id.tv_confirm).performClick();
        final String deleted = a.getString(R.string.delete_service_success);
        waitFor("delete", () -> deleted.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.store.table("services").contains(service));
        waitFor("empty list", () -> a.findViewById(R.id.tv_notify).getVisibility() == View.VISIBLE);

        // only one's own services can be deleted: the seed seller's stays
        Request other = new Request.Builder().url(server.baseUrl() + "app/deleteService/1/3/"
                + HttpManager.getInstance().getToken()).build();
        try (Response response = HttpManager.getInstance().getClient().newCall(other).execute()) {
            assertEquals("只能删除自己的服务", JSON.parseObject(response.body().string()).getString("msg"));
        }
        assertTrue(server.store.find("services", "serviceId", 1) != null);
    }
}
