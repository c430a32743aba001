/*
 * Wraps a user-profile result in a status code, a message and a list of ItemsBean entries, each
 * holding one user's store, audit and machine-type data. Access goes only through getters and
 * setters, which copy nothing and check nothing, so whatever list or null is passed in is exactly
 * what later reads return. ItemsBean is a static nested class, so entries can be created without
 * an outer UserBasicInfoBean, and neither class overrides toString.
 */
package dalrivan.bean;

import java.util.List;

/**
 * @TODO Describe{用户基本信息JavaBean}
 */
public class UserBasicInfoBean {

    private String code;
    private String msg;

    /**
     * Stays null until setItems is called; no constructor creates an empty list.
     */
    private List<ItemsBean> items;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns the stored reference itself, so adding to or clearing the returned list changes this
     * bean's contents.
     */
    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * The list is stored by reference; the caller and this bean share it from then on.
     */
    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * Static, unlike the inner beans in the order classes, so new UserBasicInfoBean.ItemsBean()
     * works without an outer instance.
     */
    public static class ItemsBean {
        private String suIdNo;
        private String suMoles;
        private String suName;
        private String suNote;
        private String suServerBrand;
        private String suStoreAddress;
        private String suStoreImg;
        private String suStoreName;
        private String suauditimg;
        private String sudetail;
        private String sutype;
        private String suwordtime;
        /**
         * 业主拥有的机器维修类型
         */
        private String suMachineType;
        /**
         * 认证失败原因
         */
        private String auditReason;
        /**
         * 认证状态:（NULL 个人认证，0.未认证，1.需完善，2.等待审核，3.通过审核，4.未通过审核）
         */
        private String auditState;
        /**
         * 是否认证 0.待认证，1.已认证
         */
        private String isAudit;

        public String getSuMachineType() {
            return suMachineType;
        }

        public void setSuMachineType(String suMachineType) {
            this.suMachineType = suMachineType;
        }

        public String getAuditReason() {
            return auditReason;
        }

        public void setAuditReason(String auditReason) {
            this.auditReason = auditReason;
        }

        /**
         * A null result is meaningful here: by the field's own doc it marks personal
         * authentication, distinct from "0" for not authenticated, so null cannot be read as
         * missing data.
         */
        public String getAuditState() {
            return auditState;
        }

        public void setAuditState(String auditState) {
            this.auditState = auditState;
        }

        /**
         * isAudit uses its own two-value code, "0" pending and "1" done, and is set independently
         * of the five-value auditState.
         */
        public String getIsAudit() {
            return isAudit;
        }

        public void setIsAudit(String isAudit) {
            this.isAudit = isAudit;
        }

        public String getSuIdNo() {
            return suIdNo;
        }

        public void setSuIdNo(String suIdNo) {
            this.suIdNo = suIdNo;
        }

        public String getSuMoles() {
            return suMoles;
        }

        public void setSuMoles(String suMoles) {
            this.suMoles = suMoles;
        }

        public String getSuName() {
            return suName;
        }

        public void setSuName(String suName) {
            this.suName = suName;
        }

        public String getSuNote() {
            return suNote;
        }

        public void setSuNote(String suNote) {
            this.suNote = suNote;
        }

        public String getSuServerBrand() {
            return suServerBrand;
        }

        public void setSuServerBrand(String suServerBrand) {
            this.suServerBrand = suServerBrand;
        }

        public String getSuStoreAddress() {
            return suStoreAddress;
        }

        public void setSuStoreAddress(String suStoreAddress) {
            this.suStoreAddress = suStoreAddress;
        }

        public String getSuStoreImg() {
            return suStoreImg;
        }

        public void setSuStoreImg(String suStoreImg) {
            this.suStoreImg = suStoreImg;
        }

        public String getSuStoreName() {
            return suStoreName;
        }

        public void setSuStoreName(String suStoreName) {
            this.suStoreName = suStoreName;
        }

        public String getSuauditimg() {
            return suauditimg;
        }

        public void setSuauditimg(String suauditimg) {
            this.suauditimg = suauditimg;
        }

        public String getSudetail() {
            return sudetail;
        }

        public void setSudetail(String sudetail) {
            this.sudetail = sudetail;
        }

        public String getSutype() {
            return sutype;
        }

        public void setSutype(String sutype) {
            this.sutype = sutype;
        }

        public String getSuwordtime() {
            return suwordtime;
        }

        /**
         * Like every accessor here, stores the value without trimming or validation, so an empty
         * string stays empty rather than becoming null.
         */
        public void setSuwordtime(String suwordtime) {
            this.suwordtime = suwordtime;
        }
    }
}
