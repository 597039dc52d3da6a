/** Stand-in for indexablerv's IndexableLayout: a RecyclerView of header blocks and A–Z groups, with a side letter bar that jumps to a group. */
package me.yokeyword.indexablerv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class IndexableLayout extends FrameLayout {

    private static final int TYPE_TITLE = Integer.MAX_VALUE;
    private static final int TYPE_CONTENT = Integer.MAX_VALUE - 1;

    /** One list row: a title, a header row (header != null) or an indexed item. */
    private static final class Row {
        final int type;
        final String title;
        final IndexableHeaderAdapter<?> header;
        final Object data;

        Row(int type, String title, IndexableHeaderAdapter<?> header, Object data) {
            this.type = type;
            this.title = title;
            this.header = header;
            this.data = data;
        }
    }

    private final RecyclerView recyclerView;
    private final LetterBar letterBar;
    private final List<IndexableHeaderAdapter<?>> headers = new ArrayList<>();
    private final List<Row> rows = new ArrayList<>();
    private IndexableAdapter<?> adapter;

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Group titles scroll away with their rows; the library's IndexableLayout can also pin the
        // current group's title at the top (setStickyEnable), which this stub has no way to do.
        recyclerView = new RecyclerView(context);
        recyclerView.setAdapter(new RowAdapter());
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        letterBar = new LetterBar(context);
        addView(letterBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return recyclerView.getLayoutManager();
    }

    /** Must be a LinearLayoutManager (the letter bar scrolls through it). */
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public IndexableAdapter<?> getAdapter() {
        return adapter;
    }

    /** Call once, before setDatas and addHeaderAdapter. */
    public void setAdapter(IndexableAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.layout = this;
        refresh();
    }

    public void addHeaderAdapter(IndexableHeaderAdapter<?> header) {
        headers.add(header);
        refresh();
    }

    /** Rebuilds the rows and the letter bar from the headers and the adapter's sorted items. */
    void refresh() {
        rows.clear();
        List<String> letters = new ArrayList<>();
        List<Integer> starts = new ArrayList<>();
        for (IndexableHeaderAdapter<?> h : headers) {
            letters.add(h.index);
            starts.add(rows.size());
            // A title row is always added, even when indexTitle is null, whereas the library shows
            // a header block without a title row in that case.
            rows.add(new Row(TYPE_TITLE, h.indexTitle, null, null));
            for (Object data : h.datas) rows.add(new Row(h.getItemViewType(), null, h, data));
        }
        String letter = null;
        for (IndexableAdapter.Item<?> item : adapter.items) {
            if (!item.letter.equals(letter)) {
                letter = item.letter;
                letters.add(letter);
                starts.add(rows.size());
                rows.add(new Row(TYPE_TITLE, letter, null, null));
            }
            rows.add(new Row(TYPE_CONTENT, null, null, item));
        }
        letterBar.set(letters, starts);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position).type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_TITLE) return adapter.onCreateTitleViewHolder(parent);
            if (viewType == TYPE_CONTENT) return adapter.onCreateContentViewHolder(parent);
            for (IndexableHeaderAdapter<?> h : headers) {
                if (h.getItemViewType() == viewType) return h.onCreateContentViewHolder(parent);
            }
            throw new IllegalStateException("no header adapter for view type " + viewType);
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            Row row = rows.get(position);
            holder.itemView.setOnClickListener(null);
            if (row.type == TYPE_TITLE) {
                adapter.onBindTitleViewHolder(holder, row.title);
            } else if (row.header != null) {
                ((IndexableHeaderAdapter) row.header).onBindContentViewHolder(holder, row.data);
            } else {
                final IndexableAdapter.Item item = (IndexableAdapter.Item) row.data;
                ((IndexableAdapter) adapter).onBindContentViewHolder(holder, (IndexableEntity) item.entity);
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((IndexableAdapter) adapter).listener.onItemClick(v, item.originalPosition, holder.getBindingAdapterPosition(), item.entity);
                    }
                });
            }
        }
    }

    /** The index letters down the right edge; touching one scrolls the list to its group. */
    private class LetterBar extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float density = getResources().getDisplayMetrics().density;
        private List<String> letters = new ArrayList<>();
        private List<Integer> starts = new ArrayList<>();

        LetterBar(Context context) {
            super(context);
            paint.setTextSize(12 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(Color.GRAY);
        }

        void set(List<String> letters, List<Integer> starts) {
            this.letters = letters;
            this.starts = starts;
            requestLayout();
            invalidate();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension((int) (24 * density),
                    resolveSize((int) (letters.size() * 18 * density), heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float step = getHeight() / (float) letters.size();
            for (int i = 0; i < letters.size(); i++) {
                canvas.drawText(letters.get(i), getWidth() / 2f,
                        step * i + step / 2 - (paint.ascent() + paint.descent()) / 2, paint);
            }
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouchEvent(MotionEvent event) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                int i = (int) (event.getY() / getHeight() * letters.size());
                ((LinearLayoutManager) recyclerView.getLayoutManager())
                        .scrollToPositionWithOffset(starts.get(Math.max(0, Math.min(letters.size() - 1, i))), 0);
            }
            return true;
        }
    }
}
