/*
 * Registration response; each item returns a suid and token shaped like LoginBean's, without
 * LoginBean's number field.
 */
package dalrivan.bean;

import java.util.List;

/**
 * 注册
 */
public class RegisterBean extends BaseBean {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean {
        private String suid;
        /**
         * Paired with suid as the suid/token arguments that most RequestParams methods take.
         */
        private String token;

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
    }
}
