/*
 * Withdrawal-account response that is Serializable together with its items; BaseBean is not
 * Serializable, so by Java serialization rules code and msg are not written out and come back null
 * after deserialization. The three item fields use the same names as the keys that
 * RequestParams.saveUserAccount sends.
 */
package dalrivan.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 提现账户（支付宝或银行卡）
 */
public class UserAccountNumberBean extends BaseBean implements Serializable {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * Has to stay Serializable, because the outer bean's items list is written out together with
     * it.
     */
    public static class ItemsBean implements Serializable {
        /**
         * 账号或卡号
         */
        private String suanNumber;
        /**
         * 开户银行
         */
        private String suanBankAccount;
        /**
         * 持卡人姓名
         */
        private String suanBankName;

        public String getSuanNumber() {
            return suanNumber;
        }

        public void setSuanNumber(String suanNumber) {
            this.suanNumber = suanNumber;
        }

        public String getSuanBankAccount() {
            return suanBankAccount;
        }

        public void setSuanBankAccount(String suanBankAccount) {
            this.suanBankAccount = suanBankAccount;
        }

        public String getSuanBankName() {
            return suanBankName;
        }

        public void setSuanBankName(String suanBankName) {
            this.suanBankName = suanBankName;
        }
    }
}
