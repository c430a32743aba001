/*
 * Holds the endpoint addresses the app posts to, each built by joining a base address with a
 * service path, plus one helper that can point any of them at another server. Every constant is a
 * compile-time constant, so code that reads it gets the text copied in when it is compiled.
 * OKHttpUtils passes each POST address through serverUrl just before sending, and prefixes
 * IMG_SERVICE_URL to relative image paths. Setting the system property dalrivan.server redirects
 * those requests without editing any constant.
 */
package dalrivan.http;

public class HttpAddress {

    /**
     * Base shared by every SEVALOAPI constant below; because each is a constant expression,
     * changing this value takes effect only in code compiled again against it.
     */
    public static final String LOGIN_IP = "https://api.repair-service.example/exm_api2.0/";
    /**
     * Prefixed by OKHttpUtils.loadingNetImg to any image path that does not start with "http";
     * paths that already start with "http" skip it.
     */
    public static final String IMG_SERVICE_URL = "";

    /**
     * 系统属性 dalrivan.server（如 http://127.0.0.1:8080）设置时，以它替换请求地址的协议、主机和端口
     */
    public static String serverUrl(String url) {
        // Read on every call rather than cached, so changing the property at runtime affects the
        // next request built.
        String server = System.getProperty("dalrivan.server");
        return server == null ? url : url.replaceFirst("^https?://[^/]+", server);
    }
    /**
     * 获取订单是否审核 json
     */
    public static final String GET_AUDIT_STATE = LOGIN_IP + "SEVALOAPI.svc/Json/GetAuditState";
    /**
     * 服务器用户注册校验 json
     */
    public static final String SERVER_USER_REGISTER_VERIFY = LOGIN_IP + "SEVALOAPI.svc/Json/ServerUserRegisterVerify";
    /**
     * 服务器用户注册提交 json
     */
    public static final String SERVER_USER_REGISTER_SUBMIT = LOGIN_IP + "SEVALOAPI.svc/Json/ServerUserRegisterSubmit";
    /**
     * 服务器用户登录 json
     */
    public static final String USER_LOGIN = LOGIN_IP + "SEVALOAPI.svc/Json/ServerUserLogin";
    /**
     * 用户退出登录清除DeviceId字段 json
     */
    public static final String USER_LOGIN_OUT = LOGIN_IP + "SEVALOAPI.svc/Json/UserLoginOut";
    /**
     * 更新服务器账户
     */
    public static final String SAVE_AAN_UPDATE_ACCOUNT_NUMBER = LOGIN_IP + "SEVALOAPI.svc/Json/SaveAanUpdateAccountNumber";
    /**
     * Its value ends in the getSuMachineType service path; callers get that path whatever the
     * constant's name suggests.
     */
    public static final String  SAVE_USER_SKILL = LOGIN_IP + "SEVALOAPI.svc/Json/getSuMachineType";
    /**
     * 维修工修改密码时短信发送 Json
     */
    public static final String  RESET_SERVER_USER_PASSWORD = LOGIN_IP + "SEVALOAPI.svc/Json/ResetServerUserPassword";
    /**
     * 维修工忘记密码时短信发送 json
     */
    public static final String RETRIEVE_SERVER_USER_PASSWORD_SEND_MSG = LOGIN_IP + "SEVALOAPI.svc/Json/RetrieveServerUserPasswordSendMSG";
    /**
     * 根据远程维修的工单ID，获取工单的详细信息(未上报)
     */
    public static final String GET_ORDER_DETILS = LOGIN_IP + "SEVALOAPI.svc/Json/GetOrderDetails";
    /**
     * 工单接单
     */
    public static final String UPDATE_ORDER_SERVICE = LOGIN_IP + "SEVALOAPI.svc/Json/ChangeServerState";
    /**
     * 远程协助，客服通知工程师联系客户
     */
    public static final String UPDATE_SERVER_NOTE = LOGIN_IP + "SEVALOAPI.svc/Json/UpdateServerNote";
    /**
     * 根据工程师信息，获取工程师名下的未上保工单
     *
     */
    public static final String GET_ALLORDERS = LOGIN_IP + "SEVALOAPI.svc/Json/GetOrderData";
    /**
     * 获取工程师信息
     */
    public static final String GET_USER_BASIC = LOGIN_IP + "SEVALOAPI.svc/Json/GetUserBasic";
    /**
     * 申请流程--维修工分别上传手持身份证，正面，背面的照片
     */
    public static final String UPLOADFILES_SERVERUSER_AUDITIMG = LOGIN_IP + "SEVALOAPI.svc/Json/UpLoadFilesServerUserAuditimg";
    /**
     * 申请流程--维修工分别上传名店照片
     */
    public static final String UPLOAD_FILE_STORE_IMAGE = LOGIN_IP + "SEVALOAPI.svc/Json/UpLoadFilesServerUserStoreImg";
    /**
     * 申请流程--维修工参加申请
     */
    public static final String SUBMIT_AUDIT = LOGIN_IP + "SEVALOAPI.svc/Json/SubmitAudit";


    /**
     * 维修人员个人信息--设置密码
     */
    public static final String SAVE_PASSWORD = LOGIN_IP + "SEVALOAPI.svc/Json/SavePassword";
    /**
     * 维修人员个人信息
     */
    public static final String GET_USER_CENTER = LOGIN_IP + "SEVALOAPI.svc/Json/GetUserCenter";
    public static final String GET_TYPE_LIST = LOGIN_IP + "SEVALOAPI.svc/Json/GetTypeList";
    public static final String SAVE_SERVER_TYPE = LOGIN_IP + "SEVALOAPI.svc/Json/SaveServerType";
    public static final String GET_BRAND_LIST = LOGIN_IP + "SEVALOAPI.svc/Json/GetBrandList";
    public static final String SAVE_BRAND_TYPE = LOGIN_IP + "SEVALOAPI.svc/Json/SaveBrandType";
    public static final String GET_MOLES_LIST = LOGIN_IP + "SEVALOAPI.svc/Json/GetMolesList";
    public static final String SAVE_MOLES_TYPE = LOGIN_IP + "SEVALOAPI.svc/Json/SaveMolesType";
    public static final String SAVE_STORE_NAME = LOGIN_IP + "SEVALOAPI.svc/Json/SaveStoreName";
    /**
     * Its service path begins with a lowercase "get", as do GET_BANK and GET_BANK_NAME. The text
     * is sent exactly as written, so the case must stay as it is.
     */
    public static final String GET_USER_ACCOUNT = LOGIN_IP + "SEVALOAPI.svc/Json/getEServerUserAccountNumber";
    public static final String GET_ADDRESS = LOGIN_IP + "SEVALOAPI.svc/Json/GetAddress";
    public static final String SAVE_ADDRESS = LOGIN_IP + "SEVALOAPI.svc/Json/SaveAddress";
    public static final String GET_BANK = LOGIN_IP + "SEVALOAPI.svc/Json/getBank";
    public static final String GET_BANK_NAME = LOGIN_IP + "SEVALOAPI.svc/Json/getBankName";
    /**
     * 订单详情上传图片和订单的文字描述
     */
    public static final String UPLOAD_FILESERVER_ORDER_IMG = LOGIN_IP + "SEVALOAPI.svc/Json/UpLoadFilesServerOrderImg";
    /**
     * 上传用户头像
     */
    public static final String UPLOAD_FILE_HEAD = LOGIN_IP + "SEVALOAPI.svc/Json/ServerUserHeadFile";
    /**
     * 删除图片
     */
    public static final String SERVER_DELETE_IMG = LOGIN_IP + "SEVALOAPI.svc/Json/ServerDeleteImg";
    /**
     * 上传工作和休息时间
     */
    public static final String SAVE_WORK_TIME = LOGIN_IP + "SEVALOAPI.svc/Json/SaveWorkTime";
    /**
     * 获取服务器评价等级
     */
    public static final String GET_SERVER_EVALUATE = LOGIN_IP +"SEVALOAPI.svc/Json/GetServerEvaluate";
    /**
     * 检测版本号
     */
    public static final String CHECK_VERSION = LOGIN_IP+"SEVALOAPI.svc/Json/GetSoftwareUpgrading";
    /**
     * 获取消息列表
     */
    public static final String GET_MESSAGE_LIST = LOGIN_IP+"SEVALOAPI.svc/Json/GetMessageList";
    /**
     * 服务器号联网认证 json
     */
    public static final String CHECK_CODE = LOGIN_IP + "SEVALOAPI.svc/Json/CheckCode";
    /**
     * 支付宝异步返回地址
     */
    public static final String ALIPAY_NOTIFY = LOGIN_IP + "SEVALOAPI.svc/Json/AliPayNotify";
    /**
     * 微信支付异步返回地址 json
     */
    public static final String WEIXIN_PAY_NOTIFY = LOGIN_IP + "SEVALOAPI.svc/Json/WeixinPayNotify";

    /**
     * A second base, separate from LOGIN_IP, for web pages rather than JSON services. serverUrl's
     * pattern accepts http as well as https, so an address built on this base that is passed
     * through serverUrl would be redirected too.
     */
    public static final String INSURANCE_IP = "http://insurance.example/gxbweixinouter/";
    /**
     * 添加意外险的URL
     */
    public static final String ADD_INSURANCE = INSURANCE_IP +"horse/html/my/turnTo.html";
    /**
     * 订单列表的URL
     */
    public static final String LIST_INSURANCE = INSURANCE_IP + "horse/html/my/order.html";

}
