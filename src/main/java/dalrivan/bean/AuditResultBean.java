/*
 * Response for an audit outcome, nested three levels deep: the items, then each item's
 * deficiencyList, then each entry's deficiencyName string, on top of BaseBean's code and msg.
 */
package dalrivan.bean;

import java.util.List;

/**
 * 审核结果，deficiencyList 为空即审核通过
 */
public class AuditResultBean extends BaseBean {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean {
        /**
         * 未通过的原因
         */
        private List<DeficiencyListBean> deficiencyList;

        public List<DeficiencyListBean> getDeficiencyList() {
            return deficiencyList;
        }

        public void setDeficiencyList(List<DeficiencyListBean> deficiencyList) {
            this.deficiencyList = deficiencyList;
        }

        /**
         * One failed point; only its name is kept, with no id or code attached.
         */
        public static class DeficiencyListBean {
            private String deficiencyName;

            public String getDeficiencyName() {
                return deficiencyName;
            }

            public void setDeficiencyName(String deficiencyName) {
                this.deficiencyName = deficiencyName;
            }
        }
    }
}
