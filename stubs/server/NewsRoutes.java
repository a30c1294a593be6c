// Stand-in for the app's own server: the endpoints of the news jobs.
package server;

final class NewsRoutes {

    private NewsRoutes() {
    }

    static void install(StandInServer s) {
    }
}
