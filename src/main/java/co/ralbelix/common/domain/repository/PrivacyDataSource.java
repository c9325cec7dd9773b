/*
 * Contract for privacy operations keyed by a non-null client id: reading and writing settings,
 * requesting an export, and the delete request, verification and account deletion steps.
 */
package co.ralbelix.common.domain.repository;

import androidx.annotation.NonNull;

import co.ralbelix.common.domain.models.Link;
import co.ralbelix.common.domain.models.PrivacyUserSettings;

import java.util.HashMap;

public interface PrivacyDataSource {
    /**
     * Returns a PrivacyDataSource, so a further call can follow directly on the result.
     */
    PrivacyDataSource setCustomClient(@NonNull Link link);

    void setNormalClient();

    void setPrivacySettings(@NonNull String clientId, PrivacyUserSettings newSettings);

    void getPrivacySettings(@NonNull String clientId);

    void requestExport(@NonNull String clientId, HashMap<String, String>args);

    void requestDelete(@NonNull String clientId);

    void verifyDelete(@NonNull String clientId, @NonNull HashMap<String, String>errors);

    void deleteAccount(@NonNull String clientId, @NonNull HashMap<String, String>errors);
}
