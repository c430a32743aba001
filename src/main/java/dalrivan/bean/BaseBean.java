/*
 * Common code and msg fields, both kept as strings, which the response beans here extend.
 */
package dalrivan.bean;

/**
 * 接口返回的公共字段
 */
public class BaseBean {

    private String code;
    private String msg;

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
}
