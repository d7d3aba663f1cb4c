package clean.antivirus.task;

import android.content.Context;

import clean.antivirus.ui.booster.DeepBoostActivity;

/**
 * Records a finished deep boost, so that DeepBoostActivity shows its result again within 15 s.
 */
public class BoostResultTask extends ProgressTask {

    public BoostResultTask(Context context) {
        super(context);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        DeepBoostActivity.lastBoostTime = System.currentTimeMillis();
        markCancelled();
        return null;
    }
}
