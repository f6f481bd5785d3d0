/*
 * Robolectric tests of the coupon screen. One test logs in, adds a coupon for member01 to the stub
 * shop and waits for it to show as the screen's last row, then closes the screen. The other checks
 * the login prompt when there is no session. It then checks that a token marked stale logs the
 * user out on start, drops the session and brings the prompt back. Every check reads the screen
 * only through the text of the coupon view's last child.
 */
package com.garnotra.ec.coupon;

import static com.garnotra.ec.Screens.await;
import static com.garnotra.ec.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.garnotra.ec.Screens;
import com.garnotra.ec.data.source.AppDataSource;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import res.R;
import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class CouponActivityTest {
    /**
     * Reads the text of the final child of the coupon view. The tests expect the newest row or the
     * login prompt there, so an empty view has no last row to read.
     */
    private static String lastRow(CouponActivity activity) {
        ViewGroup view = activity.findViewById(R.id.coupon_view);
        return ((TextView) view.getChildAt(view.getChildCount() - 1)).getText().toString();
    }

    @Test
    public void couponsOfTheMemberShowAndCloseReturns() throws Exception {
        Screens.login("1");
        StubServers.shop().coupons.put(new JSONObject().put("member_id", "member01").put("name", "Welcome").put("discount", "10%"));
        CouponActivity activity = Robolectric.buildActivity(CouponActivity.class).setup().get();
        // Polls, since coupons arrive after setup returns. The row joins name and discount with a
        // space, so Welcome and 10% read "Welcome 10%".
        await(() -> lastRow(activity).equals("Welcome 10%"));
        click(activity.findViewById(R.id.btn_close));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginIsAskedForAndAStaleSessionIsDroppedOnResume() throws Exception {
        CouponActivity activity = Robolectric.buildActivity(CouponActivity.class).setup().get();
        assertEquals(activity.getString(R.string.coupon_login_required), lastRow(activity));

        Screens.login("1");
        // Sets a token under the name stale; logging in alone would leave a session the screen
        // accepts.
        AppDataSource.getInstance().setSessionToken("stale");
        // marked logged in as a web login marks it: the stale session logs that out too
        AppDataSource.getInstance().setLoggedIn(true);
        CouponActivity stale = Robolectric.buildActivity(CouponActivity.class).setup().get();
        // The logout happens on the screen's start, after setup, so this waits instead of
        // asserting at once.
        await(() -> !AppDataSource.getInstance().isLoggedIn());
        assertFalse(AppDataSource.getInstance().hasSession());
        // the screen made again asks for the login
        await(() -> lastRow(stale).equals(stale.getString(R.string.coupon_login_required)));
    }
}
