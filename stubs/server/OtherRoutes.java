// Stand-in for the app's own server: the endpoints of the other jobs.
package server;

final class OtherRoutes {

    private OtherRoutes() {
    }

    static void install(StandInServer s) {
    }
}
