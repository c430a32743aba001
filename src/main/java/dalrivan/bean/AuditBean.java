/*
 * Response whose items carry the audit state as a string, so callers compare it against text such
 * as "2" and not against ints.
 */
package dalrivan.bean;

import java.util.List;

/**
 * 审核状态 0：未提交，1：审核中，2：审核未通过，3：审核通过
 */
public class AuditBean extends BaseBean {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean {
        private String auditstate;

        public String getAuditstate() {
            return auditstate;
        }

        public void setAuditstate(String auditstate) {
            this.auditstate = auditstate;
        }
    }
}
