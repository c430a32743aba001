/*
 * Prefix table that BankUtils.getNameOfBank scans to name a card's bank: each item gives a bank
 * name, a card type and the prefixes that identify it, and the longest matching prefix wins across
 * all items.
 */
package dalrivan.bean;

import java.util.List;

/**
 * 银行卡号前缀表：卡号以 prefixes 中某一项开头即为该行的该类卡
 */
public class BankModelBean extends BaseBean {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean {
        /**
         * Joined with cardType by a middle dot to form BankUtils' result, e.g. bank "X" and type
         * "Y" give "X·Y".
         */
        private String bankName;
        /**
         * 卡种，如 借记卡、信用卡
         */
        private String cardType;
        /**
         * 卡号前缀
         */
        private List<String> prefixes;

        public String getBankName() {
            return bankName;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public String getCardType() {
            return cardType;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }

        public List<String> getPrefixes() {
            return prefixes;
        }

        public void setPrefixes(List<String> prefixes) {
            this.prefixes = prefixes;
        }
    }
}
