/*
 * Logs each refreshed messaging token under the "FB" tag and does nothing else with it.
 */
package com.zenvalor.vibrator.push

import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService

class MyFirebaseMessagingService : FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        Log.d("FB", "Refreshed token: $token")
    }
}
