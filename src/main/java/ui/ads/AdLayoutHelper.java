/*
 * Adds ad cards to a LinearLayout. Each card is gated by a card switch, with true as the fallback
 * passed to PermissionStore. The notification card takes one of several paths depending on
 * listener access and the cached package count. The banner is added as soon as its switch is on.
 */
package ui.ads;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.widget.LinearLayout;

import app.ad.view.AdView;
import app.ad.view.BannerView;
import app.util.ClassifyUtils;
import app.clean.model.AppPackageCache;
import app.config.CardConfig;
import network.PermissionStore;

import base.common.util.PermissionUtil;

import java.util.List;

public class AdLayoutHelper{
	
	@TargetApi(18)
	public void addMainAd(Activity activity, LinearLayout cardView)
	{
       if(!PermissionUtil.isSwitchOn(CardConfig.cardSwitchSection, CardConfig.notificationCardSwitch, 
               		PermissionStore.getBoolean(CardConfig.cardSwitchSection, CardConfig.notificationCardSwitch, true)))
       		return;

        // With listener access, the view is added only once it reports loaded. Without access,
        // more than one cached package adds a view that shows their icons, and one or no packages
        // adds nothing.
        if(ClassifyUtils.isNotificationListenerEnabled(activity))
       	{
           //增加通知广告
           AdView mAdView = new AdView(activity, null);
           mAdView.setActivity(activity);
    
          if(mAdView.isLoaded())
        	   cardView.addView(mAdView);
       	}
        else
       	{
        	 List<PackageInfo> info_list = AppPackageCache.getInstance().packageList;
        	 if(info_list != null && (info_list.size() > 1))
        	 {
            	 AdView mAdView = new AdView(activity, null);
             	 mAdView.setActivity(activity);
            	 mAdView.setIconNotificationDrawList(PermissionUtil.buildIconList(activity, info_list));  
            	 cardView.addView(mAdView);	
        	 }
        	 else
        	 {
        		 AdView mAdView = new AdView(activity, null);
            	 mAdView.setActivity(activity);
            	 mAdView.setIconNotificationDrawList(null); 
        	 }
       	}		

	}

	public void addBannerAd(Activity activity, LinearLayout cardView)
	{
       if(!PermissionUtil.isSwitchOn(CardConfig.cardSwitchSection, CardConfig.temperatureCardSwitch, 
               		PermissionStore.getBoolean(CardConfig.cardSwitchSection, CardConfig.temperatureCardSwitch, true)))
       		return;
       		
       cardView.addView(new BannerView(activity, null));

		return;
	}

	/**
	 * The order matters: when its switch is on, the banner is the last child added here, which
	 * FoundFragment reads right after this call.
	 */
	public void addAllAds(Activity activity, LinearLayout cardView)
    {
       addMainAd(activity, cardView);
   	   addBannerAd(activity, cardView);
    }
}
