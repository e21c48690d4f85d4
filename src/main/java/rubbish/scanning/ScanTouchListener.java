/*
 * Swallows drag moves while the adapter runs its removal animation, so the list cannot be scrolled
 * under it; every other touch passes through.
 */
package rubbish.scanning;

import android.view.MotionEvent;
import android.view.View;

import com.miravia.rubbish_clean.scanning.RubbishScanningActivity;

public class ScanTouchListener 
implements View.OnTouchListener {
    
    public final RubbishScanningActivity activity;

    public ScanTouchListener(RubbishScanningActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() != MotionEvent.ACTION_MOVE) {
            return false;
        }
        return RubbishScanningActivity.getAdapter(this.activity).animating;
    }
}
