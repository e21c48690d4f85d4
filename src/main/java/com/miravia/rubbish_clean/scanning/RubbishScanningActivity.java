/*
 * Scans for removable files, lets the user pick groups and items, then cleans them and hands over
 * to CleanResultActivity. onCreate chooses a scanner singleton from the function type and starts a
 * storage permission check. initViews resets the counters and starts a scan with this activity as
 * the callback. onProgress filters each reported item by package, files it into a group in the
 * shared groups list, and posts size and group-row messages to the ScanMessageHandler. The static
 * helpers at the end let outside code reach the instance. The clean button works in two phases:
 * the first press stops the scan and shows the list, and the second cleans the checked items.
 * onItemRemoved and onAllRemoved then track the removal and open the result page.
 */
package com.miravia.rubbish_clean.scanning;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.common.util.PermissionUtil;

import com.miravia.phonespace.R;
import com.miravia.rubbish_clean.result.CleanResultActivity;
import com.miravia.rubbish_clean.scanning.rubbish_pic.RubbishPicActivity;

import app.core.base.BaseActivity;
import rubbish.scanning.ScanMessageHandler;
import rubbish.scanning.ScanTouchListener;
import rubbish.scanning.NoOpScanListener;
import rubbish.scanning.ActivityScanCallback;
import rubbish.scanning.adapter.RubbishAdapter;
import rubbish.label.RubbishLabel;
import rubbish.gallery.RubbishDataHolder;
import app.util.ClassifyUtils;
import app.state.AppState;
import app.text.StringHelper;
import app.scan.GeCleanSource;
import app.manager.MainManager;
import app.manager.LiteManager;
import app.manager.LiteFlaggedFactory;
import app.manager.PlainFlaggedFactory;
import app.manager.PlainManager;
import app.clean.model.CleanCallback;
import app.clean.model.CleanItem;
import app.core.permission.StoragePermissionHelper;

import java.util.ArrayList;

/**
 * Also serves as the adapter listener, clean callback and list click listener, so the scan, clean
 * and list events all report back to this one instance.
 */
public class RubbishScanningActivity extends BaseActivity implements View.OnClickListener,
		RubbishAdapter.AdapterListener, CleanCallback,
		android.widget.ExpandableListView.OnGroupClickListener,
		android.widget.ExpandableListView.OnChildClickListener
{
	public TextView titleBack;
	
	public Button cleanBtn;
	/**
	 * 1 and 4 use MainManager, 2 uses LiteManager and 3 uses PlainManager; any other value leaves
	 * scanner null.
	 */
	public int functionType = 1;
	public ImageView scanningImg;
	public TextView rubbishSizeView;
	public TextView rubbishUnitView;
	public RelativeLayout selectedLayout;
	public TextView selectedView;

	public Context context;
	
	public RubbishAdapter adapter;
	public ExpandableListView expandList;
	
	/**
	 * One RubbishLabel per item type, filled by onProgress and passed to RubbishAdapter when the
	 * scan finishes.
	 */
	public ArrayList<RubbishLabel> groups = new ArrayList<RubbishLabel>();

	/**
	 * While false the button reads "停止扫描" and stops the scan; once true it starts the clean.
	 */
	public boolean cleanStarted = false;
	public long scannedSize = 0;
	/**
	 * Set by the first button press; after that onProgress and onFinished drop any late scan
	 * callbacks.
	 */
	public boolean scanStopped = false;
	public long selectedSize = 0;
	public long cleanSize = 0;

	public Handler handler;
	public static int requestCode = 321;
	public long scanStartTime = 0;
	/**
	 * Minimum time in ms before message 1 is sent without delay; see scheduleUpdate.
	 */
	public long minScanDuration = 1000l;
	public StoragePermissionHelper permissionHelper = null;
	public StoragePermissionHelper.PermissionHost scanCallback = null;

	public LinearLayout scanningGroupLayout;
	public int groupAnimCount = 0;

	/**
	 * Filled only when the intent carries function_Type. Groups whose type is listed here open
	 * RubbishPicActivity when clicked.
	 */
	public ArrayList<String> galleryTypes = new ArrayList<String>();
	
	public GeCleanSource scanner = null;
	
	@Override
	public void onClick(View view) {
		switch (view.getId())
		{
		case R.id.title_back:
			finish();
			break;
		case R.id.clean_btn:
		{
			// Second phase: the scan is already stopped and the list is showing, so this press
			// cleans.
			if (cleanStarted)
			{
				if (selectedSize <= 0)
				{
					Toast.makeText(context, "请您选择要清理的垃圾", Toast.LENGTH_SHORT).show();
					break;
				}
				// The total is saved now because onItemRemoved recomputes selectedSize as items
				// disappear; onAllRemoved reports this saved value.
				cleanSize = selectedSize;
                AppState.running = true;
				adapter.animating = true;
				int groupCount = groups.size();
				for (int index = 0; index < groupCount; index++)
				{
					// During cleaning only the first group stays expanded. removingGroups
					// records whether that group was checked so the adapter can render it in clean
					// mode.
					if (index != 0)
					{
						expandList.collapseGroup(index);
					}
					else
					{
						if (adapter.isGroupChecked(index))
						{
							adapter.removingGroups = true;
						}
						expandList.expandGroup(index);
					}
				}
				// Redraw every row so the adapter picks up the animating and removingGroups flags.
				adapter.notifyDataSetInvalidated();
				// With no scanner (a type outside 1 to 4) the list still enters clean mode but no
				// clean is started.
				if (scanner != null)
				{
					scanner.startClean(new NoOpScanListener(this));
				}
			}
			else
			{
				// First phase: stop accepting scan results, then either show the list or close the
				// screen when nothing was found.
				cleanStarted = true;
				scanStopped = true;
				if (groups != null && groups.size() > 0)
				{
					updateCleanButton();
					scheduleUpdate();
				}
				else
				{
					finish();
				}
			}
		}
			break;
		default:
			break;
		}
	}

    /**
     * Sends message 1. If less than minScanDuration has passed since the scan started, it waits
     * the full minScanDuration, not just the remainder. Example: 300 ms elapsed gives a 1000 ms
     * delay, so the message lands about 1300 ms after the start.
     */
    public final void scheduleUpdate()	{
		Message msg = new Message();
		msg.what = 1;
		long scannedTime = System.currentTimeMillis() - scanStartTime;
		if (scannedTime  < minScanDuration)
		{
			handler.sendEmptyMessageDelayed(1, minScanDuration);
		}
		else
		{
			handler.sendMessage(msg);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// translucent status bar on API 19 and above
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		if (Build.VERSION.SDK_INT > 18)
			lp.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		window.setAttributes(lp);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rubbish_clean);	
		this.context = this;
		Intent intent = getIntent();
		scanStopped = false;
		if (intent != null && intent.hasExtra("function_Type"))
		{
			functionType = intent.getIntExtra("function_Type",1);
			galleryTypes.add("TYPE_WECHAT_PIC");
			galleryTypes.add("TYPE_WECHAT_VIDEO");
			galleryTypes.add("TYPE_DOUYIN_VIDEO");
		}
		// Type 4 shares MainManager with type 1 and is told apart later by the package filter in
		// onProgress.
		if (functionType == 1 || functionType == 4)
		{
			scanner = MainManager.getInstance();
		}
		else if (functionType == 2)
		{
			scanner = LiteManager.getInstance();
		}
		else if (functionType == 3)
		{
			scanner = PlainManager.getInstance();
		}
		Log.i("HAHA_DEBUG", "[geStatus]:" + (scanner != null ? scanner.getStatus() : null));
		// The callback and helper are created only if still null, and scheduleCheck(true) then
		// runs the storage permission check with request code 321.
		if (scanCallback == null)
		{
			scanCallback = new ActivityScanCallback(this);
		}
		if (permissionHelper == null)
		{
			permissionHelper = new StoragePermissionHelper(scanCallback, requestCode);
		}
		permissionHelper.scheduleCheck(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (permissionHelper != null)
		{
			permissionHelper.dismissDialog();
		}
	}

	/**
	 * Permission results are handed on to the helper so it can finish its check.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (permissionHelper != null)
		{
			permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		if (permissionHelper != null)
		{
			permissionHelper.onActivityResultHandle(requestCode, resultCode, intent);
		}
		// Request code 1 is the RubbishPicActivity launch from onGroupClick; any other code stops
		// after the permission helper has seen it.
		if (requestCode != 1)
			return;
        AppState.running = true;
				
		// Recompute the selected total and redraw after returning from the picture screen; skipped
		// if the list was never built.
		if (adapter != null)
		{
			updateSelectedSize();
			adapter.notifyDataSetInvalidated();
		}
	}

	/**
	 * Resets the scan state and starts a scan. When PermissionUtil.matchesType accepts 5, it opens
	 * the result page with 0 instead and does nothing else.
	 */
	public void initViews()
	{	 
		if (PermissionUtil.matchesType(functionType, 5))
		{
			openResultPage(0);	
			return;
		}
		// Start of the scan, used by scheduleUpdate to enforce minScanDuration.
		scanStartTime = System.currentTimeMillis();
		handler = new ScanMessageHandler(this);
		
		scanningImg = (ImageView)findViewById(R.id.scanning_img);	
		rubbishSizeView = (TextView)findViewById(R.id.rubbish_size);
		rubbishUnitView = (TextView)findViewById(R.id.rubbish_unit);
		titleBack = (TextView)findViewById(R.id.title_back);
		selectedLayout = (RelativeLayout) findViewById(R.id.selected_rl);
		selectedView = (TextView) findViewById(R.id.selected_tv);
		scanningGroupLayout = (LinearLayout) findViewById(R.id.scanning_group_anim_ln);
		
		expandList = (ExpandableListView)findViewById(R.id.rubbish_expand_list);
		
		cleanBtn = (Button) findViewById(R.id.clean_btn);
		
		titleBack.setOnClickListener(this);
		cleanBtn.setOnClickListener(this);	
		
		String title = "";
		switch (functionType)
		{
		case 1:
			title = "垃圾清理";
			break;
		case 2:
			title = "微信专清";
			break;
		case 3:
			title = "短视频专清";
			break;
		case 4:
			title = "QQ专清";
			break;
		default:
			title = "垃圾清理";
			break;
		}
		titleBack.setText(title);

		updateCleanButton();

		groups.clear();
		scannedSize = 0;
		selectedSize = 0;
		groupAnimCount = 0;

		String pkgName = "";
		// Only types 2 and 3 get a package name; every other type, 4 included, scans through
		// MainManager.clean.
		if (functionType == 2){
			pkgName = "com.tencent.mm";
		}
		else if (functionType == 3){
			pkgName = "com.ss.android.ugc.aweme";
		}
		if (TextUtils.isEmpty(pkgName))
		{
			MainManager.getInstance().clean(this, AppState.running);
		}
		else
		{
			if (pkgName.compareTo("com.tencent.mm") == 0)
			{
				LiteManager liteManager = LiteManager.getInstance();
				boolean running = AppState.running;
				// The flagged factory and the dispatcher both get the same snapshot of
				// AppState.running.
				liteManager.dispatcher.startScan(new LiteFlaggedFactory(liteManager, running), this, running);
			}
			else if (pkgName.compareTo("com.ss.android.ugc.aweme") == 0)
			{
				PlainManager plainManager = PlainManager.getInstance();
				boolean running = AppState.running;
				plainManager.dispatcher.startScan(new PlainFlaggedFactory(plainManager, running), this, running);
			}
		}

		selectedLayout.setVisibility(View.GONE);
		scanningImg.setVisibility(View.VISIBLE);		
		
		Animation scanningAnim = AnimationUtils.loadAnimation(context,
		         R.anim.scanning_anim);
		 scanningImg.startAnimation(scanningAnim);
		 
		 expandList.setOnTouchListener(new ScanTouchListener(this));

	}

	/**
	 * Switches the button, the scanning rows and the result list between the scanning look and the
	 * ready-to-clean look, depending on cleanStarted.
	 */
	public final void updateCleanButton()
	{
		if (cleanStarted)
		{
			cleanBtn.setText(StringHelper.newBuilder("一键清理 ").append(ClassifyUtils.formatSize(selectedSize)).toString());
			cleanBtn.setBackground(getResources().getDrawable(R.drawable.green_shape_bg));
			scanningGroupLayout.setVisibility(View.GONE);
			expandList.setVisibility(View.VISIBLE);
		}
		else
		{
			cleanBtn.setText("停止扫描");
			cleanBtn.setBackground(getResources().getDrawable(R.drawable.gray_shape_bg));
			scanningGroupLayout.setVisibility(View.VISIBLE);
			expandList.setVisibility(View.GONE);
		}
	}

	/**
	 * Recomputes the total from the checked items in groups for this function type and writes it
	 * to the label and the button.
	 */
	public final void updateSelectedSize()
	{
		selectedSize = ClassifyUtils.getSelectedSize(groups, functionType);
		selectedView.setText(StringHelper.newBuilder("已选择:").append(ClassifyUtils.formatSize(selectedSize)).toString());
		cleanBtn.setText(StringHelper.newBuilder("一键清理 ").append(ClassifyUtils.formatSize(selectedSize)).toString());
	}

	@Override
	public void onFinished(long size) {
        AppState.running = false;
		if (scanStopped)
		{
			return;
		}
		scheduleUpdate();
	}

	public void closeScreen(){
		finish();
	}

	@Override
	public void onItemRemoved() {
		selectedSize = ClassifyUtils.getSelectedSize(groups, functionType);
		cleanBtn.setText(StringHelper.newBuilder("正在清理 ").append(ClassifyUtils.formatSize(selectedSize)).toString());
		rubbishSizeView.setText(ClassifyUtils.formatSize(selectedSize));
		rubbishUnitView.setText(ClassifyUtils.getSizeUnit(selectedSize));
	}

	@Override
	public void onAllRemoved() {
		openResultPage(cleanSize);
	}
	
	/**
	 * Toggles the tapped item and refreshes the totals; returning false leaves the default click
	 * handling in place.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		
		if (groups != null)
		{
			if (groups.get(groupPosition).items != null)
			{
				CleanItem item = groups.get(groupPosition).items.get(childPosition);
				item.setChecked(!item.isChecked());
				updateSelectedSize();
				adapter.notifyDataSetInvalidated();
			}
		}
		return false;
	}
	
	/**
	 * Always returns false, so the list still expands or collapses as usual. Only gallery groups
	 * act here: with items they open the picture screen, and when empty they show a toast.
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		
		RubbishLabel group = groups.get(groupPosition);
		
		if (!galleryTypes.contains(group.type))
		{
			return false;
		}

		if (group.items != null && !group.items.isEmpty())
		{
			// The item list is handed over through the RubbishDataHolder singleton, not the
			// intent.
			RubbishDataHolder.getInstance().items = group.items;		
			Intent intent = new Intent(context, RubbishPicActivity.class);
			startActivityForResult(intent, 1);
			return false;
		}
		Toast.makeText(context, "此类型文件已清理", Toast.LENGTH_SHORT).show();
		return false;
	}

	@Override
	public void onProgress(CleanItem item, long totalSize, long scanSize)
	{
		if (scanStopped)
		{
			return;
		}
		scannedSize = scanSize;
		// The scanned total is still updated when totalSize is zero or less, but the item is
		// neither grouped nor announced.
		if (totalSize  <= 0)
		{
			return;
		}

		// type 1 skips WeChat and Douyin items, type 2 keeps only WeChat, type 4 keeps only QQ
		boolean shouldAdd;
		if (functionType == 1)
		{
			shouldAdd = !item.getPackageName().equals("com.tencent.mm")
					&& !item.getPackageName().equals("com.ss.android.ugc.aweme");
		}
		else if (functionType == 2)
		{
			shouldAdd = item.getPackageName().equals("com.tencent.mm");
		}
		else if (functionType == 4)
		{
			shouldAdd = item.getPackageName().equals("com.tencent.mobileqq");
		}
		else
		{
			// Any other type, 3 included, keeps every item.
			shouldAdd = true;
		}

		if (shouldAdd)
		{
			if (groups.size() > 0)
			{
				boolean needsNewGroup = true;
				// Items join the first group whose type matches, ignoring case; with no match,
				// ClassifyUtils.addChildItem receives the item.
				String rawType = item.getType();
				for (int groupIndex = 0; groupIndex < groups.size(); ++groupIndex)
				{
					RubbishLabel group = groups.get(groupIndex);
					if (group.type.equalsIgnoreCase(rawType))
					{
						group.items.add(item);
						needsNewGroup = false;
						break;
					}
				}
				if (needsNewGroup)
				{
					ClassifyUtils.addChildItem(groups, item);
				}
			} else {
				ClassifyUtils.addChildItem(groups, item);
			}
		}

		// groupAnimCount counts the posted scanning rows, and each call posts at most one. The row
		// is titled with the label of the last group in the list. Example: when groups grows from
		// 2 to 3, the counter goes from 2 to 3 and one row is added.
		if (groups.size() > 0 && groupAnimCount < groups.size())
		{
			++groupAnimCount;
			String type = groups.get(groups.size() - 1).getTypeLabel();
			Message groupMessage = new Message();
			groupMessage.what = 5;
			Bundle data = new Bundle();
			data.putString("group_title", type);
			groupMessage.setData(data);
			handler.sendMessage(groupMessage);
		}

		// Message 2 carries the formatted size and unit under the same keys that updateSizeText
		// reads.
		Message msg = new Message();
		msg.what = 2;
		Bundle data = new Bundle();
		data.putString("rubbish_num", ClassifyUtils.formatSize(scannedSize));
		data.putString("rubbish_unit", ClassifyUtils.getSizeUnit(scannedSize));
		msg.setData(data);
		handler.sendMessage(msg); 
	}

	/**
	 * Writes a size message's number and unit into the big size text; a message without data is
	 * ignored.
	 */
	public final void updateSizeText(Message msg)
	{	
		Bundle data = msg.getData();
		if (data == null)
		{
			return;
		}
		rubbishSizeView.setText(data.getString("rubbish_num"));
		rubbishUnitView.setText(data.getString("rubbish_unit"));
	}

	public final void showGroupAnimation(Message msg)
	{
		Bundle data = msg.getData();
		if (data == null)
		{
			return;
		}
		String title = data.getString("group_title");

		// Each new group adds a 40 dp row with a spinning icon to the scanning list.
		View rowView = LayoutInflater.from(context).inflate(R.layout.clean_rubbish_group_anim, null);
		TextView nameTv = (TextView)rowView.findViewById(R.id.name);
		ImageView refreshImg = (ImageView)rowView.findViewById(R.id.refresh_img);
		nameTv.setText(title);
		Animation scanningAnim = AnimationUtils.loadAnimation(context,
				R.anim.circle_anim);
		refreshImg.startAnimation(scanningAnim);
		int rowHeight = ClassifyUtils.dp2px(context, 40);
		LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
		scanningGroupLayout.addView(rowView, lineParam);
	}

	/**
	 * Uses the same "rubbish_num" key as message 2 but writes it to the selected label.
	 */
	public final void updateSelectedText(Message msg)
	{	
		Bundle data = msg.getData();
		if (data == null)
		{
			return;
		}	
		selectedView.setText(data.getString("rubbish_num"));
	}

	/**
	 * Saves the current time under the type's name, then opens the result page. It always passes
	 * function type 1 there, whatever functionType is here. finish() removes this screen from the
	 * back stack.
	 */
	public final void openResultPage(long cleanSize)
	{
		PermissionUtil.putLong("clean_rubbish_section", 
				PermissionUtil.typeName(functionType), System.currentTimeMillis());
		Intent scanIntent = new Intent(context, CleanResultActivity.class);
		scanIntent.putExtra(CleanResultActivity.comeFromWhere, 1);
		scanIntent.putExtra(CleanResultActivity.cleanNumberKey, cleanSize);
		startActivity(scanIntent);		
		this.overridePendingTransition(R.anim.activity_push_left_in, R.anim.activity_push_left_out);		
		finish();
	}

	/**
	 * Static pass-throughs that take the activity as their first argument and call the matching
	 * instance member.
	 */
	public static void handleSizeMessage(RubbishScanningActivity scanningActivity, Message msg)
	{
		scanningActivity.updateSizeText(msg);
	}

	public static void showResultList(RubbishScanningActivity scanningActivity)
	{
		// Ends the spinner, shows the selected bar and fills in the first selected total.
		scanningActivity.scanningImg.setVisibility(View.GONE);			
		scanningActivity.selectedLayout.setVisibility(View.VISIBLE);	
		scanningActivity.scanningImg.clearAnimation();
		scanningActivity.updateSelectedSize();
	}

	public static void handleGroupMessage(RubbishScanningActivity scanningActivity, Message msg)
	{
		scanningActivity.showGroupAnimation(msg);
	}

	public static void updateSelectedTextFromMessage(RubbishScanningActivity scanningActivity, Message msg)
	{
		scanningActivity.updateSelectedText(msg);
	}

	public static void openResult(RubbishScanningActivity scanningActivity, long size)
	{
		scanningActivity.openResultPage(size);
	}

	public static RubbishAdapter getAdapter(RubbishScanningActivity scanningActivity)
	{
		return scanningActivity.adapter;
	}

	/**
	 * Returns the value it stored, so a caller can set and test the flag in one expression.
	 */
	public static boolean setCleanStarted(RubbishScanningActivity scanningActivity, boolean value)
	{
		scanningActivity.cleanStarted = value;
		return value;
	}

	/**
	 * An empty result sends message 4. Otherwise the button switches to clean mode and the list
	 * fills in.
	 */
	public static void onScanFinished(RubbishScanningActivity scanningActivity)
	{
		if (scanningActivity.groups.size() <= 0)
		{
			scanningActivity.handler.sendEmptyMessage(4);
		} else {
			scanningActivity.updateCleanButton();
			if (scanningActivity.groups.size() > 0)
			{
				Animation animation = AnimationUtils.loadAnimation(scanningActivity.context, R.anim.rubbish_clean_item_in);
				LayoutAnimationController controller = new LayoutAnimationController(animation);
				// Each row starts half an animation length after the one before it.
				controller.setDelay(0.5f);
				scanningActivity.expandList.setLayoutAnimation(controller);
				RubbishAdapter adapter = scanningActivity.adapter;
				// The adapter is built only once, and group 0 is expanded only then; later calls
				// point the existing adapter at groups and notify it.
				if (adapter == null)
				{
					scanningActivity.adapter = new RubbishAdapter(scanningActivity,
							scanningActivity.groups, scanningActivity.galleryTypes, scanningActivity);
					scanningActivity.expandList.setAdapter(scanningActivity.adapter);
					scanningActivity.expandList.setOnGroupClickListener(scanningActivity);
					scanningActivity.expandList.setOnChildClickListener(scanningActivity);
					scanningActivity.expandList.expandGroup(0);
				}
				else {
					adapter.groups = scanningActivity.groups;
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

}
