// Stand-in for Firebase Cloud Messaging's Kotlin extension Firebase.messaging (not served by any registry here):
// gives the one shared FirebaseMessaging instance.
package com.google.firebase.messaging.ktx

import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging

private val sharedMessaging = FirebaseMessaging()

val Firebase.messaging: FirebaseMessaging
    get() = sharedMessaging
