/*
 * Opens the ship page, the job post page and the zoomed image screen, both as a visitor and as the
 * record's owner. The tests check the data shown, the share toast, the QR dialog closed by a tap,
 * the login gate before a call, the company links and the reloads triggered by broadcasts. Taps
 * are sent as touch events rather than clicks. On the owner's page the button opens the record's
 * editor. The class runs with a 360dp by 1400dp screen.
 */
package com.talratix.man.company;

import static com.talratix.man.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.talratix.man.AppTestSupport;
import com.talratix.man.R;
import com.talratix.man.activity.ScaleImgActivity;
import com.talratix.man.activity.company.CompanyMainActivity;
import com.talratix.man.activity.home.home_depot.ShipDepotDetailActivity;
import com.talratix.man.activity.home.home_market.OfficeDetailActivity;
import com.talratix.man.activity.login.LoginActivity;
import com.talratix.man.activity.my.my_recruitment.CreateRecruitmentActivity;
import com.talratix.man.activity.my.my_ship.CreateShipActivity;
import com.talratix.man.window.ScaleImgDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The ship page, the job post page and the zoomed image. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class DetailPagesTest extends AppTestSupport {

    /** A finger tap: down, up, then the double-tap wait. */
    private static void tap(View v) {
        // Both events share the down time t, and the up follows 50 ms later at the same point (10,
        // 10).
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // The tap's effect is checked only after this wait, so assertions that follow a tap depend
        // on it.
        frames(500);
    }

    /** The company page the page started, by its companyId. */
    private static String companyOf(Activity page) {
        // A missing companyId extra reads as 0, which would fail the comparison with "1".
        return String.valueOf(started(page, CompanyMainActivity.class).getIntExtra("companyId", 0));
    }

    /** An own record's page (which 1) shows the button, which opens the record's editor. */
    private static <A extends Activity> A ownPage(Class<A> screen, Intent intent, String button, int buttonId,
            Class<? extends Activity> editor) {
        // The page must show the button's text before the button is clicked.
        A page = open(screen, intent);
        assertTrue(shows(page, button));
        page.findViewById(buttonId).performClick();
        started(page, editor);
        return page;
    }

    @Test
    public void shipPageShowsItsDataCompanyQrAndCall() throws Exception {
        final ShipDepotDetailActivity page = open(ShipDepotDetailActivity.class,
                ShipDepotDetailActivity.createIntent(RuntimeEnvironment.getApplication(), 0, 1));
        waitFor("ship", () -> shows(page, "海通1号"));
        assertTrue(shows(page, "ZS20260001"));
        assertTrue(shows(page, "海通船舶服务有限公司"));
        assertTrue(shows(page, "联系我们"));
        // The share icon is expected to end with the QQ success toast.
        page.findViewById(R.id.iv_right).performClick();
        idle();
        assertEquals("QQ 分享成功啦", toast());

        // The QR code opens the zoomed image dialog, and a tap on its image closes it.
        page.findViewById(R.id.iv_qr_code).performClick();
        idle();
        assertTrue(shownDialog(page) instanceof ScaleImgDialog);
        tap(dialogView(page).findViewById(R.id.img));
        assertNull(shownDialog(page));

        // Without a login the contact bar gives a toast and opens the login screen; after loginAs,
        // the same click opens the call dialog.
        page.findViewById(R.id.ll_bottom).performClick();
        assertEquals("您还没有登录，请先登录", toast());
        started(page, LoginActivity.class);
        loginAs(newUser("船东丁"));
        page.findViewById(R.id.ll_bottom).performClick();
        idle();
        click(dialogView(page), "呼叫");
        assertEquals("tel:13800000001", dialed(page));
        click(page.getWindow().getDecorView(), "海通船舶服务有限公司");
        assertEquals("1", companyOf(page));

        // the ship editor's broadcast reloads the page
        synchronized (server.store) {
            server.store.find("ships", "id", 1).put("remarks", "刚刚坞修");
        }
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("action_ship_refresh"));
        waitFor("reloaded", () -> shows(page, "刚刚坞修"));
        synchronized (server.store) {
            // Restores the earlier remarks so that other tests find the record unchanged.
            server.store.find("ships", "id", 1).put("remarks", "船况良好");
        }
    }

    @Test
    public void ownShipPageLinksToTheEditor() throws Exception {
        ownPage(ShipDepotDetailActivity.class, ShipDepotDetailActivity.createIntent(RuntimeEnvironment.getApplication(), 1, 2),
                "修改信息", R.id.ll_bottom, CreateShipActivity.class);
    }

    @Test
    public void jobPostMasksTheMobileUntilLogin() throws Exception {
        final OfficeDetailActivity page = open(OfficeDetailActivity.class,
                OfficeDetailActivity.createIntent(RuntimeEnvironment.getApplication(), 0, 1));
        waitFor("job post", () -> shows(page, "船长"));
        // The visitor sees the mobile masked and no edit button.
        assertTrue(shows(page, "联系电话: 138****0001"));
        assertEquals(View.GONE, page.findViewById(R.id.tv_right).getVisibility());
        click(page.getWindow().getDecorView(), "联系电话: 138****0001");
        started(page, LoginActivity.class);

        loginAs(newUser("船员戊"));
        // The login refresh broadcast makes the open page reload and show the full mobile.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("action_login_refresh"));
        waitFor("full mobile", () -> shows(page, "联系电话: 13800000001"));
        click(page.getWindow().getDecorView(), "联系电话: 13800000001");
        click(dialogView(page), "呼叫");
        assertEquals("tel:13800000001", dialed(page));
        click(page.getWindow().getDecorView(), "海通船舶服务有限公司");
        assertEquals("1", companyOf(page));
    }

    @Test
    public void ownJobPostLinksToTheEditor() throws Exception {
        OfficeDetailActivity page = ownPage(OfficeDetailActivity.class,
                OfficeDetailActivity.createIntent(RuntimeEnvironment.getApplication(), 1, 2), "修改", R.id.tv_right, CreateRecruitmentActivity.class);
        // After starting the editor, the job post page finishes itself.
        assertTrue(page.isFinishing());
    }

    @Test
    public void zoomedImageClosesOnTap() throws Exception {
        ScaleImgActivity zoom = open(ScaleImgActivity.class,
                ScaleImgActivity.createIntent(RuntimeEnvironment.getApplication(), server.baseUrl() + "files/cert1.png"));
        assertFalse(zoom.isFinishing());
        tap(zoom.findViewById(R.id.img));
        // A single tap on the image closes the zoom screen.
        assertTrue(zoom.isFinishing());
    }
}
