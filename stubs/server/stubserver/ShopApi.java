// Part of the server replacement (see StubServer): the calls of the app's shop screens.
package stubserver;

class ShopApi {

    static void register() {
    }
}
