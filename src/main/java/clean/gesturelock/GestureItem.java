package clean.gesturelock;

/**
 * One point of the GestureLock grid; the lock tells it how to show itself.
 */
public interface GestureItem {
    int STATE_NORMAL = 0;
    int STATE_SELECTED = 1;
    int STATE_ERROR = 2;

    void setState(int state);
}
