/*
 * Drives the app under Robolectric in one test method with native graphics. It fixes the device
 * id, starts a FeedServer whose "php" key matches every script request, points the app there,
 * builds the chosen activity through its lifecycle and idles the main looper while answers arrive.
 * show then walks the visible views printing their text and draws the window into a bitmap.
 */
package com.melvonex.stewrecipes

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The README's start command (not part of the test run): starts the app's launcher activity from the
 * manifest, AssistantActivity with -Dscreen=assistant, or a FragmentActivity hosting PrivacyPolicy with
 * -Dscreen=privacy, with its feed (-Dfeed, default the sample)
 * served from 127.0.0.1; with -Dmessage it closes the first sheet and sends that message. Prints the
 * texts the screen shows and saves target/<screen>.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val screen = System.getProperty("screen", "home")
        val feed = System.getProperty("feed")?.let { File(it).readText() } ?: FeedServer.sampleFeed()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "launcher")
        // use closes the server when start returns, including the early return for privacy.
        FeedServer(mutableMapOf("php" to feed)).use { server ->
            server.pointAppHere()
            if (screen == "privacy") {
                val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
                host.supportFragmentManager.beginTransaction().add(android.R.id.content, PrivacyPolicy()).commitNow()
                // The condition is always false, so this idles for the full second while
                // background requests answer.
                FeedServer.idleUntil(1000) { false }
                return show(host, screen)
            }
            val intent = if (screen == "assistant") Intent().setClassName(app, "com.melvonex.stewrecipes.aiassistant.AssistantActivity")
            else Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
            // Resolving through the package manager finds the launcher class from the manifest;
            // the non-null assertion fails when no activity matches.
            val component = app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
            println("Starting $component")
            @Suppress("UNCHECKED_CAST")
            val activity = Robolectric.buildActivity(Class.forName(component) as Class<Activity>, intent).setup().get()
            FeedServer.idleUntil(3000) { false }
            // The newest dialog is dismissed before typing, which for the assistant runs the
            // sheet's dismiss handler and starts the chat before the message is sent.
            System.getProperty("message")?.let { message ->
                ShadowDialog.getLatestDialog()?.dismiss()
                FeedServer.idleUntil(2000) { false }
                activity.findViewById<EditText>(R.id.composeMessageEdittext).setText(message)
                activity.findViewById<View>(R.id.sendButtonImageview).performClick()
                FeedServer.idleUntil(3000) { false }
            }
            show(activity, screen)
        }
    }

    private fun show(activity: Activity, screen: String) {
        println("-- screen texts --")
        printTexts(activity.window.decorView)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
            println("-- dialog texts --")
            printTexts(it.window!!.decorView)
        }
        val root = activity.window.decorView
        // The bitmap takes the laid-out window size; NATIVE graphics mode is what makes draw put
        // real pixels into it.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/$screen.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved ${png.absolutePath}")
    }

    private fun printTexts(view: View) {
        // A hidden view skips its whole subtree; blank texts are not printed.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
