/** Stand-in for indexablerv's IndexableAdapter: items sorted and grouped A–Z (then "#") by the pinyin of getFieldIndexBy(). */
package me.yokeyword.indexablerv;

import android.icu.text.Transliterator;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Pinyin comes from Android's ICU transliterator (Han-Latin/Names, API 29+). It picks one reading per character, so
 * some place names get another reading (厦门 gives "shamen"). Below API 29 there is no pinyin source: items
 * keep their own pinyin and are grouped under "#" unless the index text starts with a Latin letter.
 */
public abstract class IndexableAdapter<T extends IndexableEntity> {

    public interface OnItemContentClickListener<T> {
        void onItemClick(View v, int originalPosition, int currentPosition, T entity);
    }

    /** An item with its position in the list given to setDatas and its group letter. */
    static final class Item<T> implements Comparable<Item<T>> {
        final T entity;
        final int originalPosition;
        final String letter;
        final String key;

        Item(T entity, int originalPosition, String letter, String key) {
            this.entity = entity;
            this.originalPosition = originalPosition;
            this.letter = letter;
            this.key = key;
        }

        @Override
        public int compareTo(Item<T> o) {
            int c = letter.equals(o.letter) ? 0 : letter.equals("#") ? 1 : o.letter.equals("#") ? -1
                    : letter.compareTo(o.letter);
            return c != 0 ? c : key.compareTo(o.key);
        }
    }

    private static Transliterator toPinyin;
    final List<Item<T>> items = new ArrayList<>();
    OnItemContentClickListener<T> listener;
    IndexableLayout layout;

    public abstract RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    public void setDatas(List<T> datas) {
        items.clear();
        for (int i = 0; i < datas.size(); i++) {
            T entity = datas.get(i);
            String text = entity.getFieldIndexBy() == null ? "" : entity.getFieldIndexBy();
            String pinyin = pinyin(text);
            if (pinyin != null) entity.setFieldPinyinIndexBy(pinyin);
            String key = pinyin != null ? pinyin : text.toLowerCase();
            char first = key.isEmpty() ? '#' : Character.toUpperCase(key.charAt(0));
            items.add(new Item<>(entity, i, first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#", key));
        }
        Collections.sort(items);
        layout.refresh();
    }

    public void setOnItemContentClickListener(OnItemContentClickListener<T> listener) {
        this.listener = listener;
    }

    /** Lower-case pinyin without spaces or tones, or null where the platform has no transliterator. */
    private static String pinyin(String text) {
        if (Build.VERSION.SDK_INT < 29) return null;
        synchronized (IndexableAdapter.class) {
            if (toPinyin == null) toPinyin = Transliterator.getInstance("Han-Latin/Names; Latin-ASCII; Any-Lower");
            return toPinyin.transliterate(text).replace(" ", "");
        }
    }
}
