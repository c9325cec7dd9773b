/*
 * Shows the pickup screen ahead of the notify step: the towards panel with a pre-notify message
 * and sound, the pickup marker, the passenger title and any notes. State updates go to the parent
 * first. When the parent leaves one unhandled and the current state is notify, changeState moves
 * on.
 */
package co.ralbelix.driver.presentation.presenters.ride;

import androidx.annotation.NonNull;

import co.ralbelix.common.domain.models.Location.LatLng;
import co.ralbelix.driver.R;
import co.ralbelix.driver.domain.models.State.State;
import co.ralbelix.driver.domain.models.State.States;
import co.ralbelix.driver.presentation.screens.RideScreen;

public class PreNotifyPresenter extends RidePresenter {

    public PreNotifyPresenter(RideScreen screen) {
        super(screen);
    }

    @Override
    public void initialize(States states, boolean restoringState) {
        super.initialize(states, restoringState);
        //show towards panel for the next ride
        boolean nextStateHasNotes = states.getNextActiveState().getBooking().hasNotes();
        screen.showTowardsPanel(nextStateHasNotes, false);
        screen.showPreNotifyMessage();
        screen.playPreNotifyEnteredSound();
    }

    @Override
    protected void fillNavigationBar() {
        super.fillNavigationBar();
        if(state.getBooking().hasNotes()) {
            screen.setPassengerNotes(state.getBooking().getNotes());
        }
    }

    @Override
    protected void fillPassengerDetails() {
        super.fillPassengerDetails();
        if(state.getCustomer().hasName()) {
            screen.setPassengerRideTitle(getString(R.string.pickUpPassengerNameKey, state.getCustomer().getName()));
        }else {
            screen.setPassengerRideTitle(getString(R.string.pickUpPassengerKey));
        }
    }

    @Override
    public void mapReady() {
        super.mapReady();
        screen.setPassengerPickupMarker(state.getBooking().getOrigin().getPosition());
    }

    @Override
    public void onNavigationClicked() {
        super.onNavigationClicked();
        LatLng driver = getDriverLocation().getPosition();
        LatLng end = state.getBooking().getOrigin().getPosition();
        // The alert lists the available navigation apps for a route from the driver's position to
        // the pickup origin.
        screen.showNavigationAppsAlert(getNavigationApps(), driver, end, false);
    }

    @Override
    protected boolean handleActiveState(State activeState) {

        boolean handledBySuperMethod = super.handleActiveState(activeState);
        if(handledBySuperMethod){
            return true;
        }else{
            // Only a notify state moves the screen on; any other state stays here and the method
            // returns false.
            if(shouldGoToNotify()){
                changeState();
                return true;
            }
            return false;
        }
    }

    @Override
    protected boolean shouldShowPassengerLiveLocation(@NonNull State activeState) {
        return //ensure user has latest location
                activeState.getCustomer().getLatestLocation() != null
                        // do not show live location when the won panel is visible
                        && !screen.isWonPanelVisible();
    }

    private boolean shouldGoToNotify() {
        return state.isNotify();
    }

}
