/*
 * Holds one review entry (its text, grade, time and the reviewer's image and name) beside whatever
 * BaseBean supplies.
 */
package dalrivan.bean;

/**
 * @TODO Describe{所有评论的JavaBean}
 */
public class AllEvaluateBean extends BaseBean {

    public EvaluateList evaluateList;

    public class EvaluateList {
        public String EvaluateData;
        public String EvaluateGrade;
        public String EvaluateTime;
        public String UserImg;
        public String UserName;
    }

}
