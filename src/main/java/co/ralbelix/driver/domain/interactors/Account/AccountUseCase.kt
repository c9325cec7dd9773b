/*
 * Loads the driver's account bundle either from in-memory static stores or from the
 * AccountDataSource, and publishes the result. invokeDataSource serves a full cache hit by posting
 * a response rebuilt by getCachedData. On a miss it only requests the account, and the Otto
 * handlers from setSubscriber then cache and post the reply. setCachedData spreads one response
 * across several static stores, a vehicle preference store and shared preferences. getCachedData
 * reassembles the response from the same stores.
 */
package co.ralbelix.driver.domain.interactors.Account

import co.ralbelix.common.domain.interactors.SharedPrefsUseCase
import co.ralbelix.driver.data.repository_cached.account.AccountDataStatic
import co.ralbelix.driver.data.repository_cached.account.BonusesSettingsDataStatic
import co.ralbelix.driver.data.repository_cached.account.DriverMenuDataStatic
import co.ralbelix.driver.data.repository_cached.account.DriverReferralsDataStatic
import co.ralbelix.driver.data.repository_cached.account.OptServicesDataStatic
import co.ralbelix.driver.data.repository_cached.account.PicturesDataStatic
import co.ralbelix.driver.data.repository_cached.account.VehicleDataPref
import co.ralbelix.driver.data.repository_cached.account.VehicleDataStatic
import co.ralbelix.driver.data.repository_cached.privacy.PrivacyDataStatic
import co.ralbelix.common.domain.interactors.CachedDataManager
import co.ralbelix.driver.domain.interactors.ReusableUseCase
import co.ralbelix.driver.domain.models.Account.Account
import co.ralbelix.driver.domain.models.Account.AccountResponse
import co.ralbelix.driver.domain.models.errors.GetAccountError
import co.ralbelix.driver.domain.repository.AccountDataSource
import com.squareup.otto.Subscribe

open class AccountUseCase(private val dataSource: AccountDataSource) : ReusableUseCase(), CachedDataManager<AccountResponse> {

    /**
     * Query parameters passed unchanged to every dataSource.getAccount call. It is declared above
     * the init block, so it already exists when init fills it, because Kotlin runs initializers in
     * textual order.
     */
    private val params: MutableMap<String, String> = HashMap()

    override fun invokeDataSource() {
        // Both paths end in onResponseReceived. The cached path reaches it at once, without
        // contacting the data source.
        if (hasCachedData()) {
            post(getCachedData())
            onResponseReceived()
        } else {
            // Only the request is made here. Posting the reply and calling onResponseReceived
            // happen in the subscriber handlers.
            dataSource.getAccount(params)
        }
    }

    override fun setSubscriber(): Any {
        return object : Any() {
            @Subscribe
            fun onAccountResponse(response: AccountResponse) {
                // Caching comes before the post, so the stores are already filled when the
                // response is published.
                setCachedData(response)
                post(response)
                onResponseReceived()
            }

            @Subscribe
            fun onAccountError(error: GetAccountError) {
                // Errors are forwarded without touching any cache, so the stores keep whatever
                // they already held.
                post(error)
                onResponseReceived()
            }
        }
    }

    init {
        // A single comma-separated value listing the sections requested along with the account.
        this.params["embed"] = "pictures,vehicles,documents,screensaver,driver_menu,driver_referrals,driver_rating,driver_incentives"
    }

    fun getAccount() {
        initiateExecution()
    }

    /**
     * The static stores are written even when a part of the response is null. Privacy data and the
     * vehicle preference are written only when the account or vehicle is present.
     */
    override fun setCachedData(response: AccountResponse) {
        val aDS = AccountDataStatic.getInstance()
        aDS.setAccount(response.account)
        val vDS = VehicleDataStatic.getInstance()
        vDS.setVehicle(response.vehicle)
        val pictDS = PicturesDataStatic.getInstance()
        pictDS.setPictures(response.pictures)
        val osDS = OptServicesDataStatic.getInstance()
        osDS.setOptServices(response.optServices)
        val dmDS = DriverMenuDataStatic.getInstance()
        dmDS.setDriverMenu(response.driverMenu)
        val dcDS = DriverReferralsDataStatic.getInstance()
        dcDS.setDriverReferrals(response.driverReferrals)
        BonusesSettingsDataStatic.setSettings(response.bonusesSettings)
        if(response.account != null)
        PrivacyDataStatic.setData(response.account.privacy)
        if(response.vehicle != null)
        VehicleDataPref().setVehicle(response.vehicle)
        var spuc = SharedPrefsUseCase()
        // With no referral data, only referrals_enabled is reset to false. The other three
        // referral keys keep their previous values.
        if(response.driverReferrals != null) {
            spuc.savePref("referrals_enabled",response.driverReferrals.enabled);
            spuc.savePref("referrals_webview_url",response.driverReferrals.webViewLink);
            spuc.savePref("active_referrals_campaign",response.driverReferrals.isActiveCampaignExists);
            spuc.savePref("referrals_ammount",response.driverReferrals.amount);
        }else{
            spuc.savePref("referrals_enabled",false);
        }
        // Only written when the account is present, like the privacy line above.
        if(response.account != null)
        spuc.savePref("SINCHUID",response.account.sinchUid);
    }

    override fun getCachedData(): AccountResponse {
        // Precondition: hasCachedData must be true. Bonus settings are unwrapped with !!, so a
        // missing one throws a NullPointerException.
        val r = AccountResponse()

        val aDS = AccountDataStatic.getInstance()
        val acc: Account = aDS.getAccount()
        // Privacy is held in its own store, so it is copied back onto the account object from
        // there.
        acc.setPrivacy(PrivacyDataStatic.getData())
        r.account = acc

        val vDS = VehicleDataStatic.getInstance()
        r.vehicle = vDS.getVehicle()

        val pictDS = PicturesDataStatic.getInstance()
        r.pictures = pictDS.getPictures()

        val osDS = OptServicesDataStatic.getInstance()
        r.optServices = osDS.getOptServices()

        val dmDS = DriverMenuDataStatic.getInstance()
        r.driverMenu = dmDS.getDriverMenu()
        val dcDS = DriverReferralsDataStatic.getInstance()
        r.driverReferrals = dcDS.getDriverReferrals()
        r.bonusesSettings = BonusesSettingsDataStatic.getSettings()!!

        return r
    }

    /**
     * Stops at the first empty store. A hit needs all seven parts, so one missing part sends the
     * whole request to the data source.
     */
    override fun hasCachedData(): Boolean =
        AccountDataStatic.getInstance().hasAccount() &&
                VehicleDataStatic.getInstance().hasVehicle() &&
                PicturesDataStatic.getInstance().hasPictures() &&
                OptServicesDataStatic.getInstance().hasOptServices() &&
                DriverMenuDataStatic.getInstance().hasDriverMenu() &&
                DriverReferralsDataStatic.getInstance().hasDriverReferrals() &&
                BonusesSettingsDataStatic.hasSettings()

    companion object {

        @JvmStatic
        fun clear() {
            AccountDataStatic.getInstance().clear()
            VehicleDataStatic.getInstance().clear()
            PicturesDataStatic.getInstance().clear()
            OptServicesDataStatic.getInstance().clear()
            DriverMenuDataStatic.getInstance().clear()
            PrivacyDataStatic.clear()
            BonusesSettingsDataStatic.clear()
        }
    }
}
