/*
 * Adds the coupon list fragment of type 2 to a bare activity and checks that the empty view shows.
 * It then feeds two coupons through the coupon manager singleton and checks that the list shows
 * them. The list is measured and laid out by hand so that it creates rows, and a tap on the first
 * row must finish the activity.
 */
package com.jalnoren.plugin.membercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnoren.plugin.membercenter.manager.CouponManager;
import com.jalnoren.plugin.membercenter.ui.fragment.CouponListFragment;
import com.ralbetec.android.account.base.bean.DiscountCouponResultBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The coupon list shows the empty view, then the coupons as they arrive; a tap closes the page. */
@RunWith(RobolectricTestRunner.class)
public class CouponListTest {

    @Test
    public void listShowsEmptyThenLiveCouponsAndTapFinishes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CouponListFragment fragment = new CouponListFragment();
        Bundle args = new Bundle();
        args.putInt(CouponListFragment.KEY_TYPE, 2);
        fragment.setArguments(args);
        // commitNow attaches the fragment synchronously, so its views exist for the lookups that
        // follow.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.llEmpty).getVisibility());

        CouponManager.INSTANCE.setCoupons(2, Arrays.asList(new DiscountCouponResultBean(), new DiscountCouponResultBean()));
        RecyclerView rv = activity.findViewById(R.id.rv);
        assertEquals(View.VISIBLE, rv.getVisibility());
        // Without a measure and layout pass the RecyclerView has no child views, and getChildAt(0)
        // below would have nothing to click.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        assertEquals(2, rv.getAdapter().getItemCount());

        rv.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Empties the singleton's type 2 list so later tests in the same process start with no
        // coupons.
        CouponManager.INSTANCE.setCoupons(2, Arrays.asList());
    }
}
