/*
 * Shows a header block of CityListBean rows above the indexable list, each with an address text, a
 * gps view and a tappable row. A tap on the gps view hands the address TextView and the entity to
 * ItemGpsClickListener. A tap anywhere else on the row hands the entity to a
 * GridHeadAdapter.ItemClickListener, so one listener can serve both this header and the hot-city
 * grid. Listeners are read when the click happens, so they can be set before or after binding.
 * While a listener is null, its clicks do nothing.
 */
package com.exception.jkao.ui.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.exception.jkao.R;
import com.exception.jkao.common.bean.CityListBean;

import java.util.List;

import me.yokeyword.indexablerv.IndexableHeaderAdapter;

public class GpsHeadAdapter extends IndexableHeaderAdapter<CityListBean> {

    /**
     * Captured in onCreateContentViewHolder and stays null until the first holder is created.
     */
    private Context context;
    private GridHeadAdapter.ItemClickListener itemClickListener;
    private ItemGpsClickListener itemGpsClickListener;

    public GpsHeadAdapter(String index, String indexTitle, List<CityListBean> datas) {
        super(index, indexTitle, datas);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        context = parent.getContext();
        return new VH(LayoutInflater.from(context).inflate(R.layout.activity_station_list_gps_layout, parent, false));
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, final CityListBean entity) {
        VH vh = (VH) holder;
        vh.address.setText(entity.getCity_cn());
        // Both click handlers are set again on every bind, which replaces the ones from the
        // previous entity when a holder is recycled.
        vh.gps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemGpsClickListener != null) {
                    // Passes the address TextView itself, so the callback can change the text this
                    // row shows.
                    itemGpsClickListener.onItemClickListener(vh.address, entity);
                }
            }
        });
        vh.item_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClickListener(entity);
                }
            }
        });

    }

    private class VH extends RecyclerView.ViewHolder {
        private TextView address, gps;
        private RelativeLayout item_view;

        public VH(View itemView) {
            super(itemView);
            address = itemView.findViewById(R.id.address);
            gps = itemView.findViewById(R.id.gps);
            item_view = itemView.findViewById(R.id.item_view);
        }
    }

    /**
     * Type 2 is kept distinct from the 1 that GridHeadAdapter returns, so holders of the two
     * headers are not confused by the casts in their bind methods.
     */
    @Override
    public int getItemViewType() {
        return 2;
    }

    public void setOnItemClickListener(GridHeadAdapter.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemGpsClickListener(ItemGpsClickListener itemGpsClickListener) {
        this.itemGpsClickListener = itemGpsClickListener;
    }

    public interface ItemGpsClickListener {
        void onItemClickListener(TextView textView, CityListBean bean);
    }
}
