/*
 * Shows SignatureTrmAndCondFragment on its own. It hosts the fragment in the signatureContainer of
 * a dedicated layout and gives it a fixed SignatureModel instead of loaded data. All the work
 * happens in onCreate, which inflates the layout and then queues one fragment transaction.
 */
package com.ixravia

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ixravia.model.SignatureModel
import com.ixravia.ui.SignatureTrmAndCondFragment
import com.prinevio.ichframework.R

/**
 * Keeps no fields of its own; everything the screen shows comes from the hosted fragment.
 */
class SigantureTestActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate must run first because it restores fragments saved in savedInstanceState,
        // and the null check below relies on that restore.
        super.onCreate(savedInstanceState)
        // The layout must be set before the transaction because replace targets
        // R.id.signatureContainer. That container has to exist in the view hierarchy when the
        // queued commit executes after onCreate returns.
        setContentView(R.layout.activity_siganture_test)

        // The fragment is added only on first creation; after recreation such as rotation the
        // restored fragment is kept together with its state.
        // signed = false with signedAttachmentUrl = null shows the unsigned
        // state, and the long fullName forces wrapping.
        if (savedInstanceState == null) supportFragmentManager
            .beginTransaction()
            .replace(
                R.id.signatureContainer,
                SignatureTrmAndCondFragment.newInstance(
                    signatureModel = SignatureModel(
                        signed = false,
                        fullName = "which give you a global look on all devices that visited the Google Play Store in the prior 7 days \u2014 that\u2019s your potential audience when putting an app on Google Play. It is ultimately a business decision on whether supporting an additional 3% of devices is worth the development and testing time required to ensure the best experience.\\n\" +\n                                \"Of course, if a new API is key to your entire app, then that makes the minSdkVersion discussion quite a bit easier. Just remember that even 0.7% of 1.4 billion devices is a lot of devices.which give you a global look on all devices that visited the Google Play Store in the prior 7 days \u2014 that\u2019s your potential audience when putting an app on Google Play. It is ultimately a business decision on whether supporting an additional 3% of devices is worth the development and testing time required to ensure the best experience.\nOf course, if a new API is key to your entire app, then that makes the minSdkVersion discussion quite a bit easier. Just remember that even 0.7% of 1.4 billion devices is a lot of devices.",
                        signedAttachmentUrl = null
                    )
                )
            )
            .commit()
    }
}
