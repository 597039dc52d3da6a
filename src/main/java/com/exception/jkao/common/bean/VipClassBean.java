/*
 * Holds a list of VIP question sets, each a DataBean of four strings that can be passed between
 * Android components as a Parcelable. The parcel constructor and writeToParcel must read and write
 * id, name, count and isexamin in the same order, because a Parcel carries no field names; CREATOR
 * is what Android uses to rebuild instances.
 */
package com.exception.jkao.common.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.exception.jkao.common.base.BaseBean;
import java.util.List;

/**
 * VIP question sets; isexamin other than "0" is taken as an exam.
 */
public class VipClassBean extends BaseBean {
    /**
     * May be null when no data was filled in; getData returns it as is, so callers must check.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Parcelable {
        private String id;
        private String name;
        private String count;
        /**
         * Has no setter; within this class only the parcel constructor assigns it.
         */
        private String isexamin;

        public DataBean() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getIsexamin() {
            return isexamin;
        }

        /**
         * Reads the four strings in exactly the order writeToParcel writes them; a new field must
         * go at the same position in both.
         */
        protected DataBean(Parcel in) {
            id = in.readString();
            name = in.readString();
            count = in.readString();
            isexamin = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
            dest.writeString(count);
            dest.writeString(isexamin);
        }

        @Override
        public int describeContents() {
            // 0 because only strings are written, no file descriptors.
            return 0;
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
