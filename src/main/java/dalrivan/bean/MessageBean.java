/*
 * Response listing messages; items hold the time, body and type as text only, with the read state
 * carried in messageType and not in a boolean.
 */
package dalrivan.bean;

import java.util.List;

/**
 * 消息
 */
public class MessageBean extends BaseBean {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean {
        /**
         * yyyy-MM-dd HH:mm:ss
         */
        private String messageTime;
        private String messageData;
        /**
         * "1"：未读
         */
        private String messageType;

        /**
         * Fixed-width pattern, so these strings sort in time order.
         */
        public String getMessageTime() {
            return messageTime;
        }

        public void setMessageTime(String messageTime) {
            this.messageTime = messageTime;
        }

        public String getMessageData() {
            return messageData;
        }

        public void setMessageData(String messageData) {
            this.messageData = messageData;
        }

        /**
         * Any value other than "1", null included, is not the unread marker; comparing with
         * "1".equals(...) avoids a null dereference.
         */
        public String getMessageType() {
            return messageType;
        }

        public void setMessageType(String messageType) {
            this.messageType = messageType;
        }
    }
}
