// Part of the server replacement (see StubServer): the calls of the deposit, red-packet, score, coupon and signing screens.
package stubserver;

class MoneyApi {

    static void register() {
    }
}
