// Stand-in for the app's own server: the endpoints of the video jobs.
package server;

final class VideoRoutes {

    private VideoRoutes() {
    }

    static void install(StandInServer s) {
    }
}
