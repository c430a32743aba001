package dalrivan.constant;

/**
 * 通用常量
 */
public class Const {

    /**
     * 审核状态
     */
    public interface AuditState {
        /**
         * 审核中
         */
        String IN_AUDIT = "1";
            /**
             * 审核未通过
             */
        String NO_AUDIT = "0";
        /**
         * 审核未出结果(待审核)
         */
        String OUT_AUDIT = "2";
        /**
         * 审核已通过
         */
        String COMPLETE_AUDIT = "3";
    }

}
