/*
 * Drives the address screens under Robolectric against records seeded in the test server's store.
 * Each test logs in a buyer, seeds addresses with status 1 marking the default, and opens
 * AddressActivity or CreateAddressActivity either from the My tab or straight from an intent. It
 * then polls the rendered RecyclerView or the store until the expected state appears. names()
 * reads contact names in display order, so order assertions check what the screen shows rather
 * than store order. Edits made through the UI are checked on the record objects the test already
 * holds, so the test expects saves to show up there.
 */
package com.talratix.man.order;

import static com.talratix.man.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talratix.man.R;
import com.talratix.man.activity.cart.OrderConfirmActivity;
import com.talratix.man.activity.my.my_address.AddressActivity;
import com.talratix.man.activity.my.my_address.CreateAddressActivity;
import com.talratix.man.model.ShoppingCompanyInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Delivery addresses. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest extends OrderTestSupport {

    /**
     * Builds and sets up the list screen straight from its intent without going through the My
     * tab. The which value is passed unchanged to AddressActivity.createIntent, and every call
     * here passes 0.
     */
    private static AddressActivity addresses(int which) {
        return Robolectric.buildActivity(AddressActivity.class,
                AddressActivity.createIntent(RuntimeEnvironment.getApplication(), which)).setup().get();
    }

    /**
     * Collects the contact-name texts of the rows shown, in the layout order shown() returns. A
     * list that is not bound yet gives an empty result, which is why callers poll with waitFor
     * until the expected count appears.
     */
    private static List<String> names(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        List<String> out = new ArrayList<>();
        for (View v : shown(list, R.id.tv_connect_name)) {
            out.add(((TextView) v).getText().toString());
        }
        return out;
    }

    @Test
    public void listShowsTheDefaultFirst() throws Exception {
        // A distinct buyer name per test keeps each test's seeded records apart from the others.
        buyer("地址甲");
        address("张三", "港口路2号", 0);
        // 张三 is seeded first as non-default and 李四 second as default, so the expected [李四, 张三] can
        // only come from putting the default first, not from insertion order.
        address("李四", "滨江大道9号", 1);
        // from the app's start: the My tab's "管理地址"
        final AddressActivity activity = fromMyTab(R.id.ll_address, AddressActivity.class);
        // The rows are bound only after the list request is answered, so the test polls until both
        // are shown before reading their order.
        waitFor("list", () -> names(activity).size() == 2);
        assertEquals("[李四, 张三]", names(activity).toString());
        List<View> marks = shown(activity.findViewById(R.id.recyclerView), R.id.tv_default);
        // The first row's default mark is selected, and the two marks must not look the same as
        // look() reports them.
        assertTrue(marks.get(0).isSelected());
        assertNotEquals(look((TextView) marks.get(1)), look((TextView) marks.get(0)));
    }

    @Test
    public void addWithThePickerThenEdit() throws Exception {
        buyer("地址乙");
        // Opens the list and reaches the create form through the bottom bar.
        AddressActivity list = addresses(0);
        final CreateAddressActivity add = next(list, R.id.ll_bottom, CreateAddressActivity.class);
        // Submitting the empty form must stop at the first check, the contact name, and show its
        // toast without saving.
        add.findViewById(R.id.tv_operate).performClick();
        assertEquals("请输入联系人", toast());

        type(add, R.id.edt_connect_name, "王五");
        type(add, R.id.edt_connect_phone, "13912345678");
        // Name and phone are now filled but no region is picked, so the submit stops at the next
        // check.
        add.findViewById(R.id.tv_operate).performClick();
        assertEquals("请选择所在地区", toast());
        // The city text shows the three picked levels joined by single spaces.
        pickAddress(add, R.id.ll_address);
        assertEquals("北京市 北京市 东城区", text(add, R.id.tv_city));
        type(add, R.id.edt_detail, "长安街1号");
        add.findViewById(R.id.tv_operate).performClick();
        // The form finishes itself once the save is answered.
        waitFor("saved", () -> add.isFinishing());
        assertEquals("地址添加成功", toast());
        // The store lookup proves the record was written for this buyer, with status 1, the value
        // the list treats as default.
        JSONObject saved = server.store.where("addresses", "userId", userId).get(0);
        assertEquals("北京市 北京市 东城区", saved.getString("city"));
        assertEquals(1, saved.getIntValue("status"));
        // The already open list refreshes by itself after the form closes, so the new name shows
        // up without reopening it.
        waitFor("list refreshed", () -> names(list).contains("王五"));

        // edit: the form loads the address, the change is saved over it
        final CreateAddressActivity edit = Robolectric.buildActivity(CreateAddressActivity.class,
                CreateAddressActivity.createIntent(list, saved.getIntValue("addressId"))).setup().get();
        final EditText detail = edit.findViewById(R.id.edt_detail);
        // The edit form loads the address by id, and the test waits for the stored detail text
        // before changing it, so the change replaces a loaded value.
        waitFor("detail", () -> "长安街1号".equals(detail.getText().toString()));
        detail.setText("长安街2号");
        edit.findViewById(R.id.tv_operate).performClick();
        waitFor("edited", () -> edit.isFinishing());
        // The new detail is read back from the same record object under the key the store uses.
        assertEquals("长安街2号", saved.getString("dateilAddress"));
        // Still one address for the buyer: the edit overwrote the record instead of adding a
        // second one.
        assertEquals(1, server.store.where("addresses", "userId", userId).size());
    }

    @Test
    public void setDefaultMovesItFirstAndDeleteRemovesIt() throws Exception {
        buyer("地址丙");
        final JSONObject first = address("张三", "港口路2号", 1);
        // 张三 starts as the default and 李四 does not, so the list first shows [张三, 李四] and the
        // second row's default mark belongs to 李四.
        final JSONObject second = address("李四", "滨江大道9号", 0);
        final AddressActivity activity = addresses(0);
        waitFor("list", () -> names(activity).size() == 2);
        // Tapping 李四's mark makes it the default. The list re-sorts it to the top, and the
        // statuses of both records flip.
        shown(activity.findViewById(R.id.recyclerView), R.id.tv_default).get(1).performClick();
        waitFor("default moved", () -> "[李四, 张三]".equals(names(activity).toString()));
        assertEquals(1, second.getIntValue("status"));
        assertEquals(0, first.getIntValue("status"));

        // After the re-sort the second row is 张三, so that is the address deleted once the dialog
        // is confirmed.
        shown(activity.findViewById(R.id.recyclerView), R.id.tv_delete).get(1).performClick();
        confirmDialog();
        waitFor("deleted", () -> "[李四]".equals(names(activity).toString()));
        assertEquals("地址已删除", toast());
        assertEquals(1, server.store.where("addresses", "userId", userId).size());
    }

    @Test
    public void selectModeReturnsThePickedAddressToTheOrder() throws Exception {
        buyer("地址丁");
        address("张三", "港口路2号", 1);
        address("李四", "滨江大道9号", 0);
        // The confirm screen opens with no shops and a total of "0", and loads the buyer's default
        // address, 张三, on its own.
        final OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class,
                OrderConfirmActivity.createIntent(RuntimeEnvironment.getApplication(), new ArrayList<ShoppingCompanyInfo>(), "0")).setup().get();
        final TextView name = confirm.findViewById(R.id.tv_connect_name);
        waitFor("default address", () -> "张三".equals(name.getText().toString()));

        confirm.findViewById(R.id.ll_address).performClick();
        // Tapping the address area starts the list for a result. Its intent is reused to build the
        // list screen in the mode that returns a pick.
        Intent pick = shadowOf(confirm).getNextStartedActivityForResult().intent;
        final AddressActivity select = Robolectric.buildActivity(AddressActivity.class, pick).setup().get();
        waitFor("list", () -> names(select).size() == 2);
        ((RecyclerView) select.findViewById(R.id.recyclerView)).getChildAt(1).performClick();
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // The two activities were built separately, so the list's result intent is delivered to
        // the confirm screen by hand through its shadow.
        shadowOf(confirm).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("李四", name.getText().toString());
        // The delivery line joins the record's city "浙江 舟山 定海" and its detail "滨江大道9号" with no
        // separator between them.
        assertEquals("收货地址: 浙江 舟山 定海滨江大道9号",
                text(confirm, R.id.tv_delivery_address));
    }
}
