/*
 * Drives the ride screen while the driver carries a passenger to the drop-off, and hands control
 * to another presenter once the ride leaves that phase or a fare step starts. Setup fills the
 * payment row, action button and enroute panel. Each incoming active state is compared with the
 * held one to react to destinations added or changed by the passenger. Ending the ride either
 * opens a fare screen, moves straight to the fare state, or asks the server for an ongoing fare,
 * possibly after flushing cached driver positions. Bus subscriber methods receive those replies,
 * linked by requestedOngoingFare.
 */
package co.ralbelix.driver.presentation.presenters.ride;

import co.ralbelix.common.domain.models.LocationItem;
import co.ralbelix.common.domain.models.State.ReceiptItem;
import co.ralbelix.common.presentation.utils.FormatUtils;
import co.ralbelix.common.presentation.utils.SoundUtils;
import co.ralbelix.driver.R;
import co.ralbelix.driver.data.repository.ServiceFaresRepository;
import co.ralbelix.driver.domain.interactors.GetOngoingFareUseCase;
import co.ralbelix.driver.domain.models.CachedLocationsResponse;
import co.ralbelix.driver.domain.models.CustomFare;
import co.ralbelix.driver.domain.models.OnGoingFare;
import co.ralbelix.driver.domain.models.PickAddressAttributes;
import co.ralbelix.driver.domain.models.State.State;
import co.ralbelix.driver.domain.models.State.States;
import co.ralbelix.driver.domain.models.errors.CachedLocationsError;
import co.ralbelix.driver.domain.models.errors.OngoingFareError;
import co.ralbelix.driver.presentation.components.services.DriverService;
import co.ralbelix.driver.presentation.screens.RideScreen;
import co.ralbelix.driver.presentation.utils.Values;

import com.squareup.otto.Subscribe;

public class EnroutePresenter extends RidePresenter
{

	/**
	 * Compared with countFailedAttempts in onSendCachedLocationsError; the retry branch is taken
	 * only when the count is above 2, so at 3 or more.
	 */
	private final int THRESHOLD_FAILED_ATTEMPS = 2;
	int countFailedAttempts = 0;
	/**
	 * Set only when a cached-position upload was started on the way to a fare request; the
	 * response and error handlers clear it before calling getOngoingFare, so one upload leads to
	 * at most one fare request.
	 */
	boolean requestedOngoingFare = false;

	public EnroutePresenter( RideScreen screen )
	{
		super( screen );
	}

	@Override
	public void initialize( States states, boolean creatingActivity )
	{
		super.initialize( states, creatingActivity );
		fillPaymentRow();
		fillActionButton();
		showEnroutePanel();
		checkToShowEmergencyCallButton();
		leanplumAdvanceToState( "Enroute" );
	}

	@Override
	public void mapReady()
	{
		super.mapReady();

		// The passenger is on board, so the pickup marker is dropped and the destination marker
		// drawn in its place.
		screen.removePassengerMarker();
		fillDestinationMarker();
	}

	@Override
	protected void fillNavigationBar()
	{
		super.fillNavigationBar();

		// A booked destination takes precedence over a driver-entered one; with neither, the bar
		// keeps what the base class filled.
		if( state.getBooking().hasDestination() )
		{
			fillNavBarWithDestination();
		}
		else if( state.getBooking().hasCustomDestination() )
		{
			fillNavBarWithCustomDestination();
		}
	}

	@Override
	protected void fillPassengerDetails()
	{
		super.fillPassengerDetails();
		screen.setPassengerRideAvatarUrl( state.getCustomer().getAvatar() );

		if( state.getCustomer().hasName() )
		{
			screen.setPassengerRideTitle( getString( R.string.dropOffPassengerNameKey, state.getCustomer().getName() ) );
		}
		else
		{
			screen.setPassengerRideTitle( getString( R.string.dropOffPassengerKey ) );
		}

		updateEta();
	}

	@Override
	public void onActionButtonClicked()
	{
		super.onActionButtonClicked();
		SoundUtils.startVibrator( getScreen().getScreenContext(), Values.HAPTIC_FEEDBACK_SUCCESS );
		navigateToNextStep();
	}

	@Override
	public void onNavigationClicked()
	{
		// The route always starts at the driver's current position; with no destination of either
		// kind the method returns without opening navigation apps.
		setFromCoordinatesForMap(getDriverLocation().getPosition());

		if( state.getBooking().hasDestination() )
		{
			setToCoordinatesForMap(state.getBooking().getDestination().getPosition());
		}
		else if( state.getBooking().hasCustomDestination() )
		{
			setToCoordinatesForMap(state.getBooking().getCustomDestination().getPosition());
		}
		else
		{
			return;
		}

		goToNavigationApps(true);
	}

	@Override
	protected boolean handleActiveState( State state )
	{
		// Both comparisons run before super.handleActiveState, against this.state as it stands
		// before the base handler runs.
		boolean hasAddedNewDestination = passengerHasAddedDestination( state );
		boolean hasChangedDestination = passengerHasChangedDestination( state );

		if( super.handleActiveState( state ) )
		{
			return true;
		}

		// Outside the enroute phase the destination marker is removed and the screen picks a
		// presenter for the new states; returning true reports the state as handled.
		if( !state.isEnroute() )
		{
			screen.removeDestinationMarker();
			screen.changePresenter( states );
			return true;
		}
		else
		{
			updateEta();
			checkDestinationChanges( hasAddedNewDestination, hasChangedDestination );
			updateActionButtonVisibility( hasAddedNewDestination );
			return false;
		}
	}

	private boolean passengerHasAddedDestination( State state )
	{
		boolean hasAddedNewDestination = this.state.hasAddedDestination( state );
		return hasAddedNewDestination;
	}

	private boolean passengerHasChangedDestination( State state )
	{
		boolean hasChangedDestination = this.state.hasChangedDestination( state );
		return hasChangedDestination;
	}

	private void updateActionButtonVisibility(boolean hasAddedNewDestination)
	{
		// A passenger-added destination hides the button while the driver is not close, and clears
		// the stored revealed flag so the next check does not bring it back.
		if(hasAddedNewDestination && !isDriverClose())
		{
			screen.hideActionButton();
			setActionButtonRevealed(false);
		}
		else if(shouldShowActionButtonBasedOnCurrentUIAndDriverPosition())
		{
			screen.showActionButton();
			setActionButtonRevealed(true);
		}
	}

	private boolean shouldShowActionButtonBasedOnCurrentUIAndDriverPosition()
	{
		// Both parts must hold. For example, while loading the button stays as it is even if the
		// driver is close.
		boolean currentUIState = !screen.isLoading() && !screen.isActionsMenuOpened();
		boolean driverPositionState = isActionButtonRevealed() || isDriverClose();

		boolean predicate = currentUIState && driverPositionState;

		return predicate;
	}

	private void checkDestinationChanges(boolean hasAddedNewDestination, boolean hasChangedDestination)
	{
		// When both flags are true, the change handler runs and the add handler does not.
		if( hasChangedDestination )
		{
			onDestinationChanged();
		}
		else if( hasAddedNewDestination )
		{
			onDestinationAddedByPassenger();
		}
	}

	@Override
	public void onSearchClicked()
	{
		super.onSearchClicked();

		new PickAddressAttributes().setEditingDropOff();

		// The flag passed is false when a driver-entered destination already exists and true
		// otherwise.
		if( state.getBooking().hasCustomDestination() )
		{
			screen.openSearchAddress( getDriverLocation().getPosition(), false );
		}
		else
		{
			screen.openSearchAddress( getDriverLocation().getPosition(), true );
		}
	}

	@Override
	public void onDestinationAddedByDriver( LocationItem item )
	{
		super.onDestinationAddedByDriver( item );
		// The custom destination is stored first because the nav bar and marker are read from it;
		// old route lines are cleared before they are drawn again.
		state.getBooking().setCustomDestination( item );
		screen.changeToNavigationBar();
		fillNavBarWithCustomDestination();
		screen.removeDestinationMarker();
		fillDestinationMarker();
		screen.animateFitMarkers();
		screen.clearPolylineDirections();
		handlePolyline();
		handleBackToBackPolyline();
	}

	@Override
	protected void onDestinationAddedByPassenger()
	{
		super.onDestinationAddedByPassenger();
		fillNavBarWithDestination();
		fillPaymentRow();
		screen.changeToNavigationBar();
	}

	@Override
	protected void onDestinationChanged()
	{
		super.onDestinationChanged();
		fillNavBarWithDestination();
		fillPaymentRow();
	}

	@Override
	public void onCustomFareEntered( CustomFare fare )
	{
		super.onCustomFareEntered( fare );
		// The custom fare travels on the state, which becomes the next active state before the
		// presenter is swapped.
		state.setTypeFare();
		state.setCustomFare( fare );
		states.setNextActiveState( state );
		screen.changePresenter( states );
	}

	@Override
	public void onCompleteRideClicked()
	{
		super.onCompleteRideClicked();
		navigateToNextStep();
	}

	private void fillNavBarWithDestination()
	{
		// Expects the booking to carry a destination with address details; it is reached after
		// hasDestination checks or destination add or change events.
		screen.setNavigationAddress( state.getBooking().getDestination().getAddressDetails().getCompleteAddressName(), state.getBooking().getDestination()
				.getVenue() );
		screen.hideNavigationEdit();
		screen.maximizeNavigationBar();
	}

	private void fillNavBarWithCustomDestination()
	{
		screen.setNavigationAddress( state.getBooking().getCustomDestination().getAddressDetails().getCompleteAddressName(), state.getBooking()
				.getCustomDestination().getVenue() );
		// Unlike the booked destination, the driver-entered one shows the edit control.
		screen.showNavigationEdit();
		screen.maximizeNavigationBar();
	}

	private void fillPaymentRow()
	{
		if( state.isCash() )
		{
			screen.setPaymentMeanCash();
		}
		else
		{
			screen.setPaymentMeanCard();
		}

		fillPaymentFare();
		checkToShowFareInfo();
	}

	private void fillPaymentFare()
	{
		// The discount layout is used only for cash rides with a promo; card rides with a promo
		// show the normal fare.
		if( state.isCash() && state.getReceipt().hasPromo() )
		{
			fillFareWithDiscount();
		}
		else
		{
			fillNormalFare();
		}
	}

	private void checkToShowFareInfo()
	{
		// The fare info icon and fare click need all three: the show_fare_breakdown preference,
		// tolls included in the receipt, and tolls present.
		if( getSharedPreferencesBoolean( "show_fare_breakdown" ) && state.getReceipt().isTollsIncluded() && state.getReceipt().hasTolls() )
		{
			screen.showFareInfoIcon();
			screen.enableFareClick();
		}
		else
		{
			screen.hideFareInfoIcon();
			screen.disableFareClick();
		}
	}

	private void fillFareWithDiscount()
	{
		fillTotalFareWithDiscount();
		fillDiscount();
	}

	private void fillTotalFareWithDiscount()
	{
		if( state.getReceipt().hasRideFareWithoutPromo() )
		{
			// Shows the fare before the promo, labelled, in the disabled colour set at the end;
			// the tolls disclaimer shows when tolls are not included.
			String rideFare = getString( R.string.rideFareKey ) + ": " + state.getReceipt().getRideFareWithoutPromo().getAmountFormatted();
			screen.setPaymentFareText( rideFare, true, false );
			screen.setTollsDisclaimerVisibility( !state.getReceipt().isTollsIncluded() );
		}
		else
		{
			// Without a pre-promo fare the text stays empty when isGreece holds, otherwise the
			// default fare string is used.
			String fare = "";

			if( ! isGreece() )
			{
				fare = FormatUtils.getDefaultFareString();
			}

			screen.setPaymentFareText( fare, true, true );
			screen.setTollsDisclaimerVisibility( false );
		}

		screen.setPaymentFareColorDisabled();
	}

	private void fillDiscount()
	{
		// The payable amount is shown only outside isGreece and when the receipt has a ride fare;
		// otherwise the label and amount depend on the promo kind.
		if( !isGreece() && state.getReceipt().hasRideFare() )
		{
			screen.setDiscountLabel( getString( R.string.discountAppliedKey ) );
			screen.setDiscountFare( state.getReceipt().getPayable().getAmountFormatted() );
			screen.showDiscountPanel();
		}
		else
		{
			if( state.getReceipt().getPromo().isMixedPromo() )
			{
				screen.setDiscountLabel( getString( R.string.rideWithDiscountKey ) );
				screen.setDiscountWarning();
			}
			else if( state.getReceipt().getPromo().isPercentPromo() )
			{
				screen.setDiscountLabel( getString( R.string.rideWithDiscountKey ) );
				// Only the first promo item is shown, prefixed with a minus sign.
				screen.setDiscountFare( "-" + ( (ReceiptItem) state.getReceipt().getPromo().getItems().get( 0 ) ).getAmountFormatted() );
			}
			else
			{
				screen.setDiscountLabel( getString( R.string.passengerPayNothingUpToKey ) );
				screen.setDiscountFare( state.getReceipt().getPromo().getFareReceiptItem().getAmountFormatted() );
			}

			screen.showDiscountPanel();
		}
	}

	private void fillNormalFare()
	{
		// With a payable amount the fare shows in the normal colour; otherwise the placeholder
		// follows the same isGreece rule as the discount case and is greyed.
		if( state.getReceipt().hasPayable() )
		{
			screen.setPaymentFareText( state.getReceipt().getPayable().getAmountFormatted(), false, false );
			screen.setTollsDisclaimerVisibility( !state.getReceipt().isTollsIncluded() );
			screen.setPaymentFareColorNormal();
		}
		else
		{
			String fare = "";

			if( ! isGreece() )
			{
				fare = FormatUtils.getDefaultFareString();
			}

			screen.setPaymentFareText( fare, false, true );
			screen.setTollsDisclaimerVisibility( false );
			screen.setPaymentFareColorDisabled();
		}
	}

	private void fillActionButton()
	{
		if( isGreece() )
		{
			screen.setEnterFareActionButton();
		}
		else
		{
			screen.setEndRideActionButton();
		}
	}

	private void showEnroutePanel()
	{
		// The ETA part of the panel is shown when either kind of destination exists.
		boolean showEta = state.getBooking().hasDestination() || state.getBooking().hasCustomDestination();
		boolean driverClose = isDriverClose();
		screen.showEnroutePanel( showEta, driverClose );
	}

	private void updateEta()
	{
		// An ETA of 0 counts as unknown; an ETA of 5 is formatted by getEtaString and labelled
		// with the minutes string.
		if( state.getBooking().getEta() != 0 )
		{
			screen.setEtaDestinationPin( FormatUtils.getEtaString( state.getBooking().getEta() ), getString( R.string.minKey ) );
		}
		else
		{
			screen.setNoEtaDestinationPin();
		}
	}

	private void navigateToNextStep()
	{
		// Three outcomes: isGreece opens the fare screen; a booked destination with the
		// always_calculate_tolls preference off goes straight to the fare state; anything else
		// fetches the fare from the server.
		if( isGreece() )
		{
			getNavigator().navigateToFare( screen.getScreenContext(), "ride", state, 2 );
		}
		else
		{
			if( state.getBooking().hasDestination() && ! shouldCalculateTolls() )
			{
				state.setTypeFare();
				states.setNextActiveState( state );
				screen.changePresenter( states );
			}
			else
			{
				if( DriverService.hasCachedLocations() )
				{
					// The flag is set before sending, so the response handler knows to fetch the
					// fare; the state stays paused with loading shown until then.
					requestedOngoingFare = true;
					pauseStateAndLock();
					screen.showLoading();
					DriverService.sendCachedPositions( state.getId() );
				}
				else // Don't wait for responses, go and get fare
				{
					getOngoingFare();
				}
			}
		}
	}

	@Subscribe
	public void onSendCachedLocationsResponse( CachedLocationsResponse response )
	{
		if( requestedOngoingFare )
		{
			requestedOngoingFare = false;
			getOngoingFare();
		}
	}

	@Subscribe
	public void onSendCachedLocationsError( CachedLocationsError error )
	{
		// Above the threshold, with a fare pending, positions are resent and the flag stays set
		// for the next reply; otherwise the count resets and a pending fare is fetched without
		// waiting.
		if( countFailedAttempts > THRESHOLD_FAILED_ATTEMPS )
		{
			if( requestedOngoingFare )
			{
				DriverService.sendCachedPositions( state.getId() ); // Retry sending positions
			}
			else
			{
				countFailedAttempts = 0;
			}
		}
		else
		{
			countFailedAttempts = 0;

			if( requestedOngoingFare )
			{
				requestedOngoingFare = false;
				getOngoingFare();
			}
		}
	}

	private boolean shouldCalculateTolls()
	{
		return getSharedPreferencesBoolean( "always_calculate_tolls" );
	}

	private void getOngoingFare()
	{
		// The state stays paused and locked until onGetOngoingFareResponse or
		// onGetOngoingFareError calls resumeStateAndUnlock.
		pauseStateAndLock();
		screen.showLoading();
		GetOngoingFareUseCase fareUseCase = new GetOngoingFareUseCase( state.getId(), getDriverLocation().getPosition(), ServiceFaresRepository.getInstance() );
		executeUseCase( fareUseCase );
	}

	@Subscribe
	public void onGetOngoingFareResponse( OnGoingFare ongoingFare )
	{
		// The state is resumed before the fare is attached and the presenter swapped.
		resumeStateAndUnlock();
		screen.hideLoading();
		state.setTypeFare();
		state.setOnGoingFare( ongoingFare );
		states.setNextActiveState( state );
		screen.changePresenter( states );
	}

	@Subscribe
	public void onGetOngoingFareError( OngoingFareError error )
	{
		resumeStateAndUnlock();
		// Errors use resetHideLoading rather than hideLoading; a Retrofit error shows the
		// no-internet message, and any other error is shown as is.
		screen.resetHideLoading();

		if( error.hasRetrofitError() )
		{
			screen.showNoInternetError();
		}
		else
		{
			screen.showSimpleError( error );
		}
	}

	private boolean isActionButtonRevealed()
	{
		String
				lastStateActionButtonRevealed =
				getSharedPreferencesString( "enroute_button_revealed_state_id" );
		// The flag is tied to one state id, so a value stored for an earlier state does not reveal
		// the button for this one.
		return lastStateActionButtonRevealed != null && lastStateActionButtonRevealed.equals( state.getId() );
	}

	private void setActionButtonRevealed(boolean isActionButtonRevealed)
	{
		storeSharedPreferences( "enroute_button_revealed_state_id", isActionButtonRevealed ? state.getId() : "" );
	}

	@Override
	protected boolean isDriverClose()
	{
		boolean autorevealActionsEnroute = getSharedPreferencesBoolean( "autoreveal_actions_enroute" );

		// The base distance check applies only with the autoreveal_actions_enroute preference on
		// and a booked destination, or no state or booking; otherwise the driver counts as close,
		// so with the preference off this returns true.
		if(autorevealActionsEnroute && (state == null || state.getBooking() == null || state.getBooking().hasDestination()))
		{
			return super.isDriverClose();
		}
		return true;
	}

	@Override
	public void destroy()
	{
		super.destroy();
		// On teardown, running animations are interrupted and the passenger details button state
		// is set back to true.
		screen.interruptAnimationsAndStartViewRestoration();
		screen.setStateOnPassengersDetailsButton(true);
	}

	@Override
	public void fareClicked()
	{
		super.fareClicked();
		// Reachable only while checkToShowFareInfo has enabled the fare click.
		screen.showFareDialog( state.getReceipt() );
	}
}
