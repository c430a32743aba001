/*
 * Server replacement (see RepairServer): Orders.
 */
package dalrivan.server;

public class Orders {

    static void register(RepairServer s) {
    }
}
