/*
 * Shows one type of coupon from the shared CouponManager singleton in a vertical list, or an
 * empty-state panel when there are none. Once the view exists it reads the type from its
 * arguments, builds the list, subscribes to manager updates and renders once. Each update re-reads
 * coupons for that type. The listener is removed in onDestroyView so updates stop reaching views
 * that no longer exist, and tapping any item finishes the host activity.
 */
package com.jalnoren.plugin.membercenter.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnoren.plugin.membercenter.R;
import com.jalnoren.plugin.membercenter.manager.CouponManager;
import com.jalnoren.plugin.membercenter.ui.adapter.MyCouponListAdapter;
import com.ralbetec.android.account.base.bean.DiscountCouponResultBean;
import com.ralbetec.jalnoren.baseservice.template.BaseFragment;
import com.superdo.magina.autolayout.AutoLayout;

import java.util.List;

public class CouponListFragment extends BaseFragment {

    /**
     * Argument key for the coupon type; with no arguments or no such key, couponType stays 0.
     */
    public static final String KEY_TYPE = "KEY_TYPE";
    private int couponType;
    private MyCouponListAdapter adapter;
    private RecyclerView rv;
    private LinearLayout llEmpty;
    private CouponManager.CouponUpdateListener couponListener;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.member_fragment_coupon_list,container,false);
    }

    @Override
    public void onDestroyView() {
        if (couponListener != null) {
            CouponManager.INSTANCE.removeCouponListener(couponListener);
            couponListener = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        readArguments();
        // Must run before the listener and the first refresh, because refreshCoupons uses rv,
        // llEmpty and adapter.
        initViews();
        registerCouponListener();
        refreshCoupons();
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if(arguments!=null){
            couponType = arguments.getInt(KEY_TYPE,0);
        }
    }

    private void initViews() {
        rv = getView().findViewById(R.id.rv);
        llEmpty = getView().findViewById(R.id.llEmpty);

        // Bottom padding is 20 AutoLayout units, so the gap scales with the screen's unit size.
        rv.setPadding(0,0,0, (int) (AutoLayout.getUnitSize()*20));
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MyCouponListAdapter();
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(view -> {
            if(getActivity()!=null){
                getActivity().finish();
            }
        });

    }

    private void registerCouponListener() {
        couponListener = new CouponManager.CouponUpdateListener() {
            @Override
            public void onCouponsUpdated(List<DiscountCouponResultBean> coupons) {
                // Ignores the passed list and queries again by couponType, so only coupons of this
                // fragment's type are shown.
                refreshCoupons();
            }
        };
        CouponManager.INSTANCE.addCouponListener(couponListener);
    }

    /**
     * Expects getCoupons to return a non-null list, since isEmpty is called on it directly.
     */
    private void refreshCoupons() {
        // 获取当前类型的优惠券
        List<DiscountCouponResultBean> coupons = CouponManager.INSTANCE.getCoupons(couponType);
        // 处理优惠券信息
        if (coupons.isEmpty()) {
            // 显示暂无优惠券的提示信息
            llEmpty.setVisibility(View.VISIBLE);
            // The adapter keeps its previous data here; it is only hidden.
            rv.setVisibility(View.GONE);
        } else {
            llEmpty.setVisibility(View.GONE);
            rv.setVisibility(View.VISIBLE);
            adapter.setData(coupons);
        }
    }
}
