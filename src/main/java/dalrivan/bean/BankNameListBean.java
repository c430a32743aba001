/*
 * Response listing selectable bank names two levels deep: each item holds a sevaloList, and each
 * entry of that list carries one name string.
 */
package dalrivan.bean;

import java.util.List;

/**
 * 可选银行列表
 */
public class BankNameListBean extends BaseBean {

    private List<Items> items;

    public List<Items> getItems() {
        return items;
    }

    public void setItems(List<Items> items) {
        this.items = items;
    }

    public static class Items {
        private List<SevaloList> sevaloList;

        public List<SevaloList> getSevaloList() {
            return sevaloList;
        }

        public void setSevaloList(List<SevaloList> sevaloList) {
            this.sevaloList = sevaloList;
        }

        /**
         * Holds only a name string, with no id field.
         */
        public static class SevaloList {
            private String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
