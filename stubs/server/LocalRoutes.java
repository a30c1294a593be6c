// Stand-in for the app's own server: the endpoints of the local jobs.
package server;

final class LocalRoutes {

    private LocalRoutes() {
    }

    static void install(StandInServer s) {
        s.route("a=returnSeller", r -> s.data("local/shops.json"));
    }
}
