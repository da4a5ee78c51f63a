// Part of the server replacement (see StubServer): the calls of the team, profile and settings screens.
package stubserver;

class TeamApi {

    static void register() {
    }
}
