/*
 * Shows riding records in a RecyclerView with one item_records row each: start time, a model
 * picture, distance, run time and average speed. Callers replace or extend the list with
 * notifyAdapter, toggle the selection marks with setEditMode, and receive row taps through the
 * listener. Distance and speed follow the "unit" preference, which is read again on every bind.
 * The list must be set, through notifyAdapter with isAdd false or through getRecords, before
 * getItemCount runs, and the listener must be set before any row is tapped.
 */
package com.dalnovel.self_balancingscooters.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalnovel.self_balancingscooters.R;
import com.dalnovel.self_balancingscooters.entity.Records;
import com.dalnovel.self_balancingscooters.util.ConvertUtil;
import com.dalnovel.self_balancingscooters.util.DateUtil;
import com.dalnovel.self_balancingscooters.util.PrefUtil;
import com.dalnovel.self_balancingscooters.view.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class RecordsAdapter extends RecyclerView.Adapter<RecordsAdapter.ViewHolder> {
    private List<Records> recordsList;
    private Context context;
    private static final int MYLIVE_MODE_CHECK = 0;
    /**
     * 0 hides the selection marks; any other value shows them and reflects each record's isSelect
     * flag.
     */
    int mEditMode = MYLIVE_MODE_CHECK; //默认时不可编辑状态
    private OnItemClickListener mOnItemClickListener;

    public int getItemCount() {
        return recordsList.size();
    }

    public interface OnItemClickListener {
        void onItemClickListener(int position, List<Records> records);
    }

    public RecordsAdapter(Context context) {
        this.context = context;
    }

    /**
     * isAdd false replaces the list reference with the caller's list, so later changes to that
     * list show up here. isAdd true appends to the current list, which must already exist. Either
     * way, every row is rebound.
     */
    public void notifyAdapter(List<Records> records, boolean isAdd) {
        if (!isAdd) {
            recordsList = records;
        } else {
            recordsList.addAll(records);
        }
        notifyDataSetChanged();
    }

    /**
     * Creates an empty list on first use, so callers always get a non-null list that the adapter
     * shares.
     */
    public List<Records> getRecords() {
        if (recordsList == null) {
            recordsList = new ArrayList<>();
        }
        return recordsList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_records, parent,
                false);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.selectImg)
        ImageView selectImg;
        @BindView(R.id.scooterImg)
        RoundedImageView scooterImg;
        @BindView(R.id.startTimeTv)
        TextView startTimeTv;
        @BindView(R.id.scooterModeTv)
        TextView scooterModeTv;
        @BindView(R.id.runTimeTv)
        TextView runTimeTv;
        @BindView(R.id.mileageTv)
        TextView mileageTv;
        @BindView(R.id.mileageUnitTv)
        TextView mileageUnitTv;
        @BindView(R.id.averageSpeedTv)
        TextView averageSpeedTv;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Reads the holder's current adapter position rather than the position argument.
        Records records = recordsList.get(holder.getAdapterPosition());
        // Drops the last three characters, for example turning "12:30:45" into "12:30"; a start
        // time shorter than three characters throws.
        holder.startTimeTv.setText(records.getStart_time().substring(0, records.getStart_time().length() - 3));
        holder.scooterModeTv.setText(context.getResources().getString(R.string.model) + ": " + records.getScootermodelName());
        // Only "SMART" is matched as a substring; every other name must match exactly. A name that
        // matches no branch shows no picture.
        if (records.getScootermodelName().equals("CHIC-PI")) {
            holder.scooterImg.setImageDrawable(context.getResources().getDrawable(R.drawable.img_chic));
        } else if (records.getScootermodelName().equals("CHIC-PI MAX")) {
            holder.scooterImg.setImageDrawable(context.getResources().getDrawable(R.drawable.img_chic_plus));
        } else if (records.getScootermodelName().contains("SMART")) {
            holder.scooterImg.setImageDrawable(context.getResources().getDrawable(R.drawable.img_smart));
        } else if (records.getScootermodelName().equals("精灵款")) {
            holder.scooterImg.setImageDrawable(context.getResources().getDrawable(R.drawable.img_chic_fairy));
        } else if (records.getScootermodelName().equals("精灵款PLUS")) {
            holder.scooterImg.setImageDrawable(context.getResources().getDrawable(R.drawable.img_chic_fairy_plus));
        } else if (records.getScootermodelName().equals("休闲款")) {
            holder.scooterImg.setImageDrawable(context.getResources().getDrawable(R.drawable.img_xiuxiankuan));
        } else if (records.getScootermodelName().equals("越野款")) {
            holder.scooterImg.setImageDrawable(context.getResources().getDrawable(R.drawable.img_yuhupt));
        } else if (records.getScootermodelName().equals("越野警用款")) {
            holder.scooterImg.setImageDrawable(context.getResources().getDrawable(R.drawable.img_yuhujinyong));
        } else {
            holder.scooterImg.setImageDrawable(null);
        }

        // If the preference is missing, km is assumed.
        if ("km".equals(PrefUtil.getString(context, "unit", "km"))) {
            // Total mileage is divided by 1000 and shown to two decimals, for example 12340 gives
            // "12.34".
            holder.mileageTv.setText(String.format("%.2f", records.getTotalMileage() / 1000.0));
            holder.mileageUnitTv.setText(context.getResources().getText(R.string.kilometre));
            // Mileage divided by run time in hours, then by 1000: 6000 over 1800 s gives 6000 /
            // 0.5 / 1000 = 12.00. A run time of 0 yields Infinity, or NaN when mileage is also 0.
            double averageSpeed = (records.getTotalMileage() / (records.getRun_time() / 3600.0)) / 1000.0;
            holder.averageSpeedTv.setText(String.format("%.2f", averageSpeed) + "km/h");
        } else {
            // Converts the mileage with ConvertUtil.convertDoubleM first, then applies the same
            // division by 1000 as the km branch.
            holder.mileageTv.setText(String.format("%.2f", ConvertUtil.convertDoubleM(records.getTotalMileage()) / 1000.0));
            holder.mileageUnitTv.setText(context.getResources().getText(R.string.mile));
            double averageSpeed = ConvertUtil.convertDoubleM(records.getTotalMileage()) / (records.getRun_time() / 3600.0) / 1000.0;
            holder.averageSpeedTv.setText(String.format("%.2f", averageSpeed) + "miles/h");
        }


        holder.runTimeTv.setText(DateUtil.secToTime(records.getRun_time()));
        if (mEditMode == MYLIVE_MODE_CHECK) {
            holder.selectImg.setVisibility(View.GONE);
        } else {
            holder.selectImg.setVisibility(View.VISIBLE);
            if (records.isSelect()) {
                holder.selectImg.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_xuan_gou));
            } else {
                holder.selectImg.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_xuan));
            }
        }
        // The listener receives the position at tap time and the whole shared list; it must be
        // set, or a tap throws.
        holder.itemView.setOnClickListener(v ->
                mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(), recordsList)
        );
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Rebinds every row so the selection marks appear or disappear at once.
     */
    public void setEditMode(int editMode) {
        mEditMode = editMode;
        notifyDataSetChanged();
    }


}
