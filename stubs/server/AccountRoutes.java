// Stand-in for the app's own server: the endpoints of the account jobs.
package server;

final class AccountRoutes {

    private AccountRoutes() {
    }

    static void install(StandInServer s) {
    }
}
