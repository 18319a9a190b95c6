// Stand-in for firebase-common-ktx (not served by the registry): the Firebase entry point its extensions hang on.
package com.google.firebase.ktx

/** The receiver of the Firebase Kotlin extensions (Firebase.dynamicLinks). */
object Firebase
