/*
 * Drives AssistantActivity under Robolectric and checks the saved names in the model's system
 * instruction, ads only for free users, the first-launch name sheet, sending a message, the daily
 * chat limits and the exit dialog. Each test starts from the prefs that setUp seeds and then calls
 * start(), which writes the premium flag and use count before the activity is built, so the
 * activity reads them as it starts. idle() runs the main looper so that posted work, such as the
 * reply and the first message, lands before any assertion.
 */
package com.melvonex.stewrecipes.aiassistant

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.melvonex.stewrecipes.PurchaseActivity
import com.melvonex.stewrecipes.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class AssistantActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences("pref", Context.MODE_PRIVATE)
    /**
     * Encodes the day as year*1000 + day of year, so day 32 of year Y gives Y*1000+32; day of year
     * never exceeds 366, so two different days never share a value.
     */
    private val today = Calendar.getInstance().let { it.get(Calendar.YEAR) * 1000 + it.get(Calendar.DAY_OF_YEAR) }

    @Before
    fun setUp() {
        // theAssistantShown set to true skips the first-launch sheet, and a last-use day of today
        // keeps the use count that start() writes from being reset, since the limit test shows
        // that a different day zeroes it.
        prefs.edit().putBoolean("theAssistantShown", true).putString("theAssistantName", "Rosa")
            .putString("displayname", "Ann").putInt("aiChatLastUseDay", today).commit()
    }

    /**
     * premium 0 means a free user and 1 a premium one; useCount is the number of chats already
     * used today.
     */
    private fun start(premium: Int = 0, useCount: Int = 0): AssistantActivity {
        prefs.edit().putInt("premiumuser", premium).putInt("aiChatUseCount", useCount).commit()
        // setup() takes the activity through create, start and resume; idle() then lets posted
        // work such as the first assistant message finish.
        return Robolectric.buildActivity(AssistantActivity::class.java).setup().get().also { idle() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Pairs each message's type with its text; the assertions use type 0 for the user's messages
     * and 1 for the assistant's.
     */
    private fun texts(activity: AssistantActivity) = activity.messages.map { it.type to it.text }

    /**
     * Walks the view tree depth-first for a TextView whose text equals the given string exactly;
     * it is used for dialogs and bars whose views the test reaches by no id.
     */
    private fun findText(view: View, text: String): Boolean = (view is TextView && view.text.toString() == text) ||
        (view is ViewGroup && (0 until view.childCount).any { findText(view.getChildAt(it), text) })

    private fun latestDialog() = ShadowDialog.getLatestDialog()

    @Test
    fun startBuildsTheModelWithTheNamesAndAdsForFreeUsers() {
        val chat = start()
        assertEquals("Rosa", chat.assistantNameTextView.text.toString())
        val instruction = chat.assistantModel.systemInstruction.parts.joinToString()
        assertTrue(instruction.contains("Rosa"))
        assertTrue(instruction.contains(app.getString(R.string.userinfofeed, "Ann")))
        // The suggestion list holds eight entries.
        assertEquals(8, chat.suggestionRecyclerView.adapter!!.itemCount)
        assertTrue(chat.findViewById<FrameLayout>(R.id.ad_frame).getChildAt(0) is AdView)
        assertNotNull(chat.interstitialAd)
    }

    @Test
    fun premiumUsersGetNoAds() {
        val chat = start(premium = 1)
        assertEquals(View.GONE, chat.findViewById<View>(R.id.ad_frame).visibility)
        assertNull(chat.interstitialAd)
    }

    @Test
    @Config(qualifiers = "land")
    fun landscapeFreeUsersGetALeaderboardBanner() {
        val banner = start().findViewById<FrameLayout>(R.id.ad_frame).getChildAt(0)
        assertTrue(banner is AdView)
        // In landscape the free user's banner is still the first child of the ad frame and is
        // visible.
        assertEquals(View.VISIBLE, banner.visibility)
    }

    @Test
    fun firstLaunchShowsOnlyTheSheetAndClosingItStartsTheChatWithTheNewNames() {
        // Removing the saved assistant name makes the sheet fall back to the default name string,
        // while the user field is prefilled from displayname.
        prefs.edit().putBoolean("theAssistantShown", false).remove("theAssistantName").commit()
        val chat = start()
        val sheet = latestDialog() as BottomSheetDialog
        assertTrue(sheet.isShowing)
        // No message is shown until the sheet is closed.
        assertTrue(chat.messages.isEmpty())
        val assistantName = sheet.findViewById<EditText>(R.id.theAssistantName)!!
        val userName = sheet.findViewById<EditText>(R.id.theUserName)!!
        assertEquals(app.getString(R.string.assistant_name), assistantName.text.toString())
        assertEquals("Ann", userName.text.toString())
        assistantName.setText("Olive")
        userName.setText("Ben")
        sheet.findViewById<Button>(R.id.saveButton)!!.performClick()
        idle()
        assertFalse(sheet.isShowing)
        assertEquals("Olive", prefs.getString("theAssistantName", ""))
        assertEquals("Ben", prefs.getString("theUserName", ""))
        assertTrue(prefs.getBoolean("theAssistantShown", false))
        // Closing the sheet starts the chat with the new assistant name and rebuilds the
        // instruction with the new user name.
        assertEquals(listOf(1 to app.getString(R.string.assistant_first_message, "Olive")), texts(chat))
        assertTrue(chat.assistantModel.systemInstruction.parts.joinToString().contains(app.getString(R.string.userinfofeed, "Ben")))
    }

    @Test
    fun aSentMessageGetsItsReplyAndCountsAUse() {
        val chat = start()
        assertEquals(listOf(1 to app.getString(R.string.assistant_first_message, "Rosa")), texts(chat))
        chat.composeMessageEditText.setText("How long for beef?")
        chat.sendButtonImageView.performClick()
        // Before the looper runs, the status reads typing and the send button ignores clicks, so a
        // second message can't be sent while a reply is pending.
        assertEquals(app.getString(R.string.typing), chat.assistantStatusTextView.text.toString())
        assertFalse(chat.sendButtonImageView.isClickable)
        idle()
        assertEquals(0 to "How long for beef?", texts(chat)[1])
        val reply = texts(chat)[2]
        assertEquals(1, reply.first)
        // ChatSession.sendMessage builds its reply from the message text, so the reply contains
        // the question.
        assertTrue(reply.second.contains("How long for beef?"))
        assertEquals("", chat.composeMessageEditText.text.toString())
        assertEquals(app.getString(R.string.assistant_status), chat.assistantStatusTextView.text.toString())
        assertTrue(chat.sendButtonImageView.isClickable)
        assertEquals(1, prefs.getInt("aiChatUseCount", 0))
        // Three rows: the first assistant message, the question and the reply.
        assertEquals(3, chat.chatRecyclerView.adapter!!.itemCount)
    }

    @Test
    fun anEmptyMessageShowsTheWriteSomethingBar() {
        val chat = start()
        chat.sendButtonImageView.performClick()
        idle()
        assertEquals(1, chat.messages.size)
        assertTrue(findText(chat.window.decorView, app.getString(R.string.write_something)))
        // A blank send adds no message and counts no use.
        assertEquals(0, prefs.getInt("aiChatUseCount", 0))
    }

    @Test
    fun tappingASuggestionSendsIt() {
        val chat = start()
        // The view holder exists only because setup() already laid out the suggestion list.
        val row = chat.suggestionRecyclerView.findViewHolderForAdapterPosition(0)!!.itemView
        val suggestion = row.findViewById<TextView>(R.id.suggestionTextview)
        suggestion.performClick()
        idle()
        assertEquals(0 to suggestion.text.toString(), texts(chat)[1])
        assertEquals(1, texts(chat)[2].first)
    }

    @Test
    fun freeUsersHaveThreeChatsADayAndANewDayResetsTheCount() {
        // With two uses counted, one more send is allowed; that send makes three, which is the
        // free limit, so canSendMessage turns false.
        var chat = start(useCount = 2)
        assertTrue(chat.canSendMessage())
        chat.sendMessage("one more")
        idle()
        assertFalse(chat.canSendMessage())
        chat.composeMessageEditText.setText("too many")
        chat.sendMessage("too many")
        // A blocked send leaves the typed text in the box.
        assertEquals("too many", chat.composeMessageEditText.text.toString())
        val dialog = latestDialog() as AlertDialog
        assertTrue(findText(dialog.window!!.decorView, app.getString(R.string.reached_daily_free_limit)))
        val button = dialog.findViewById<Button>(R.id.premiumButton)!!
        assertEquals(app.getString(R.string.get_premium), button.text.toString())
        button.performClick()
        // For free users the limit dialog's button opens PurchaseActivity and closes the dialog.
        assertEquals(PurchaseActivity::class.java.name, shadowOf(chat).nextStartedActivity.component!!.className)
        assertFalse(dialog.isShowing)
        // yesterday's uses don't count today
        prefs.edit().putInt("aiChatLastUseDay", today - 1).commit()
        chat = start(useCount = 3)
        // On a new day start() zeroes the count, stores today and shows the first message again.
        assertEquals(0, prefs.getInt("aiChatUseCount", -1))
        assertEquals(today, prefs.getInt("aiChatLastUseDay", 0))
        assertEquals(1, chat.messages.size)
    }

    @Test
    fun premiumUsersHaveAHundredChatsAndTheirDialogOnlyCloses() {
        // At 99 uses a premium user can still send; the 100th use reaches the limit.
        assertTrue(start(premium = 1, useCount = 99).canSendMessage())
        val chat = start(premium = 1, useCount = 100)
        // At the limit the activity opens with no first message and shows the limit dialog
        // instead.
        assertTrue(chat.messages.isEmpty())
        val dialog = latestDialog() as AlertDialog
        assertTrue(findText(dialog.window!!.decorView, app.getString(R.string.reached_daily_limit)))
        val button = dialog.findViewById<Button>(R.id.premiumButton)!!
        assertEquals(app.getString(R.string.understood), button.text.toString())
        button.performClick()
        assertFalse(dialog.isShowing)
        // The premium dialog's button only closes it and starts no activity.
        assertNull(shadowOf(chat).nextStartedActivity)
        // a new day gives them a hundred more
        prefs.edit().putInt("aiChatLastUseDay", today - 1).commit()
        assertEquals(1, start(premium = 1, useCount = 100).messages.size)
        assertEquals(0, prefs.getInt("aiChatUseCount", -1))
    }

    @Test
    fun exitDialogFromNavigationBackAndMenu() {
        val chat = start()
        val toolbar = chat.findViewById<Toolbar>(R.id.toolbar)
        // Three ways to open the exit dialog: the reset menu item, the back press and the
        // toolbar's navigation icon.
        val exits = listOf({ toolbar.menu.performIdentifierAction(R.id.resetChat, 0) },
            { chat.onBackPressedDispatcher.onBackPressed() }, { toolbarNavigation(toolbar).performClick() })
        for (open in exits) {
            open()
            val dialog = latestDialog() as AlertDialog
            assertTrue(findText(dialog.window!!.decorView, app.getString(R.string.sure_to_end_chat)))
            // The negative button closes the dialog and keeps the chat running.
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
            idle()
            assertFalse(dialog.isShowing)
            assertFalse(chat.isFinishing)
        }
        // The settings item opens the name sheet; it is dismissed so that latestDialog() next
        // returns the exit dialog.
        toolbar.menu.performIdentifierAction(R.id.settings, 0)
        assertTrue(latestDialog() is BottomSheetDialog)
        latestDialog().dismiss()
        chat.onBackPressedDispatcher.onBackPressed()
        (latestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // Confirming the exit finishes the activity.
        assertTrue(chat.isFinishing)
        // The reset is confirmed through a log line under the FirebaseAnalytics tag that contains
        // AI_reset.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg.contains("AI_reset") })
    }

    /**
     * The navigation icon is the toolbar's ImageButton child; first throws NoSuchElementException
     * if the toolbar has none.
     */
    private fun toolbarNavigation(toolbar: Toolbar): View =
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is android.widget.ImageButton }
}
