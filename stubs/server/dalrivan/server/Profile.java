/*
 * Server replacement (see RepairServer): Profile.
 */
package dalrivan.server;

public class Profile {

    static void register(RepairServer s) {
    }
}
