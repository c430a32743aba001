/*
 * Upload response with a single string per item, fileName, alongside BaseBean's code and msg.
 */
package dalrivan.bean;

import java.util.List;

/**
 * 上传图片
 */
public class UploadResultBean extends BaseBean {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean {
        /**
         * 上传后图片的地址
         */
        private String fileName;

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }
    }
}
