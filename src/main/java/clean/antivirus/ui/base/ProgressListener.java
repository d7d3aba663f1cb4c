package clean.antivirus.ui.base;

/**
 * Receives a task's progress: event 0 start, 1 one item in obj, 2 done.
 */
public interface ProgressListener {
    void onEvent(int event, Object obj);
}
