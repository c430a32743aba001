/*
 * Server replacement (see RepairServer): Address.
 */
package dalrivan.server;

public class Address {

    static void register(RepairServer s) {
    }
}
