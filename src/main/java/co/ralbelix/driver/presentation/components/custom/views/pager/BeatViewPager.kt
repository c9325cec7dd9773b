/*
 * Wraps a ViewPager and a TabLayout in one padded view whose tabs are BeatViewPagerTab views made
 * by BeatViewPagerAdapter. Callers must call initialize once with a fragment manager and the page
 * items; until then the pager has no adapter and no tabs. Each tab selection then recomputes which
 * tabs show a separator, and that state lives in the tab views themselves.
 */
package co.ralbelix.driver.presentation.components.custom.views.pager

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import co.ralbelix.common.presentation.utils.bind
import co.ralbelix.common.presentation.utils.ViewUtils
import co.ralbelix.driver.R
import com.google.android.material.tabs.TabLayout

class BeatViewPager(context: Context, attributeSet: AttributeSet) :
    ConstraintLayout(context, attributeSet) {

    private val viewPager: ViewPager by bind(R.id.pagerViewPager)
    private val tabLayout: TabLayout by bind(R.id.pagerTabLayout)

    init {
        inflate(context, R.layout.layout_beat_view_pager, this)
        initViews()
    }

    private fun initViews() {
        // One dp is converted to pixels for the screen density and used as padding on all four
        // sides, so the children sit one dp inside the background drawable.
        val padding = ViewUtils.dpToPx(context.resources, 1f)
        setPadding(padding, padding, padding, padding)
        setBackgroundResource(R.drawable.tb_view_pager_background)
    }

    fun initialize(fragmentManager: FragmentManager, pagerItems: ArrayList<BeatViewPagerItem>) {
        val adapter = BeatViewPagerAdapter(fragmentManager)
        adapter.pagerItems = pagerItems
        viewPager.adapter = adapter
        // setupWithViewPager builds the tabs from the adapter, so the custom views must be set
        // after this call or they would be replaced.
        tabLayout.setupWithViewPager(viewPager)
        // Set pager tabs
        repeat(adapter.count) {
            tabLayout.getTabAt(it)?.customView = adapter.getItemTab(context, it)
        }
        // The listener below is added after the first tab is already selected, so the starting
        // separators are set here directly.
        tabLayout.getTabAt(0)?.apply {
            updateTabSeparators(this)
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                updateTabSeparators(tab)
            }
        })
    }

    // Hides the separators of the given tab and the one after it, shows all others
    private fun updateTabSeparators(aroundThis: TabLayout.Tab) {
        // For the last tab there is no following tab, so leftTab stays null and only the given
        // tab's separator is hidden.
        val leftTab = if (aroundThis.position + 1 < tabLayout.tabCount) {
            tabLayout.getTabAt(aroundThis.position + 1)
        } else {
            null
        }
        (aroundThis.customView as BeatViewPagerTab?)?.apply {
            this.setWithSeparator(false)
        }
        (leftTab?.customView as BeatViewPagerTab?)?.apply {
            this.setWithSeparator(false)
        }
        repeat(tabLayout.tabCount) {
            tabLayout.getTabAt(it)?.apply {
                if (this == aroundThis || this == leftTab) return@apply
                (customView as BeatViewPagerTab?)?.apply {
                    this.setWithSeparator(true)
                }
            }
        }
    }
}
