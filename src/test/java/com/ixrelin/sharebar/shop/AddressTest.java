/*
 * Drives the address list and the address edit screen against the stub server as user 56. It then
 * checks the stored address rows, not only the views. Each test logs in, builds the activity with
 * Robolectric and waits for the list, which loads asynchronously. It clicks row buttons and polls
 * the stored rows until they show the change. address reads a stored row back by id, and fill
 * types into a field of the edit screen.
 */
package com.ixrelin.sharebar.shop;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.AddressListActivity;
import com.ixrelin.sharebar.activity.EditAddressAndSaveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AddressTest extends ShopTestBase {

    /**
     * Returns the first stored row with that addressid, or null when there is none. The deletion
     * check depends on that null.
     */
    static JsonObject address(int addressid) {
        List<JsonObject> found = rows("addresses", "addressid", addressid);
        return found.isEmpty() ? null : found.get(0);
    }

    static void fill(EditAddressAndSaveActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void addressListSetsTheDefaultAndDeletes() {
        loginAs(56, "shopper56");
        AddressListActivity screen = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_address_list);
        // The list fills only after its load returns, so nothing is read until polling succeeds.
        // The deletion step below needs a third row to exist.
        waitUntil(() -> count(list) >= 3);
        int before = count(list);
        assertEquals("[收货人: 孙七, 13900000056, 江苏省南京市鼓楼区中山路4号]", rowTexts(row(list, 0)).subList(0, 3).toString());

        row(list, 1).findViewById(R.id.tv_item_address_make_default).performClick();
        // Making row 1 the default must set sfmr to "1" on address 5 and clear it to "0" on
        // address 4, so one default remains.
        waitUntil(() -> "1".equals(address(5).get("sfmr").getAsString()));
        assertEquals("0", address(4).get("sfmr").getAsString());
        row(list, 2).findViewById(R.id.btn_address_list_del).performClick();
        // The count is captured first, so the check holds for any fixture size as long as one
        // delete removes exactly one row.
        waitUntil(() -> count(list) == before - 1);
        assertEquals(null, address(6));
    }

    @Test
    public void addressesAreEditedAndAdded() {
        loginAs(56, "shopper56");
        ActivityController<AddressListActivity> controller = Robolectric.buildActivity(AddressListActivity.class).setup();
        AddressListActivity screen = controller.get();
        ListView list = screen.findViewById(R.id.lv_address_list);
        waitUntil(() -> count(list) > 0);
        int before = count(list);

        row(list, 0).findViewById(R.id.btn_address_list_edit).performClick();
        // The edit button passes the address id, name and phone as string extras. The same intent
        // is then fed into the edit screen.
        Intent edit = nextStarted(screen);
        assertEquals("4 孙七 13900000056", edit.getStringExtra("addressid") + " " + edit.getStringExtra("name") + " " + edit.getStringExtra("phonenum"));
        EditAddressAndSaveActivity editing = Robolectric.buildActivity(EditAddressAndSaveActivity.class, edit).setup().get();
        // The edit screen fills its fields after its own load, so text typed before the province
        // appears would be overwritten.
        waitUntil(() -> "江苏省".equals(((EditText) editing.findViewById(R.id.et_address_province)).getText().toString()));
        fill(editing, R.id.et_address_detail, "中山路40号");
        editing.findViewById(R.id.btn_address_save).performClick();
        waitUntil(editing::isFinishing);
        assertEquals("中山路40号", address(4).get("detailaddress").getAsString());

        screen.findViewById(R.id.tv_add_address).performClick();
        EditAddressAndSaveActivity adding = Robolectric.buildActivity(EditAddressAndSaveActivity.class, nextStarted(screen)).setup().get();
        fill(adding, R.id.et_address_name, "郑十一");
        fill(adding, R.id.et_address_phonenum, "13900000061");
        fill(adding, R.id.et_address_province, "浙江省");
        fill(adding, R.id.et_address_city, "宁波市");
        fill(adding, R.id.et_address_block, "海曙区");
        fill(adding, R.id.et_address_detail, "中山西路11号");
        adding.findViewById(R.id.btn_address_save).performClick();
        waitUntil(adding::isFinishing);
        assertTrue(rows("addresses", "uid", 56).stream().anyMatch(row -> row.get("name").getAsString().equals("郑十一")
                && row.get("city").getAsString().equals("宁波市")));
        // The list does not reload on its own while it stays in the foreground. The pause and
        // resume triggers the load that shows the new row.
        controller.pause().resume();
        waitUntil(() -> count(list) == before + 1);
    }
}
