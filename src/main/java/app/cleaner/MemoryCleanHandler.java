/*
 * Turns handler messages into memory-clean activity steps: message 2 starts the round animation
 * and then the scan, and message 1 launches the result screen.
 */
package app.cleaner;

import android.os.Handler;
import android.os.Message;

import com.miravia.memory_clean.MemoryCleanActivity;

public class MemoryCleanHandler extends Handler {
	  public final MemoryCleanActivity activity;
	public MemoryCleanHandler(MemoryCleanActivity _activity)
	{
		super();
		activity = _activity;	
	}
		
    @Override   
    public void handleMessage(Message msg) {   
         switch (msg.what) 
         {
		 	// The animation starts before the scan; any other what value reaches only the base
		 	// handler.
		 	case 2:
		 		MemoryCleanActivity.startRoundAnimation(activity);
		 		MemoryCleanActivity.startScan(activity);
		 		break;
            case 1:   
            	MemoryCleanActivity.launchResult(activity);
		 		break;
         }   
           
         super.handleMessage(msg);   
    }	
}
