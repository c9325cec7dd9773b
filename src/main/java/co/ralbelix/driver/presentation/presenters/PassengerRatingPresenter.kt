/*
 * Drives the post-ride passenger rating screen. It fills in the passenger's avatar and name from
 * the previous ride state and animates the screen in. On submit it can flag the passenger through
 * a use case, using the driver position captured at construction, and then hides the screen. Flag
 * failures come back as FlagPassengerError bus events, and each one schedules another attempt 3
 * seconds later until the retry limit is reached. After that the presenter unregisters itself, so
 * registerSubscribers must have been called for those errors to arrive.
 */
package co.ralbelix.driver.presentation.presenters

import co.ralbelix.common.domain.models.Location.LatLng
import co.ralbelix.common.presentation.screens.BaseScreen
import co.ralbelix.common.presentation.utils.FutureTask
import co.ralbelix.driver.R
import co.ralbelix.driver.data.repository.Service.Action.ActionsRepository
import co.ralbelix.driver.domain.interactors.FlagPassengerUseCase
import co.ralbelix.driver.domain.models.State.State
import co.ralbelix.driver.domain.models.errors.FlagPassengerError
import co.ralbelix.driver.presentation.screens.PassengerRatingScreen

import com.squareup.otto.Subscribe

class PassengerRatingPresenter(private val screen: PassengerRatingScreen,
                               private val previousState : State,
                               driversPosition :LatLng ,
                               private val ratingDelayScreen: Long) : BasePresenter() {

    /**
     * Counts the retries already scheduled. Errors that arrive while it is 0, 1 or 2 each schedule
     * one more attempt, so at most three retries follow the first request, and the fourth error
     * calls destroy.
     */
    private var failedFlagCounter = 0
    private var driversPosition: LatLng? = null

    //region Initialization
    init {
        this.driversPosition = driversPosition
    }

    fun initialize() {
        setUIValues()
        screen.animateRatingScreen(ratingDelayScreen)
    }

    /**
     * Puts this presenter on the bus first, then calls the base class helpers that drop its state
     * and in-app notification subscribers.
     */
    fun registerSubscribers() {
        register()
        unregisterStateListener()
        unregisterInAppNotificationSubscriber()
    }

    private fun setUIValues() {
        // Without a customer in the previous state, no avatar or name setter is called at all.
        if (null != previousState.customer) {
            if (previousState.customer!!.hasAvatar()) {
                screen.setPassengersAvatar(previousState.customer!!.avatar)
            } else {
                screen.setDefaultPassengersAvatar()
            }

            if (previousState.customer!!.hasName()) {
                screen.setPassengersName(
                        getScreen().screenContext.resources
                                .getString(R.string.ratePassengerTitlePersonalizedKey,
                                        previousState.customer!!.name))
            } else {
                screen.setPassengersName(getScreen().screenContext.getString(R.string.ratePassengerTitleDefaultKey))
            }
        }
    }
    //endregion

    //region Public methods
    fun onPassengerRatingSubmitted(flagged: Boolean) {
        if (flagged) {
            flagPassenger()
        }

        // Runs right after the flag request is started, and also when nothing was flagged.
        screen.clearPreviousStateAndAnimateHideRatingScreen()
    }

    private fun flagPassenger() {
        val requestParams = HashMap<String, String>()
        // The position is set in init from a non-null constructor argument, so the `!!` here
        // cannot fail.
        requestParams["lat"] = driversPosition!!.latString
        requestParams["lng"] = driversPosition!!.lonString

        executeUseCase(FlagPassengerUseCase(previousState.id, requestParams, ActionsRepository.getInstance()))
    }

    // Retries flagging up to 3 times, 3 seconds apart
    @Subscribe
    fun onFlagPassengerError(error: FlagPassengerError) {
        // For example, with the counter at 2 an error raises it to 3 and schedules a last retry.
        // An error on that retry then finds 3 and unregisters.
        if (failedFlagCounter < 3) {
            failedFlagCounter++
            FutureTask(object : FutureTask.OnTaskRunListener {
                override fun onTaskRun() {
                    flagPassenger()
                }
            }).start(3000)

        } else {
            destroy()
        }
    }

    //endregion

    //region Public non-business logic
    fun destroy() {
        unregister()
    }

    override fun getScreen(): BaseScreen = screen as BaseScreen

    override fun onReloginError() {}

    //endregion
}
