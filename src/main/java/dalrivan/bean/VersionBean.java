/*
 * Holds a version-check result as a code, a message and a list of VersionModel entries.
 */
package dalrivan.bean;

import java.util.List;

/**
 * @TODO Describe{版本信息JavaBean}
 */
public class VersionBean {

    public String code;
    public String msg;
    public List<VersionModel> items;

    /**
     * Inner class, so entries need a VersionBean instance; its int fields read 0 when unset.
     */
    public class VersionModel {
        /**
         * 更新状态 0：不提示更新，1：手动更新，2：强制更新
         */
        public int status;
        /**
         * 手机中用户版本
         */
        public String versionCode;
        /**
         * 升级点描述
         */
        public String upgradePoint;
        /**
         * 版本连接
         */
        public String apkUrl;

        public int versionId;
        /**
         * 最小的更新版本号
         */
        public int versionMini;
    }
}
