/*
 * Describes one pager page: the fragment class to create, its arguments and its tab texts.
 */
package co.ralbelix.driver.presentation.components.custom.views.pager

import android.os.Bundle
import androidx.fragment.app.Fragment

interface BeatViewPagerItem {
    var fragment: Class<out Fragment>
    var arguments: Bundle?
    var title: String
    var contentDescription: String
}
