// Stand-in for the android-wheel library (not served by a registry): a vertical picker of one item.
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import kankan.wheel.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows its adapter's items in a scrolling column; tapping one makes it the current item (shown
 * selected) and tells the changing listeners. Cyclic wheels are not drawn round, only remembered.
 */
public class WheelView extends ScrollView {

    private final LinearLayout mColumn;
    private final List<OnWheelChangedListener> mListeners = new ArrayList<>();
    private WheelViewAdapter mAdapter;
    private int mCurrentItem;
    private boolean mCyclic;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mColumn = new LinearLayout(context);
        mColumn.setOrientation(LinearLayout.VERTICAL);
        addView(mColumn, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mListeners.add(listener);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        mAdapter = adapter;
        mColumn.removeAllViews();
        for (int i = 0; i < adapter.getItemsCount(); i++) {
            final int index = i;
            View item = adapter.getItem(i, null, mColumn);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEnabled()) {
                        setCurrentItem(index);
                    }
                }
            });
            mColumn.addView(item);
        }
        mCurrentItem = Math.min(mCurrentItem, Math.max(0, adapter.getItemsCount() - 1));
        showSelection();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            return;
        }
        int count = mAdapter.getItemsCount();
        // An out-of-range index on a wheel that is not cyclic is clamped to the first or last item
        // here, whereas android-wheel leaves the current item unchanged.
        int item = mCyclic ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
        int old = mCurrentItem;
        mCurrentItem = item;
        showSelection();
        if (old != item) {
            for (OnWheelChangedListener listener : new ArrayList<>(mListeners)) {
                listener.onChanged(this, old, item);
            }
        }
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mColumn.setAlpha(enabled ? 1f : 0.5f);
    }

    private void showSelection() {
        for (int i = 0; i < mColumn.getChildCount(); i++) {
            mColumn.getChildAt(i).setSelected(i == mCurrentItem);
            mColumn.getChildAt(i).setBackgroundColor(i == mCurrentItem ? 0x330077C8 : 0);
        }
    }
}
