package com.talratix.man;

import static com.talratix.man.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.flyco.tablayout.CommonTabLayout;
import com.talratix.man.activity.GuideActivity;
import com.talratix.man.activity.MainActivity;
import com.talratix.man.activity.home.HomeFragment;
import com.talratix.man.model.StartImage;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTestSupport {

    @Test
    public void launcherShowsStandInStartImageThenMainScreen() throws Exception {
        final GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // The guide's private list is read by reflection; it fills only once the reply is handled
        // on the main looper.
        final Field images = GuideActivity.class.getDeclaredField("startImageList");
        images.setAccessible(true);
        // waitFor runs the main looper until the list has an entry, and fails after 10 s.
        waitFor("start image", () -> !((List<?>) images.get(guide)).isEmpty());
        StartImage image = (StartImage) ((List<?>) images.get(guide)).get(0);
        assertEquals(server.baseUrl() + "files/start.png", image.getStartImage());

        // Advances the looper's clock by 3000 ms, so the guide's delayed step that opens the main
        // screen can run.
        frames(3000);
        Intent next = started(guide, MainActivity.class);
        assertTrue(guide.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        CommonTabLayout tabs = main.findViewById(R.id.tl_main);
        assertEquals(4, tabs.getChildCount());
        assertEquals("[首页, 资讯, 购物车, 我的]", visibleTexts(tabs).toString());
    }

    @Test
    public void aMainScreenMadeAgainKeepsOneHomeTab() throws Exception {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // Recreating restores the fragments the manager had saved, so a home tab added again on
        // creation would make the count 2.
        screen.recreate();
        int homeTabs = 0;
        for (Fragment tab : screen.get().getSupportFragmentManager().getFragments()) {
            homeTabs += tab instanceof HomeFragment ? 1 : 0;
        }
        assertEquals(1, homeTabs);
    }
}
