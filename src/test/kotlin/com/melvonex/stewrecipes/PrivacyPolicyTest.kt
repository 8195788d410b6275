/*
 * Checks under Robolectric that the PrivacyPolicy fragment shows the policy text and that its web
 * button starts a view of the hosted copy. It also checks that the same button shows the
 * something-went-wrong toast when no activity can take that intent. Both tests call host() first,
 * so the fragment's views exist before they are looked up.
 */
package com.melvonex.stewrecipes

import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PrivacyPolicyTest {
    private fun host(): FragmentActivity {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow attaches the fragment at once, so findViewById finds its views as soon as
        // host() returns; a plain commit would leave them absent until the main looper ran.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, PrivacyPolicy()).commitNow()
        return activity
    }

    @Test
    fun showsThePolicyAndOpensTheWebCopy() {
        val activity = host()
        val policy = activity.findViewById<TextView>(R.id.privacy).text.toString()
        assertTrue(policy.startsWith("Privacy Policy"))
        assertTrue(policy.contains("Contacting Us"))
        activity.findViewById<Button>(R.id.privacyweb).performClick()
        // nextStartedActivity is the intent Robolectric recorded from startActivity, so its data
        // string is the address the button asked to open.
        assertEquals("http://policyhost.example/privacy.php", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun withNoBrowserItSaysSomethingWentWrong() {
        // With checkActivities(true), Robolectric throws ActivityNotFoundException for any intent
        // no registered activity resolves, which sends the click down the failure path that shows
        // the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        val activity = host()
        activity.findViewById<Button>(R.id.privacyweb).performClick()
        assertEquals(activity.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast())
    }
}
