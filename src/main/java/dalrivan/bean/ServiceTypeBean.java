/*
 * Holds one repair type, an int id and a name, as a single MolesList object beside BaseBean.
 */
package dalrivan.bean;

/**
 * @TODO Describe{维修类型JavaBean}
 */
public class ServiceTypeBean extends BaseBean {

    public MolesList molesList;

    public class MolesList {
        /**
         * 维修类型Id
         */
        public int MolesId;
        /**
         * 维修类型名称
         */
        public String MolesName;
    }
}
