// Part of the server replacement (see StubServer): the calls of the app's dynamic screens.
package stubserver;

class DynamicApi {

    static void register() {
    }
}
