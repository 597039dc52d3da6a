/** Stand-in for indexablerv's IndexableEntity (me.yokeyword.indexablerv): an item of an IndexableAdapter. */
package me.yokeyword.indexablerv;

public interface IndexableEntity {

    /** The text the item is indexed by (a Chinese name here). */
    String getFieldIndexBy();

    void setFieldIndexBy(String indexField);

    /** Receives the lower-case pinyin that IndexableAdapter.setDatas derived from getFieldIndexBy(). */
    void setFieldPinyinIndexBy(String pinyin);
}
