/*
 * Groups one account with its pictures, optional services, vehicle, menu, referrals and bonus
 * settings, and derives a single AccountStatus from the account's block status, reject status and
 * incomplete-registration flag. Each private check reads getAccount() and guards against a null
 * status object before calling into BlockStatus or RejectStatus. getType runs the checks in a
 * fixed priority order and returns the first match, falling back to ACTIVE. The account must be
 * set before getType is called, because every check dereferences it.
 */
package co.ralbelix.driver.domain.models.Account;

import androidx.annotation.NonNull;

import co.ralbelix.driver.domain.models.DriverReferrals;
import co.ralbelix.driver.domain.models.OAuth.Settings.BonusesScreenViews;
import co.ralbelix.driver.domain.models.Vehicle;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Account response model
 */

public class AccountResponse implements Serializable {

    private Account account;
    private AccountPictures pictures;
    private ArrayList<OptService> optServices;
    private Vehicle vehicle;
    private DriverMenu driverMenu;
    private DriverReferrals driverReferrals;
    private BonusesScreenViews bonusesSettings;

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public AccountPictures getPictures() {
        return pictures;
    }

    public void setPictures(AccountPictures pictures) {
        this.pictures = pictures;
    }

    public ArrayList<OptService> getOptServices() {
        return optServices;
    }

    public void setOptServices(ArrayList<OptService> optServices) {
        this.optServices = optServices;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    public DriverMenu getDriverMenu() {
        return driverMenu;
    }

    public void setDriverMenu(DriverMenu driverMenu) {
        this.driverMenu = driverMenu;
    }

    public DriverReferrals getDriverReferrals() {
        return driverReferrals;
    }

    public void setDriverReferrals(DriverReferrals driverReferrals) {
        this.driverReferrals = driverReferrals;
    }

    @NonNull
    public BonusesScreenViews getBonusesSettings() {
        return bonusesSettings;
    }

    public void setBonusesSettings(@NonNull BonusesScreenViews bonusesSettings) {
        this.bonusesSettings = bonusesSettings;
    }

    /**
     * A null block status gives false here; the next two checks use the same null guard before
     * asking BlockStatus about criminal records.
     */
    private boolean isBlockedDueToWrongVersion() {
        return this.getAccount().getPropertyBlockStatus() != null && this.getAccount().getPropertyBlockStatus().isWrongVersionStageRollout();
    }

    private boolean isBlockedDueToCriminalRecordUpdate() {
        return this.getAccount().getPropertyBlockStatus() != null && this.getAccount().getPropertyBlockStatus().isCriminalRecordsUpdated();
    }

    private boolean isBlockedDueToCriminalRecordMissing() {
        return this.getAccount().getPropertyBlockStatus() != null && this.getAccount().getPropertyBlockStatus().isCriminalRecordsMissing();
    }

    private boolean isRejectedDueToCarInspection() {
        return this.getAccount().getPropertyRejectStatus() != null && this.getAccount().getPropertyRejectStatus().isRejectionTypeCarInspection();
    }

    /**
     * Any non-null reject status that is not a car-inspection rejection counts here, so together
     * with the previous check every non-null reject status leads to one of the two rejection
     * results.
     */
    private boolean isRejectedDueToGeneralReason() {
        return this.getAccount().getPropertyRejectStatus() != null && !this.getAccount().getPropertyRejectStatus().isRejectionTypeCarInspection();
    }

    private boolean isBlockedDueToIncompleteRegistration() {
        return this.getAccount().getPropertyIncompleteRegistration();
    }

    /**
     * The order of the checks decides the result when several conditions hold: block reasons come
     * first, then rejections, then incomplete registration. For example, a block type matching the
     * criminal-records-missing constant together with a car-inspection reject status returns
     * BLOCKED_CRIMINAL_RECORDS_MISSING. With no block or reject status and the incomplete flag
     * false, the method returns ACTIVE. A block type matching none of the three checked constants,
     * such as the invoicing one, leaves the result unchanged.
     */
    public AccountStatus getType() {
        if (isBlockedDueToCriminalRecordMissing()) return AccountStatus.BLOCKED_CRIMINAL_RECORDS_MISSING;
        if (isBlockedDueToCriminalRecordUpdate()) return AccountStatus.BLOCKED_CRIMINAL_RECORDS_UPDATE;
        if (isBlockedDueToWrongVersion()) return AccountStatus.BLOCKED_WRONG_VERSION;
        if (isRejectedDueToCarInspection()) return AccountStatus.REJECTED_CAR_INSPECTION;
        if (isRejectedDueToGeneralReason()) return AccountStatus.REJECTED_GENERAL_REASON;
        if (isBlockedDueToIncompleteRegistration()) return AccountStatus.REGISTRATION_INCOMPLETE;
        else
            return AccountStatus.ACTIVE;
    }

    /**
     * The constants are listed in the same order getType tests them, with ACTIVE last as the
     * fallback.
     */
    public enum AccountStatus {
        BLOCKED_CRIMINAL_RECORDS_MISSING,
        BLOCKED_CRIMINAL_RECORDS_UPDATE,
        BLOCKED_WRONG_VERSION,
        REJECTED_CAR_INSPECTION,
        REJECTED_GENERAL_REASON,
        REGISTRATION_INCOMPLETE,
        ACTIVE
    }
}
