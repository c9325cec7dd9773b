/*
 * Runs the sign-up step where the driver picks a city and enters a phone number. initialize
 * registers on the bus and requests the city list; onResourceCities either preselects the only
 * city or fills a picker once. clickedNext validates the city and the phone, then asks
 * LastLocationProvider for a location, and either callback ends in createAccount, which posts
 * device data, the city and optional coordinates. The create response, or an error saying the user
 * exists, opens the PIN step with different flags, and handleResult closes this screen when that
 * step returns OK.
 */
package co.ralbelix.driver.presentation.presenters;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import co.ralbelix.common.domain.interactors.SharedPrefsUseCase;
import co.ralbelix.common.domain.models.Location.LatLng;
import co.ralbelix.common.domain.models.Location.Location;
import co.ralbelix.common.presentation.components.navigation.Navigator;
import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.common.presentation.utils.PhoneUtils;
import co.ralbelix.common.presentation.utils.ViewUtils;
import co.ralbelix.common.presentation.utils.location.LastLocationProvider;
import co.ralbelix.common.presentation.utils.location.LocationClientError;
import co.ralbelix.driver.R;
import co.ralbelix.driver.data.repository.Account.AccountRepository;
import co.ralbelix.driver.data.repository.Resources.ResourcesRepository;
import co.ralbelix.driver.data.repository.SharedPreferences.SharedPrefsRepository;
import co.ralbelix.driver.domain.interactors.Account.CreateAccountUseCase;
import co.ralbelix.driver.domain.interactors.Resources.GetCitiesUseCase;
import co.ralbelix.driver.domain.models.Account.CreateAccount;
import co.ralbelix.driver.domain.models.Resources.City;
import co.ralbelix.driver.domain.models.Resources.ResourceCities;
import co.ralbelix.driver.domain.models.errors.CreateAccountError;
import co.ralbelix.driver.domain.models.errors.ResourcesError;
import co.ralbelix.driver.presentation.screens.ConnectStepNumberScreen;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ConnectStepNumberPresenter extends BasePresenter implements Presenter {
   private Navigator navigator;
   /**
    * Request code used by both navigations to the PIN step and checked again in handleResult.
    */
   private static final int REQUEST_LOGIN_WITH_PASSWORD = 100;
   private ConnectStepNumberScreen screen;
   /**
    * Guards against refilling the picker when the city list event arrives more than once.
    */
   private boolean hasAlreadyFilledList = false;
   /**
    * Null until a real city is chosen; choosing the placeholder entry clears it again.
    */
   private City selectedCity;

   /**
    * Success path of the location lookup: it saves the fix to preferences, then creates the
    * account with its position. createAccount turns a missing position into empty coordinates.
    */
   private Function1<Location, Unit> lastLocationCallback = new Function1<Location, Unit>() {
      @Override
      public Unit invoke(@NonNull Location location) {
         storePositionParameters(location);
         createAccount(location.getPosition());
         return Unit.INSTANCE;
      }
   };

   /**
    * The error details are ignored: account creation still goes ahead, only without coordinates.
    */
   private Function1<LocationClientError, Unit> locationClientError = new Function1<LocationClientError, Unit>() {
      @Override
      public Unit invoke(LocationClientError error) {
         createAccount(null);
         return Unit.INSTANCE;
      }
   };

   public ConnectStepNumberPresenter(ConnectStepNumberScreen screen, Navigator navigator) {
      this.screen = screen;
      this.navigator = navigator;
   }

   @Override
   protected ConnectStepNumberScreen getScreen() {
      return screen;
   }

   @Override
   public String getAnalyticsScreenName() {
      return null;
   }

   @Override
   public void onReloginError() {
   }

   //Initialize connect step phone screen
   public void initialize() {
      register();
      getScreen().showLoading();
      // The prefix shown is "+" followed by the sandbox value or by the COUNTRY_CODE string
      // resource.
      getScreen().setPhonePrefix("+" + showCountryPhonePrefix());
      executeUseCase(new GetCitiesUseCase(ResourcesRepository.getInstance()));
   }

   private String showCountryPhonePrefix() {
      if (isConnectedToSandbox()) {
         return "30";
      } else {
         return getString(R.string.COUNTRY_CODE);
      }
   }

   //onResourceCities event bus response -> OK!
   @Subscribe
   public void onResourceCities(ResourceCities cities) {
      getScreen().hideLoading();

      // With exactly one city the picker is skipped and that city becomes the selection. With any
      // other count, the list is filled on the first event only, and an empty list also takes that
      // branch.
      if (cities.getCities().size() == 1) {
         this.getScreen().showOneCitySelected(cities.getCities().get(0).getName());
         this.setCity(cities.getCities().get(0));
      } else if (!hasAlreadyFilledList) {
         hasAlreadyFilledList = true;
         this.getScreen().fillListWithCities(cities.getCities());
      }
   }

   public void setCity(City selectedCity) {
      // A null argument leaves the current selection unchanged; a city whose name equals the
      // placeholder string resets it to null, so no id_city is sent.
      if (selectedCity != null) {
         if (!selectedCity.getName().equals(getString(R.string.cityNameKey))) {
            this.selectedCity = selectedCity;
         } else {
            this.selectedCity = null;
         }
      }
   }

   //onResourceCities error event bus response -> OK!
   @Subscribe
   public void onResourceCitiesError(ResourcesError error) {
      getScreen().hideLoading();
      if (error.hasRetrofitError()) {
         getScreen().showNoInternetError();
      } else {
         getScreen().showSimpleError(error);
      }
   }

   public void onCountrySelected(City city) {
      this.setCity(city);
      this.getScreen().setCityName(city.getName());
   }

   //Button clicked/tapped / Next
   public void clickedNext() {
      // The city check compares the field text with the placeholder and returns early, so it runs
      // before the phone check.
      if (getScreen().getCityValueOfField().equals(getString(R.string.cityNameKey))) {
         this.getScreen().showCityError();
         return;
      }

      // The phone needs at least 6 characters; e.g. "12345" shows the phone error and no location
      // lookup starts.
      if (getScreen().getPhoneValue().length() >= 6) {
         new LastLocationProvider(screen.getAppContext(), lastLocationCallback, locationClientError).initialize();
      } else {
         getScreen().showPhoneError();
      }
   }

   private void storePositionParameters(@NonNull Location location) {
      // Nothing is saved without a position. Accuracy is saved only when below 10000, so a larger
      // value leaves any earlier "haccuracy" preference in place.
      if (location.hasPosition()) {
         SharedPrefsUseCase spuc = new SharedPrefsUseCase(SharedPrefsRepository.getInstance());

         spuc.savePref("latitude", location.getPosition().getLatitude());
         spuc.savePref("longtitude", location.getPosition().getLongitude());
         spuc.savePref("bearing", location.getBearing());
         if (location.getHorizontalAccuracy() < 10000) {
            spuc.savePref("haccuracy", location.getHorizontalAccuracy());
         }
         spuc.savePref("altitude", location.getAltitude());
         spuc.savePref("speed", location.getSpeed());
      }
   }

   /**
    * Finishes the screen once the PIN step returns successfully.
    */
   public void handleResult(int requestCode, int resultCode, Intent data) {
      // Only an OK result from the PIN step opened with REQUEST_LOGIN_WITH_PASSWORD finishes this
      // screen; any other result leaves it open for another try.
      if (requestCode == REQUEST_LOGIN_WITH_PASSWORD) {
         if (resultCode == Activity.RESULT_OK) {
            this.getScreen().finishScreen();
         }
      }
   }

   //region NETWORK CALLS
   public void createAccount(LatLng latLng) {
      // Untyped map, so values of any type can go into the request parameters.
      HashMap params = new HashMap<>();

      params.put("phone_no", getScreen().getPhoneValue());
      params.put("platform", "android");
      params.put("udid", PhoneUtils.getUDIDIMEI(this.getScreen().getScreenContext()));
      params.put("device", PhoneUtils.getDevice());
      params.put("os_version", PhoneUtils.getOSVersion());
      params.put("app_version", PhoneUtils.getApplicationVersion(getScreen().getScreenContext()));
      params.put("push_token", getSharedPreferencesString("pushToken"));
      // id_city is sent only when a real city is selected; otherwise the key is left out.
      if (this.selectedCity != null) {
         params.put("id_city", this.selectedCity.getId());
      }

      // Density is optional: any failure while reading it is printed and the request is sent
      // without device_density.
      try {
         int density = ViewUtils.getIntDensity(getScreen().getScreenContext().getResources());
         params.put("device_density", density + "");
      } catch (Exception ex) {
         ex.printStackTrace();
      }

      // Coordinates are sent only when both are non-zero. For example, (37.9, 0.0) or a null
      // position sends "lat" and "lng" as empty strings rather than leaving the keys out.
      if ((latLng != null) && (latLng.getLatitude() != 0.0) && (latLng.getLongitude() != 0.0)) {
         params.put("lat", Double.toString(latLng.getLatitude()));
         params.put("lng", Double.toString(latLng.getLongitude()));
      } else {
         params.put("lat", "");
         params.put("lng", "");
      }

      screen.showLoading();
      executeUseCase(new CreateAccountUseCase(params, AccountRepository.INSTANCE));
   }

   @Subscribe
   public void onCreateAccountResponse(CreateAccount createAccount) {
      getScreen().hideLoading();
      // For a new account this opens the PIN step with the first flag true, using the phone number
      // still in the field.
      this.getNavigator().navigateToConnectStepPin(this.getScreen().getScreenContext(), getScreen().getPhoneValue(), true, false, REQUEST_LOGIN_WITH_PASSWORD);
   }

   @Subscribe
   public void onCreateAccountError(CreateAccountError error) {
      getScreen().hideLoading();
      // An existing user is not shown as an error here. It opens the same PIN step with the first
      // flag false instead.
      if (error.userExists()) {
         getNavigator().navigateToConnectStepPin(this.getScreen().getScreenContext(), getScreen().getPhoneValue(), false, false, REQUEST_LOGIN_WITH_PASSWORD);
      } else if (error.hasRetrofitError()) {
         getScreen().showNoInternetError();
      } else {
         getScreen().showSimpleError(error);
      }
   }
   //endregion

   @Override
   public void destroy() {
      // Pairs with register() in initialize so the bus stops delivering events to this presenter.
      unregister();
   }

   public void termsClicked() {
      getScreen().hideKeyboard();
      // The terms page address is read from the "terms_url" preference.
      navigator.navigateToInternalWebView(screen.getScreenContext(), getSharedPreferencesString("terms_url"));
   }

   @Override
   public void pause() {
   }

   @Override
   public void resume() {
   }

   @Override
   public void start() {
   }

   @Override
   public void stop() {
   }
}
