/*
 * Shows pickup locations grouped by the emirate name of each CountryData, with one header row per
 * group and an animated, collapsible inner list of that group's collection points. Each bind
 * builds a PickUpListAdapter for the group and passes it the same PickUpInterface, so a tap on any
 * point reaches the one callback. Headers toggle their inner list with the static expand and
 * collapse helpers. These animate the view's layout height while the click handler keeps the arrow
 * icon and the holder's isExpanded flag in step.
 */
package com.dalterio.app.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.app.R;
import com.dalterio.app.model.responses.CountryData;
import com.dalterio.app.view.interfaces.PickUpInterface;

import java.util.ArrayList;

public class PickUpDataAdapter extends RecyclerView.Adapter<PickUpDataAdapter.DataViewHolder> {

    private Context context;

    ArrayList<CountryData> data;
    /**
     * Not called here; handed on to every PickUpListAdapter created in onBindViewHolder.
     */
    PickUpInterface pickUpInterface;

    public PickUpDataAdapter(Context context, ArrayList<CountryData> data, PickUpInterface pickUpInterface) {
        this.context = context;
        this.data = data;
        this.pickUpInterface = pickUpInterface;
    }

    @Override
    public PickUpDataAdapter.DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pickup_item, parent, false);
        return new PickUpDataAdapter.DataViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PickUpDataAdapter.DataViewHolder holder, int position) {
        CountryData item = data.get(position);
        holder.tv_name.setText(item.getEmirate_name());

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        holder.recyclerView.setLayoutManager(layoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(holder.recyclerView.getContext(),
                layoutManager.getOrientation());
        // A recycled row already has its divider.
        if (holder.recyclerView.getItemDecorationCount() == 0)
            holder.recyclerView.addItemDecoration(dividerItemDecoration);

        PickUpListAdapter adapter = new PickUpListAdapter(context, item,pickUpInterface);
        holder.recyclerView.setAdapter(adapter);
        // Every bind starts collapsed, since the holder may have been left expanded by another
        // group. collapse animates from the view's last measured height, so a view that has never
        // been measured gets a zero duration.
        collapse(holder.recyclerView);
        holder.isExpanded = false;
        holder.image_arrow.setImageResource(R.drawable.chevron_down);

        holder.ll_head.setOnClickListener(v -> {
            if (holder.isExpanded) {
                collapse(holder.recyclerView);
                holder.image_arrow.setImageResource(R.drawable.chevron_down);
            } else {
                expand(holder.recyclerView);
                holder.image_arrow.setImageResource(R.drawable.chevron_up);
            }
            holder.isExpanded = !holder.isExpanded;
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class DataViewHolder extends RecyclerView.ViewHolder {

        RecyclerView recyclerView;
        TextView tv_name;
        ImageView image_arrow;
        LinearLayout ll_head;
        boolean isExpanded = false;

        DataViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            tv_name = itemView.findViewById(R.id.tv_name);
            image_arrow = itemView.findViewById(R.id.image_arrow);
            ll_head = itemView.findViewById(R.id.ll_head);
        }
    }

    /**
     * Animates v from height 1 up to its natural height and leaves it at WRAP_CONTENT. The target
     * is found by measuring at the parent's current width with unbounded height, so v must already
     * have a parent. The duration is that height in pixels divided by display density, so 300 px
     * at density 2.0 takes 150 ms.
     */
    public static void expand(final View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        // The view is shrunk to 1 px before it is made visible, so it starts from almost nothing
        // instead of appearing at its old height.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the height returns to WRAP_CONTENT, so the list can still
                // resize to its content afterwards. Earlier frames use a fraction of the target:
                // at time 0.5, 300 px gives 150.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int)(targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Expansion speed of 1dp/ms
        a.setDuration( (int)(targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Animates v's layout height from its current measured height down to 0 and sets it GONE on
     * the final frame. The duration follows the same pixels-over-density rule as expand, so
     * collapsing 300 px at density 2.0 takes 150 ms.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if(interpolatedTime == 1){
                    v.setVisibility(View.GONE);
                }else{
                    // The scaled amount is subtracted, so the height reaches 0 only at the end.
                    // For 300 px at time 0.25 it is 300 − 75 = 225.
                    v.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Collapse speed of 1dp/ms
        a.setDuration((int)(initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }
}
