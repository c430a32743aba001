/*
 * Models an order-list result in three nested levels. The outer bean carries a status code and a
 * message. Each items entry carries order counts plus a list of OrderList rows, and each OrderList
 * row holds one order's id, type, state, device model and contact data. Every value is kept as the
 * String supplied, with no parsing or validation. The nested types are inner, not static, classes,
 * so an items object needs an AllOrderBean instance and an OrderList needs an items instance to be
 * built. toString at each level folds in the level below, giving one nested dump of the whole
 * tree.
 */
package dalrivan.bean;

import java.util.ArrayList;

/**
 * @TODO Describe{所有订单的JavaBean}
 */
public class AllOrderBean {
    /**
     * 检索的状态码
     */
    public String code;
    /**
     * 检索的状态信息
     */
    public String msg;
    /**
     * 检索到的订单信息
     */
    public ArrayList<items> items;

    public AllOrderBean() {
        super();
    }

    /**
     * Stores the given list reference as is, so a null or empty list is kept unchanged and later
     * edits to the caller's list show through here.
     */
    public AllOrderBean(String code, String msg, ArrayList<items> items) {
        super();
        this.code = code;
        this.msg = msg;
        this.items = items;
    }

    @Override
    public String toString() {
        // Concatenation turns null fields into the text null: code "0", msg "ok" and no items
        // print as AllOrderBean [code=0, msg=ok, items=null], while a list prints through each
        // element's own toString.
        return "AllOrderBean [code=" + code + ", msg=" + msg + ", items=" + items + "]";
    }

    /**
     * Its name matches the outer field items, which Java allows because types and fields live in
     * separate namespaces.
     */
    public class items {
        /**
         * 检索到的订单列表
         */
        public ArrayList<OrderList> orderList = new ArrayList<>();
        /**
         * 维修中数量
         */
        public String OrderMaintainNumber;
        /**
         * 待维修数量
         */
        public String OrderRepairNumber;
        /**
         * 订单总数量
         */
        public String OrderTotalityNumber;

        /**
         * Leaves orderList as the empty list from its initializer, while the three count fields
         * stay null.
         */
        public items() {
            super();
        }

        /**
         * Replaces the pre-filled empty orderList with the argument, so passing null here leaves
         * orderList null, unlike the no-argument constructor.
         */
        public items(ArrayList<OrderList> orderList, String orderMaintainNumber, String orderRepairNumber, String orderTotalityNumber) {
            super();
            this.orderList = orderList;
            this.OrderMaintainNumber = orderMaintainNumber;
            this.OrderRepairNumber = orderRepairNumber;
            this.OrderTotalityNumber = orderTotalityNumber;
        }

        @Override
        public String toString() {
            return "items [orderList=" + orderList + ", OrderMaintainNumber=" + OrderMaintainNumber + ", OrderRepairNumber=" + OrderRepairNumber
                    + ", OrderTotalityNumber=" + OrderTotalityNumber + "]";
        }

        /**
         * Inner class of items, so each row needs an items instance to be created; all nine fields
         * stay null after the no-argument constructor.
         */
        public class OrderList {
            /**
             * 订单编号
             */
            public String Obid;
            /**
             * 订单类型
             */
            public String Obtype;
            /**
             * 订单支付时间
             */
            public String ObPayTime;
            /**
             * 订单状态
             */
            public String OsState;
            /**
             * 响应时间
             */
            public String OsResponseTime;
            /**
             * 机型
             */
            public String Model;
            /**
             * 电话
             */
            public String LinkPhone;
            /**
             * 联系人
             */
            public String Linkman;
            /**
             * 地址
             */
            public String LinkAddress;

            public OrderList() {
                super();
            }

            /**
             * Takes nine Strings by position in field order, so two swapped arguments compile
             * without any error and land in the wrong fields.
             */
            public OrderList(String obid, String obtype, String obPayTime, String osState, String osResponseTime, String model, String linkPhone, String linkman,
                             String linkAddress) {
                super();
                this.Obid = obid;
                this.Obtype = obtype;
                this.ObPayTime = obPayTime;
                this.OsState = osState;
                this.OsResponseTime = osResponseTime;
                this.Model = model;
                this.LinkPhone = linkPhone;
                this.Linkman = linkman;
                this.LinkAddress = linkAddress;
            }

            @Override
            public String toString() {
                return "OrderList [Obid=" + Obid + ", Obtype=" + Obtype + ", ObPayTime=" + ObPayTime + ", OsState=" + OsState + ", OsResponseTime="
                        + OsResponseTime + ", Model=" + Model + ", LinkPhone=" + LinkPhone + ", Linkman=" + Linkman + ", LinkAddress=" + LinkAddress + "]";
            }

        }

    }

}
