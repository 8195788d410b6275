/*
 * Robolectric tests for HomeActivity against a local FeedServer. setUp fixes the device id, serves
 * the bundled sample for both the home and story scripts, points the app at the server and writes
 * terms accepted, rating counter 0 and premium; a test changes these through start before the
 * activity is built. Tests wait with loaded until the fifth story circle shows, then check views,
 * the activity's lists, preferences, the offline store, dialogs and the intents the shadow
 * activity recorded.
 */
package com.melvonex.stewrecipes

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences("pref", Context.MODE_PRIVATE)
    /**
     * Fragment of the home feed path, used both to serve the feed and to find its request in the
     * server log.
     */
    private val feedKey = "newcategories5.php"
    private lateinit var server: FeedServer

    @Before
    fun setUp() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device1")
        // One sample answers both scripts, so it holds the home lists and the story arrays alike.
        server = FeedServer(mutableMapOf(feedKey to FeedServer.sampleFeed(), "storyviewdata.php" to FeedServer.sampleFeed()))
        server.pointAppHere()
        prefs.edit().putInt("termsaccept", 1).putInt("ratevar", 0).putInt("premiumuser", 1).commit()
    }

    @After
    fun tearDown() = server.close()

    /**
     * Each call writes the given ints, then builds a new HomeActivity through to visible, e.g.
     * start("premiumuser" to 0) yields a free user's screen.
     */
    private fun start(vararg settings: Pair<String, Int>): HomeActivity {
        val editor = prefs.edit()
        settings.forEach { editor.putInt(it.first, it.second) }
        editor.commit()
        return Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    }

    /**
     * Visibility of story5 is taken as the sign that the story answer was applied; the wait is up
     * to the ten-second default.
     */
    private fun loaded(home: HomeActivity) = home.also { FeedServer.idleUntil { it.story5.visibility == View.VISIBLE } }

    /**
     * Returns and removes the next recorded intent, so consecutive calls check screens in the
     * order they were started.
     */
    private fun started(home: HomeActivity): Intent = shadowOf(home).nextStartedActivity

    /**
     * The store is keyed by the absolute url, so this joins the server origin with the first
     * logged path containing the feed key.
     */
    private fun feedUrl() = server.url.substringBefore("/~appdata/") + server.requests.first { it.contains(feedKey) }

    private fun dialogText(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id)

    /**
     * Depth-first search of the view tree for a TextView reading try_again2, stopping at the first
     * match.
     */
    private fun offersRetry(view: View): Boolean = (view is TextView && view.text.toString() == app.getString(R.string.try_again2)) ||
        (view is android.view.ViewGroup && (0 until view.childCount).any { offersRetry(view.getChildAt(it)) })

    @Test
    fun themeFollowsTheSelection() {
        // Selection 1 gives the light style and flag 0, selection 2 the dark style and flag 1, and
        // the chosen style id is saved under "theme".
        assertEquals(0, start("theme_selection" to 1).themeflag)
        assertEquals(R.style.AppTheme, prefs.getInt("theme", 0))
        assertEquals(1, start("theme_selection" to 2).themeflag)
        assertEquals(R.style.DarkTheme, prefs.getInt("theme", 0))
        // With the night qualifier, selection 0 follows the system and resolves to dark.
        RuntimeEnvironment.setQualifiers("+night")
        assertEquals(1, start("theme_selection" to 0).themeflag)
        assertEquals(R.style.DarkTheme, prefs.getInt("theme", 0))
    }

    @Test
    fun homeFeedIsFetchedShownAndStored() {
        // The one-second delay holds the answer back long enough to see the progress bar right
        // after start.
        server.delayMs = 1000
        val home = start()
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.progressBar).visibility)
        loaded(home)
        assertEquals(View.GONE, home.findViewById<View>(R.id.progressBar).visibility)
        assertEquals("Winter Stews", home.findViewById<TextView>(R.id.textview0).text.toString())
        assertEquals(listOf("Beef Stew", "Irish Stew", "Lentil Stew", "Chicken Stew", "Fish Stew", "Bean Stew"), home.itemHomeDataList.map { it.qsource })
        assertEquals(listOf("Lamb Stew", "Pork Stew"), home.itemHomePersonalList.map { it.qsource })
        assertEquals(6, home.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerhome).adapter!!.itemCount)
        // The raw answer is stored whole under the url the app requested.
        assertEquals(FeedServer.sampleFeed(), DatabaseHandler(app).getResponseOfflinestore(feedUrl()))
    }

    @Test
    fun offlineCacheIsShownFirstAndReplacedOnlyByANewAnswer() {
        // This first run fills the store, so every later start has a cached answer.
        loaded(start())
        val url = feedUrl()
        val db = DatabaseHandler(app)
        // an empty answer keeps the stored one, which is shown at once
        server.bodies[feedKey] = ""
        // The progress bar is already hidden right after start, since the cached feed is applied
        // before any answer arrives.
        var home = start()
        assertEquals(View.GONE, home.findViewById<View>(R.id.progressBar).visibility)
        assertEquals("Winter Stews", home.findViewById<TextView>(R.id.textview0).text.toString())
        FeedServer.idleUntil(1000) { false }
        assertEquals(FeedServer.sampleFeed(), db.getResponseOfflinestore(url))
        // an answer that is not JSON keeps the shown list and the stored one, and offers a retry
        server.bodies[feedKey] = "<html>busy</html>"
        home = start()
        FeedServer.idleUntil { offersRetry(home.window.decorView) }
        assertTrue(offersRetry(home.window.decorView))
        assertEquals(6, home.itemHomeDataList.size)
        assertEquals(FeedServer.sampleFeed(), db.getResponseOfflinestore(url))
        // a different answer replaces it, once
        val newer = FeedServer.sampleFeed().replace("Winter Stews", "Spring Stews")
        server.bodies[feedKey] = newer
        home = loaded(start())
        // loaded can return on the cached screen, whose story circles are already visible, so this
        // waits for the new title itself.
        FeedServer.idleUntil { home.findViewById<TextView>(R.id.textview0).text.toString() == "Spring Stews" }
        assertEquals("Spring Stews", home.findViewById<TextView>(R.id.textview0).text.toString())
        assertEquals(newer, db.getResponseOfflinestore(url))
        assertEquals(1, db.getRowCountOfflinestore(url))
        // the refresh replaces the lists instead of adding to them
        FeedServer.idleUntil(1000) { false }
        // Two in each list matches the sample; four would mean the fresh entries were appended to
        // the cached ones.
        assertEquals(2, home.itemHomePersonalList.size)
        assertEquals(2, home.itemHomeKitchenStoriesList.size)
        // an unreachable server keeps it too
        server.close()
        home = start()
        FeedServer.idleUntil(1000) { false }
        assertEquals("Spring Stews", home.findViewById<TextView>(R.id.textview0).text.toString())
        assertEquals(newer, db.getResponseOfflinestore(url))
    }

    @Test
    fun withNothingStoredAnUnreachableServerOffersARetry() {
        // Closed before the first start, so there is neither a stored answer nor a reachable
        // server.
        server.close()
        val home = start()
        FeedServer.idleUntil { offersRetry(home.window.decorView) }
        assertTrue(offersRetry(home.window.decorView))
    }

    @Test
    fun freeUsersGetAnAdSlotEveryFourthPlaceAndLastEntriesAreSkipped() {
        val home = loaded(start("premiumuser" to 0))
        // After every four recipes a "-" entry is inserted, e.g. at index 4 after Chicken Stew;
        // six recipes yield one slot and seven adapter rows.
        assertEquals(listOf("Beef Stew", "Irish Stew", "Lentil Stew", "Chicken Stew", "-", "Fish Stew", "Bean Stew"), home.itemHomeDataList.map { it.qsource })
        assertEquals(7, home.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerhome).adapter!!.itemCount)
        assertEquals(listOf(2, 2, 2, 2), listOf(home.itemHomeVideoFeedList.size, home.itemHomeKitchenStoriesList.size,
            home.itemHomeUserPhotosStoriesList.size, home.itemHomeUserRecipesStoriesList.size))
    }

    @Test
    fun storiesPreviewPageAndStartTheirScreens() {
        val home = loaded(start())
        // story3 opens the video stories; viewright moves from the first author, Ana, to the
        // second, Ben.
        home.story3.performClick()
        assertEquals("Ana", dialogText(R.id.authernameTextview).text.toString())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.viewright).performClick()
        assertEquals("Ben", dialogText(R.id.authernameTextview).text.toString())
        // Watching from the second page starts the preview with that story's url and title, v2 and
        // Thickening.
        dialogText(R.id.watchvideoButton).performClick()
        val video = started(home)
        assertEquals(VideoPreviewActivity::class.java.name, video.component!!.className)
        assertEquals("v2", video.getStringExtra("storyurl"))
        assertEquals("Thickening", video.getStringExtra("storytitle"))

        // story4 leads to DetailActivity with the recipe id and a details url on the server's base
        // address, e.g. id 41.
        home.story4.performClick()
        dialogText(R.id.watchvideoButton).performClick()
        val detail = started(home)
        assertEquals(DetailActivity::class.java.name, detail.component!!.className)
        assertEquals("41", detail.getStringExtra("id"))
        assertTrue(detail.getStringExtra("url")!!.startsWith(server.url + "hbrecipes2/commoncodes/searchdetails3.php?id=41"))

        // story5 starts MyRecipeDetailActivity, titled with the recipe name and tagged as coming
        // from home.
        home.story5.performClick()
        dialogText(R.id.watchvideoButton).performClick()
        val recipe = started(home)
        assertEquals(MyRecipeDetailActivity::class.java.name, recipe.component!!.className)
        assertEquals("Gran's Goulash", recipe.getStringExtra("pageTitle"))
        assertEquals("home", recipe.getStringExtra("frompage"))
    }

    @Test
    fun anEmptyStoryCategoryHidesOnlyItsCircle() {
        // Only the story script's answer loses its kitchen stories; the home feed is unchanged.
        server.bodies["storyviewdata.php"] = org.json.JSONObject(FeedServer.sampleFeed()).put("kitchenstories", org.json.JSONArray()).toString()
        val home = loaded(start())
        assertEquals(View.VISIBLE, home.story5.visibility)
        // story2, the kitchen circle, hides while story3 and story5 stay usable.
        assertEquals(View.GONE, home.story2.visibility)
        home.story3.performClick()
        assertEquals("Ana", dialogText(R.id.authernameTextview).text.toString())
    }

    @Test
    fun pagingPastTheEndMarksTheStorySeenAndBeforeTheStartOnlyCloses() {
        var home = loaded(start())
        home.story2.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // Paging left on the first story only closes the dialog; nothing is stored as seen.
        dialog.findViewById<View>(R.id.viewleft).performClick()
        assertFalse(dialog.isShowing)
        assertEquals("", prefs.getString("kitchenstoryseen", ""))
        home.story2.performClick()
        // Two right taps pass the end of the two kitchen stories, which closes the dialog and
        // stores k1 under kitchenstoryseen.
        repeat(2) { ShadowDialog.getLatestDialog().findViewById<View>(R.id.viewright).performClick() }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("k1", prefs.getString("kitchenstoryseen", ""))
        assertEquals(R.drawable.circle_border_seen, shadowOf(home.story2.background).createdFromResId)
        // a later start marks it from the stored key
        home = loaded(start())
        assertEquals(R.drawable.circle_border_seen, shadowOf(home.story2.background).createdFromResId)
        // story3 keeps its normal border, since only kitchen stories were marked.
        assertNotEquals(R.drawable.circle_border_seen, shadowOf(home.story3.background).createdFromResId)
    }

    @Test
    fun cardsAndMoreOpenTheGrid() {
        val home = loaded(start())
        // card0 opens the grid of the first category, titled Winter Stews and not sortable.
        home.findViewById<View>(R.id.card0).performClick()
        var grid = started(home)
        assertEquals(GridActivity::class.java.name, grid.component!!.className)
        assertTrue(grid.getStringExtra("url")!!.startsWith(server.url + "hbrecipes2/commoncodes/notification.php?"))
        assertEquals("Winter Stews", grid.getStringExtra("pageTitle"))
        assertEquals("no", grid.getStringExtra("sortable"))
        home.findViewById<View>(R.id.card1).performClick()
        grid = started(home)
        assertTrue(grid.getStringExtra("url")!!.startsWith(server.url + "hbrecipes2/commoncodes/newarrivals2.php?"))
        assertEquals("no", grid.getStringExtra("paging"))
        home.findViewById<View>(R.id.recommendmoreTextview).performClick()
        grid = started(home)
        assertTrue(grid.getStringExtra("url")!!.startsWith(server.url + "hbrecipesvideos/recommendgrid3.php?userid=device1"))
        assertEquals(app.getString(R.string.recommended_title), grid.getStringExtra("pageTitle"))
    }

    @Test
    fun navigationStartsItsScreens() {
        val home = loaded(start())
        val nav = home.findViewById<BottomNavigationView>(R.id.nav_view)
        val targets = mapOf(R.id.recipe_finder to RecipeStoreActivity::class.java, R.id.favorites to FavoritesActivity::class.java,
            R.id.shopping_list to ShoppinglistActivity::class.java, R.id.videos to VideosActivity::class.java)
        for ((item, target) in targets) {
            // Each selection records one started intent, which started consumes before the next
            // item is selected.
            nav.selectedItemId = item
            assertEquals(target.name, started(home).component!!.className)
        }
        // The settings and search buttons and story1 start their screens by click.
        for ((view, target) in mapOf(R.id.settingsbtn to SettingsActivity::class.java, R.id.searchbtn to SearchActivity::class.java, R.id.story1 to UserProfileActivity::class.java)) {
            home.findViewById<View>(view).performClick()
            assertEquals(target.name, started(home).component!!.className)
        }
    }

    @Test
    fun termsDialogStoresTheAnswer() {
        // Agreeing stores 1 and disagreeing stores 2; the disagree path also closes the dialog.
        start("termsaccept" to 0)
        dialogText(R.id.agreeTextview).performClick()
        assertEquals(1, prefs.getInt("termsaccept", 0))
        start("termsaccept" to 0)
        dialogText(R.id.disagreeTextview).performClick()
        assertEquals(2, prefs.getInt("termsaccept", 0))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun ratingDialogStoresTheAnswerAndRateOpensTheStore() {
        // ratevar 1 brings up the rating dialog; later stores 2, while never and rate both store
        // 0.
        start("ratevar" to 1)
        dialogText(R.id.laterButton).performClick()
        assertEquals(2, prefs.getInt("ratevar", 0))
        start()
        dialogText(R.id.neverButton).performClick()
        assertEquals(0, prefs.getInt("ratevar", 1))
        var home = start("ratevar" to 3)
        dialogText(R.id.rateButton).performClick()
        assertEquals(0, prefs.getInt("ratevar", 1))
        assertEquals("market://details?id=com.melvonex.stewrecipes", started(home).dataString)
        // no store app: the web link
        shadowOf(app).checkActivities(true)
        // With activity checks on, startActivity fails for intents that nothing resolves, so the
        // market link fails and only this web intent, registered as resolvable, can start.
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.melvonex.stewrecipes"))
        shadowOf(app.packageManager).addResolveInfoForIntent(web, ResolveInfo().apply { activityInfo = android.content.pm.ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        home = start("ratevar" to 3)
        dialogText(R.id.rateButton).performClick()
        assertEquals(web.dataString, started(home).dataString)
    }

    @Test
    fun premiumDialogForFreeUsersStartsThePurchase() {
        val home = start("premiumuser" to 0)
        // A free user sees the premium dialog at start; its purchase button starts
        // PurchaseActivity and closes the dialog.
        dialogText(R.id.purchaseButton).performClick()
        assertEquals(PurchaseActivity::class.java.name, started(home).component!!.className)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        start("premiumuser" to 1)
        // takeIf turns a dismissed leftover dialog into null, so this checks that nothing is
        // showing for a premium user.
        assertNull(ShadowDialog.getLatestDialog().takeIf { it.isShowing })
    }

    @Test
    fun withNoStorePurchasesStayUnpaid() {
        loaded(start("premiumuser" to 0))
        FeedServer.idleUntil(1000) { false }
        // The flag stays 0; the default of -1 tells an unset flag apart from it.
        assertEquals(0, prefs.getInt("premiumuser", -1))
    }

    @Test
    fun backShowsTheInterstitialThenTheExitDialog() {
        val home = loaded(start("premiumuser" to 0))
        // A free user has an interstitial loaded once the feed shows.
        assertNotNull(home.mInterstitialAd)
        home.onBackPressed()
        FeedServer.idleUntil(500) { false }
        val exit = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(app.getString(R.string.exit_dialog), shadowOf(exit).message.toString())
        // The negative button keeps the activity; a second back then finishes it without the
        // dialog.
        exit.getButton(Dialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(home.isFinishing)
        home.onBackPressed()
        assertTrue(home.isFinishing)
        val other = loaded(start("premiumuser" to 1))
        // A premium user has no interstitial, and the exit dialog's positive button finishes the
        // activity.
        assertNull(other.mInterstitialAd)
        other.onBackPressed()
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(Dialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(other.isFinishing)
    }

    @Test
    fun subscribesToTheTopicAndLogsTheVisit() {
        prefs.edit().putString("lang", "en").commit()
        // The language is set before start; with notification 2, the run resets it to 0 and logs
        // the home visit under the analytics tag.
        loaded(start("notification" to 2))
        assertEquals(0, prefs.getInt("notification", 2))
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg.contains("StewRecipes_Home_Activity") })
    }
}
