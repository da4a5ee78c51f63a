// Part of the server replacement (see StubServer): the calls of the feed (动态, 财富圈) screens.
package stubserver;

class DynamicApi {

    static void register() {
    }
}
