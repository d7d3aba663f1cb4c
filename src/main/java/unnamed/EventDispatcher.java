package unnamed;

public final class EventDispatcher {
    /**
     * The raw id is converted with BusEvent.fromId before handling.
     */
    public final void onEvent(int event) {
        BusEvent busEvent = BusEvent.fromId(event);
        this.handleEvent(busEvent);
    }

    public final void handleEvent(BusEvent event) {
    }

    public final void onAttach(Object target) {
    }

    public final void onDetach(Object target) {
    }
}
