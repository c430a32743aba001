/*
 * Response listing brands, each with an id and a name from the server plus a select flag that the
 * client toggles locally.
 */
package dalrivan.bean;

import java.util.List;

/**
 * 服务品牌
 */
public class BrandListBean extends BaseBean {

    private List<Items> items;

    public List<Items> getItems() {
        return items;
    }

    public void setItems(List<Items> items) {
        this.items = items;
    }

    public static class Items {
        /**
         * The id is a string; RequestParams.saveBrandType takes brand ids as a single string sent
         * under the key "brandid".
         */
        private String brandid;
        private String brandname;
        /**
         * 是否选中，仅本地使用
         */
        private boolean select;

        public String getBrandid() {
            return brandid;
        }

        public void setBrandid(String brandid) {
            this.brandid = brandid;
        }

        public String getBrandname() {
            return brandname;
        }

        public void setBrandname(String brandname) {
            this.brandname = brandname;
        }

        /**
         * False on a new item until setSelect(true) is called, since a boolean field starts as
         * false.
         */
        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
