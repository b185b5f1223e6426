/*
 * Drives the user's own service list screen against the test server. Each test seeds rows into the
 * server's services table for a logged-in user and builds the activity. It then waits for the
 * asynchronous loads before it asserts on row texts, dialogs, started screens and the server
 * store. The first test covers paging, keyword search, the detail dialog and the certificate
 * pages. The second covers the delete confirmation: cancel against confirm, and a direct server
 * call that tries to delete a service owned by another account.
 */
package com.talratix.man.service;

import static com.talratix.man.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.talratix.man.AppTestSupport;
import com.talratix.man.R;
import com.talratix.man.activity.home.home_service.CertificateListActivity;
import com.talratix.man.activity.my.my_service.MyShipServiceActivity;
import com.talratix.man.manager.HttpManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** My ship services. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ActiveKeyboard.class)
public class MyShipServiceTest extends AppTestSupport {

    /**
     * setup() runs the whole create, start and resume lifecycle, so the test gets a running screen
     * built from the activity's own intent factory.
     */
    private static MyShipServiceActivity myServices() {
        return Robolectric.buildActivity(MyShipServiceActivity.class,
                MyShipServiceActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
    }

    @Test
    public void listSearchDetailAndCertificates() throws Exception {
        // The returned user object is the owner that each addOwn call below attaches its seeded
        // service to.
        JSONObject user = loggedIn("服务商甲");
        String base = server.baseUrl() + "files/";
        // Nine filler services plus the two below make eleven own services. The first load is
        // expected to show ten rows and the pull below to show eleven, so one page holds ten rows.
        for (int i = 0; i < 9; i++) {
            addOwn("services", "serviceId", user, "serviceType", "2", "authentication", "1",
                    "certificate", base + "cert1.png", "userName", "备用" + i, "status", 1);
        }
        // Types are stored as a comma-separated id list and certificates as comma-separated URLs.
        // This row later shows both type names joined, and its two URLs give the certificate
        // screen two pages.
        addOwn("services", "serviceId", user, "serviceType", "1,3", "authentication", "2",
                "certificate", base + "cert1.png," + base + "cert2.png", "serviceProvider", "服务商甲",
                "userName", "张三", "mobile", "13900000011", "address", "", "addressDetail", "", "status", 2);
        addOwn("services", "serviceId", user, "serviceType", "4", "authentication", "1",
                "certificate", base + "cert1.png", "serviceProvider", "服务商甲", "userName", "李四",
                "mobile", "13900000012", "address", "", "addressDetail", "", "status", 1);

        final MyShipServiceActivity a = myServices();
        final RecyclerView rv = a.findViewById(R.id.recyclerView);
        waitFor("my services", () -> rows(rv).size() == 10);
        // Rows come in reverse order of seeding: the last service, type 4 with status 1, heads the
        // list and is labelled unpublished, and the two-type service is second.
        assertTrue(visibleTexts(rv).toString(), visibleTexts(rows(rv).get(0)).contains("服务种类: 海事咨询"));
        assertTrue(visibleTexts(rows(rv).get(0)).contains("未发布"));
        assertTrue(visibleTexts(rows(rv).get(1)).contains("服务种类: 船舶维修,船员培训"));
        // the next page is added below the first
        pull(a.findViewById(R.id.smartRefreshLayout), true);
        // Pulling up appends the eleventh row below the loaded page instead of replacing it, so
        // the first row is unchanged.
        waitFor("second page", () -> rows(rv).size() == 11);
        assertTrue(visibleTexts(rows(rv).get(0)).contains("服务种类: 海事咨询"));

        // The keyword is part of a type name, not a provider name, yet it narrows eleven rows to
        // the one service whose type list contains it.
        search(a, "培训");
        waitFor("search by type name", () -> rows(rv).size() == 1);

        rowWith(rv, "船员培训").performClick();
        // The detail dialog turns the type ids into names and authentication id 2 into its
        // accreditation name, and shows the contact's name and phone.
        DialogFragment dialog = shownDialog(a);
        List<String> shown = visibleTexts(dialog.getView());
        assertTrue(shown.toString(), shown.contains("船舶维修,船员培训") && shown.contains("英国劳氏船级社")
                && shown.contains("张三") && shown.contains("13900000011"));

        dialog.getView().findViewById(R.id.iv_certificate).performClick();
        // The certificate screen gets one page per stored URL, so this two-URL service gives an
        // adapter count of 2.
        CertificateListActivity c = next(a, CertificateListActivity.class);
        RecyclerView pages = c.findViewById(R.id.recyclerView);
        assertEquals(2, pages.getAdapter().getItemCount());
    }

    @Test
    public void deleteAfterConfirm() throws Exception {
        JSONObject user = loggedIn("待删服务商");
        // The returned row object is kept so the services table can be checked for it before and
        // after the delete.
        JSONObject service = addOwn("services", "serviceId", user, "serviceType", "2",
                "authentication", "1", "certificate", server.baseUrl() + "files/cert1.png", "userName", "孙工", "status", 2);
        final MyShipServiceActivity a = myServices();
        final RecyclerView rv = a.findViewById(R.id.recyclerView);
        waitFor("my service", () -> rows(rv).size() == 1);

        rows(rv).get(0).findViewById(R.id.tv_delete).performClick();
        DialogFragment confirm = shownDialog(a);
        assertTrue(visibleTexts(confirm.getView()).contains("是否删除该船舶服务?"));
        // Cancelling must close the dialog and leave the row in the server table, so nothing is
        // sent before the user confirms.
        confirm.getView().findViewById(R.id.tv_cancel).performClick();
        assertEquals(null, shownDialog(a));
        assertTrue(server.store.table("services").contains(service));

        rows(rv).get(0).findViewById(R.id.tv_delete).performClick();
        // Confirming deletes the row on the server and toasts the success string. With the only
        // row gone, the empty-state notice becomes visible.
        shownDialog(a).getView().findViewById(R.id.tv_confirm).performClick();
        final String deleted = a.getString(R.string.delete_service_success);
        waitFor("delete", () -> deleted.equals(toast()));
        assertFalse(server.store.table("services").contains(service));
        waitFor("empty list", () -> a.findViewById(R.id.tv_notify).getVisibility() == View.VISIBLE);

        // only one's own services can be deleted: the seed seller's stays
        assertEquals("只能删除自己的服务", call("app/deleteService/1/3/" + HttpManager.getInstance().getToken(), null).getString("msg"));
        // Service id 1 is not this user's, so the direct call is refused and the row must still be
        // found.
        assertTrue(server.store.find("services", "serviceId", 1) != null);
    }
}
