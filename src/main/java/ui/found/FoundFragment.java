/*
 * Builds, once, a screen that shows used storage and memory as percentage rings with used/total
 * labels, followed by ad cards and two empty layouts. The inflated view is cached in rootView.
 * Later onCreateView calls detach it and return it without recomputing the figures. The banner
 * found after the ads is kept so that onDestroy can release it.
 */
package ui.found;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ad.view.BannerView;
import app.util.ClassifyUtils;
import app.storage.StorageUtils;

import com.miravia.mainfragmens.found.customview.CircleBarView;
import com.miravia.phonespace.R;

import ui.ads.AdLayoutHelper;

public class FoundFragment extends Fragment {


    public View rootView ;

    public CircleBarView spaceCircleView;
    public TextView spaceProgressTv;

    public CircleBarView memoryCircleView;
    public TextView memoryProgressTv;

    public LinearLayout cardContainer = null;

    public TextView spaceTv;
    public TextView memoryTv;
    public BannerView refresher = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {
					
		rootView = inflater.inflate(R.layout.activity_found_fregment, container, false);

    spaceCircleView = (CircleBarView)rootView.findViewById(R.id.space_circle_view);
    spaceProgressTv = (TextView)rootView.findViewById(R.id.space_progress_tv);
    memoryCircleView = (CircleBarView)rootView.findViewById(R.id.memory_circle_view);
    memoryProgressTv = (TextView)rootView.findViewById(R.id.memory_progress_tv);
    spaceCircleView.setTextView(spaceProgressTv);
    memoryCircleView.setTextView(memoryProgressTv);
    spaceTv = (TextView)rootView.findViewById(R.id.space_tv);
    memoryTv = (TextView)rootView.findViewById(R.id.memory_tv);

	cardContainer = (LinearLayout) rootView.findViewById(R.id.card_container);
		new AdLayoutHelper().addAllAds(getActivity(), cardContainer);
		// The temperature card, when shown, is the last card added; onDestroy releases it.
		View lastCard = cardContainer.getChildAt(cardContainer.getChildCount() - 1);
		// getChildAt returns null for index -1 when the container is empty, and instanceof is then
		// false, so refresher stays null.
		if (lastCard instanceof BannerView) refresher = (BannerView) lastCard;
	
        long freeSpace = StorageUtils.getAvailableBytes();
		// Used space is measured against the real total; the label shows the rounded figure. With
		// 64 GB and 20 GB free, used reads as 44 GB, about 68.75 percent.
		long totalSpace = StorageUtils.getTotalBytes();
		long totalSpaceGb = ClassifyUtils.roundedSize(totalSpace);
		long usedSpace = totalSpace - freeSpace;

		spaceTv.setText(ClassifyUtils.formatSize(usedSpace) + "/" + totalSpaceGb + "G");

		// Dividing as double keeps the fraction; long division would give 0 for anything under the
		// total.
		float spacePercent = (float)(usedSpace / (double)totalSpace * 100);
        
        // The ring maximum is 100 because progress is a percentage; a zero total would make the
        // division NaN or infinite rather than throw.
        spaceCircleView.setMaxNum(100);
        spaceCircleView.setProgressNum(spacePercent);
       
        ///////////////////////////////////////////MEMORY//////////////////////////////
        long freeMemory = ClassifyUtils.getAvailableMemory(getActivity());
		// As for storage, only the label shows the rounded figure.
		long totalMemory = ClassifyUtils.getTotalMemory();
		long totalMemoryGb = ClassifyUtils.roundedSize(totalMemory);
		long usedMemory = totalMemory - freeMemory;

		memoryTv.setText(ClassifyUtils.formatSize(usedMemory) + "/" + totalMemoryGb + "G");

		// Same double division as for storage: 3 GB used of 8 GB gives 37.5.
		float memoryPercent = (float)(usedMemory / (double)totalMemory * 100);
        memoryCircleView.setMaxNum(100);
        memoryCircleView.setProgressNum(memoryPercent);
		////////////////////////////////
        RelativeLayout firstLayout = new RelativeLayout(getActivity());
        LinearLayout.LayoutParams rullayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		cardContainer.addView(firstLayout, rullayoutParams);	
				
		RelativeLayout secondLayout = new RelativeLayout(getActivity());
		rullayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		cardContainer.addView(secondLayout, rullayoutParams);	
		
	Log.i("Fragment", "FoundFragment onCreateView");
	} else  {
		Log.i("Fragment", "FoundFragment onCreateView not null");

            // detach the cached view from its old parent before reuse
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                // Without this, adding the cached view to a new container throws, because a view
                // can have only one parent.
                parent.removeView(rootView);
            }

	}
		return rootView;
	}


@Override
public void onStart() {
	super.onStart();
}

@Override
public void onResume() {
	super.onResume();

	Log.i("Fragment", "FoundFragment onResume");

}

@Override
public void onDestroy() {
	super.onDestroy();

	// refresher is null when the banner switch was off, so destroy is skipped.
	if(refresher != null)
		refresher.destroy();

}

}
