/*
 * Turns an integer event id into a BusEvent through fromId and passes it to handleEvent; no state
 * is kept between calls.
 */
package unnamed;

public final class EventDispatcher {
    public final void onEvent(int event) {
        this.handleEvent(BusEvent.fromId(event));
    }

    public final void handleEvent(BusEvent event) {
    }

    public final void onAttach(Object target) {
    }

    public final void onDetach(Object target) {
    }
}
