/*
 * Holds a memory-clean activity for an ad-config listener; no listener methods are overridden
 * here.
 */
package app.cleaner;

import monitor.AdConfig;

import com.miravia.memory_clean.MemoryCleanActivity;

public class MemoryCleanCallback implements AdConfig.AdConfigListener {
	 public final MemoryCleanActivity activity;
	 public MemoryCleanCallback(MemoryCleanActivity _activity)
	 {
		 activity = _activity;
	 }
 }
