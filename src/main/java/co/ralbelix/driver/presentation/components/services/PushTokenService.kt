/*
 * When the FCM token is refreshed, Leanplum handles it first. The code then reads the current
 * Firebase instance ID token and stores it in shared preferences under "pushToken".
 */
package co.ralbelix.driver.presentation.components.services

import co.ralbelix.common.data.repository.SharedPreferences.SharedPrefsRepository
import co.ralbelix.common.domain.interactors.SharedPrefsUseCase

import com.google.firebase.iid.FirebaseInstanceId
import com.leanplum.LeanplumPushFcmListenerService

class PushTokenService : LeanplumPushFcmListenerService() {

    override fun onTokenRefresh() {
        super.onTokenRefresh()

        val spuc = SharedPrefsUseCase(SharedPrefsRepository())
        val firebaseInstanceId = FirebaseInstanceId.getInstance()
        val token = firebaseInstanceId.token

        spuc.savePref("pushToken", token)
    }
}
