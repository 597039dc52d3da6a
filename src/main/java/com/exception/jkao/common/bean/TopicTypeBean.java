/*
 * Describes a row for a sectioned list that is either a group header or an item, and can be passed
 * between Android components as a Parcelable. isHeader reports the flag to the JSectionEntity
 * base, which uses it to tell headers from items. writeToParcel, the Parcel constructor and
 * readFromParcel share one fixed field order that must stay in step across all three.
 */
package com.exception.jkao.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.JSectionEntity;

public class TopicTypeBean extends JSectionEntity implements Parcelable {

    /**
     * Android uses CREATOR to rebuild objects from a Parcel, delegating to the protected Parcel
     * constructor.
     */
    public static final Creator<TopicTypeBean> CREATOR = new Creator<TopicTypeBean>() {
        @Override
        public TopicTypeBean createFromParcel(Parcel source) {
            return new TopicTypeBean(source);
        }

        @Override
        public TopicTypeBean[] newArray(int size) {
            return new TopicTypeBean[size];
        }
    };

    private Integer id;
    private String name;
    private String course;
    private String count;
    private String type;
    private boolean isHeader; //是否是分组头部。
    private Integer num;

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Leaves isHeader false, so rows built this way count as items.
     */
    public TopicTypeBean() {
    }

    public TopicTypeBean(boolean isHeader) {
        this.isHeader = isHeader;
    }

    @Override
    public boolean isHeader() {
        return isHeader;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for the two Integers because it records a null marker, so readValue
        // can return null. The boolean goes out as a single byte, 1 or 0.
        dest.writeValue(id);
        dest.writeString(name);
        dest.writeString(course);
        dest.writeString(count);
        dest.writeString(type);
        dest.writeValue(num);
        dest.writeByte(isHeader ? (byte) 1 : (byte) 0);
    }

    public void readFromParcel(Parcel source) {
        // Reads in the exact order writeToParcel wrote. Any reordering shifts every later value.
        // Unlike the constructor, this refills an existing instance.
        id = (Integer) source.readValue(Integer.class.getClassLoader());
        name = source.readString();
        course = source.readString();
        count = source.readString();
        type = source.readString();
        num = (Integer) source.readValue(Integer.class.getClassLoader());
        isHeader = source.readByte() != 0;
    }

    protected TopicTypeBean(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        course = in.readString();
        count = in.readString();
        type = in.readString();
        num = (Integer) in.readValue(Integer.class.getClassLoader());
        isHeader = in.readByte() != 0;
    }
}
