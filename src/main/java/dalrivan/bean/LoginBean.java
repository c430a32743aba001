/*
 * Login response: each item carries the suid and token that most RequestParams calls take as their
 * first two arguments, plus number, a bank-card flag.
 */
package dalrivan.bean;

import java.util.List;

/**
 * 登录
 */
public class LoginBean extends BaseBean {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean {
        private String suid;
        private String token;
        /**
         * 是否绑定银行卡 "1"：已绑定
         */
        private String number;

        public String getSuid() {
            return suid;
        }

        public void setSuid(String suid) {
            this.suid = suid;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        /**
         * Compared as text: only "1" means bound, so null or any other value counts as not bound.
         */
        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }
    }
}
