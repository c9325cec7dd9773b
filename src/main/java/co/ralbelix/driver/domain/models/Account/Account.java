/*
 * Holds the data of one driver account, as plain getters and setters over identity, phone, city,
 * carrier, services, languages, status, invoicing, bank and flag fields. Three derived checks read
 * these fields: hasAcceptedTerms and hasScreensaver test strings for null or empty, and
 * allCreditCardsFieldsAreFilled tests two bank fields together. The block status, reject status
 * and incomplete-registration flag are read by AccountResponse.getType to decide the account's
 * overall status, so these three fields shape how the whole response is classified.
 */
package co.ralbelix.driver.domain.models.Account;

import co.ralbelix.driver.domain.models.Resources.Language;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Account model to be serialized
 */
public class Account implements Serializable {

    private String uid;
    private String sinchUid;
    private String cityId;
    private String email;
    private String firstName;
    private String lastName;
    private String nameFormatted;
    private String identityNumber;
    private String identityIssueTime;
    private String phonePrefix;
    private String areaPrefix;
    private String phoneNumber;
    private String carrierId;
    private ArrayList<DriverService> services;
    private ArrayList<Language> languages;
    /**
     * Null means no block; AccountResponse checks for null before asking this object about
     * wrong-version or criminal-record blocks, so a missing value simply makes those checks false.
     */
    private BlockStatus propertyBlockStatus;
    /**
     * Null means not rejected; any non-null value makes AccountResponse.getType return one of the
     * two rejection statuses unless a block status wins first.
     */
    private RejectStatus propertyRejectStatus;
    /**
     * Primitive, so it reads false until set; when true and no block or reject status applies,
     * AccountResponse.getType returns REGISTRATION_INCOMPLETE.
     */
    private boolean propertyIncompleteRegistration;
    private String propertyRegistrationUrl;
    private String invoiceVatId;
    private String invoiceVatOffice;
    private String invoiceStreet;
    private String invoiceCity;
    private String invoiceRegion;
    private String invoicePoBox;
    private String invoiceAddressFormatted;
    private String invoiceName;
    private String invoiceEmail;
    private String bankId;
    private String bankName;
    private String bankIban;
    private String bankAccount;
    private String bankAccountHolder;
    private String bankIdentityNumber;
    private String leanplumUserId;
    /**
     * These three primitive flags all default to false, so an account built without them reports
     * no avatar or SOAT obligation and no saved registration position.
     */
    private boolean updateAvatarObligation;
    private boolean updateSoatObligation;
    private boolean isRegPositionSaved;
    /**
     * Kept as a raw string; hasAcceptedTerms only tests that it is non-null and non-empty and
     * never parses the value.
     */
    private String acceptedTermsAt;
    private String screenSaver;
    private Privacy privacy;
    /**
     * Boxed Double, so it stays null until setRating is called; a caller that unboxes getRating
     * into a double needs a value to be set first.
     */
    private Double rating;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSinchUid() {
        return sinchUid;
    }

    public void setSinchUid(String sinchUid) {
        this.sinchUid = sinchUid;
    }

    public void setLeanplumUserId(String leanplumUserId) { this.leanplumUserId = leanplumUserId; }
    public String getLeanplumUserId() { return leanplumUserId; }
    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }


    public String getNameFormatted() {
        return nameFormatted;
    }

    public void setNameFormatted(String nameFormatted) {
        this.nameFormatted = nameFormatted;
    }

    public String getIdentityNumber() {
        return identityNumber;
    }

    public void setIdentityNumber(String identityNumber) {
        this.identityNumber = identityNumber;
    }

    public String getIdentityIssueTime() {
        return identityIssueTime;
    }

    public void setIdentityIssueTime(String identityIssueTime) {
        this.identityIssueTime = identityIssueTime;
    }

    public String getPhonePrefix() {
        return phonePrefix;
    }

    public void setPhonePrefix(String phonePrefix) {
        this.phonePrefix = phonePrefix;
    }

    public String getAreaPrefix() {
        return areaPrefix;
    }

    public void setAreaPrefix(String areaPrefix) {
        this.areaPrefix = areaPrefix;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getCarrierId() {
        return carrierId;
    }

    public void setCarrierId(String carrierId) {
        this.carrierId = carrierId;
    }

    public ArrayList<DriverService> getServices() {
        return services;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show up
     * through getServices; setLanguages behaves the same way.
     */
    public void setServices(ArrayList<DriverService> services) {
        this.services = services;
    }

    public ArrayList<Language> getLanguages() {
        return languages;
    }

    public void setLanguages(ArrayList<Language> languages) {
        this.languages = languages;
    }

    public String getAcceptedTermsAt() {
        return acceptedTermsAt;
    }

    /**
     * Null and the empty string both give false; any other string gives true, including whitespace
     * such as " ", because nothing is trimmed before the check.
     */
    public boolean hasAcceptedTerms() {
        return (this.acceptedTermsAt != null) && (!this.acceptedTermsAt.equals(""));
    }

    public void setAcceptedTermsAt(String acceptedTermsAt) {
        this.acceptedTermsAt = acceptedTermsAt;
    }

    public RejectStatus getPropertyRejectStatus() {
        return propertyRejectStatus;
    }

    public void setPropertyRejectStatus(RejectStatus propertyRejectStatus) {
        this.propertyRejectStatus = propertyRejectStatus;
    }

    public BlockStatus getPropertyBlockStatus() {
        return propertyBlockStatus;
    }

    public void setPropertyBlockStatus(BlockStatus propertyBlockStatus) {
        this.propertyBlockStatus = propertyBlockStatus;
    }


    /**
     * Uses a get prefix rather than is or has, unlike the other boolean flags here; it returns
     * false when the flag was never set.
     */
    public boolean getPropertyIncompleteRegistration() {
        return propertyIncompleteRegistration;
    }

    public void setPropertyIncompleteRegistration(boolean propertyIncompleteRegistration) {
        this.propertyIncompleteRegistration = propertyIncompleteRegistration;
    }

    public String getPropertyRegistrationUrl() {
        return propertyRegistrationUrl;
    }

    public void setPropertyRegistrationUrl(String propertyRegistrationUrl) {
        this.propertyRegistrationUrl = propertyRegistrationUrl;
    }

    public String getInvoiceVatId() {
        return invoiceVatId;
    }

    public void setInvoiceVatId(String invoiceVatId) {
        this.invoiceVatId = invoiceVatId;
    }

    public String getInvoiceVatOffice() {
        return invoiceVatOffice;
    }

    public void setInvoiceVatOffice(String invoiceVatOffice) {
        this.invoiceVatOffice = invoiceVatOffice;
    }

    public String getInvoiceStreet() {
        return invoiceStreet;
    }

    public void setInvoiceStreet(String invoiceStreet) {
        this.invoiceStreet = invoiceStreet;
    }

    public String getInvoiceCity() {
        return invoiceCity;
    }

    public void setInvoiceCity(String invoiceCity) {
        this.invoiceCity = invoiceCity;
    }

    public String getInvoiceRegion() {
        return invoiceRegion;
    }

    public void setInvoiceRegion(String invoiceRegion) {
        this.invoiceRegion = invoiceRegion;
    }

    public String getInvoicePoBox() {
        return invoicePoBox;
    }

    public void setInvoicePoBox(String invoicePoBox) {
        this.invoicePoBox = invoicePoBox;
    }

    public String getInvoiceAddressFormatted() {
        return invoiceAddressFormatted;
    }

    public void setInvoiceAddressFormatted(String invoiceAddressFormatted) {
        this.invoiceAddressFormatted = invoiceAddressFormatted;
    }

    public String getInvoiceName() {
        return invoiceName;
    }

    public void setInvoiceName(String invoiceName) {
        this.invoiceName = invoiceName;
    }

    public String getInvoiceEmail() {
        return invoiceEmail;
    }

    public void setInvoiceEmail(String invoiceEmail) {
        this.invoiceEmail = invoiceEmail;
    }

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankIban() {
        return bankIban;
    }

    public void setBankIban(String bankIban) {
        this.bankIban = bankIban;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getBankAccountHolder() {
        return bankAccountHolder;
    }

    public void setBankAccountHolder(String bankAccountHolder) {
        this.bankAccountHolder = bankAccountHolder;
    }

    public String getBankIdentityNumber() {
        return bankIdentityNumber;
    }

    public void setBankIdentityNumber(String bankIdentityNumber) {
        this.bankIdentityNumber = bankIdentityNumber;
    }

    public String getScreenSaver() {
        return screenSaver;
    }

    public void setScreenSaver(String screenSaver) {
        this.screenSaver = screenSaver;
    }

    /**
     * Applies the same null-or-empty rule as hasAcceptedTerms, so a screenSaver value of " " still
     * counts as present.
     */
    public boolean hasScreensaver() {

        return ((this.screenSaver != null) && (!this.screenSaver.equals("")));
    }
    /**
     * Returns true only when bankId and bankAccountHolder are both non-null and non-empty. For
     * example, bankId "12" with holder "" stops at the second check and returns false, while
     * bankId "12" with holder "Ana" returns true. Other bank fields such as bankIban and
     * bankAccount play no part in the result.
     */
    public boolean allCreditCardsFieldsAreFilled() {
        if (bankId == null || bankId.equals("")) return false;
        if (bankAccountHolder == null || bankAccountHolder.equals("")) return false;

        if ((bankAccountHolder == null || bankAccountHolder.equals("")) &&
                (bankId == null || bankId.equals("")))
            return false;
        else
            return true;
    }



    public boolean hasUpdateAvatarObligation() {
        return updateAvatarObligation;
    }

    public void setUpdateAvatarObligation(boolean updateAvatarObligation) {
        this.updateAvatarObligation = updateAvatarObligation;
    }

    public boolean hasUpdateSoatObligation() {
        return updateSoatObligation;
    }

    public void setUpdateSoatObligation(boolean updateSoatObligation) {
        this.updateSoatObligation = updateSoatObligation;
    }

    public boolean isRegPositionSaved() {
        return isRegPositionSaved;
    }

    /**
     * The parameter is named regPositionSaved while the field keeps the is prefix, so the
     * assignment needs no this qualifier to tell them apart.
     */
    public void setRegPositionSaved(boolean regPositionSaved) {
        isRegPositionSaved = regPositionSaved;
    }

    public Privacy getPrivacy() {
        return privacy;
    }

    public void setPrivacy(Privacy privacy) {
        this.privacy = privacy;
    }

    public void setRating(Double rating) {
        this.rating = rating;
    }

    public Double getRating() {
        return rating;
    }
}
