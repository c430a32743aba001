package dalrivan.bean;

/**
 * 修改密码
 */
public class UpdatePasswordBean extends BaseBean {
}
