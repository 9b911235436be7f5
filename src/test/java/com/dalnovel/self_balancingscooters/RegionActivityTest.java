/*
 * Checks RegionActivity in two ways. Launched for a result from RegisterActivity, a picked row
 * must come back and fill the region field. Launched directly under the zh qualifier, its rows
 * must come in ascending sort-key order, and a touch on the side bar must scroll the list. Rows
 * are read as RegionModel objects from the ListView adapter, not from views, so the checks do not
 * depend on which rows are laid out.
 */
package com.dalnovel.self_balancingscooters;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.dalnovel.self_balancingscooters.bean.RegionModel;
import com.dalnovel.self_balancingscooters.view.SideBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static com.dalnovel.self_balancingscooters.WayIn.click;
import static com.dalnovel.self_balancingscooters.WayIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The region list: filled from region_code_list, sorted by pinyin key, side bar, pick. */
@RunWith(RobolectricTestRunner.class)
public class RegionActivityTest {

    @Test
    public void pickedRegionReachesTheEmailForm() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        click(register, R.id.regionTv);
        // The region field starts RegionActivity for a result. Its intent is reused to build the
        // region screen and again when the result is handed back, so the request matches.
        ShadowActivity.IntentForResult pick = shadowOf(register).getNextStartedActivityForResult();
        RegionActivity region = Robolectric.buildActivity(RegionActivity.class, pick.intent).setup().get();
        ListView regionLv = region.findViewById(R.id.regionLv);
        assertEquals(region.getResources().getStringArray(R.array.region_code_list).length, regionLv.getCount());
        int germany = 0;
        // A linear scan for Germany's position. If no row has that name, the scan runs past the
        // end and getItemAtPosition throws.
        while (!"Germany".equals(((RegionModel) regionLv.getItemAtPosition(germany)).getRegionName())) {
            germany++;
        }
        shadowOf(regionLv).performItemClick(germany);
        assertTrue(region.isFinishing());

        // Passes the region screen's result intent back to register as the answer to that same
        // request, as the platform would after finish.
        shadowOf(register).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(region).getResultIntent());
        assertEquals("Germany", text(register, R.id.regionTv));
    }

    @Test
    @Config(qualifiers = "zh")
    public void chineseNamesSortByPinyinAndTheSideBarJumps() {
        RegionActivity region = Robolectric.buildActivity(RegionActivity.class).setup().get();
        ListView regionLv = region.findViewById(R.id.regionLv);
        String previous = "";
        for (int i = 0; i < regionLv.getCount(); i++) {
            String key = ((RegionModel) regionLv.getItemAtPosition(i)).getRegionSortKey();
            // Each key must start with a lowercase letter and be no smaller than the key before
            // it, so the whole list is in ascending order. The failing key is the message.
            assertTrue(key, key.matches("^[a-z].*") && key.compareTo(previous) >= 0);
            previous = key;
        }
        assertEquals("中国", firstWith(regionLv, "zhongguo").getRegionName());

        SideBar sideBar = region.findViewById(R.id.sideBar);
        // Touches the middle of the letter slot at index 25 of SideBar.LETTERS. After idling, the
        // first visible row must have a key starting with z.
        float y = sideBar.getHeight() * (25.5f / SideBar.LETTERS.length);
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((RegionModel) regionLv.getItemAtPosition(regionLv.getFirstVisiblePosition())).getRegionSortKey().startsWith("z"));
    }

    /**
     * Returns the first row whose sort key equals the key exactly, or throws an AssertionError
     * naming the key.
     */
    private static RegionModel firstWith(ListView list, String key) {
        for (int i = 0; i < list.getCount(); i++) {
            RegionModel model = (RegionModel) list.getItemAtPosition(i);
            if (model.getRegionSortKey().equals(key)) {
                return model;
            }
        }
        throw new AssertionError(key);
    }
}
