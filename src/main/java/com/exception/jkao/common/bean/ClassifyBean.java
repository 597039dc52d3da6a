package com.exception.jkao.common.bean;

import com.exception.jkao.common.base.BaseBean;
import java.util.List;

/**
 * Question categories: done/undone (usdata), by content, by question type, by knowledge point.
 */
public class ClassifyBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<TypeBean> usdata;
        private List<TypeBean> nrdata;
        private List<TypeBean> stdata;
        private List<TypeBean> zsdata;

        public List<TypeBean> getUsdata() {
            return usdata;
        }

        public List<TypeBean> getNrdata() {
            return nrdata;
        }

        public List<TypeBean> getStdata() {
            return stdata;
        }

        public List<TypeBean> getZsdata() {
            return zsdata;
        }

        public static class TypeBean {
            private String id;
            private String name;
            private int count;
            private String type;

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

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }
}
