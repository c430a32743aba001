/*
 * Server replacement (see RepairServer): Accounts.
 */
package dalrivan.server;

public class Accounts {

    static void register(RepairServer s) {
    }
}
