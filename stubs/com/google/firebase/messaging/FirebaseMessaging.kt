// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (not served by any registry here):
// with no messaging server here, subscribing keeps the topic in a set and completes at once.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseMessaging {

    private val topics = HashSet<String>()

    /**
     * Any topic name is accepted, unlike Firebase.
     */
    fun subscribeToTopic(topic: String): Task<Void> {
        topics.add(topic)
        return Tasks.forResult<Void>(null)
    }
}
