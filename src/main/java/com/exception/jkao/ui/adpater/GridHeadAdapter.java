/*
 * Shows header rows whose TestBean entries each hold a list of cities, drawn as a nested
 * three-column grid. The context captured when a holder is created is later used to build the
 * grid's GridLayoutManager during bind. On each bind, a new inner BaseQuickAdapter is built over
 * entity.getCities(). A tap on a grid cell looks up the city at that position and forwards it to
 * ItemClickListener.
 */
package com.exception.jkao.ui.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.exception.jkao.R;
import com.exception.jkao.common.bean.CityListBean;
import com.exception.jkao.common.bean.TestBean;

import java.util.List;

import me.yokeyword.indexablerv.IndexableHeaderAdapter;

public class GridHeadAdapter extends IndexableHeaderAdapter<TestBean> {

    /**
     * Set in onCreateContentViewHolder. Creation always comes before the bind of the same holder,
     * so this is non-null when the grid is built.
     */
    private Context context;
    private ItemClickListener itemClickListener;

    public GridHeadAdapter(String index, String indexTitle, List<TestBean> datas) {
        super(index, indexTitle, datas);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        context = parent.getContext();
        return new VH(LayoutInflater.from(context).inflate(R.layout.activity_station_list_hot_city_list_layout, parent, false));
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, final TestBean entity) {
        VH vh = (VH) holder;
        // A new layout manager and adapter are made on every bind, so rebinding rebuilds the inner
        // grid from entity.getCities().
        vh.hot.setLayoutManager(new GridLayoutManager(context, 3));
        HotCityRecyclerViewAdapter hotCityRecyclerViewAdapter = new HotCityRecyclerViewAdapter(entity.getCities());
        vh.hot.setAdapter(hotCityRecyclerViewAdapter);
        hotCityRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                if (itemClickListener != null) {
                    // The position indexes the same list the inner adapter was given. For example,
                    // a tap on the first cell of the second row is position 3 and returns
                    // getCities().get(3).
                    itemClickListener.onItemClickListener(entity.getCities().get(position));
                }
            }
        });
    }

    /**
     * Inner grid adapter that inflates one cell layout per city and fills it with getCity_cn.
     */
    private class HotCityRecyclerViewAdapter extends BaseQuickAdapter<CityListBean, BaseViewHolder> {

        public HotCityRecyclerViewAdapter(List<CityListBean> data) {
            super(R.layout.activity_station_list_hot_city_list_item_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, CityListBean item) {
            helper.setText(R.id.hot_city_item_text, item.getCity_cn());
        }
    }

    private class VH extends RecyclerView.ViewHolder {
        private RecyclerView hot;

        public VH(View itemView) {
            super(itemView);
            hot = itemView.findViewById(R.id.station_list_hot_city);
        }
    }

    @Override
    public int getItemViewType() {
        // Type 1 is kept distinct from GpsHeadAdapter's 2, so each header keeps its own holder
        // type.
        return 1;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * GpsHeadAdapter also uses this interface for its row taps, so one implementation can receive
     * cities from both headers.
     */
    public interface ItemClickListener {
        void onItemClickListener(CityListBean bean);
    }
}
