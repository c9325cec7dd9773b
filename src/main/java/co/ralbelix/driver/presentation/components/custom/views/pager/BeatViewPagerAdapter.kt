/*
 * Supplies the pager's fragments and tab views from one list of BeatViewPagerItem, creating a new
 * fragment from the item's class whenever the pager asks for a page.
 */
package co.ralbelix.driver.presentation.components.custom.views.pager

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class BeatViewPagerAdapter(fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager) {

    private val pagerItemList: ArrayList<BeatViewPagerItem> = arrayListOf()

    var pagerItems: ArrayList<BeatViewPagerItem>
        get() { return pagerItemList }
        set(value) { pagerItemList.apply { clear(); addAll(value) } }

    override fun getCount(): Int = pagerItems.size

    override fun getItem(position: Int): Fragment {
        val item = pagerItems[position]
        // Class.newInstance needs a public no-argument constructor, and every fragment made for
        // this item gets the same Bundle object.
        return item.fragment.newInstance().apply { arguments = item.arguments }
    }

    fun getItemTab(context: Context, position: Int): BeatViewPagerTab {
        return BeatViewPagerTab(context).apply {
            contentDescription = pagerItems[position].contentDescription
            setTitle(pagerItems[position].title)
            // With one item, position 0 is both first and last, so that tab gets the single
            // background.
            setFirst(pagerItems.size == 1 || position == 0)
            setLast(pagerItems.size == 1 || position == pagerItems.size - 1)
        }
    }

}
