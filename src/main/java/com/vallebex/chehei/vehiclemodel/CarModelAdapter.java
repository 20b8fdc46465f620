/*
 * Shows vehicle models in a RecyclerView, each with its alias and reference price, with at most
 * one row checked. The selection is an index held in the adapter. The owner sets it through
 * setSelectedPosition, usually from the click callback, and the full redraw that follows unchecks
 * the old row.
 */
package com.vallebex.chehei.vehiclemodel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallebex.chehei.R;
import com.vallebex.chehei.models.PerSon.CarModelListBean;

import java.util.List;

public class CarModelAdapter extends RecyclerView.Adapter{
    private OnItemClickListener itemClickListener;
    private List<CarModelListBean.DataBean.VehicleModelsBean> models;
    /**
     * -1 means no row is selected.
     */
    private int selectedPosition = -1;
    public CarModelAdapter(List<CarModelListBean.DataBean.VehicleModelsBean> mdoel){
        models = mdoel;
    }
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_car_model,viewGroup, false);
        return new CarModelViewHolder(view);
    }

    public void setSelectedPosition(int pos) {
        // Redraws every row, so the row that was checked before is rebound as unchecked.
        selectedPosition = pos;
        // 刷新列表
        notifyDataSetChanged();
    }
    // 设置列表项点击回调
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public int getItemCount() {
        // The list given to the constructor must not be null.
        return models.size();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        if (viewHolder instanceof CarModelViewHolder) {
            final CarModelViewHolder viewHolder1 = (CarModelViewHolder) viewHolder;
            String alias = models.get(i).getVehicleAlias();
            double price = models.get(i).getPurchasePrice();
            viewHolder1.aliasText.setText(alias);
            // The double is appended as it is: 12.5 shows as "12.5", and 12 shows as "12.0".
            viewHolder1.priceText.setText("新车参考价："+price);
            // The selection is recorded on both the checkbox and the row's selected state.
            if (selectedPosition==i) {
                viewHolder1.checkBox.setChecked(true);
                viewHolder1.itemView.setSelected(true);
            } else {
                viewHolder1.checkBox.setChecked(false);
                viewHolder1.itemView.setSelected(false);
            }
            // The click handler is attached only when a listener was set before binding; rows
            // already bound get it only after their next rebind.
            if (itemClickListener != null) {
                viewHolder1.itemView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The position is read at click time, so it stays correct even if rows
                        // moved after binding.
                        itemClickListener.onItemClick(viewHolder1.itemView, viewHolder1.getAdapterPosition());
                    }
                });

            }
        }
    }
    class CarModelViewHolder extends RecyclerView.ViewHolder {

        TextView aliasText;
        TextView priceText;
        CheckBox checkBox;

        public CarModelViewHolder(View itemView) {
            super(itemView);
            aliasText = itemView.findViewById(R.id.text_alias);
            priceText = itemView.findViewById(R.id.price_text);
            checkBox = itemView.findViewById(com.lodz.android.imageloader.R.id.checkbox);
        }
    }
}
