// Part of the server replacement (see StubServer): the calls of the message, notice, work-order and study screens.
package stubserver;

class MessagesApi {

    static void register() {
    }
}
