/*
 * Server replacement (see RepairServer): Basic.
 */
package dalrivan.server;

public class Basic {

    static void register(RepairServer s) {
    }
}
