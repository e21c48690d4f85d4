/*
 * Backs an expandable list in which each RubbishLabel group holds CleanItems. Group rows show a
 * size pair, a three-state check icon and the type label; child rows show name, size, icon and
 * check state. It also runs a removal sequence: once animating is true, drawn rows at position 0
 * play an out-animation. Each animation end deletes one entry and calls notifyDataSetChanged,
 * which redraws and starts the next animation. Items of the first group go one at a time, then
 * whole groups go, until the list is empty and onAllRemoved fires.
 */
package rubbish.scanning.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import com.miravia.phonespace.R;

import app.clean.model.AppPackageCache;
import app.clean.model.CleanItem;
import app.util.ClassifyUtils;
import rubbish.label.RubbishLabel;

import java.util.ArrayList;
import java.util.HashMap;

public class RubbishAdapter
 extends BaseExpandableListAdapter
 implements Animation.AnimationListener {
    
    /**
     * Label types whose groups show a description instead of children; may be null.
     */
    public ArrayList<String> ignoredTypes;
    /**
     * Told after every deletion in the removal sequence; when null, nothing is notified.
     */
    public AdapterListener listener;
    public Context context;
    public ArrayList<RubbishLabel> groups;
    /**
     * True while the removal sequence runs. ScanTouchListener reads it to block scrolling, and
     * onAnimationEnd clears it once the last group is gone.
     */
    public boolean animating;
    /**
     * Phase of the removal sequence: false while items of the first group are removed, true once
     * that group is empty and whole groups are removed. onAnimationEnd only ever sets it to true.
     */
    public boolean removingGroups;
    public LayoutInflater inflater;

    public RubbishAdapter(Context context,
            ArrayList<RubbishLabel> groups,
            ArrayList<String> ignoredTypes,
            AdapterListener listener) {
        this.animating = false;
        this.removingGroups = false;
        // The adapter keeps the caller's list itself, so removals are visible to the caller too.
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.groups = groups;
        this.ignoredTypes = ignoredTypes;
        this.listener = listener;
    }

    public interface AdapterListener {
        void onItemRemoved();
        void onAllRemoved();
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Groups are matched by label type. An ignored group shows its description instead of the
     * arrow and reports zero children. A null ignoredTypes means none are ignored.
     */
    public boolean isIgnored(int groupPosition) {
        RubbishLabel label = this.groups.get(groupPosition);
        return this.ignoredTypes != null && this.ignoredTypes.contains(label.type);
    }

    /**
     * Only check state 1 counts as checked; state 2 and every other value give false.
     */
    public boolean isGroupChecked(int groupPosition) {
        return ClassifyUtils.getCheckState(this.groups.get(groupPosition).items) == 1;
    }

    public boolean hasStableIds() {
        return true;
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public Object getGroup(int groupPosition) {
        return this.groups.get(groupPosition);
    }

    public int getGroupCount() {
        return this.groups.size();
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        GroupViewHolder holder;
        if (view == null) {
            holder = new GroupViewHolder();
            view = this.inflater.inflate(R.layout.activity_main_father,parent, false);
            holder.titleView = view.findViewById(R.id.title_name);
            holder.sizeView = view.findViewById(R.id.rubbish_size_tv);
            holder.arrowView = view.findViewById(R.id.arrow_img);
            holder.stateView = view.findViewById(R.id.state_img);
            holder.descView = view.findViewById(R.id.desc_tv);
            view.setTag(holder);
        } else {
            holder = (GroupViewHolder) view.getTag();
        }
        // Expanded shows arrow_down.
        if (isExpanded) {
            holder.arrowView.setImageResource(R.mipmap.arrow_down);
        } else {
            holder.arrowView.setImageResource(R.mipmap.arrow_up);
        }
        ArrayList<CleanItem> list = this.groups.get(groupPosition).items;
        // The size text is two formatCheckedSize results for the same items, first with true and
        // then with false, joined by a slash.
        String checkedSize = ClassifyUtils.formatCheckedSize(list, true);
        String checkedSize2 = ClassifyUtils.formatCheckedSize(list, false);
        StringBuilder sb = new StringBuilder();
        sb.append(checkedSize);
        sb.append("/");
        sb.append(checkedSize2);
        holder.sizeView.setText(sb.toString());
        int checkState = ClassifyUtils.getCheckState(list);
        // State 1 gets the checked icon, 2 the unchecked icon, and any other value the partly
        // checked icon.
        if (checkState == 1) {
            holder.stateView.setImageResource(R.mipmap.cb_checked_icon);
        } else if (checkState == 2) {
            holder.stateView.setImageResource(R.mipmap.cb_unchecked_icon);
        } else {
            holder.stateView.setImageResource(R.mipmap.cb_apart_checked_icon);
        }
        holder.titleView.setText(this.groups.get(groupPosition).getTypeLabel());
        // Set on every bind, because a recycled row may come from a group with the other setting.
        if (isIgnored(groupPosition)) {
            holder.descView.setVisibility(View.VISIBLE);
            holder.arrowView.setVisibility(View.GONE);
        } else {
            holder.descView.setVisibility(View.GONE);
            holder.arrowView.setVisibility(View.VISIBLE);
        }
        Animation loadAnimation = AnimationUtils.loadAnimation(this.context, R.anim.rubbish_clean_item_out);
        loadAnimation.setAnimationListener(this);
        // In the group phase only the group row at position 0 animates, and its end handler
        // removes that group.
        if (groupPosition == 0 && this.animating && this.removingGroups) {
            view.startAnimation(loadAnimation);
        }
        return view;
    }

    public Object getChild(int groupPosition, int childPosition) {
        return this.groups.get(groupPosition).items.get(childPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public int getChildrenCount(int groupPosition) {
        // An ignored group exposes no children even when its items list is not empty, so it never
        // expands into rows.
        if (isIgnored(groupPosition)) {
            return 0;
        }
        return this.groups.get(groupPosition).items.size();
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if (view == null) {
            childViewHolder = new ChildViewHolder();
            view = this.inflater.inflate(R.layout.rubbish_default_children, parent, false);
            childViewHolder.nameView = view.findViewById(R.id.name_tv);
            childViewHolder.sizeView = view.findViewById(R.id.rubbish_size_tv);
            childViewHolder.iconView = view.findViewById(R.id.icon_img);
            childViewHolder.stateView = view.findViewById(R.id.state_img);
            view.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) view.getTag();
        }
        CleanItem cleanItem = this.groups.get(groupPosition).items.get(childPosition);
        childViewHolder.nameView.setText(cleanItem.getName());
        childViewHolder.sizeView.setText(ClassifyUtils.formatFileSize(cleanItem.getSize()));
        StringBuilder sb = new StringBuilder();
        sb.append("childrenData.mPkgName = ");
        sb.append(cleanItem.getPackageName());
        Log.i("childrenData.mPkgName", sb.toString());
        String type = cleanItem.getType();
        // APK entries, matched case-insensitively, use the item's own icon; when that icon is
        // null, the row keeps whatever image its recycled view had.
        if (type.equalsIgnoreCase("TYPE_USELESS_APK") || type.equalsIgnoreCase("TYPE_WECHAT_APK")) {
            Drawable icon = cleanItem.getIcon();
            if (icon != null) {
                childViewHolder.iconView.setImageDrawable(icon);
            }
        } else if (cleanItem.getPackageName().equalsIgnoreCase("unknow")) {
            Resources res = this.context.getResources();
            childViewHolder.iconView.setImageDrawable(res.getDrawable(R.mipmap.default_icon));
        } else {
            // Otherwise the icon comes from AppPackageCache's map when the cache is ready; a
            // missing entry or an unready cache sets null, which clears the image.
            ImageView imageView = childViewHolder.iconView;
            AppPackageCache instance = AppPackageCache.getInstance();
            String packageName = cleanItem.getPackageName();
            HashMap<String, Drawable> hashMap;
            imageView.setImageDrawable(instance.isReady() && (hashMap = instance.iconMap) != null
             ? hashMap.get(packageName) : null);
        }
        if (cleanItem.isChecked()) {
            childViewHolder.stateView.setImageResource(R.mipmap.cb_checked_icon);
        } else {
            childViewHolder.stateView.setImageResource(R.mipmap.cb_unchecked_icon);
        }
        Animation loadAnimation = AnimationUtils.loadAnimation(this.context, R.anim.rubbish_clean_item_out);
        loadAnimation.setAnimationListener(this);
        // In the item phase, any drawn child row at position 0 starts the out-animation, and each
        // end removes the first item of group 0.
        if (childPosition == 0 && this.animating && !this.removingGroups) {
            view.startAnimation(loadAnimation);
        }
        return view;
    }

    /**
     * Advances the removal sequence by one step per finished animation. Take groups A [a1, a2] and
     * B [b1]. The first end removes a1 and calls onItemRemoved. The second removes a2, leaves A
     * empty and switches to the group phase. The third removes A, and the fourth removes B. With
     * no groups left, onAllRemoved fires and animating becomes false.
     */
    public void onAnimationEnd(Animation animation) {
        if (this.groups.size() <= 0) {
            return;
        }
        ArrayList<CleanItem> arrayList = this.groups.get(0).items;
        if (!this.removingGroups) {
            // In the item phase, a first group that is already empty stays in place, and the call
            // only refreshes and reports onItemRemoved.
            if (arrayList.size() > 0) {
                arrayList.remove(0);
                if (arrayList.size() == 0) {
                    this.removingGroups = true;
                }
            }
        } else {
            this.groups.remove(0);
        }
        // Refreshing redraws the rows at position 0, which starts the next animation while
        // animating is still true.
        notifyDataSetChanged();
        if (this.groups.size() != 0) {
            if (this.listener != null) {
                this.listener.onItemRemoved();
            }
            return;
        }
        if (this.listener != null) {
            this.listener.onAllRemoved();
        }
        this.animating = false;
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
