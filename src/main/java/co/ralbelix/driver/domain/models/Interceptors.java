/*
 * Holds one login count and nine boolean flags, each read and written through its own accessor
 * pair with no logic between them. Every flag starts false and the count starts at 0.
 */
package co.ralbelix.driver.domain.models;

import java.io.Serializable;

/**
 * Class for holding possible interceptors
 */
public class Interceptors implements Serializable {

    private boolean hasIntro;
    private boolean hasDeepLink;
    private int loginNumber;
    private boolean hasVehicleColor;
    private boolean hasSeenCreditCard;
    private boolean hasSeenTermsAndConditions;
    private boolean hasAvatarChangeObligation;
    private boolean isBlocked;
    private boolean hasSoatChangeObligation;
    private boolean hasSentRegPosition;


    /**
     * Returns the hasVehicleColor flag boxed. The setters that take a Boolean unbox their argument
     * into a primitive field, so passing null throws a NullPointerException.
     */
    public Boolean shouldDriverBePromptedToChooseVehicleColor() {
        return hasVehicleColor;
    }

    public void driverShouldBePromptedToChooseVehicleColor(Boolean hasVehicleColor) {
        this.hasVehicleColor = hasVehicleColor;
    }

    public Boolean hasSeenCreditCard() {
        return hasSeenCreditCard;
    }

    public void setHasSeenCreditCard(Boolean hasSeenCreditCard) {
        this.hasSeenCreditCard = hasSeenCreditCard;
    }

    /**
     * Returns the hasSeenTermsAndConditions field exactly as setHasNotSeenTermsAndConditions
     * stored it. Neither method negates the value, so callers must read and write it through this
     * pair consistently.
     */
    public Boolean getHasNotSeenTermsAndConditions() {
        return hasSeenTermsAndConditions;
    }

    public void setHasNotSeenTermsAndConditions(Boolean hasSeenTermsAndConditions) {
        this.hasSeenTermsAndConditions = hasSeenTermsAndConditions;
    }

    /**
     * hasIntro is overloaded: the form with no argument reads the flag, and the form taking a
     * Boolean writes it.
     */
    public Boolean hasIntro() {
        return hasIntro;
    }

    public void hasIntro(Boolean hasIntro) {
        this.hasIntro = hasIntro;
    }

    public int getLoginNumber() {
        return loginNumber;
    }

    public void setLoginNumber(int loginNumber) {
        this.loginNumber = loginNumber;
    }

    public Boolean hasDeepLink() {
        return hasDeepLink;
    }

    public void setHasDeepLink(Boolean hasDeepLink) {
        this.hasDeepLink = hasDeepLink;
    }

    public boolean hasAvatarChangeObligation() {
        return hasAvatarChangeObligation;
    }

    public void setHasAvatarChangeObligation(boolean hasAvatarChangeObligation) {
        this.hasAvatarChangeObligation = hasAvatarChangeObligation;
    }

    public boolean isBlocked() {
        return isBlocked;
    }

    /**
     * Assigns the field directly; the parameter name differs from the field, so no this qualifier
     * is needed.
     */
    public void setIsBlocked(boolean blocked) {
        isBlocked = blocked;
    }

    public boolean hasSoatChangeObligation() {
        return hasSoatChangeObligation;
    }

    public void setHasSoatChangeObligation(boolean hasSoatChangeObligation) {
        this.hasSoatChangeObligation = hasSoatChangeObligation;
    }

    public boolean hasSentRegPosition() {
        return hasSentRegPosition;
    }

    public void setHasSentRegPosition(boolean hasSentRegPosition) {
        this.hasSentRegPosition = hasSentRegPosition;
    }

}
