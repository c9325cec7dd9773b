/*
 * Gson-mapped profile flags and registration state: pending SOAT steps, saved registration
 * position, avatar prompt, reject status, registration URL, incomplete registration,
 * phone-verification and terms-acceptance values, and a BlockStatus. The constructor gives the
 * incomplete-registration flag, both acceptance strings and the block status defaults, while
 * rejectStatus and registrationUrl start null. hasAcceptedTerms and getBlockStatus turn the stored
 * values into null-tolerant results.
 */
package co.ralbelix.driver.data.entities.responses.account;

import com.google.gson.annotations.SerializedName;

public class ProfileProperties {
    /**
     * Key change_soat_pending_steps maps to a field and accessors named for a pending SOAT update;
     * primitive, so absent reads as false.
     */
    @SerializedName("change_soat_pending_steps")
    private boolean isSoatUpdatePending;

    /**
     * Primitive flag under a shortened field name; absent is_registration_position_saved reads as
     * false.
     */
    @SerializedName("is_registration_position_saved")
    private boolean isRegPositionSaved;

    @SerializedName("show_upload_avatar_dialog")
    private boolean showUploadAvatarDialog;

    /**
     * Not set in the constructor, so null when the key is absent; the same holds for
     * registrationUrl.
     */
    @SerializedName("reject_status")
    private String rejectStatus;

    @SerializedName("registration_url")
    private String registrationUrl;

    @SerializedName("incomplete_registration")
    private boolean incompleteRegistration;

    /**
     * Kept as a raw string; this class neither parses nor checks its format.
     */
    @SerializedName("phone_verified_at")
    private String phoneVerifiedAt;

    /**
     * hasAcceptedTerms reads this value, and its "" default makes that method false until a value
     * arrives.
     */
    @SerializedName("tc_accepted_at")
    private String tcAcceptedAt;

    @SerializedName("block_status")
    private BlockStatus blockStatus;

    /**
     * Gson runs this before filling keys, so these defaults survive only for keys missing from the
     * JSON.
     */
    public ProfileProperties() {
        this.incompleteRegistration = false;
        this.phoneVerifiedAt = "";
        this.tcAcceptedAt = "";
        blockStatus = new BlockStatus();
    }

    public boolean isIncompleteRegistration() {
        return incompleteRegistration;
    }

    public void setIncompleteRegistration(boolean incompleteRegistration) {
        this.incompleteRegistration = incompleteRegistration;
    }

    public String getPhoneVerifiedAt() {
        return phoneVerifiedAt;
    }

    public void setPhoneVerifiedAt(String phoneVerifiedAt) {
        this.phoneVerifiedAt = phoneVerifiedAt;
    }

    public String getTcAcceptedAt() {
        return tcAcceptedAt;
    }

    public void setTcAcceptedAt(String tcAcceptedAt) {
        this.tcAcceptedAt = tcAcceptedAt;
    }

    /**
     * False for null or ""; any other string is true, including whitespace. Example: the
     * constructor default "" gives false, and a set value "x" gives true.
     */
    public boolean hasAcceptedTerms() {
        return tcAcceptedAt != null && !tcAcceptedAt.equals("");
    }

    /**
     * When the field is null this returns a new BlockStatus each call without storing it, so
     * changes made to that object are lost.
     */
    public BlockStatus getBlockStatus() {
        return blockStatus == null ? new BlockStatus() : blockStatus;
    }

    public void setBlockStatus(BlockStatus blockStatus) {
        this.blockStatus = blockStatus;
    }

    public String getRejectStatus() {
        return rejectStatus;
    }

    public void setRejectStatus(String rejectStatus) {
        this.rejectStatus = rejectStatus;
    }

    public String getRegistrationUrl() {
        return registrationUrl;
    }

    public void setRegistrationUrl(String registrationUrl) {
        this.registrationUrl = registrationUrl;
    }

    public boolean isShowUploadAvatarDialog() {
        return showUploadAvatarDialog;
    }

    public void setShowUploadAvatarDialog(boolean showUploadAvatarDialog) {
        this.showUploadAvatarDialog = showUploadAvatarDialog;
    }

    public boolean isRegPositionSaved() {
        return isRegPositionSaved;
    }

    public void setRegPositionSaved(boolean regPositionSaved) {
        isRegPositionSaved = regPositionSaved;
    }

    public boolean isSoatUpdatePending() {
        return isSoatUpdatePending;
    }

    public void setSoatUpdatePending(boolean soatUpdatePending) {
        isSoatUpdatePending = soatUpdatePending;
    }
}
