/*
 * Names a card's bank from the prefix table held in a BankModelBean, picking the longest matching
 * prefix across all items.
 */
package dalrivan.utils;

import dalrivan.bean.BankModelBean;

/**
 * 根据卡号前缀识别开户银行
 */
public class BankUtils {

	private BankModelBean bankModelBean;

	public BankUtils(BankModelBean bankModelBean) {
		this.bankModelBean = bankModelBean;
	}

	/**
	 * 返回 "银行名·卡种"，识别不出时返回 ""。几个前缀都符合时取最长的一个。
	 */
	public String getNameOfBank(String cardDigits) {
		// A null table, item list or card number stops here, before any matching.
		if (bankModelBean == null || bankModelBean.getItems() == null || cardDigits == null) {
			return "";
		}
		BankModelBean.ItemsBean found = null;
		int foundLength = 0;
		for (BankModelBean.ItemsBean item : bankModelBean.getItems()) {
			if (item.getPrefixes() == null) {
				// Items without a prefix list are skipped.
				continue;
			}
			for (String prefix : item.getPrefixes()) {
				// Only a strictly longer match replaces the current one: for card 123456 with
				// prefixes 12 and 1234, 1234 wins; at equal length the first match found is kept.
				if (prefix.length() > foundLength && cardDigits.startsWith(prefix)) {
					found = item;
					foundLength = prefix.length();
				}
			}
		}
		if (found == null) {
			return "";
		}
		return found.getBankName() + "·" + found.getCardType();
	}
}
