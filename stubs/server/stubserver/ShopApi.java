// Part of the server replacement (see StubServer): the calls of the shop, cart, checkout, order and address screens.
package stubserver;

class ShopApi {

    static void register() {
    }
}
