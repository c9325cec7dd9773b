/*
 * Custom horizontal bar of equally wide tabs, each inflated with a name, an icon and a badge dot,
 * and one tab drawn as selected. setTabs rebuilds the children from BeatTab models in order, so a
 * child's index matches its model's index. bindTabLayout redraws a child whenever the selection,
 * the badge or the style changes. Callers address tabs by type, while the code inside works by
 * list position.
 */
package co.ralbelix.driver.presentation.components.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.common.presentation.utils.ViewUtils;
import co.ralbelix.driver.R;

import java.util.ArrayList;

public class BeatTabLayout extends LinearLayout {

    private TabSelectedListener listener;

    private ArrayList<BeatTab> tabs;
    /**
     * Index into tabs, not a tab type. It starts at 0 and setTabs keeps it, so after a rebuild the
     * tab at that index is drawn as selected.
     */
    private int selectedTab = 0;
    private int style = R.style.darkTabBarLayout;
    @ColorInt
    private int tabIconColor;
    @ColorInt
    private int tabNameColor;
    @ColorInt
    private int tabIconColorSelected;
    @ColorInt
    private int tabNameColorSelected;
    private int tabDivider;
    private int tabsBackground;

    /**
     * A single drawable serves as the divider between all children. It is 1 dp square with 16 dp
     * padding, and its colour is set from tabDivider each time a tab is bound.
     */
    private GradientDrawable divider = new GradientDrawable();

    public BeatTabLayout(Context context) {
        super(context);
        initialize();
    }

    public BeatTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public BeatTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    public void setTabs(@NonNull ArrayList<BeatTab> tabs) {
        this.tabs = tabs;

        removeAllViews();

        for (int i = 0; i < this.tabs.size(); i++) {
            createTabLayout(i, this.tabs.get(i));
        }

        // Dividers appear only with one or two tabs; with three or more tabs no dividers are
        // drawn.
        if (this.tabs.size() > 2) {
            setShowDividers(SHOW_DIVIDER_NONE);
        } else {
            setShowDividers(SHOW_DIVIDER_MIDDLE);
        }
    }

    public boolean hasTabs() {
        // True only with two or more tabs, so a single tab counts as having nothing to switch
        // between.
        return tabs.size() > 1;
    }

    private void initialize() {
        setColorsFromStyle();

        setOrientation(HORIZONTAL);

        tabs = new ArrayList<>();

        divider.setSize(ViewUtils.dpToPx(getResources(), 1), ViewUtils.dpToPx(getResources(), 1));
        setDividerDrawable(divider);
        setDividerPadding(ViewUtils.dpToPx(getResources(), 16));

    }

    private void setColorsFromStyle() {

        // Reads from the style resource held in style, not from the view's XML. Each index follows
        // the order of the BeatTabLayout styleable, and each colour falls back to a fixed app
        // colour when the style lacks it.
        TypedArray a = getContext().obtainStyledAttributes(getStyle(), R.styleable.BeatTabLayout);
        this.tabIconColor = a.getColor(1, ContextCompat.getColor(getContext(), R.color.navy50));
        this.tabNameColor = a.getColor(3, ContextCompat.getColor(getContext(), R.color.navy50));
        this.tabIconColorSelected = a.getColor(2, ContextCompat.getColor(getContext(), R.color.white));
        this.tabNameColorSelected = a.getColor(4, ContextCompat.getColor(getContext(), R.color.white));
        this.tabDivider = a.getColor(0, ContextCompat.getColor(getContext(), R.color.transparent));
        this.tabsBackground = a.getColor(5, ContextCompat.getColor(getContext(), R.color.navy100));

        a.recycle();

    }

    public void setTabSelectedListener(TabSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Takes a tab type. It does nothing when the view is disabled, when no tab has that type, or
     * when that tab is already selected. Otherwise it redraws and reports the old tab as
     * unselected before redrawing and reporting the new one.
     */
    public void selectTab(int tab) {

        if (!this.isEnabled()) {
            return;
        }

        int position = findTabPositionFromType(tab);

        if (position == -1) {
            return;
        }

        if (this.selectedTab == position) {
            return;
        }

        BeatTab unselectedTab = tabs.get(this.selectedTab);
        bindTabLayout(getChildAt(this.selectedTab), unselectedTab, false);

        if (listener != null) {
            listener.onTabUnselected(unselectedTab);
        }

        this.selectedTab = position;
        BeatTab selectedTab = tabs.get(this.selectedTab);
        bindTabLayout(getChildAt(this.selectedTab), selectedTab, true);

        if (listener != null) {
            listener.onTabSelected(selectedTab);
        }

    }

    public void hideBadges() {
        for (BeatTab tab : tabs) {
            updateTabBadge(tab.type, false);
        }
    }

    public BeatTab getActiveTab() {
        // Returns null until a non-empty list has been set, because initialize starts tabs as an
        // empty list.
        if (tabs == null || tabs.size() == 0) {
            return null;
        }
        return tabs.get(selectedTab);
    }

    public void updateTabBadge(int tabType, boolean hasBadge) {
        int position = findTabPositionFromType(tabType);

        if (position == -1) {
            return;
        }

        BeatTab tabData = tabs.get(position);

        if (tabData.hasBadge == hasBadge) {
            return;
        }

        tabData.hasBadge = hasBadge;
        bindTabLayout(getChildAt(position), tabData, this.selectedTab == position);

    }

    private void createTabLayout(final int position, final BeatTab beatTab) {

        // Inflated without a parent, so the layout root's own params are dropped and the params
        // below take their place.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.beat_tab, null);
        bindTabLayout(itemView, beatTab, position == selectedTab);

        // Zero width with weight 1 gives every tab an equal share of the bar's width.
        LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        lp.weight = 1f;

        addView(itemView, lp);

    }

    private void bindTabLayout(View itemView, final BeatTab beatTab, boolean selected) {

        TaxibeatTextView nameView = itemView.findViewById(R.id.tabName);

        ImageView iconView = itemView.findViewById(R.id.tabIcon);

        View badge = itemView.findViewById(R.id.tabBadge);

        itemView.setContentDescription(beatTab.getContentDescription());

        nameView.setText(beatTab.getName());
        iconView.setImageResource(beatTab.getIcon());

        divider.setColor(tabDivider);

        if (beatTab.hasBadge) {
            badge.setVisibility(VISIBLE);
        } else {
            badge.setVisibility(INVISIBLE);
        }

        if (selected) {
            nameView.setTypeface(R.font.gt_pressura_bold);
            nameView.setTextColor(tabNameColorSelected);
            // SRC_ATOP paints the colour only over the icon's opaque pixels, which tints the icon
            // while keeping its shape.
            iconView.setColorFilter(tabIconColorSelected, android.graphics.PorterDuff.Mode.SRC_ATOP);
        } else {
            nameView.setTypeface(R.font.gt_pressura_regular);
            nameView.setTextColor(tabNameColor);
            iconView.setColorFilter(tabIconColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
        }

        // The listener is replaced on every bind and goes through selectTab with the tab's type,
        // so disabled state and repeat taps are handled there.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(beatTab.type);
            }
        });

    }

    private int findTabPositionFromType(int type) {
        // Returns the first tab with a matching type, so when types repeat the later tabs cannot
        // be reached by type. Returns -1 when no tab matches.
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).type == type) {
                return i;
            }
        }
        return -1;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
        setColorsFromStyle();

        // The background colour is applied only here, so a bar whose style is never set keeps its
        // default background.
        setBackgroundColor(tabsBackground);

        // Rebinding every child pushes the new colours. This relies on the children still matching
        // tabs one to one, as setTabs built them.
        for (int i = 0; i < tabs.size(); i++) {
            bindTabLayout(getChildAt(i), tabs.get(i), this.selectedTab == i);
        }
    }

    public interface TabSelectedListener {
        void onTabSelected(BeatTab tab);

        void onTabUnselected(BeatTab tab);
    }

    /**
     * Holds the data for one tab. The outer class reads type and hasBadge directly, and
     * updateTabBadge changes hasBadge in place.
     */
    public static class BeatTab {

        private int type;
        private String name;
        @DrawableRes
        private int icon;
        private boolean hasBadge;
        private String contentDescription;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @DrawableRes
        public int getIcon() {
            return icon;
        }

        public void setIcon(@DrawableRes int icon) {
            this.icon = icon;
        }

        public boolean isHasBadge() {
            return hasBadge;
        }

        public void setHasBadge(boolean hasBadge) {
            this.hasBadge = hasBadge;
        }

        public String getContentDescription() {
            return contentDescription;
        }

        public void setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
        }
    }
}
