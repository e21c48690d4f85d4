/*
 * Runs the process cleanup with the activity's context on its own thread, printing any exception
 * instead of letting it end the thread.
 */
package app.cleaner;

import com.miravia.memory_clean.MemoryCleanActivity;

public class MemoryCleanThread extends Thread {   
	  public final MemoryCleanActivity activity;
	public MemoryCleanThread(MemoryCleanActivity _activity)
	{
		super();
		activity = _activity;
	}
 	@Override
 	public void run()
 	{
 		try {
 			ProcessCleaner.cleanup(MemoryCleanActivity.getContext(activity), activity);
 	     } catch (Exception e) {
 	         e.printStackTrace();
 	     }
 	}
}
