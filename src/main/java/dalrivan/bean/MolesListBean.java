/*
 * Response listing categories by molesId and molesName, each item also holding a select flag that
 * exists only on the client.
 */
package dalrivan.bean;

import java.util.List;

/**
 * 服务品类
 */
public class MolesListBean extends BaseBean {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean {
        /**
         * RequestParams.saveMolesType takes ids as one string sent under "molesId".
         */
        private String molesId;
        private String molesName;
        /**
         * 是否选中，仅本地使用
         */
        private boolean select;

        public String getMolesId() {
            return molesId;
        }

        public void setMolesId(String molesId) {
            this.molesId = molesId;
        }

        public String getMolesName() {
            return molesName;
        }

        public void setMolesName(String molesName) {
            this.molesName = molesName;
        }

        /**
         * False for a new item until setSelect(true) is called.
         */
        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
