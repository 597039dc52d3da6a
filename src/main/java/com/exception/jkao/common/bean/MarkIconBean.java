/*
 * Lists sign categories. Each has id, name, count, type and ischildren as strings, and imgdata, a
 * list of preview images.
 */
package com.exception.jkao.common.bean;

import com.exception.jkao.common.base.BaseBean;
import java.util.List;

/**
 * Traffic-sign categories with preview images.
 */
public class MarkIconBean extends BaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        private String count;
        private String type;
        /**
         * A string rather than a boolean, so callers compare its text; count is text as well.
         */
        private String ischildren;
        private List<ImgdataBean> imgdata;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCount() {
            return count;
        }

        public String getType() {
            return type;
        }

        public String getIschildren() {
            return ischildren;
        }

        public List<ImgdataBean> getImgdata() {
            return imgdata;
        }

        /**
         * One preview image, keeping only its loc_url.
         */
        public static class ImgdataBean {
            private String loc_url;

            public String getLoc_url() {
                return loc_url;
            }
        }
    }
}
