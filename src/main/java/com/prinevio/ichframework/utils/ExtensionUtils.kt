/*
 * Adds two extensions: one registers a TextWatcher on an EditText and hands only the text after
 * each change to a callback as a String, the other hashes a string with SHA-256 into a fixed-width
 * hex string.
 */
package com.prinevio.ichframework.utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import java.math.BigInteger
import java.security.MessageDigest

fun EditText.afterTextChanged(afterTextChanged: (String) -> Unit) {
    this.addTextChangedListener(object : TextWatcher{
        override fun afterTextChanged(s: Editable?) {
            afterTextChanged.invoke(s.toString())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
    })
}

/**
 * BigInteger(1, ...) reads the digest as a positive number, and toString(16) drops leading zero
 * digits, so padStart restores them; a digest whose first byte is 0x0a yields 63 hex chars before
 * padding, 64 after.
 */
fun String.sha256(): String {
    return BigInteger(1, MessageDigest
        .getInstance("SHA-256")
        .digest(this.toByteArray()))
        .toString(16)
        .padStart(64, '0')
}
