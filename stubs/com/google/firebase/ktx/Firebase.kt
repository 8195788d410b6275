// Stand-in for Firebase's Kotlin entry point com.google.firebase.ktx.Firebase (not served by any registry here):
// the object that Firebase extension properties such as Firebase.messaging hang off.
package com.google.firebase.ktx

object Firebase
