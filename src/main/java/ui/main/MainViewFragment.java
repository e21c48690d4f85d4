/*
 * Hosts the main screen's tiles and routes each tap to a rubbish scan, a memory-clean screen, or
 * first a permission screen. Speed and temperature taps may detour through the usage-access
 * screen, and the notification tile through the notification-permission screen. onActivityResult
 * then resumes the pending action by request code. The view is inflated once and cached. A card
 * layout is inserted at the top of the card view, tracked by cardAdded, once a tile has been
 * tapped and the main-view ad switch is on.
 */
package ui.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.util.ClassifyUtils;
import app.config.AdConfig;
import network.PermissionStore;
import app.root.ContextHolder;

import base.common.util.PermissionUtil;

import com.miravia.memory_clean.MemoryCleanActivity;
import com.miravia.phonespace.R;
import com.miravia.rubbish_clean.scanning.RubbishScanningActivity;
import com.miravia.single_permission.notification_open.NotifyPermissionActivity;
import com.miravia.single_permission.package_usage_stats.PackageUsagePermissionAct;

import ui.ads.AdLayoutHelper;

@SuppressLint("NewApi")
public class MainViewFragment extends Fragment implements View.OnClickListener{

    /**
     * Set in onAttach; used to build intents and to check notification access.
     */
    public Context context;
    public ImageView cleanImage;
    public LinearLayout cardView;
    public View rootView;
    /**
     * Set on any click; addCardView inserts nothing until this is true.
     */
    public boolean cleanClicked = false;
	public boolean cardAdded = false;
	
    @Override
	public void onAttach(Context activity)
    {
        super.onAttach(activity);
        this.context = activity;
    }
	
	private void addCardView()
	{
       	// This switch falls back to false, unlike the card switches in AdLayoutHelper, and both
       	// conditions must hold.
       	if (PermissionUtil.isSwitchOn(AdConfig.adSwitchSection, AdConfig.mainviewAdSwitch, PermissionStore.getBoolean(AdConfig.adSwitchSection, AdConfig.mainviewAdSwitch, false)) &&
				cleanClicked)
       	{
			RelativeLayout firstLayout = new RelativeLayout(getActivity());
			final LinearLayout.LayoutParams rullayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Index 0 places the layout above the ad cards added at creation.
			cardView.addView(firstLayout, 0, rullayoutParams);
	
			// Keeps onResume from inserting a second layout.
			cardAdded = true;
    	}
	}

	private void openMemoryClean(int functionType)
	{
		Intent intent = new Intent(context, MemoryCleanActivity.class);
		intent.putExtra(MemoryCleanActivity.FUNCTION_TYPE_KEY, functionType);
		startActivity(intent);
		// Called right after startActivity so that the slide transition applies to that launch.
		getActivity().overridePendingTransition(R.anim.activity_push_left_in, R.anim.activity_push_left_out);
	}

    /**
     * Function type kept across the usage-access detour and read back for request code 3; it
     * starts as 5, the speed tile's type.
     */
    public int pendingFunction = 5;

	private void openSpeedClean(final int functionType) {
        pendingFunction = functionType;

        // Below Lollipop no usage-access check runs and the clean opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            boolean needPackageUsagePermission = false;
            // usage access is requested only when the settings screen exists and access is not granted yet
            try {
                Intent usage_access_intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                PackageManager package_manager = ContextHolder.getContext().getPackageManager();
                // Both a resolvable settings screen and missing access are required. An exception
                // leaves the flag false, so the clean opens directly.
                if (package_manager.queryIntentActivities(usage_access_intent,
                        PackageManager.MATCH_DEFAULT_ONLY).size() > 0
                        && !ClassifyUtils.getHasUsageStatsAccess()) {
                    needPackageUsagePermission = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (needPackageUsagePermission) {
                // Returns early, so the clean opens only from onActivityResult with request code
                // 3.
                startActivityForResult(new Intent(context, PackageUsagePermissionAct.class), 3);
                return;
            }
        }

        openMemoryClean(functionType);
    }

    private void openRubbishScan(final int type)
    {
        Intent intent = new Intent(context, RubbishScanningActivity.class);
        // Passed under a literal key, not the FUNCTION_TYPE_KEY constant used for memory clean.
        intent.putExtra("function_Type", type);


        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_push_left_in, R.anim.activity_push_left_out);

    }

    @Override
    public void onClick(View v)
    {
		// Set before the switch, so even a click on an unmatched id marks the fragment as clicked.
		cleanClicked = true;
        switch (v.getId())
        {
            // Both clean views share scan type 1; the wechat and short video tiles use 2 and 3.
            case (R.id.clean_img):
            case (R.id.clean_big_icon):
                openRubbishScan(1);
                break;
            case (R.id.wechat_rl):
            	openRubbishScan(2);
                break;

            case (R.id.short_video_rl):
				openRubbishScan(3);
                break;
            case (R.id.speed_rl):
                openSpeedClean(5);
                break;
            case (R.id.temperature_rl):
                openSpeedClean(6);
                break;
            case (R.id.noti_rl):
				// Without notification access, the permission screen opens with request code 2,
				// and the type 7 clean follows only if access is present on return.
				if (ClassifyUtils.isNotificationListenerEnabled(context))
					openMemoryClean(7);
				else {
					Intent intent = new Intent(context, NotifyPermissionActivity.class);
					startActivityForResult(intent, 2);
				}
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView()
    {
    super.onDestroyView();
    }


    @Override
    public void onStart()
    {
    	super.onStart();
    }

    @Override
    public void onResume()
    {
    	super.onResume();

        // When a launched screen returns, this inserts the card if a tile was tapped.
        if (!cardAdded)
        	addCardView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_mainview_fragment, container, false);

            cleanImage = (ImageView)rootView.findViewById(R.id.clean_img);
            cleanImage.setOnClickListener(this);
			
		rootView.findViewById(R.id.clean_big_icon).setOnClickListener(this);

            rootView.findViewById(R.id.wechat_rl).setOnClickListener(this);
            rootView.findViewById(R.id.short_video_rl).setOnClickListener(this);
            rootView.findViewById(R.id.speed_rl).setOnClickListener(this);
            rootView.findViewById(R.id.temperature_rl).setOnClickListener(this);
            rootView.findViewById(R.id.noti_rl).setOnClickListener(this);

            cardView = (LinearLayout) rootView.findViewById(R.id.card_view);
            
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.mainview_view_alpha);
        cleanImage.setAnimation(anim);
   
        // cleanClicked is still false at first inflation, so this adds nothing; onResume tries
        // again later.
        addCardView();
		
		//增加广告
        new AdLayoutHelper().addAllAds(getActivity(), cardView);

        // Two empty full-width layouts are appended after the ads.
        RelativeLayout firstLayout = new RelativeLayout(getActivity());
		LinearLayout.LayoutParams rullayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        cardView.addView(firstLayout, rullayoutParams);	

		
		RelativeLayout secondLayout = new RelativeLayout(getActivity());
        rullayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		cardView.addView(secondLayout, rullayoutParams);	

	Log.i("Fragment", "MainViewFragment onCreateView");

        } else {
 	Log.i("Fragment", "MainViewFragment onCreateView not null");

            ViewGroup parent = (ViewGroup) rootView.getParent();
            // Detaches the cached view so it can be attached to the new container.
            if (parent != null) {
                parent.removeView(rootView);
            }
          
        }

        return rootView;

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is ignored. Request 2 re-checks access itself, and request 3 opens the
        // pending clean whether or not usage access was granted.
        switch (requestCode) {
            case 2:
                if (ClassifyUtils.isNotificationListenerEnabled(getActivity()))
                    openMemoryClean(7);
                break;
            case 3:
                openMemoryClean(pendingFunction);
                break;
        }


    }
}
