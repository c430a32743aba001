/*
 * Immutable holder for one message string, set in the constructor and read back through getMsg.
 */
package dalrivan.http;

public class OrdersEvevt {
    private String mMsg;

    public OrdersEvevt(String msg){
        this.mMsg = msg;
    }

    public String getMsg(){
        return mMsg;
    }
}
