/*
 * Server replacement (see RepairServer): Messages.
 */
package dalrivan.server;

public class Messages {

    static void register(RepairServer s) {
    }
}
