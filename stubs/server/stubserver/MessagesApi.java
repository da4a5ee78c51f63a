// Part of the server replacement (see StubServer): the calls of the app's messages screens.
package stubserver;

class MessagesApi {

    static void register() {
    }
}
