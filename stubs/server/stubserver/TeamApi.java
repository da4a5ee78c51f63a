// Part of the server replacement (see StubServer): the calls of the app's team screens.
package stubserver;

class TeamApi {

    static void register() {
    }
}
