/*
 * Server replacement (see RepairServer): Photos.
 */
package dalrivan.server;

public class Photos {

    static void register(RepairServer s) {
    }
}
