/*
 * Builds one TextView tab per page of a ViewPager's adapter inside a horizontal LinearLayout that
 * scrolls sideways, and draws a line under the tab of the page shown. setViewPager installs a page
 * listener that keeps currentPosition and currentPositionOffset up to date, passes each event on
 * to delegatePageListener, and either redraws (while scrolling) or restyles the titles (on a new
 * page). Setters that change how tabs are sized call notifyDataSetChanged to rebuild every tab,
 * because sizes are chosen only in addTab. Setters that only change looks call updateTabStyles or
 * invalidate. Tabs exist only once setViewPager or notifyDataSetChanged has run with a pager that
 * has an adapter.
 */
package com.renvenix.x431pro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tab titles of a ViewPager in a row: a tap shows the tab's page, and a line under the title
 * follows the page shown. A tab can carry a tip (a dot) beside its title, and be hidden.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    public LinearLayout tabsContainer;
    public ViewPager pager;
    public ViewPager.OnPageChangeListener delegatePageListener;
    /**
     * Index of the page shown, or of the page on the left while a swipe is under way.
     */
    public int currentPosition;
    /**
     * Fraction from 0 to 1 of the way from currentPosition to the next page during a swipe; onDraw
     * uses it to slide the line.
     */
    public float currentPositionOffset;
    public boolean shouldExpand;
    public boolean sameWidth;
    public boolean dividerPaddingShow = true;
    public int tabPaddingTop;
    /**
     * All sizes here are in pixels, including textSize, which updateTabStyles applies as
     * COMPLEX_UNIT_PX.
     */
    public int tabPaddingLeftRight = 12;
    public int tabMarginRight;
    public int tabBackgroundNormal;
    public int indicatorHeight = 4;
    public int indicatorColor = Color.BLUE;
    public int textColor = Color.DKGRAY;
    public int selectedTextColor = Color.BLACK;
    public float textSize = 16;
    public final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the tab row to at least the strip's width, which weighted tabs
        // need in order to share it.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default, and the indicator is drawn there.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Takes the pager's single page listener, so other code listens through
        // setOnPageChangeListener and is told after the strip has updated.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentPositionOffset = positionOffset;
                // Only a redraw here, so the line follows the finger; the title colours change on
                // onPageSelected.
                invalidate();
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // Snaps the line to the new tab until the next onPageScrolled sets an offset
                // again.
                currentPositionOffset = 0;
                updateTabStyles();
                if (delegatePageListener != null) {
                    delegatePageListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrollStateChanged(state);
                }
            }
        });
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegatePageListener = listener;
    }

    /** Builds one tab per page of the pager's adapter, titled with the page title. */
    public void notifyDataSetChanged() {
        // Rebuilding drops tip dots and hidden states set earlier, since the new tabs take fresh
        // titles from the adapter.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        // With no pager or no adapter the count is 0, which leaves an empty strip.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            addTab(i, title == null ? "" : title.toString());
        }
        currentPosition = pager == null ? 0 : pager.getCurrentItem();
        updateTabStyles();
    }

    private void addTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        // Every tab gets this same id.
        tab.setId(com.renvenix.x431.MAX3.R.id.tab_textview);
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pager != null) {
                    // The pager then calls onPageSelected, which restyles the titles.
                    pager.setCurrentItem(position);
                }
            }
        });
        // A fixed tabWidth wins. Otherwise expand or same-width gives each tab width 0 and weight
        // 1 so they split the row equally (a 600 px strip with three tabs and no margin gives 200
        // px each). Failing both, each tab is as wide as its title.
        LinearLayout.LayoutParams params = tabWidth > 0
                ? new LinearLayout.LayoutParams(tabWidth, LayoutParams.MATCH_PARENT)
                : shouldExpand || sameWidth
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.rightMargin = tabMarginRight;
        tabsContainer.addView(tab, position, params);
    }

    /** Applies the paddings, size, colours and background to every tab; the shown page's title is marked. */
    public void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View child = tabsContainer.getChildAt(i);
            // The bottom padding matches the top padding unless dividerPaddingShow is off, in
            // which case it is 0.
            child.setPadding(tabPaddingLeftRight, tabPaddingTop, tabPaddingLeftRight, dividerPaddingShow ? tabPaddingTop : 0);
            // A value of 0 leaves each tab's current background in place rather than clearing it.
            if (tabBackgroundNormal != 0) {
                child.setBackgroundResource(tabBackgroundNormal);
            }
            child.setSelected(i == currentPosition);
            if (child instanceof TextView) {
                TextView tab = (TextView) child;
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                tab.setTextColor(i == currentPosition ? selectedTextColor : textColor);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No line is drawn when there are no tabs or when currentPosition points past the last
        // tab.
        if (tabsContainer.getChildCount() == 0 || currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        View tab = tabsContainer.getChildAt(currentPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        // Mid-swipe, the edges are blended toward the next tab. With offset 0.25, tab 0 spanning 0
        // to 100 and tab 1 spanning 100 to 250, the line spans 25 to 137.5.
        if (currentPositionOffset > 0 && currentPosition < tabsContainer.getChildCount() - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left = currentPositionOffset * next.getLeft() + (1 - currentPositionOffset) * left;
            right = currentPositionOffset * next.getRight() + (1 - currentPositionOffset) * right;
        }
        indicatorPaint.setColor(indicatorColor);
        // The line sits along the strip's bottom edge and is indicatorHeight pixels tall.
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }

    public LinearLayout getTabsContainer() {
        return tabsContainer;
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        // Rebuilds because expand only takes effect through the layout params made in addTab.
        notifyDataSetChanged();
    }

    /** Every tab takes the same width. */
    public void setSameWidth(boolean sameWidth) {
        this.sameWidth = sameWidth;
        notifyDataSetChanged();
    }

    /** Whether the tabs keep their bottom padding above the line. */
    public void setIsdividerPaddingShow(boolean show) {
        dividerPaddingShow = show;
        updateTabStyles();
    }

    public void setTabPaddingTop(int padding) {
        tabPaddingTop = padding;
        updateTabStyles();
    }

    public void setTabPaddingLeftRight(int padding) {
        tabPaddingLeftRight = padding;
        updateTabStyles();
    }

    public void setTabMarginRight(int margin) {
        tabMarginRight = margin;
        notifyDataSetChanged();
    }

    public void setTabBackgroundNormal(int resId) {
        tabBackgroundNormal = resId;
        updateTabStyles();
    }

    public void setIndicatorHeight(int height) {
        indicatorHeight = height;
        invalidate();
    }

    public void setIndicatorColorResource(int resId) {
        // The resource is resolved to a colour right away, so a later theme change does not update
        // it.
        indicatorColor = getResources().getColor(resId);
        invalidate();
    }

    /** The title colour of the page shown; the other titles are drawn dimmer. */
    public void setTextColorResource(int resId) {
        selectedTextColor = getResources().getColor(resId);
        // The other titles keep the same colour at alpha 160 of 255.
        textColor = Color.argb(160, Color.red(selectedTextColor), Color.green(selectedTextColor),
                Color.blue(selectedTextColor));
        updateTabStyles();
    }

    /** The title size in pixels. */
    public void setTextSize(int size) {
        textSize = size;
        updateTabStyles();
    }

    /** Shows or hides the tab at the index (View.VISIBLE, View.GONE...). */
    public void setTabVisibility(int index, int visibility) {
        // An index outside the current tabs is ignored.
        if (index >= 0 && index < tabsContainer.getChildCount()) {
            tabsContainer.getChildAt(index).setVisibility(visibility);
        }
    }

    /** Shows or hides the tip dot after the title of the tab at the index. */
    public void setTabTipVisible(int index, boolean visible) {
        if (index < 0 || index >= tabsContainer.getChildCount()
                || !(tabsContainer.getChildAt(index) instanceof TextView)) {
            return;
        }
        TextView tab = (TextView) tabsContainer.getChildAt(index);
        // Removes any dot already present before adding one, so repeated calls never stack dots;
        // every occurrence of that sequence in the title is removed.
        String title = tab.getText().toString().replace(" \u25cf", "");
        tab.setText(visible ? title + " \u25cf" : title);
    }

    /** Style 1: the tabs share the strip's width equally. */
    public void setCustomize(int style) {
        setSameWidth(style == 1);
    }

    /** Marks the tab at the index and shows its page. */
    public void selectTab(int index) {
        // currentPosition is set even for an index the pager lacks, and the pager moves only when
        // the index is below its page count.
        currentPosition = index;
        updateTabStyles();
        if (pager != null && pager.getAdapter() != null && index < pager.getAdapter().getCount()) {
            pager.setCurrentItem(index);
        }
    }

    /** A fixed width (pixels) for every tab; 0 lets the tabs take their titles' width. */
    public int tabWidth;

    /** Equal-width tabs (true: the tabs share the strip's width, as setShouldExpand), else the titles' width. */
    public void setTabWidth(boolean equalWidth) {
        // Clearing a fixed width lets the expand flag decide the tab widths in addTab.
        tabWidth = 0;
        setShouldExpand(equalWidth);
    }

    public void setTabWidth(int width) {
        tabWidth = width;
        // Rebuilds the tabs, since the fixed width is read only when tabs are made.
        notifyDataSetChanged();
    }

    /** The strip stands in a title bar (the car pickers' title-tab style): light titles on the bar's colour. */
    public void setCarIconTitleTheme(boolean inTitleBar) {
        if (inTitleBar) {
            selectedTextColor = Color.WHITE;
            // In the title bar, the other titles are white at alpha 180 of 255.
            textColor = Color.argb(180, 255, 255, 255);
            indicatorColor = Color.WHITE;
        } else {
            selectedTextColor = Color.BLACK;
            textColor = Color.DKGRAY;
            indicatorColor = Color.BLUE;
        }
        updateTabStyles();
    }
}
