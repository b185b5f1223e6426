/*
 * Posts JSON bodies through call to the ship list, the buy/rent post list and the cargo list, and
 * checks for each filter which seeded record it keeps and which it drops. It then checks that a
 * newly made user is refused when deleting or saving records others own. names builds every list
 * request from one base body plus the filter keys and flattens the answer to record names. only
 * asserts that one name is present and another is absent. Login state lives in HttpManager, so
 * names picks up whoever is logged in at the moment it runs.
 */
package com.talratix.man.ship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talratix.man.AppTestSupport;
import com.talratix.man.manager.HttpManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The filter rules the stand-in applies to the public ship, post and cargo lists, and who may change a record. */
@RunWith(RobolectricTestRunner.class)
public class ShipRulesTest extends AppTestSupport {

    /** The names (name, title or goodsName) a list path answers for the body keys given. */
    private static List<String> names(String path, Object... keyValues) throws Exception {
        // Base body: the current token, type 3, and page 1 of size 100. That size is large enough
        // that the seeded records fit on one page, so a filter, not paging, decides what is
        // missing.
        JSONObject body = json("token", HttpManager.getInstance().getToken(), "type", 3, "page", "1", "size", "100");
        // Filter keys go in after the base ones, so a key repeated in keyValues replaces the
        // default; for example names(ships, "boatStatus", 1, "companyId", 1) sends token, type,
        // page, size, boatStatus and companyId.
        body.putAll(json(keyValues));
        JSONArray list = call(path, body.toJSONString()).getJSONObject("data").getJSONArray("list");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            JSONObject o = list.getJSONObject(i);
            // Ships carry name, posts carry title and cargo carries goodsName, checked in that
            // order; a row with none of the three adds null.
            out.add(o.containsKey("name") ? o.getString("name") : o.containsKey("title") ? o.getString("title") : o.getString("goodsName"));
        }
        return out;
    }

    private static void only(List<String> shown, String in, String out) {
        assertTrue(shown.toString(), shown.contains(in));
        assertFalse(shown.toString(), shown.contains(out));
    }

    @Test
    public void shipFilters() throws Exception {
        String ships = "app/myboat/index";
        // Each check pairs one filter with a record that must stay and one that must go. So 海通1号
        // and 东海明珠 swap roles from one check to the next, and a filter that returns everything or
        // nothing fails.
        only(names(ships, "boatStatus", 1, "carryTon1", 4000.0, "carryTon2", 6000.0, "status", 0), "海通1号", "东海明珠");
        only(names(ships, "boatStatus", 1, "fiYear1", "2016", "status", 0), "东海明珠", "海通1号");
        only(names(ships, "boatStatus", 1, "emptyTime2", "2026-12-25", "status", 0), "海通1号", "东海明珠");
        only(names(ships, "boatStatus", 1, "packNum1", 100.0, "status", 0), "东海明珠", "海通1号");
        only(names(ships, "boatStatus", 1, "checkOrg", "2", "isDanger", "是", "status", 0), "东海明珠", "海通1号");
        only(names(ships, "boatStatus", 1, "emAddress", "舟山", "label2", "海船", "status", 1), "东海明珠", "海通1号");
        only(names(ships, "boatStatus", 1, "companyId", 1), "海通1号", "东海明珠");
        only(names(ships, "boatStatus", 1, "keywords", "浦东"), "海通1号", "东海明珠");
        // one page of one
        assertEquals(1, call(ships, "{\"boatStatus\":1,\"page\":\"2\",\"size\":\"1\"}").getJSONObject("data").getJSONArray("list").size());
        // my ships need a login: the seller's own, pending ones too
        assertEquals(401, call(ships, "{\"boatStatus\":2,\"page\":\"1\",\"size\":\"10\"}").getIntValue("code"));
        loginAs("13800000001");
        only(names(ships, "boatStatus", 2), "长江货运8号", "东海明珠");
    }

    @Test
    public void postAndCargoFilters() throws Exception {
        String posts = "app/publish/index";
        // a wanted value lies in the post's range
        only(names(posts, "buyorrentStatus", 1, "index", 1, "carryTon", 5000.0), "求购5000吨散货船", "求购内河干货船");
        only(names(posts, "buyorrentStatus", 1, "index", 1, "fiYear", 2006.0, "type2", "国内"), "求购内河干货船", "求购5000吨散货船");
        only(names(posts, "buyorrentStatus", 1, "index", 1, "checkOrg", "4", "isDanger", "否"), "求购内河干货船", "求购5000吨散货船");
        only(names(posts, "buyorrentStatus", 1, "index", 0, "packNums", 400.0), "求租集装箱船", "求购5000吨散货船");

        String cargo = "app/queryPallet";
        only(names(cargo, "palletStatus", 1, "minNumber", 4000.0), "煤炭", "钢材");
        only(names(cargo, "palletStatus", 1, "maxNumber", 4000.0, "objective", "广州"), "钢材", "煤炭");
        only(names(cargo, "palletStatus", 1, "startTime", "2026-12-21", "endTime", "2027-01-31"), "钢材", "煤炭");
        only(names(cargo, "palletStatus", 1, "originating", "舟山"), "煤炭", "化肥");

        // others' records can't be changed or deleted
        loginAs(newUser("路人"));
        String token = HttpManager.getInstance().getToken();
        assertEquals("只能修改自己发布的信息", call("app/myboat/delete?id=1&type=3&token=" + token, null).getString("msg"));
        assertEquals("只能修改自己发布的信息", call("app/publish/delete?id=1&type=3&token=" + token, null).getString("msg"));
        assertEquals("只能修改自己发布的货盘", call("app/deletePallet/1/3/" + token, null).getString("msg"));
        // A save on someone else's pallet 2 answers code 500. The next check reads the store to
        // prove goodsName is still 钢材, so the refusal came before any write.
        assertEquals(500, call("app/savePalletList", "{\"palletId\":2,\"goodsName\":\"x\",\"token\":\"" + token + "\"}").getIntValue("code"));
        assertEquals("钢材", server.store.find("pallets", "palletId", 2).getString("goodsName"));
    }
}
