package dalrivan.bean;

/**
 * 验证码
 */
public class CodeBean extends BaseBean {
}
