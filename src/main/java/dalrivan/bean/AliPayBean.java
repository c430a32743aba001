/*
 * Response carrying payment parameters for the Alipay SDK, on top of BaseBean's code and msg; each
 * item holds an order-info string and its signature, the two arguments that AliPayUtils.pay takes.
 */
package dalrivan.bean;

import java.util.List;

/**
 * 支付宝支付参数
 */
public class AliPayBean extends BaseBean {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean {
        private String orderinfo;
        private String sign;

        public String getOrderinfo() {
            return orderinfo;
        }

        public void setOrderinfo(String orderinfo) {
            this.orderinfo = orderinfo;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
