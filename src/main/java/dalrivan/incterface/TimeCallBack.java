package dalrivan.incterface;

/**
 * 时间回调
 */
public interface TimeCallBack {

    /**
     * @param times 当前时间（毫秒）
     */
    void getTime(long times);
}
