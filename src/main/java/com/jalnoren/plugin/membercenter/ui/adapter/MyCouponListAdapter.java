/*
 * RecyclerView adapter that keeps its own copy of the coupon list, sizes itself by that copy, and
 * forwards row clicks to one optional listener.
 */
package com.jalnoren.plugin.membercenter.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnoren.plugin.membercenter.R;
import com.ralbetec.android.account.base.bean.DiscountCouponResultBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券列表
 */
public class MyCouponListAdapter extends RecyclerView.Adapter<MyCouponListAdapter.CouponHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    private final List<DiscountCouponResultBean> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Replaces the content with a copy of the given list and redraws every row.
     */
    public void setData(List<DiscountCouponResultBean> coupons) {
        data.clear();
        data.addAll(coupons);
        notifyDataSetChanged();
    }

    @Override
    public CouponHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.member_item_coupon, parent, false);
        return new CouponHolder(view);
    }

    @Override
    public void onBindViewHolder(CouponHolder holder, int position) {
        // The row text is the member_coupon_item string formatted with the 1-based position, so
        // the third row gets 3.
        holder.tvName.setText(holder.itemView.getContext().getString(R.string.member_coupon_item, position + 1));
        // The listener field is read at click time, so a listener set after binding still gets
        // clicks; it receives the clicked row view.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class CouponHolder extends RecyclerView.ViewHolder {
        final TextView tvName;

        CouponHolder(View itemView) {
            super(itemView);
            // Looks up the name view once per holder, so binding needs no view search.
            tvName = itemView.findViewById(R.id.tvCouponName);
        }
    }
}
