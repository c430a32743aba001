/*
 * Response listing user reviews; every field of an item is a string, the time included, so parsing
 * and ordering are left to the caller.
 */
package dalrivan.bean;

import java.util.List;

/**
 * 用户评价
 */
public class EvaluateBean extends BaseBean {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean {
        /**
         * 评价标签，以 ; 分隔
         */
        private String sl_name;
        /**
         * 用户头像地址
         */
        private String userImg;
        /**
         * Kept as text, so leading zeros and symbols survive unchanged.
         */
        private String userPhone;
        /**
         * yyyy-MM-dd HH:mm:ss
         */
        private String evaluateTime;
        /**
         * 评价内容
         */
        private String evaluateData;

        /**
         * Returns the whole ;-separated string; split it on ";" to get the tags, e.g. "a;b" gives
         * two tags.
         */
        public String getSl_name() {
            return sl_name;
        }

        public void setSl_name(String sl_name) {
            this.sl_name = sl_name;
        }

        public String getUserImg() {
            return userImg;
        }

        public void setUserImg(String userImg) {
            this.userImg = userImg;
        }

        public String getUserPhone() {
            return userPhone;
        }

        public void setUserPhone(String userPhone) {
            this.userPhone = userPhone;
        }

        /**
         * A text timestamp; because the pattern is fixed-width, string order matches time order,
         * but it must be parsed with the same pattern before doing date arithmetic.
         */
        public String getEvaluateTime() {
            return evaluateTime;
        }

        public void setEvaluateTime(String evaluateTime) {
            this.evaluateTime = evaluateTime;
        }

        public String getEvaluateData() {
            return evaluateData;
        }

        public void setEvaluateData(String evaluateData) {
            this.evaluateData = evaluateData;
        }
    }
}
