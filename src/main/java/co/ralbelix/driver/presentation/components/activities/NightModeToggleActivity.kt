package co.ralbelix.driver.presentation.components.activities

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import co.ralbelix.common.domain.executors.BusProvider
import co.ralbelix.common.presentation.components.custom.RotateLoading
import co.ralbelix.common.presentation.presenters.Presenter
import co.ralbelix.common.presentation.utils.ContextUtils
import co.ralbelix.common.presentation.utils.FutureTask
import co.ralbelix.common.presentation.utils.ViewUtils
import co.ralbelix.driver.R
import co.ralbelix.driver.domain.models.CustomEvent.CustomEventNightModeChange

import java.io.Serializable

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * The toggle-animation overlay activity. It shows a spinner on top of the
 * snapshot of the previous screen, which is shown in the background.
 */
class NightModeToggleActivity : TBActivity() {

    private val spinner: RotateLoading by ContextUtils.bind(this, R.id.toggleSpinner)
    private val overlay: ConstraintLayout by ContextUtils.bind(this, R.id.toggleOverlay)
    private val snapshot: ImageView by ContextUtils.bind(this, R.id.toggleSnapshot)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_night_mode_toggle)

        // The extra is only present when createFrom was given a spinner center view; without it
        // the overlay keeps its layout position and size.
        intent.extras?.getSerializable(SPINNER_COORDS_EXTRA)?.also { localCoords ->
            (localCoords as Coords).applyTo(overlay)
        }

        spinner.start()

        // PENDING_BITMAP is handed over through the companion object instead of the intent, so the
        // snapshot never goes through a Bundle.
        PENDING_BITMAP?.also { bmp ->
            snapshot.setImageBitmap(bmp)
        }
        // Clear the bitmap so that it gets GCd.
        PENDING_BITMAP = null

        // Post the night mode change event after a while.
        FutureTask(object : FutureTask.OnTaskRunListener {
            override fun onTaskRun() {
                // Posted at 600 ms, while the overlay still covers the screen, so the screens
                // below switch theme behind the snapshot.
                postEvent()
            }
        }).start(600L)

        // Finish this activity after a while.
        FutureTask(object : FutureTask.OnTaskRunListener {
            override fun onTaskRun() {
                // Finishes at 3000 ms, well after the event, and fades out to reveal the screens
                // already in the new mode.
                finish()
                overridePendingTransition(R.anim.fadein, R.anim.fadeout)
            }
        }).start(3000L)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Make sure to clear the bitmap just in case it has not been cleared yet.
        PENDING_BITMAP = null
    }

    /**
     * Post the night mode change event.
     */
    private fun postEvent() {
        BusProvider.getUIBusInstance().post(CustomEventNightModeChange())
    }

    public override fun getCurrentPresenter(): Presenter? {
        return null
    }

    /**
     * Holds the coordinates and size data regarding a view on screen.
     */
    class Coords
    /**
     * @param view View which shall represent the center.
     */
    (view: View) : Serializable {

        private val location: IntArray
        private val size: Array<Int>

        val x: Int
            get() = location[0]

        val y: Int
            get() = location[1]

        val width: Int
            get() = size[0]

        val height: Int
            get() = size[1]

        init {

            this.location = ViewUtils.getLocationOnScreen(view)
            this.size = arrayOf(view.width, view.height)
        }

        /**
         * Resize and move the [viewGroup] so that it atops of the view from where the spinner
         * effect is supposed to start.
         *
         * @param viewGroup View to resize and move.
         */
        fun applyTo(viewGroup: ViewGroup) {
            val ctx = viewGroup.context
            // Inset margin in pixels on each side; despite the name it is 2.5dp. Example: a 100x60
            // px view with an inset of 5 px gives an 90x50 px overlay at (x+5, y+5).
            val DP4 = ViewUtils.dpToPx(ctx.resources, 2.5f)

            // Assumes the overlay's parent is a FrameLayout; any other parent makes this cast
            // throw.
            val params = viewGroup.layoutParams as FrameLayout.LayoutParams
            params.width = width - DP4 * 2
            params.height = height - DP4 * 2
            viewGroup.layoutParams = params

            viewGroup.x = (x + DP4).toFloat()
            viewGroup.y = (y + DP4).toFloat()
        }
    }

    /**
     * This overlay shows a snapshot of the previous screen, so it stays out of night mode theming
     * itself.
     */
    protected override fun supportsNightMode(): Boolean {
        return false
    }

    companion object {

        /**
         * Set by createFrom and read once in onCreate; only one pending snapshot exists at a time.
         */
        var PENDING_BITMAP: Bitmap? = null

        private val SPINNER_COORDS_EXTRA = "SpinnerCoords_Extra"

        /**
         * Takes a snapshot of the current activity and starts this activity on top of it.
         *
         * @param spinnerCenterView Optional view which shall represent the center.
         */
        @JvmOverloads
        @JvmStatic
        fun createFrom(activity: TBActivity, spinnerCenterView: View? = null) {
            // Do this part after a short delay.
            FutureTask(object : FutureTask.OnTaskRunListener {

                override fun onTaskRun() {
                    // Render the view contents to the bmp.
                    val decorView = activity.findViewById<View>(android.R.id.content)
                    // The previous drawing-cache state is saved and restored so the source
                    // activity is left as it was.
                    val wasDrawingCacheEnabled = decorView.isDrawingCacheEnabled
                    decorView.isDrawingCacheEnabled = true
                    decorView.buildDrawingCache(true)
                    // Copies the cache, because the drawing cache bitmap can be recycled once
                    // caching is turned off again.
                    val bmp = Bitmap.createBitmap(decorView.drawingCache)
                    decorView.isDrawingCacheEnabled = wasDrawingCacheEnabled

                    PENDING_BITMAP = bmp

                    val nightIntent = Intent(activity, NightModeToggleActivity::class.java)
                    // Measure the spinner center view if available.
                    if (spinnerCenterView != null) {
                        // Wait for the spinner center view to be measured and retrieve the data.
                        ViewUtils.onViewMeasureListener(spinnerCenterView, object : ViewUtils.OnViewMeasureListener {
                            override fun onViewMeasured(measured: View) {
                                nightIntent.putExtra(SPINNER_COORDS_EXTRA, Coords(measured) as Serializable)
                                activity.startActivity(nightIntent)
                            }
                        })
                    } else {
                        activity.startActivity(nightIntent)
                    }
                }
            }).start(100)
        }
    }
}
