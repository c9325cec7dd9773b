/*
 * Itinerary view contract: it receives ItineraryItem lists and ItineraryAdapter options, refreshes
 * the list, shows cancel-ride and report-passenger dialogs, and exposes ride and B2B cancellation
 * callbacks alongside finishScreen.
 */
package co.ralbelix.driver.presentation.screens;

import co.ralbelix.common.presentation.screens.BaseScreen;
import co.ralbelix.driver.domain.models.ItineraryItem;
import co.ralbelix.driver.presentation.components.adapters.ItineraryAdapter;

import java.util.ArrayList;

public interface ItineraryScreen extends BaseScreen {

    void setItineraryAdapterOptions(ItineraryAdapter.ItineraryOptions options);

    void onRideCancelled();

    void showCancelRideDialog();

    void showReportPassengerDialog();

    void finishScreen();

    void onB2BCancelled();

    void setItineraryItems(ArrayList<ItineraryItem> itineraryItems);

    void refreshList();
}
