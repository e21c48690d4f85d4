/*
 * Backs a grid of cleanable items: each cell shows the item's formatted size, a thumbnail of its
 * first child file loaded with Glide, a play icon for the listed video types, and a checked or
 * unchecked state icon. Clicks go to SelectClickListener and VideoOpenListener, which reach back
 * through the static accessors. When animating is true, binding position 0 plays the delete
 * animation, and onAnimationEnd removes and cleans that item and rebinds, so the next first item
 * animates in turn. The sequence stops at the first unchecked item, then sends message 4 to the
 * handler of the RubbishPicActivity that the context must be.
 */
package rubbish.gallery;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.util.ClassifyUtils;
import app.clean.model.CacheFile;
import app.clean.model.CleanItem;

import com.miravia.phonespace.R;
import com.miravia.rubbish_clean.scanning.rubbish_pic.RubbishPicActivity;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class RubbishPicAdapter extends BaseAdapter implements Animation.AnimationListener {

    /**
     * While true, every bind of position 0 starts the animation; only onAnimationEnd sets it back
     * to false.
     */
    public boolean animating = false;
    /**
     * Replaced on every getView call, so it holds the animation from the latest bind.
     */
    public Animation animation;
    /**
     * Created on first use and reused as a one-element list holding the item just removed.
     */
    public ArrayList<CleanItem> checkedItems;
    public SelectionListener listener;
    public Context context;
    public LayoutInflater inflater;
    public ArrayList<CleanItem> items;
    /**
     * Type codes whose cells show a play icon; contains() below matches them case-sensitively.
     */
    public ArrayList<String> typeNames;

    public interface SelectionListener {
        void onSelectionChanged();
    }

    public RubbishPicAdapter(Context context, ArrayList<CleanItem> items, SelectionListener listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.listener = listener;
        if (typeNames == null) {
            typeNames = new ArrayList<>();
        }
        typeNames.add("TYPE_WECHAT_VIDEO");
        typeNames.add("TYPE_DOUYIN_VIDEO");
    }

    public static Context getContext(RubbishPicAdapter adapter) {
        return adapter.context;
    }

    public static SelectionListener getListener(RubbishPicAdapter adapter) {
        return adapter.listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when an item before it is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;

        // A recycled cell reuses the holder stored in its tag; only a new cell is inflated and
        // looked up.
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.grid_pic_item, null);

            holder.sizeText = view.findViewById(R.id.size_tv);
            holder.thumbnail = view.findViewById(R.id.image_view);
            holder.playIcon = view.findViewById(R.id.video_play);
            holder.stateIcon = view.findViewById(R.id.image_state);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        CleanItem cleanItem = items.get(position);

        holder.sizeText.setText(ClassifyUtils.formatSize(cleanItem.getSize()));

        List<CacheFile> cacheFiles = cleanItem.getChildren();
        String path = "";
        // With no child files no load is started, and the path passed to a play listener stays
        // empty.
        if (cacheFiles != null && cacheFiles.size() > 0) {
            path = cacheFiles.get(0).path;
            // Load the first file as the thumbnail; into() picks the crop from the view's scale type
            Uri uri = Uri.fromFile(new File(path));
            Glide.with(context).load(uri).into(holder.thumbnail);
        }
        if (typeNames.contains(cleanItem.getType())) {
            holder.playIcon.setVisibility(View.VISIBLE);
            // A new listener on each bind ties the play icon to this position's current path, not
            // to what a recycled view showed before.
            holder.playIcon.setOnClickListener(new VideoOpenListener(this, path));
        } else {
            holder.playIcon.setVisibility(View.GONE);
        }

        boolean selected = cleanItem.isChecked();
        if (selected) {
            holder.stateIcon.setImageResource(R.mipmap.cb_checked_icon);
        } else {
            holder.stateIcon.setImageResource(R.mipmap.cb_unchecked_icon);
        }
        // Rebound on each call so a recycled cell toggles the item now at this position.
        view.setOnClickListener(new SelectClickListener(this, cleanItem));

        animation = AnimationUtils.loadAnimation(context, R.anim.pic_del_scale_alpha);
        animation.setAnimationListener(this);
        // Only the first cell animates; after a removal notifyDataSetChanged rebinds position 0
        // with the next item, which keeps the chain going.
        if (position == 0 && animating) {
            view.startAnimation(animation);
        }

        return view;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * If the first item is still checked it is removed and cleaned, and notifyDataSetChanged
     * rebinds position 0, starting the next round; otherwise the sequence stops and the screen's
     * handler gets message 4.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        // Only a leading run of checked items is removed. For [A checked, B checked, C unchecked],
        // A and B are removed one per animation; C still plays the animation once, then the else
        // branch ends the sequence.
        if (items != null && !items.isEmpty() && items.get(0).isChecked()) {
            CleanItem item = items.remove(0);
            if (checkedItems == null) {
                checkedItems = new ArrayList<>();
            }
            // Cleared before adding, so each pass cleans only the single item removed above.
            checkedItems.clear();
            checkedItems.add(item);
            // Clean the removed item and add up the freed size
            List<CleanItem> cleanedItems = new LinkedList<>();
            List<CleanItem> toClean = new ArrayList<>();
            toClean.addAll(checkedItems);
            long totalSize = 0L;
            for (CleanItem cleanTarget : toClean) {
                // The item passed the isChecked test above, so this only filters out null.
                if (cleanTarget != null && cleanTarget.isChecked()) {
                    long size = cleanTarget.getSize();
                    totalSize += size;
                    cleanTarget.clean();
                    // Zero-size items are cleaned but not added to cleanedItems.
                    if (size > 0L) {
                        cleanedItems.add(cleanTarget);
                    }
                }
            }
            // totalSize covers only this one item, not the whole sequence.
            Log.i("HAHA_DEBUG", "Clean Finish...Total:" + totalSize);
        } else {
            animating = false;
            ((RubbishPicActivity) context).handler.sendEmptyMessage(4);
        }
        // Runs in both branches: after a removal it rebinds position 0 and starts the next round;
        // after the stop it redraws the grid without animation.
        notifyDataSetChanged();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }




    /**
     * Orders checked items before unchecked ones and treats items with the same state as equal, so
     * a stable sort keeps their relative order. It casts both arguments to CleanItem, so other
     * types throw ClassCastException.
     */
    public class ItemComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            boolean e1 = ((CleanItem) o1).isChecked();
            boolean e2 = ((CleanItem) o2).isChecked();
            if (e1 != e2) {
                if (e1) {
                    return -1;
                } else
                    return 1;
            } else {
                return 0;
            }
        }
    }
}
