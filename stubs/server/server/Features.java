/*
 * Part of the stand-in for the app's own server (stubs/server): the feature files whose routes the
 * server adds to those of AppServer.
 */
package server;

final class Features {
    private Features() {
    }

    static void register(AppServer server) {
        CreditRoutes.register(server);
        MatchRoutes.register(server);
        SearchRoutes.register(server);
        OtherUserRoutes.register(server);
        StatusRoutes.register(server);
        MediaRoutes.register(server);
        ChatRoutes.register(server);
        ProfileRoutes.register(server);
        FeedRoutes.register(server);
    }
}
