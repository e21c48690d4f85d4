/*
 * Shows the rubbish pictures from RubbishDataHolder in a grid. The user can check items one by one
 * or all at once, and the checked total appears on a label and on the delete button. The adapter
 * reports single-item changes through onSelectionChanged, and the select-all control and the
 * delete button are handled in onClick. Both paths end in updateLabels and updateStateImage, so
 * the text and the three-way check icon follow the list. Pressing delete only flags the adapter
 * and reorders its list; later messages arrive through the handler on the main looper.
 */
package com.miravia.rubbish_clean.scanning.rubbish_pic;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miravia.phonespace.R;

import app.core.base.BaseActivity;
import app.clean.model.CleanItem;
import app.text.StringHelper;
import app.util.ClassifyUtils;
import rubbish.gallery.RubbishDataHolder;
import rubbish.gallery.RubbishPicAdapter;
import rubbish.gallery.RubbishPicHandler;

import java.util.ArrayList;
import java.util.Collections;

public class RubbishPicActivity extends BaseActivity implements View.OnClickListener, RubbishPicAdapter.SelectionListener {

    public RubbishPicAdapter adapter;
    public Activity activity;
    public GridView gridView;

    public ArrayList<CleanItem> items;

    public Button deleteButton;
    public TextView sizeText;
    public ImageView stateImage;
    /** Message 4 from the adapter's delete run refreshes the labels or closes an emptied grid. */
    public RubbishPicHandler handler;

    // 供其他类访问
    public static RubbishPicAdapter getAdapter(RubbishPicActivity activity) {
        return activity.adapter;
    }

    public static void refreshLabels(RubbishPicActivity activity) {
        activity.updateLabels();
    }

    public static void refreshStateImage(RubbishPicActivity activity) {
        activity.updateStateImage();
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_rubbish_pic);

        activity = this;
        gridView = (GridView) findViewById(R.id.grid_view);

        View view = findViewById(R.id.back_tv);
        view.setOnClickListener(RubbishPicActivity.this);

        deleteButton = (Button) findViewById(R.id.delete);
        deleteButton.setOnClickListener(RubbishPicActivity.this);

        sizeText = (TextView) findViewById(R.id.size_tv);
        stateImage = (ImageView) findViewById(R.id.state_img);

        sizeText.setOnClickListener(RubbishPicActivity.this);
        stateImage.setOnClickListener(RubbishPicActivity.this);

        // Bound to the main looper, so its messages run on the UI thread, where the views may be
        // changed.
        handler = new RubbishPicHandler(this, Looper.getMainLooper());

        // Shared list from the holder singleton. A null is replaced by an empty list, so the
        // adapter, the size sum and the select-all toggle all work with zero items.
        items = RubbishDataHolder.getInstance().items;

        if (items == null) {
            items = new ArrayList<>();
        }

        adapter = new RubbishPicAdapter(activity, items, RubbishPicActivity.this);
        gridView.setAdapter(adapter);

        updateLabels();
        updateStateImage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sums getSize over the checked items and returns 0 for a null or empty list. Example: sizes
     * 100, 200 and 300 with the first and third checked give 400.
     */
    public final long getCheckedSize() {
        long size = 0;

        if (items != null && !items.isEmpty()) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isChecked()) {
                    size += items.get(i).getSize();
                }
            }
        }

        return size;
    }

    @Override
    public void onSelectionChanged() {
        updateLabels();
        updateStateImage();
    }

    /**
     * Check state 1 means every item is checked and 2 means none is checked; any other value, a
     * partial selection, shows the third icon.
     */
    public final void updateStateImage() {
        int checkState = ClassifyUtils.getCheckState(items);

        switch (checkState) {
            case 1://>>全选
                stateImage.setImageResource(R.mipmap.cb_checked_icon);
                break;
            case 2://>>反选
                stateImage.setImageResource(R.mipmap.cb_unchecked_icon);
                break;
            default://>>部分选择
                stateImage.setImageResource(R.mipmap.cb_apart_checked_icon);
                break;
        }
    }

    /**
     * A positive checked total is formatted into both the label and the delete button. At zero
     * both fall back to fixed text, and the label then reads as a select-all prompt.
     */
    public final void updateLabels() {
        long size = getCheckedSize();
        if (size > 0) {
            sizeText.setText(StringHelper.newBuilder("已选择：").append(ClassifyUtils.formatFileSize(getCheckedSize())).toString());
            deleteButton.setText(StringHelper.newBuilder("删除 ").append(ClassifyUtils.formatFileSize(getCheckedSize())).toString());
        } else {
            sizeText.setText("全选");
            deleteButton.setText("删除");
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        switch (viewId) {
            // With nothing checked, a toast is shown and the list is left alone. Otherwise the
            // adapter is flagged as animating, its list is sorted with its own comparator and the
            // whole grid is redrawn.
            case R.id.delete:
                long size = getCheckedSize();
                if (size > 0) {
                    adapter.animating = true;

                    Collections.sort(adapter.items, adapter.new ItemComparator());
                    adapter.notifyDataSetInvalidated();

                } else {
                    Toast.makeText(activity, "请选择要清理的垃圾", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.back_tv:
                finish();
                break;

            case R.id.size_tv:
            case R.id.state_img:
                if (items != null && !items.isEmpty()) {
                    int checkState = ClassifyUtils.getCheckState(items);

                    // Toggle rule: when every item is already checked, all items are unchecked;
                    // from none or a partial selection, all are checked. Example: 2 of 5 checked
                    // is partial, so all 5 become checked.
                    boolean checked = checkState != 1;

                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).setChecked(checked);
                    }

                    // Items are changed in place, so the grid is invalidated and the header is
                    // refreshed here by hand.
                    adapter.notifyDataSetInvalidated();

                    updateLabels();
                    updateStateImage();
                }
                break;

            default:
                break;
        }
    }
}
