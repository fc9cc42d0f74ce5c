package hu.syvedex.syvedex_app.notification

import com.google.firebase.messaging.FirebaseMessagingService
import hu.syvedex.SyvedexApplication

class MyFirebaseInstanceIDService : FirebaseMessagingService() {

    /**
     * Depends on syvedexComponent having been set in the SyvedexApplication constructor.
     */
    init {
        SyvedexApplication.syvedexComponent.inject(this)
    }

}
