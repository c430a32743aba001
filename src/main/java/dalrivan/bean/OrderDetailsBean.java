/*
 * Models an order-detail result: an outer bean with a status code, a message and a list of items.
 * Each items entry describes one order's device, contact data, state and payment codes, fees, and
 * an optional list of ProductList lines. All fields are Strings, including numeric codes such as
 * OrderState and PayState and money amounts such as NetPrice, so no arithmetic or range checks
 * happen here. items and ProductList are inner classes, so each needs an enclosing instance to be
 * built, and toString nests each level's output inside its parent's.
 */
package dalrivan.bean;

import java.util.ArrayList;

/**
 * @TODO Describe{订单详情的JavaBean}
 */
public class OrderDetailsBean {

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

    public OrderDetailsBean() {
        super();
    }

    /**
     * Keeps the passed list reference itself; a null or empty list is stored unchanged.
     */
    public OrderDetailsBean(String code, String msg, ArrayList<items> items) {
        super();
        this.code = code;
        this.msg = msg;
        this.items = items;
    }

    @Override
    public String toString() {
        return "OrderDetailsBean [code=" + code + ", msg=" + msg + ", items=" + items + "]";
    }

    /**
     * Not static, so each instance is tied to an enclosing OrderDetailsBean; sharing its name with
     * the outer field items is legal because types and fields are looked up separately.
     */
    public class items {
        /**
         * orderImage is assigned by neither constructor and is left out of toString, so it only
         * changes through direct field writes.
         */
        public String orderImage;
        /**
         * 客户地址详情，为空则不填
         */
        public String AddressDetail;
        /**
         * 机器品牌ID
         */
        public String BrandId;
        /**
         * Set from the third constructor argument and printed right after BrandId.
         */
        public String BrandName;
        /**
         * 机器类型，如平板、手机、电视等
         */
        public String DeviceType;
        /**
         * 机器类型ID
         */
        public String DeviceTypeId;
        /**
         * 联系电话，为空则不填
         */
        public String LinkPhone;
        /**
         * 联系人，为空则不填
         */
        public String Linkman;
        /**
         * 机器类型对应机型ID
         */
        public String ModelId;
        /**
         * 如三星Galaxy S7
         */
        public String ModelName;
        /**
         * 非配件费用总金额，即服务费用+上门费+旧机回收费+路程费用
         */
        public String NetPrice;
        /**
         * 订单号
         */
        public String ObCode;
        /**
         * 故障，为空则不填
         */
        public String fault;
        /**
         * 订单Id
         */
        public String Obid;
        /**
         * 订单状态 订单状态编码：0.等待接单或再次接单，1.预约维修，2.正在维修，3.完成维修，4.维修确认，5.维修评论，6.维修清理，
         * 7.拒绝接单 ，8.拒绝维修，9.中止维修，10.拒绝服务，11.业主待服务，12.业主待确认，13.业主超时未确认，14.业主服务评价
         */
        public String OrderState;
        /**
         * 订单类型 O_ServiceState字符串转整形，0:测试，1：旧机回收，2：送修，3：邮寄，4：上门，5：越黑报价，6：电话报价
         */
        public String OrderType;
        /**
         * 下单时间
         */
        public String Ordertime;
        /**
         * 支付状态 0：未付款 ，1：部分付款，2：全部付款
         */
        public String PayState;
        /**
         * 支付类型，0 平台支付，1 转账
         */
        public String PayType;
        /**
         * 客户选择的服务费用
         */
        public String ServerName;
        /**
         * 服务费用金额
         */
        public String ServerPrice;
        /**
         * 服务类型（0：不修复 1：2小时修复 2：1日修复）
         */
        public String ServerState;
        /**
         * 上门时间
         */
        public String ServerTime;
        /**
         * 业主ID
         */
        public String SuId;
        /**
         * 产品交易及相关清单
         */
        public ArrayList<ProductList> ProductList;
        /**
         * 是否有产品交易清单(旧机入库，备件安装)(0:无，1:有)
         */
        public String ProductTransaction;

        /**
         * Takes 24 Strings and then the product list by position, so swapped String arguments
         * compile without error; the last two follow the reverse of the field order, with
         * productTransaction first and productList last.
         */
        public items(String addressDetail, String brandId, String brandName, String dereviceType, String dereviceTypeId, String linkPhone,
                     String linkman, String modelId, String modelName, String netPrice, String obCode, String fault, String obid, String orderState,
                     String ordertype, String ordertime, String payState, String payType, String serverName, String ServerPrice, String serverState,
                     String serverTime, String suId, String productTransaction, ArrayList<ProductList> productList) {
            super();
            this.AddressDetail = addressDetail;
            this.BrandId = brandId;
            this.BrandName = brandName;
            this.DeviceType = dereviceType;
            this.DeviceTypeId = dereviceTypeId;
            this.LinkPhone = linkPhone;
            this.Linkman = linkman;
            this.ModelId = modelId;
            this.ModelName = modelName;
            this.NetPrice = netPrice;
            this.ObCode = obCode;
            this.fault = fault;
            this.Obid = obid;
            this.OrderState = orderState;
            this.OrderType = ordertype;
            this.Ordertime = ordertime;
            this.PayState = payState;
            this.PayType = payType;
            this.ServerName = serverName;
            // The parameter shares the field's name ServerPrice, so this. is what makes the
            // assignment reach the field instead of reassigning the parameter.
            this.ServerPrice = ServerPrice;
            this.ServerState = serverState;
            this.ServerTime = serverTime;
            this.SuId = suId;
            this.ProductTransaction = productTransaction;
            // Stores the caller's list reference, so later changes to that list are visible
            // through this order.
            this.ProductList = productList;
        }

        /**
         * Leaves every field null, ProductList included, so code reading the product lines must
         * allow for a null list.
         */
        public items() {
        }

        @Override
        public String toString() {
            // Prints fields in declaration order, except that orderImage is omitted and
            // ProductTransaction comes before ProductList; the list part expands through each
            // ProductList's toString.
            return "items [AddressDetail=" + AddressDetail + ", BrandId=" + BrandId + ", BrandName=" + BrandName + ", DeviceType=" + DeviceType
                    + ", DeviceTypeId=" + DeviceTypeId + ", LinkPhone=" + LinkPhone + ", Linkman=" + Linkman + ", ModelId=" + ModelId + ", ModelName="
                    + ModelName + ", NetPrice=" + NetPrice + ", ObCode=" + ObCode + ", fault=" + fault + ", Obid=" + Obid + ", OrderState=" + OrderState
                    + ", OrderType=" + OrderType + ", Ordertime=" + Ordertime + ", PayState=" + PayState + ", PayType=" + PayType + ", ServerName="
                    + ServerName + ", ServerPrice=" + ServerPrice + ", ServerState=" + ServerState + ", ServerTime=" + ServerTime + ", SuId=" + SuId
                    + ", ProductTransaction=" + ProductTransaction + ", ProductList=" + ProductList + "]";
        }

        /**
         * An inner class of items, so a product line can only be built against an existing order
         * entry object.
         */
        public class ProductList {
            /**
             * 故障类型显示ShowProductType()
             */
            public String ProductName;
            /**
             * 产品数量
             */
            public String ProductNum;
            /**
             * 产品单价
             */
            public String ProductPrice;
            /**
             * 产品总价
             */
            public String ProductTotal;
            /**
             * 故障类型存入ShowProductType()
             */
            public String ProductTypeId;

            /**
             * Stores quantity, unit price and total as separate Strings: "2", "50" and "100" are
             * kept as given, and a total of "90" would be kept the same way, since nothing here
             * multiplies them.
             */
            public ProductList(String productName, String productNum, String productPrice, String productTotal, String productTypeId) {
                super();
                this.ProductName = productName;
                this.ProductNum = productNum;
                this.ProductPrice = productPrice;
                this.ProductTotal = productTotal;
                this.ProductTypeId = productTypeId;
            }

            public ProductList() {
                super();
            }

            @Override
            public String toString() {
                return "ProductList [ProductName=" + ProductName + ", ProductNum=" + ProductNum + ", ProductPrice=" + ProductPrice + ", ProductTotal="
                        + ProductTotal + ", ProductTypeId=" + ProductTypeId + "]";
            }

        }

    }

}
