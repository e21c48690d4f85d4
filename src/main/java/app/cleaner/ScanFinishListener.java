/*
 * Receives scan-chain events. When a scan finishes with a TaskList, each TaskInfo is mapped field
 * by field into a new RootConfig whose name is logged. The wrapped callback's onFinished runs
 * after every finish event, TaskList or not, as long as the callback is non-null. Start and
 * pre-finish events only log, and updates are ignored.
 */
package app.cleaner;

import android.content.ComponentName;
import android.text.TextUtils;
import android.util.Log;

import app.base.BaseChain;
import app.root.RootConfig;
import app.filter.ComponentEntry;
import app.filter.TaskInfo;
import app.filter.TaskList;

import java.util.ArrayList;
import java.util.List;

public final class ScanFinishListener implements BaseChain.Listener{
	public final ProcessCleaner.Callback listener;
	public ScanFinishListener(ProcessCleaner.Callback _listener)
	{
		listener = _listener;
	}
	
	@Override
	public void onScanFinish(Object resource) {  
		Log.i("ProcessClean", "onScanFinish  ");
		if(resource != null && resource instanceof TaskList)
		{
		    TaskList objects = (TaskList) resource;
			List<RootConfig> items = new ArrayList<RootConfig>();
			List objlist = objects.getItems();	
			// Unchecked cast: the items list is assumed to hold TaskInfo, and any other element
			// type throws ClassCastException here.
			for (TaskInfo obj : (List<TaskInfo>) objlist) {
				RootConfig info;
				if (obj == null) {
					info = null;
				} else {
					info = new RootConfig();
					// derived from the entry's reason code: 1 or 2 use its component, 3 uses its action
					int type = 0;
					info.setFlags(0);
					// Only appType 4 is kept; every other value becomes 2, and only when the new
					// config already carries a task.
					boolean isSystem = obj.appType == 4;
					TaskInfo task = info.task;
					if (task != null) {
						task.appType = isSystem ? 4 : 2;
					}
					int level = obj.level;
					TaskInfo levelTask = info.task;
					if (levelTask != null) {
						levelTask.level = level;
					}
					info.processName = obj.name;
					info.packageName = obj.name;
					// The entry's kill status is set first and is overwritten below when advice is
					// 1.
					info.setStatus(obj.killStatus);
					info.canKill = obj.killLevel;
					int advice = obj.advice;
					// Advice 1: when unchecked, status follows canKill if it is 1 or 2, else 1,
					// and timeout becomes 1. Other positive advice keeps the status and sets
					// timeout 3. Example: advice 1, canKill 2, unchecked gives status 2 and
					// timeout 1. checked is read before it is copied from the entry below, so it
					// holds the new config's initial value.
					if (advice > 0) {
						boolean background = advice == 1;
						if (background) {
							int status;
							if (!info.checked) {
								int canKill = info.canKill;
								if (2 == canKill || 1 == canKill) {
									status = info.canKill;
								} else {
									status = 1;
								}
							} else {
								status = 1;
							}
							info.setStatus(status);
						}
						info.setTimeout(background ? 1 : 3);
					}
					// Only without advice does the entry's own timeout apply.
					if (advice <= 0)
						info.setTimeout(obj.timeout);
					info.checked = obj.checked;
					ArrayList<ComponentName> services = obj.components;
					// Lists are created on their first element and duplicates are dropped, so a
					// null or empty source leaves the field untouched.
					if (services != null) {
						for (ComponentName name : services) {
							if (info.components == null) {
								info.components = new ArrayList<ComponentName>();
							}
							if (!info.components.contains(name)) {
								info.components.add(name);
							}
						}
					}
					List<String> sharedProcesses = obj.clientPackages;
					if (sharedProcesses != null) {
						for (String process : sharedProcesses) {
							// Null or empty package names are skipped.
							if (!TextUtils.isEmpty(process)) {
								if (info.sharedProcesses == null) {
									info.sharedProcesses = new ArrayList<String>();
								}
								if (!info.sharedProcesses.contains(process)) {
									info.sharedProcesses.add(process);
								}
							}
						}
					}
					info.setSource(obj.source);
					ArrayList<Integer> pidList = obj.getPidList();
					if(pidList != null)
						for(Integer pid_item : pidList) {
							if (pid_item != null) {
								int value = pid_item;
								if(info.pidList == null)
									info.pidList = new ArrayList<Integer>();
								if (!info.pidList.contains(value))
									info.pidList.add(Integer.valueOf(value));
							}
						}
					// getBlockedPids is iterated without a null check; null elements are skipped.
					for (Integer processId : obj.getBlockedPids()) {
						if (processId != null)
							info.addBlocked(processId);
					}
					ComponentEntry component_entry = obj.entry;
					if(component_entry != null) {
						// Bit 1 wins over bit 2: reasonCode 3 gives type 2 and reasonCode 2 gives
						// type 1. With neither bit set, a non-empty action gives type 3, else type
						// stays 0.
						int entryFlags = component_entry.reasonCode;
						if (1 == (entryFlags & 1))
							type = 2;
						else if (2 == (entryFlags & 2))
							type = 1;
						else if (!TextUtils.isEmpty(component_entry.action))
							type = 3;
					}
					if (type != 1 && type != 2) {
						if (type == 3) {
							ComponentEntry actionEntry = obj.entry;
							if (actionEntry != null && !TextUtils.isEmpty(actionEntry.action)) {
								String action = obj.entry.action;
							}
						}
					} else {
						ComponentEntry componentEntry = obj.entry;
						if (componentEntry != null) {
							ComponentName component = componentEntry.component;
							if (component != null) {
								component.getPackageName();
							}
						}
					}
				}
				// A null entry still yields an empty config, so a line is logged for every item.
				if (info == null) {
					info = new RootConfig();
				}
				// The package name is preferred, and the process name is used when it is empty.
				String processName = TextUtils.isEmpty(info.packageName) ? info.processName : info.packageName;
				Log.i("ProcessClean", "onScanFinish  title " + processName);
			}
		   Log.i("ProcessClean", "onScanFinish  title " + objlist.size());
		}
		// Reached for every finish event, including a null or non-TaskList result.
		if(listener != null)
			listener.onFinished(); 	
	 } 
	 
	@Override 
	 public void onScanStart() {  
		Log.i("ProcessClean", "onScanStart  ");

	 }  

	 @Override 
	 public void onScanUpdate(Object resource) {
	 }
	  
	 @Override 
	 public void onScanPreFinish(Object resource) { 
		Log.i("ProcessClean", "onScanPreFinish  ");
		if(resource != null)
		{
			boolean isTaskList = resource instanceof TaskList;
		}
 	}
}
