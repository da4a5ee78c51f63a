// Part of the server replacement (see StubServer): the calls of the life-service screens (yoga, cars, houses, welfare).
package stubserver;

class LifeApi {

    static void register() {
    }
}
