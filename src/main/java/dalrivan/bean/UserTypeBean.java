/*
 * Response listing types by typeid and typename, each with a select flag that exists only on the
 * client.
 */
package dalrivan.bean;

import java.util.List;

/**
 * 服务类型
 */
public class UserTypeBean extends BaseBean {

    private List<Items> items;

    public List<Items> getItems() {
        return items;
    }

    public void setItems(List<Items> items) {
        this.items = items;
    }

    public static class Items {
        /**
         * RequestParams.saveSeverType takes the ids as one string sent under the singular key
         * "typeid".
         */
        private String typeid;
        private String typename;
        /**
         * 是否选中，仅本地使用
         */
        private boolean select;

        public String getTypeid() {
            return typeid;
        }

        public void setTypeid(String typeid) {
            this.typeid = typeid;
        }

        public String getTypename() {
            return typename;
        }

        public void setTypename(String typename) {
            this.typename = typename;
        }

        /**
         * Defaults to false until setSelect(true) is called.
         */
        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
