// Stand-in for the app's own server: the endpoints of the reporter jobs.
package server;

final class ReporterRoutes {

    private ReporterRoutes() {
    }

    static void install(StandInServer s) {
    }
}
