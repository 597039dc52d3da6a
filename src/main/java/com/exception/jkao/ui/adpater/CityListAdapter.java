/*
 * Supplies the views for the indexable city list. The library calls the title pair of methods for
 * each index heading row and the content pair for each city row, and each pair inflates its own
 * layout and holder. Each bind method casts the holder back to the type its matching create method
 * returned, so the two pairs must stay matched.
 */
package com.exception.jkao.ui.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.exception.jkao.R;
import com.exception.jkao.common.bean.CityListBean;

import me.yokeyword.indexablerv.IndexableAdapter;

public class CityListAdapter extends IndexableAdapter<CityListBean> {

    /**
     * Created once from the constructor's context and reused to inflate every heading and city
     * row.
     */
    private LayoutInflater mInflater;

    public CityListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.activity_station_list_item_index_city, parent, false);
        return new IndexVH(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.activity_station_list_item_city, parent, false);
        return new ContentVH(view);
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        // This cast holds only because onCreateTitleViewHolder always returns an IndexVH.
        IndexVH vh = (IndexVH) holder;
        vh.tv.setText(indexTitle);

    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, final CityListBean entity) {
        ContentVH vh = (ContentVH) holder;
        // Only getCity_cn is displayed; the entity's other fields are not used for the row.
        vh.tv.setText(entity.getCity_cn());
    }

    /**
     * Holds the tv_index view for heading rows, so each rebind skips the view lookup.
     */
    private class IndexVH extends RecyclerView.ViewHolder {
        TextView tv;

        public IndexVH(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv_index);
        }
    }

    private class ContentVH extends RecyclerView.ViewHolder {
        TextView tv;

        public ContentVH(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv_name);

        }
    }
}
