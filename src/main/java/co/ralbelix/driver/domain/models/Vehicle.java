/*
 * Holds one vehicle's product, colour, model, plates, ownership, wifi and visibility details, with
 * plain getters and setters and a few derived checks. isBike and isPromo classify the vehicle by
 * comparing productType with fixed strings, and hasColor decides from colorId alone whether a
 * colour is set. The selected and verified flags are primitives, so they read false until set.
 * AccountResponse carries one instance of this type alongside the account.
 */
package co.ralbelix.driver.domain.models;

import co.ralbelix.driver.domain.models.Account.VehicleVisibility;

import java.io.Serializable;

/**
 * Model to contain all parts of vehicle
 */

public class Vehicle implements Serializable {
    private String id;
    private String productId;
    private String productType;
    private String productLabel;
    private String colorId;
    private String colorHex;
    private String colorHexText;
    private String colorName;
    private String colorNameTranslated;
    private String modelId;
    private String modelName;
    private String carLogo;
    /**
     * Primitive int, so an unset model year reads as 0 rather than null.
     */
    private int modelYear;
    private String plates;
    private String propertyOwnership;
    private boolean propertyWifiEnabled;
    private String propertyWifiPassword;
    private VehicleVisibility propertyVisibility;
    private boolean selected;
    private boolean verified;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getProductLabel() {
        return productLabel;
    }

    public void setProductLabel(String productLabel) {
        this.productLabel = productLabel;
    }

    public String getColorId() {
        return colorId;
    }

    public void setColorId(String colorId) {
        this.colorId = colorId;
    }

    public String getColorHex() {
        return colorHex;
    }

    public void setColorHex(String colorHex) {
        this.colorHex = colorHex;
    }

    public String getColorHexText() {
        return colorHexText;
    }

    public void setColorHexText(String colorHexText) {
        this.colorHexText = colorHexText;
    }

    public String getColorName() {
        return colorName;
    }

    public void setColorName(String colorName) {
        this.colorName = colorName;
    }

    public String getColorNameTranslated() {
        return colorNameTranslated;
    }

    public void setColorNameTranslated(String colorNameTranslated) {
        this.colorNameTranslated = colorNameTranslated;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public int getModelYear() {
        return modelYear;
    }

    public void setModelYear(int modelYear) {
        this.modelYear = modelYear;
    }

    public String getPlates() {
        return plates;
    }

    public void setPlates(String plates) {
        this.plates = plates;
    }

    public String getPropertyOwnership() {
        return propertyOwnership;
    }

    public void setPropertyOwnership(String propertyOwnership) {
        this.propertyOwnership = propertyOwnership;
    }

    public boolean isPropertyWifiEnabled() {
        return propertyWifiEnabled;
    }

    public void setPropertyWifiEnabled(boolean propertyWifiEnabled) {
        this.propertyWifiEnabled = propertyWifiEnabled;
    }

    public String getPropertyWifiPassword() {
        return propertyWifiPassword;
    }

    public void setPropertyWifiPassword(String propertyWifiPassword) {
        this.propertyWifiPassword = propertyWifiPassword;
    }

    public VehicleVisibility getPropertyVisibility() {
        return propertyVisibility;
    }

    public void setPropertyVisibility(VehicleVisibility propertyVisibility) {
        this.propertyVisibility = propertyVisibility;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    /**
     * Compares productType with "bike" exactly and case-sensitively, so "Bike" gives false.
     * Because equals is called on productType itself, productType must be set before this method
     * is called.
     */
    public boolean isBike() {
        return this.getProductType().equals("bike");
    }

    /**
     * Uses the same exact match as isBike, against "promo" instead, so a single product type can
     * satisfy at most one of the two checks.
     */
    public boolean isPromo() {
        return this.getProductType().equals("promo");
    }


    public String getCarLogo() {
        return carLogo;
    }

    public void setCarLogo(String carLogo) {
        this.carLogo = carLogo;
    }

    /**
     * Trims colorId before the empty test, so a colorId of "  " counts as no colour while "7"
     * counts as one. colorHex and colorName are not consulted. The result is a boxed Boolean that
     * this method never returns as null.
     */
    public Boolean hasColor() {
        return this.colorId != null && !this.colorId.trim().equals("");
    }

}
