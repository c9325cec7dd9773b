/*
 * Extends the Material TabLayout so every added tab gets an inflated custom view, a segmented
 * background by its position, and a bold or regular typeface by its selection state. Content
 * descriptions per position are applied only inside addTab, so setContentDescriptionsForPositions
 * must be called before the tabs are added. setupWithViewPager also registers an inner listener
 * that moves the pager to the chosen tab and swaps typefaces as tabs are selected and unselected.
 */
package co.ralbelix.common.presentation.components.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import co.ralbelix.common.R;
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;

import com.google.android.material.tabs.TabLayout;

public class TaxibeatTabLayout extends TabLayout {

    /**
     * Single instance; setupWithViewPager replaces the pager it drives.
     */
    private TabListener listener = new TabListener();
    /**
     * Indexed by tab position; null means no descriptions are set.
     */
    private String[] contentDescriptions;

    public TaxibeatTabLayout(Context context) {
        super(context);
    }

    public TaxibeatTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaxibeatTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setContentDescriptionsForPositions(String[] contentDescriptions) {
        this.contentDescriptions = contentDescriptions;
    }

    @Override
    public void addTab(@NonNull Tab tab, boolean setSelected) {
        super.addTab(tab, setSelected);
        // Runs after super so the tab already has its position in this layout.
        setTabContentDescription(tab);

        tab.setCustomView(R.layout.custom_tab);
        // The custom_tab layout must contain a TaxibeatTextView with id text1, or this lookup
        // yields null and the next call fails.
        TaxibeatTextView textView = tab.getCustomView().findViewById(android.R.id.text1);
        textView.setTextColor(getContext().getResources().getColorStateList(R.color.segmented_view_text_selector));
        if (setSelected) {
            textView.setTypeface(R.font.gt_pressura_bold);
        } else {
            textView.setTypeface(R.font.gt_pressura_regular);
        }

        // Backgrounds are reapplied to every tab on each add because the last index moves: with
        // three tabs, 0 is left, 1 middle and 2 right; adding a fourth makes 2 middle.
        for (int i = 0; i < getTabCount(); i++) {
            View view = getTabAt(i).getCustomView();

            // Stops at the first tab that has no custom view, leaving the later tabs unstyled.
            if (view == null) return;

            // The custom view's parent is the tab's own container, which takes the segment
            // background.
            View parent = ((View) view.getParent());

            if (i == 0) {
                parent.setBackgroundResource(R.drawable.tab_left_sel);
            } else if (i == getTabCount() - 1) {
                parent.setBackgroundResource(R.drawable.tab_right_sel);
            } else parent.setBackgroundResource(R.drawable.tab_middle_sel);
        }
    }

    private void setTabContentDescription(Tab tab) {
        // A position of -1 means the tab is not attached to a layout.
        if (tab.getPosition() == -1) return;
        // The length check keeps the index in range; a shorter array leaves later tabs without a
        // description.
        if (contentDescriptions != null && contentDescriptions.length > tab.getPosition()) {
            tab.setContentDescription(contentDescriptions[tab.getPosition()]);
        }
    }

    @Override
    public void setupWithViewPager(@Nullable ViewPager viewPager) {
        super.setupWithViewPager(viewPager);

        if (viewPager != null) {
            addOnTabSelectedListener(listener);
            listener.setViewPager(viewPager);
        }
    }

    public void select(int position) {
        Tab tabAt = getTabAt(position);
        if (tabAt != null) {
            tabAt.select();
            // Sets bold directly, in addition to the typeface the listener applies on selection.
            TaxibeatTextView taxibeatTextView = tabAt.getCustomView().findViewById(android.R.id.text1);
            taxibeatTextView.setTypeface(R.font.gt_pressura_bold);
        }
    }

    private class TabListener implements TabLayout.OnTabSelectedListener {
        private ViewPager viewPager;

        public void setViewPager(ViewPager viewPager) {
            this.viewPager = viewPager;
        }

        @Override
        public void onTabSelected(Tab tab) {
            // Keeps the pager's page in step with the chosen tab; without a pager only the
            // typeface changes.
            if (viewPager != null) {
                viewPager.setCurrentItem(tab.getPosition());
            }
            View customView = tab.getCustomView();
            if (customView == null) return;
            TaxibeatTextView taxibeatTextView = customView.findViewById(android.R.id.text1);
            taxibeatTextView.setTypeface(R.font.gt_pressura_bold);
        }

        @Override
        public void onTabUnselected(Tab tab) {
            View customView = tab.getCustomView();
            if (customView == null) return;
            TaxibeatTextView taxibeatTextView = customView.findViewById(android.R.id.text1);
            taxibeatTextView.setTypeface(R.font.gt_pressura_regular);
        }

        @Override
        public void onTabReselected(Tab tab) {
            // is not used
        }
    }

    /**
     * Selects the tab whose index matches the newly selected page; getTabAt gives null for an
     * out-of-range index, which is skipped.
     */
    private class ViewPageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // is not used
        }

        @Override
        public void onPageSelected(int position) {
            Tab tab = getTabAt(position);
            if (tab != null) {
                tab.select();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // is not used
        }
    }
}
