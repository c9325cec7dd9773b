/*
 * Drives the drop-off and fare screen of a ride. It shows the fare breakdown and total from the
 * current receipt, lets the driver end the ride, and reacts to state updates while the passenger
 * is aboard. Ride data lives in the inherited state and states fields. getReceipt prefers a
 * recalculated ongoing fare over the booking receipt, and a custom fare entered by the driver
 * overrides the computed amounts. Ending the ride and recalculating the fare run as use cases
 * whose results come back through the Otto @Subscribe handlers, and each handler unlocks the state
 * that was left paused and locked. Moving back to the enroute or fare step works by setting the
 * next active state and asking the screen to change presenter.
 */
package co.ralbelix.driver.presentation.presenters.ride;

import co.ralbelix.common.domain.models.Location.LatLng;
import co.ralbelix.common.domain.models.State.FareItem;
import co.ralbelix.common.domain.models.State.Receipt;
import co.ralbelix.common.presentation.utils.FormatUtils;
import co.ralbelix.driver.R;
import co.ralbelix.driver.data.repository.Service.Action.ActionsRepository;
import co.ralbelix.driver.data.repository.ServiceFaresRepository;
import co.ralbelix.driver.domain.interactors.EndRideUseCase;
import co.ralbelix.driver.domain.interactors.GetOngoingFareUseCase;
import co.ralbelix.driver.domain.models.CustomFare;
import co.ralbelix.driver.domain.models.OnGoingFare;
import co.ralbelix.driver.domain.models.State.State;
import co.ralbelix.driver.domain.models.State.States;
import co.ralbelix.driver.domain.models.errors.EndRideError;
import co.ralbelix.driver.domain.models.errors.OngoingFareError;
import co.ralbelix.driver.domain.models.successes.EndRide;
import co.ralbelix.driver.presentation.screens.RideScreen;

import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;

public class FarePresenter extends RidePresenter {

    public FarePresenter(RideScreen screen) {
        super(screen);
    }

    @Override
    public void initialize(States states, boolean restoringState) {
        super.initialize(states, restoringState);
        // The fare panel is filled before it is shown, so it opens with the breakdown and total
        // already set.
        fillFare();
        screen.showFarePanel();
        leanplumAdvanceToState("Receipt");
        checkToShowEmergencyCallButton();
    }

    @Override
    public void mapReady() {
        super.mapReady();
        // A ride with no destination gets no marker and no route line, since there is nothing to
        // draw toward.
        if (state.getBooking().hasDestination()) {
            screen.setDestinationMarker(state.getBooking().getDestination().getPosition());
        } else {
            screen.removeDestinationMarker();
            screen.clearPolylineDirections();
        }
    }

    @Override
    public boolean backPressed() {
        // This screen goes back a step only when the parent does not consume the back press, and
        // it then always reports the press as consumed.
        boolean consumed=super.backPressed();
        if(consumed){
            return consumed;
        }else {
            // With a custom fare set, back reopens the fare entry screen with the current state.
            // Without one, the state is retyped as enroute and made the next active state, so
            // changePresenter swaps in the presenter for that state.
            if (state.hasCustomFare() ) {
                //if come from fare, return fare
                getNavigator().navigateToFare(screen.getScreenContext(), "ride", state,2);
            } else {
                //if comes from enroute, return enroute
                state.setTypeEnroute();
                states.setNextActiveState(state);
                screen.changePresenter(states);
            }
            return true;

        }
    }

    @Override
    public void onCustomFareEntered(CustomFare customFare) {
        super.onCustomFareEntered(customFare);
        // The custom fare is stored before fillFare, which is what makes the basic and total lines
        // show the driver's amount instead of the receipt's.
        state.setCustomFare(customFare);
        fillFare();
    }

    @Override
    public void onCustomFareCanceled() {
        super.onCustomFareCanceled();
        //when user cancels custom fare, we should return to enroute screen
        state.setTypeEnroute();
        // Clearing the custom fare keeps a later return to this screen from showing the canceled
        // amount, and keeps endRide from sending it.
        state.setCustomFare(null);
        states.setNextActiveState(state);
        screen.changePresenter(states);
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    protected boolean handleActiveState(State activeState) {

        // When the parent leaves a towards state unhandled, this ride's screen ends: the
        // destination marker is removed, the end sound plays and changeState moves on.
        if(activeState.isTowards()){

            boolean handledBySuperMethod = super.handleActiveState(activeState);
            if(handledBySuperMethod){
                return true;
            }else{
                screen.removeDestinationMarker();
                screen.playRideEndSound();
                screen.hideLoading();
                changeState();
                return true;
            }
        }

        boolean destinationAdded = false;
        boolean destinationChanged = false;
        // Destination changes are detected only for enroute updates, and they are read before
        // activeState is retyped below.
        if( activeState.isEnroute() ){

            destinationAdded = state.hasAddedDestination(activeState);
            destinationChanged = state.hasChangedDestination(activeState);
        }

        //unless the ride is free or failed, keep it in the fare state
        if( !activeState.isFree() && !activeState.isFailed() ){
            // Retyping keeps a live ride on this fare screen when the update reports it as enroute
            // or another ongoing type. Free and failed states keep their type for the parent to
            // handle.
            activeState.setTypeFare();
        }

        boolean handledBySuperMethod = super.handleActiveState(activeState);
        if(handledBySuperMethod){
            return true;
        }else{
            // A destination change triggers a fare recalculation only when the parent did not
            // already handle the update. An added destination takes precedence over a changed one.
            if(destinationAdded){
                onDestinationAddedByPassenger();
            }else if(destinationChanged) {
                onDestinationChanged();
            }
            return false;
        }
    }

    @Override
    protected void fillPassengerDetails() {
        super.fillPassengerDetails();

        if(state.getCustomer().hasName()) {
            screen.setPassengerRideTitle(getString(R.string.dropOffPassengerNameKey, state.getCustomer().getName()));
        }else {
            screen.setPassengerRideTitle(getString(R.string.dropOffPassengerKey));
        }

        //get eta
        updateEta();

    }

    @Override
    protected void fillNavigationBar() {
        //nothing to refill here
    }

    @Override
    public void onSlideButtonCompleted() {
        super.onSlideButtonCompleted();
        // endRide locks the state and then waits for onEndRideSuccess or onEndRideError.
        endRide();
    }

    @Override
    public void onTollsFareInfoClicked() {
        super.onTollsFareInfoClicked();
        // The tolls info button is made visible only when there is more than one toll item (see
        // fillTolls).
        screen.showTollsAnalysisDialog(getReceipt());
    }

    private void fillFare() {
        fillDropDown();
        fillTotalFare();
    }


    private void fillDropDown() {

        //discount is shown only for cash rides with a promo
        boolean willShowDiscount = getReceipt().hasPromo() && state.isCash();
        boolean willShowToll = getReceipt().hasTollsWithItems();
        // The breakdown preference decides whether tolls appear as their own line. A promo
        // discount on a cash ride is shown either way.
        boolean showsBreakdown=getSharedPreferencesBoolean("show_fare_breakdown");

        fillBasicFare();

        if(willShowDiscount){
            fillDiscount();
        }
        if(willShowToll && showsBreakdown){
            fillTolls();
        }else {
            screen.setTollsInfoVisibility(false);
        }

        // The first flag shows the breakdown area whenever there is a discount or a toll, even
        // when the preference hides the toll line itself. Example: a cash ride with a promo and
        // tolls, with the preference off, gives (true, true, false).
        if (!showsBreakdown && !willShowDiscount) {
            screen.setBreakdownVisibility(false,false,false);
        }else{
            screen.setBreakdownVisibility(
                    willShowDiscount || (willShowToll ),
                    willShowDiscount ,
                    willShowToll && showsBreakdown);

        }
    }

    private void fillBasicFare() {
        boolean willShowToll = getReceipt().hasTollsWithItems();
        boolean showsBreakdown=getSharedPreferencesBoolean("show_fare_breakdown");
        String value= "";
        // A custom fare is a float turned into text before price formatting; for example, 12.5f
        // becomes "12.5". Without a custom fare, tolls with a hidden breakdown show the ride fare
        // without promo, and otherwise the plain ride fare is shown.
        if (state.hasCustomFare()) {
            float value_int = state.getCustomFare().getFare();
            value = FormatUtils.getPriceValueString(String.valueOf(value_int));
        } else {
            if(willShowToll && !showsBreakdown){
                value= getReceipt().getRideFareWithoutPromo().getAmountFormatted();
            }else {
                value= getReceipt().getRideFare().getAmountFormatted();
            }

        }
        screen.setFare(value);
    }


    private void fillDiscount() {
        screen.setDiscount("-" + getReceipt().getPromo().getFareReceiptItem().getAmountFormatted());
    }

    private void fillTolls() {
        if (getReceipt().hasTollsWithItems()) {
            FareItem tolls = getReceipt().getTolls();
            // With several items, the line shows the item count and the summed toll amount and
            // enables the info button. With one item, it shows that item's description and amount,
            // reading item 0, so it relies on hasTollsWithItems meaning at least one item.
            // Example: three tolls give the summary title followed by " (3)".
            if (tolls.getItems().size() > 1) {
                String tollTitleMultiple = getString(R.string.tollSummaryKey)+" ("+tolls.getItems().size()+")";
                screen.setTollsInfoVisibility(true);
                screen.setTolls(tollTitleMultiple, "+" + tolls.getFareReceiptItem().getAmountFormatted());
            } else {
                String tollTitle = getString(R.string.tollSummaryKey)+" ("+tolls.getItems().size()+")";
                screen.setTollsInfoVisibility(false);
                screen.setTolls(tollTitle, tolls.getItems().get(0).getDescription(), "+" + tolls.getItems().get(0).getAmountFormatted());
            }

        }


    }


    private void fillTotalFare() {
        //basic
        Receipt receipt = getReceipt();
        String title;

        // On a credit ride, a custom fare only has tolls added. Surge and promo are applied only
        // in the cash branch.
        if (!state.isCash()) {
            //credit payment
            if (state.hasCustomFare()) {
                float value_int = state.getCustomFare().getFare();
                if (receipt.hasTolls()) {
                    value_int = value_int + receipt.getTolls().getFareReceiptItem().getAmount();
                }

                title = FormatUtils.getPriceValueString(String.valueOf(value_int));
            } else {

                title = receipt.getPayable().getAmountFormatted();

            }
            screen.setTotalFare(title);
            screen.setFarePaymentMeanCredit();
        } else {

            //cash payment
            if (state.hasCustomFare()) {
                //add surge and tolls, substract promo

                float value_int = state.getCustomFare().getFare();

                if (receipt.hasSurge()) {
                    value_int = value_int + receipt.getSurge().getFareReceiptItem().getAmount();
                }
                if (receipt.hasTolls()) {
                    value_int = value_int + receipt.getTolls().getFareReceiptItem().getAmount();
                }
                if (receipt.hasPromo()) {
                    value_int = value_int - receipt.getPromo().getFareReceiptItem().getAmount();
                }
                // A promo larger than the rest of the fare would give a negative total, so the
                // total is floored at zero. Example: fare 10, surge 2, tolls 3 and promo 20 give
                // -5, which is shown as 0.
                value_int = (value_int < 0) ? 0 : value_int;
                title = FormatUtils.getPriceValueString(String.valueOf(value_int));
            } else {
                // Without a custom fare, the receipt's payable amount is shown as already
                // formatted, in both the cash and credit branches.
                title = receipt.getPayable().getAmountFormatted();

            }
            screen.setTotalFare(title);
            screen.setFarePaymentMeanCash();
        }


        screen.setFarePaymentMeanDescription(createPaymentMeanDescription());
    }

    /**
     * Builds the cash or prepaid label, followed by " - " and the rounded-fare note when the
     * receipt asks for the rounding disclaimer.
     */
    private String createPaymentMeanDescription() {
        StringBuilder stringBuilder = new StringBuilder();
        if(state.isCash()){
            stringBuilder.append(getString(R.string.cashKey));
        }else {
            stringBuilder.append(getString(R.string.prepaidRideKey));
        }

        if (getReceipt().isShowRoundingDisclaimer()) {
            stringBuilder.append(" - ").append(getString(R.string.roundedFareKey));
        }

        return stringBuilder.toString();
    }


    /**
     * Get eta to destination pin
     */
    private void updateEta() {
        int eta = state.getBooking().getEta();
        // An eta of 0 is treated as unknown, and the pin is shown without minutes.
        if (eta != 0) {
            String etaString = FormatUtils.getEtaString(state.getBooking().getEta());
            screen.setEtaDestinationPin(etaString, getString(R.string.minKey));
        } else {
            screen.setNoEtaDestinationPin();
        }
    }

    private Receipt getReceipt() {
        // A recalculated ongoing fare, stored by onGetOngoingFareResponse, replaces the booking
        // receipt for every fare line shown here.
        if (state.hasOnGoingFare() ) {
            return state.getOnGoingFare().getReceipt();
        } else {
            return state.getReceipt();
        }

    }

    private void endRide() {
        // The state stays paused and locked until one of the end-ride handlers resumes it, and the
        // loading view is shown meanwhile.
        pauseStateAndLock();
        savePreviousStateInCaseOfBackToBackRideExists();
        screen.showLoading();
        LatLng location = getDriverLocation().getPosition();

        HashMap<String, String> parameters = new HashMap<>();
        // The custom fare and the ongoing fare's search token are sent only when present, while
        // the driver's position is always sent.
        if (state.hasCustomFare()) {
            parameters.put("toll_fare", String.valueOf(state.getCustomFare().isWithTolls()));
            parameters.put("fare", String.valueOf(state.getCustomFare().getFare()));
        }
        if (state.hasOnGoingFare()) {
            parameters.put("search_token", state.getOnGoingFare().getSearchToken());
        }
        parameters.put("lat", location.getLatString());
        parameters.put("lng", location.getLonString());

        executeUseCase(new EndRideUseCase(state.getId(), parameters, ActionsRepository.getInstance()));
    }

    private void savePreviousStateInCaseOfBackToBackRideExists() {
        // A copy: the next active state is the presenters' current state, which the back-to-back
        // ride's state overwrites.
        State previous = new State();
        previous.copy(states.getNextActiveState());
        setPreviousRideState(previous);
    }

    @Subscribe
    public void onEndRideSuccess(EndRide endRide) {
        resumeStateAndUnlock();

        //if first ride, send other event
        if(!getSharedPreferencesBoolean("is_new_driver")) {
            analyticsTuneSendEvent("Completed_1st_ride");
            analyticsFacebookSendEvent("StartTrial");
            storeSharedPreferences("is_new_driver",true);
        }else{
            analyticsTuneSendEvent("Completed_Ride");
            try{
                // The purchase value is the basic fare from the booking receipt.
                // Currency.getInstance throws on a null or unknown ISO code; that exception is
                // printed and the handler carries on.
                analyticsFacebookSendPurchaseEvent(BigDecimal.valueOf(state.getReceipt().getBasic().getFareReceiptItem().getAmount()), Currency.getInstance(getSharedPreferencesString("currency_iso")));
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        leanplumAdvanceToState("End");

    }

    @Subscribe
    public void onEndRideError(EndRideError error) {
        // An expired search token is recovered by recalculating the fare. The state stays locked
        // and the loading view stays up until onGetOngoingFareResponse or onGetOngoingFareError
        // unlocks it.
        if (error.hasSearchTokenExpired()) {
            recalculateOngoingFare();
        } else {
            resumeStateAndUnlock();
            screen.resetHideLoading();
            screen.showSimpleError(error);
        }
    }

    /**
     * If passenger added a destination, we should recalculate again to make sure the user is charged correctly.
     */
    @Override
    protected void onDestinationAddedByPassenger() {
        super.onDestinationAddedByPassenger();

        if (!state.hasCustomFare()) {
            //only when fare was not sent with custom fare we need to recalculate
            pauseStateAndLock();
            screen.showLoading();
            recalculateOngoingFare();
        }
    }

    @Override
    protected void onDestinationChanged() {
        super.onDestinationChanged();
        if (!state.hasCustomFare()) {
            //only when fare was not sent with custom fare we need to recalculate
            pauseStateAndLock();
            screen.showLoading();
            recalculateOngoingFare();
        }
    }

    private void recalculateOngoingFare() {
        executeUseCase(new GetOngoingFareUseCase(state.getId(), getDriverLocation().getPosition(), ServiceFaresRepository.getInstance()));
    }

    @Subscribe
    public void onGetOngoingFareResponse(OnGoingFare ongoingFare) {
        // Storing the new fare makes getReceipt use it and makes endRide send its search token.
        // changePresenter then rebuilds the screen from the updated state.
        resumeStateAndUnlock();
        screen.hideLoading();
        state.setTypeFare();
        state.setOnGoingFare(ongoingFare);
        states.setNextActiveState(state);//put state back as next active state
        screen.changePresenter(states);
    }

    @Subscribe
    public void onGetOngoingFareError(OngoingFareError error) {
        resumeStateAndUnlock();
        screen.resetHideLoading();
        // A Retrofit error is shown as a connectivity problem, and any other error is shown as it
        // is.
        if (error.hasRetrofitError()) {
            screen.showNoInternetError();
        } else {
            screen.showSimpleError(error);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Closing the screen stops its animations and re-enables the passenger details button.
        screen.interruptAnimationsAndStartViewRestoration();
        screen.setStateOnPassengersDetailsButton(true);
    }
}
