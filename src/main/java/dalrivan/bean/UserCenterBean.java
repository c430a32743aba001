/*
 * Carries a repairer's profile result: a status code, a message and a list of ItemsBean entries
 * with the repairer's id, name, rank, review and message counts, star rating and avatar. Unlike
 * the order beans, the numeric values are ints, so a value never set reads as 0 rather than null.
 * ItemsBean is static and reached only through getters and setters, and both levels override
 * toString so printing the bean dumps every entry.
 */
package dalrivan.bean;

import java.util.List;

/**
 * 维修师用户信息
 */
public class UserCenterBean {

    private String code;
    private String msg;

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

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * Keeps the given list reference unchanged; items stays null until this is called.
     */
    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        // Code "0", msg "ok" and one entry print as UserCenterBean [code=0, msg=ok,
        // items=[ItemsBean [...]]], with the inner text coming from ItemsBean.toString.
        return "UserCenterBean [code=" + code + ", msg=" + msg + ", items=" + items + "]";
    }

    public static class ItemsBean {
        /**
         * 维修师Id
         */
        private int SuServerNumber;
        /**
         * 维修师名字
         */
        private String SuName;
        /**
         * 维修师级别
         */
        private int SuServerRank;
        /**
         * 维修师得到的评论数量
         */
        private int EvaluateNumber;
        /**
         * 信息数量
         */
        private int MessageNumber;
        /**
         * 维修师星级
         */
        private int SuStarrated;
        /**
         * 维修师头像
         */
        private String SuImg;

        public int getSuServerNumber() {
            return SuServerNumber;
        }

        public void setSuServerNumber(int SuServerNumber) {
            this.SuServerNumber = SuServerNumber;
        }

        public String getSuName() {
            return SuName;
        }

        public void setSuName(String SuName) {
            this.SuName = SuName;
        }

        public int getSuServerRank() {
            return SuServerRank;
        }

        public void setSuServerRank(int SuServerRank) {
            this.SuServerRank = SuServerRank;
        }

        public int getEvaluateNumber() {
            return EvaluateNumber;
        }

        public void setEvaluateNumber(int EvaluateNumber) {
            this.EvaluateNumber = EvaluateNumber;
        }

        public int getMessageNumber() {
            return MessageNumber;
        }

        public void setMessageNumber(int MessageNumber) {
            this.MessageNumber = MessageNumber;
        }

        /**
         * Returns 0 when no rating was set, the same value an explicit zero rating gives, so the
         * two cannot be told apart.
         */
        public int getSuStarrated() {
            return SuStarrated;
        }

        public void setSuStarrated(int SuStarrated) {
            this.SuStarrated = SuStarrated;
        }

        public String getSuImg() {
            return SuImg;
        }

        public void setSuImg(String SuImg) {
            this.SuImg = SuImg;
        }

        @Override
        public String toString() {
            return "ItemsBean [SuServerNumber=" + SuServerNumber + ", SuName=" + SuName + ", SuServerRank=" + SuServerRank + ", EvaluateNumber="
                    + EvaluateNumber + ", MessageNumber=" + MessageNumber + ", SuStarrated=" + SuStarrated + ", SuImg=" + SuImg + "]";
        }
    }
}
