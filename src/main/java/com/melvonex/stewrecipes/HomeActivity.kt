/*
 * Runs the home screen of a recipe app. It applies the saved theme, wires navigation, shows at
 * most one startup dialog and fills the screen from a server JSON answer cached per URL in
 * DatabaseHandler, so a stored copy appears before the network replies. onCreate fetches the feed,
 * jsonProcess fills the lists and showResult binds banners and lists; loadStoriesFromServer then
 * feeds jsonProcess2 and showResult2, which drive four story circles and their preview dialogs.
 * The "pref" shared preferences keep theme, premium, consent, rating and story-seen state across
 * launches, and free users get an interstitial before the exit dialog.
 */
package com.melvonex.stewrecipes

import android.app.AlertDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.net.toUri
import androidx.core.text.HtmlCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.bumptech.glide.Glide
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.ktx.messaging

import java.net.MalformedURLException
import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements PurchasesUpdatedListener so the BillingClient built in onCreate reports purchase
 * changes to onPurchasesUpdated. Most fields are lateinit views or lists assigned in onCreate or
 * in the story dialogs, and reading a lateinit field before its assignment throws
 * UninitializedPropertyAccessException.
 */
class HomeActivity : AppCompatActivity(), PurchasesUpdatedListener {

    lateinit var toolbar: Toolbar

    //variables
    lateinit var db: DatabaseHandler
    private lateinit var progressBar: LinearProgressIndicator
    lateinit var  appBar: AppBarLayout
    lateinit var searchbtn: ImageView
    lateinit var settingsbtn: ImageView

    //shared preference variables
    lateinit var lang: String
    /**
     * lang and region are read from preferences in onCreate and sent as query parameters on the
     * server URLs built in this class.
     */
    lateinit var region: String
    /**
     * Compared in onCreate against the server's default image path and against the empty string to
     * choose between the bundled profile icon and this URL for story1.
     */
    lateinit var photourl: String
    /**
     * Filled from Settings.Secure.ANDROID_ID and sent as the userid parameter on the feed,
     * recommendation and story requests.
     */
    lateinit var android_id: String
    /**
     * Base of every server URL built here except the fixed media and legal hosts; a stored
     * preference overrides the built-in default.
     */
    lateinit var serverurl: String

    /**
     * card0 shows the banner parsed from the feed and opens a grid when tapped; card1 and card2
     * show fixed images keyed by the app name.
     */
    private lateinit var card0: CardView
    private lateinit var image0: ImageView
    private lateinit var textview0: TextView

    private lateinit var card1: CardView
    private lateinit var image1: ImageView
    private lateinit var textview1: TextView

    private lateinit var card2: CardView
    private lateinit var image2: ImageView
    private lateinit var textview2: TextView

    /**
     * Main recipe grid, filled by showResult from itemHomeDataList with a span count taken from a
     * resource.
     */
    private lateinit var recyclerhome: RecyclerView
    private lateinit var gridLayoutManager : GridLayoutManager

    //Story (top section)
    lateinit var story1: ImageView
    lateinit var story2: ImageView
    lateinit var story3: ImageView
    lateinit var story4: ImageView
    lateinit var story5: ImageView

    //construct a list from the model class
    var itemHomeDataList = java.util.ArrayList<ItemHomeData>()
    /**
     * itemHomeDataList backs the main grid and may hold "-" marker entries inserted for free
     * users; this list backs the horizontal recommendation row. jsonProcess clears and refills
     * both, and showResult passes both to their adapters.
     */
    var itemHomePersonalList = java.util.ArrayList<ItemHomePersonal>()

    /**
     * The four story lists are cleared and refilled by jsonProcess2. Kitchen stories reuse the
     * ItemHomeVideoFeed type because both arrays have the same fields.
     */
    var itemHomeVideoFeedList = java.util.ArrayList<ItemHomeVideoFeed>()
    var itemHomeKitchenStoriesList = java.util.ArrayList<ItemHomeVideoFeed>()
    var itemHomeUserPhotosStoriesList = java.util.ArrayList<ItemHomePhotoFeed>()
    var itemHomeUserRecipesStoriesList = java.util.ArrayList<ItemHomeRecipeFeed>()

    // story preview dialog variables
    lateinit var autherImageview: ImageView
    /**
     * These dialog views are rebound every time a story dialog opens, so the four preview
     * functions always write into the most recently opened dialog.
     */
    lateinit var authernameTextview: TextView
    lateinit var videoImgeview: ImageView
    lateinit var viewleft: View
    lateinit var viewright: View
    lateinit var videotitleTextview: TextView
    lateinit var watchvideoButton: Button
    lateinit var closebuttonImageview: ImageView
    /**
     * Index of the story currently shown in each category. Each pointer outlives its dialog and
     * goes back to 0 only when the user steps past either end, so closing with the close button
     * and reopening resumes at the same story.
     */
    var videopreviewpointer = 0
    var kitchenstoriespreviewpointer = 0
    var photostoriespreviewpointer = 0
    var recipestoriespreviewpointer = 0

    //load banner image
    var bannerimgurl = ""
    var bannertitleid = ""
    /**
     * bannertitle is shown on card0 and sent as pageTitle when card0 opens its grid; bannerimgurl
     * is the image URL rewritten by jsonProcess.
     */
    var bannertitle = ""

    lateinit var reciperecommendRecyclerview: RecyclerView

    //recommendation
    lateinit var recommendheadingTextview : TextView
    lateinit var recommendmoreTextview : TextView

    /**
     * 0 means free and 1 means premium. The initial 1 is replaced in onCreate by the preference,
     * which defaults to 0. jsonProcess reads it again because queryPurchases may have rewritten
     * the preference in the meantime.
     */
    var premiumuser = 1
    /**
     * 0 stops the rating prompt for good. Any other value shows it at launch once the terms are
     * answered, and "Later" increments it.
     */
    var ratevar = 1

    //settings screen
    var themeflag = 0
    /**
     * themeflag is 1 for dark and 0 for light; it is set in onCreate and picks the fullscreen
     * style of the story dialogs. closeflag becomes 1 when the exit dialog is cancelled, and from
     * then on back finishes at once.
     */
    var closeflag = 0

    //billing client
    private var billingClient : BillingClient? = null

    lateinit var bottomNavigationView: BottomNavigationView
    private lateinit var containerLinearlayout: LinearLayout

    /**
     * Assigned by the loadAd callbacks. It is null until an ad loads, after a failed load and for
     * premium users, and onBackPressed checks it before showing the ad.
     */
    var mInterstitialAd: InterstitialAd? = null

    //update request code
    var MY_REQUEST_CODE = 111

    //terms
    var termsaccept = 0

    /**
     * Steps run in a fixed order: preferences and theme first, then setContentView, then view
     * lookups, then the startup dialog, then the cached render, and last the network refresh,
     * billing, analytics and update check. The later steps depend on views and fields set by the
     * earlier ones.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //shared preference
        val sharedpreferences = getSharedPreferences("pref", Context.MODE_PRIVATE)
        // theme_selection 0 follows the system night mode, 1 forces light and 2 forces dark. The
        // chosen style id is written back under "theme", and themeflag records the result.
        val theme = sharedpreferences.getInt("theme_selection",0)
        premiumuser = sharedpreferences.getInt("premiumuser",0)
        lang = sharedpreferences.getString("lang","").toString()
        region = sharedpreferences.getString("region","").toString()
        photourl = sharedpreferences.getString("photourl","").toString()
        // serverurl uses the built-in base only when no preference has been stored.
        serverurl = sharedpreferences.getString("serverurl","http://203.0.113.10/~appdata/").toString()
        // 0 means the terms were never answered, 1 means agreed and 2 means declined;
        // termsDialogbox writes the value.
        termsaccept = sharedpreferences.getInt("termsaccept",0)
        ratevar = sharedpreferences.getInt("ratevar",1)
        // The default of 2 means the user is not yet subscribed to the topic. It becomes 0 only
        // after a successful subscription below, so every launch retries until one subscription
        // succeeds.
        var notification = sharedpreferences.getInt("notification",2)

        //editor
        val editor = getSharedPreferences("pref", Context.MODE_PRIVATE).edit()

        //Theme Selection
        when(theme){
            0 ->{
                // Masks uiMode down to its night bits. UNDEFINED is treated like NO, so an unknown
                // mode gives the light theme.
                val currentNightMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
                when (currentNightMode) {
                    Configuration.UI_MODE_NIGHT_UNDEFINED, Configuration.UI_MODE_NIGHT_NO -> {
                        editor.putInt("theme",R.style.AppTheme)
                        editor.commit()
                        themeflag=0
                    }
                    Configuration.UI_MODE_NIGHT_YES -> {
                        editor.putInt("theme",R.style.DarkTheme)
                        editor.commit()
                        themeflag=1
                    }
                }
            }
            1 ->{
                editor.putInt("theme",R.style.AppTheme)
                editor.commit()
                themeflag=0
            }
            2->{
                editor.putInt("theme",R.style.DarkTheme)
                editor.commit()
                themeflag=1
            }
        }

        //ads
        MobileAds.initialize(this@HomeActivity) {}

        // setTheme has to run before setContentView, because the theme is read while the layout
        // inflates; calling it later would leave the views styled by the previous theme.
        if(themeflag==1) this.setTheme(R.style.DarkTheme)
        else this.setTheme(R.style.AppTheme)
        setContentView(R.layout.activity_home)

        //mview
        val mView = findViewById<View>(android.R.id.content)

        //toolbar
        appBar = findViewById(R.id.appBar)
        toolbar = findViewById(R.id.toolbar)
        settingsbtn = findViewById(R.id.settingsbtn)
        searchbtn = findViewById(R.id.searchbtn)

        //set tool bar
        setSupportActionBar(toolbar)

        //bottom navigation view
        bottomNavigationView = findViewById(R.id.nav_view)
        // Selecting Home does nothing. The other items start their activity on top of this one
        // without finishing it. Returning true marks the tapped item as selected, and onResume
        // moves the mark back to Home.
        bottomNavigationView.setOnItemSelectedListener { item ->
            when (item.itemId) {
                R.id.home -> {}
                R.id.recipe_finder -> {val intent = Intent(this,RecipeStoreActivity::class.java); startActivity(intent);  }
                R.id.favorites -> {val intent = Intent(this,FavoritesActivity::class.java);startActivity(intent);  }
                R.id.shopping_list -> {val intent = Intent(this,ShoppinglistActivity::class.java);startActivity(intent);  }
                R.id.videos -> {val intent = Intent(this,VideosActivity::class.java);startActivity(intent);  }
                else->{}
            }
            true
        }

        //check notification
        if(notification == 2) {
            // The topic name joins "recipe_" with the language; for example, lang "en" gives
            // "recipe_en". The editor captured from onCreate writes the flag in the completion
            // callback.
            Firebase.messaging.subscribeToTopic("recipe_"+lang).addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    editor.putInt("notification",0)
                    editor.commit()
                }
            }
        }

        //progress bar and containerlinearlayoutmain
        progressBar = findViewById(R.id.progressBar)
        // containerLinearlayout holds the page content. It swaps visibility with progressBar while
        // the first load is pending.
        containerLinearlayout = findViewById(R.id.containerLinearlayout)

        //initialize views
        card0 = findViewById(R.id.card0)
        image0 = findViewById(R.id.image0)
        textview0 = findViewById(R.id.textview0)

        card1 = findViewById(R.id.card1)
        image1 = findViewById(R.id.image1)
        textview1 = findViewById(R.id.textview1)

        card2 = findViewById(R.id.card2)
        image2 = findViewById(R.id.image2)
        textview2 = findViewById(R.id.textview2)

        recyclerhome = findViewById(R.id.recyclerhome)

        story1 = findViewById(R.id.story1)
        story2 = findViewById(R.id.story2)
        story3 = findViewById(R.id.story3)
        story4 = findViewById(R.id.story4)
        story5 = findViewById(R.id.story5)

        recommendheadingTextview = findViewById(R.id.recommendheadingTextview)
        recommendmoreTextview = findViewById(R.id.recommendmoreTextview)
        reciperecommendRecyclerview = findViewById(R.id.reciperecommendRecyclerview)

        //database
        db = DatabaseHandler(this@HomeActivity)

        //call ad
        loadAd()

        // Only one dialog is shown per launch, chosen in this order: terms while they are
        // unanswered, then the rating prompt while ratevar is nonzero, then the premium offer for
        // free users. Declining the terms (2) still moves on to the rating prompt at the next
        // launch.
        if (termsaccept == 0) {
            termsDialogbox()
        } else if (ratevar != 0) {
            ratingDialogbox()
        } else if (premiumuser == 0) {
            premiumDialogbox()
        }

        //android id
        android_id = Settings.Secure.getString(this@HomeActivity.contentResolver, Settings.Secure.ANDROID_ID)

        //URls with offline parsing
        val urlString = serverurl + getString(R.string.hbrecipes2) + "/commoncodes/newcategories5.php?userid=" + android_id+"&appname=" + getString(R.string.appname) + "&lang=" + lang+"&region=" + region + "&catname=" + getString(R.string.catname)+"&appvideos="+getString(R.string.appvideos)

        //offline stored data count
        val count1 = db.responseCountOfflinestore(urlString)

        if(count1>0) {
            // A stored answer is parsed and shown at once. The network answer below replaces it
            // only when the text differs.
            jsonProcess(db.getResponseOfflinestore(urlString))
            showResult()
        }else {
            //set progressbar visibilty
            progressBar.visibility = View.VISIBLE
            // With nothing stored, the progress bar stays up and the content stays hidden until
            // the request returns.
            containerLinearlayout.visibility = View.GONE
        }

        //Async
        var url: URL? = null
        try {
            url = URL(urlString)
        }catch (e: MalformedURLException){}

        //generate coroutine scope
        val deferredResult = lifecycleScope.async(Dispatchers.IO) {
            var result = ""
            try{
                if (url != null) {
                    result =  url.readText()
                }
            }catch(_:java.lang.Exception){}
            result
        }

        // Runs on the main thread after the fetch completes. It always hides the progress bar and
        // shows the content, whether or not the answer is usable.
        lifecycleScope.launch(Dispatchers.Main) {
            val result = deferredResult.await()
            progressBar.visibility = View.GONE
            containerLinearlayout.visibility = View.VISIBLE
            try {
                //an answer that is not JSON, or none with nothing stored, goes to the retry below and is neither shown nor stored
                if(count1==0 || (result != "Connection error" && result != "")) JSONObject(result)
                // Re-renders only when the answer differs from the stored copy. For example, with
                // count1 = 2 and result "", both the validation above and this branch are skipped,
                // so the cached page stays and no snackbar appears.
                if(result!=db.getResponseOfflinestore(urlString) && result != "Connection error" && result != "") {
                    jsonProcess(result)
                    showResult()
                }

                if(result!="" && result!="Connection error" && result!=db.getResponseOfflinestore(urlString)){
                    // Deleting and then inserting keeps one stored row per URL; a row is written
                    // only when the answer is non-empty and differs from the stored copy.
                    if(db.getRowCountOfflinestore(urlString)>0){
                        db.deleteDataOfflinestore(urlString)
                        db.insertDataOfflinestore(urlString,result)
                    }else {
                        db.insertDataOfflinestore(urlString,result)
                    }
                }
            }catch (e: java.lang.Exception){
                // "Retry" starts a new HomeActivity on top of this one instead of refetching in
                // place; this instance stays in the back stack.
                var mysnackbar = Snackbar.make(mView,getString(R.string.try_again2), Snackbar.LENGTH_LONG)
                mysnackbar.setAction("Retry",View.OnClickListener(){
                    val intent = Intent(this@HomeActivity, HomeActivity::class.java)
                    startActivity(intent)
                })
                mysnackbar.show()
            }
        }

        //setonclick@setting button
        settingsbtn.setOnClickListener() {
            val intent = Intent(this@HomeActivity,SettingsActivity::class.java)
            startActivity(intent);
        }

        //setonclick@search button
        searchbtn.setOnClickListener() {
            val intent = Intent(this@HomeActivity, SearchActivity::class.java)
            startActivity(intent)
        }

        //load image
        if(photourl!=null) {
            // The server's default image path or an empty URL shows the bundled profile icon; any
            // other URL is loaded through Glide. Both are circle-cropped into story1.
            if(photourl==serverurl + "images/default.jpg"||photourl=="") Glide.with(this@HomeActivity).load(R.drawable.ic_profile).circleCrop().into(story1)
            else Glide.with(this@HomeActivity).load(photourl).circleCrop().into(story1)
        }

        //billing client
        try{
            // Because this activity is the listener, purchase changes arrive in
            // onPurchasesUpdated. Any exception while building or connecting is swallowed, which
            // can leave billingClient null for the !! calls in queryPurchases and handlePurchase.
            billingClient = BillingClient.newBuilder(this@HomeActivity)
                .enablePendingPurchases()
                .setListener (this)
                .build()
            billingClient!!.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    // Only a successful setup triggers queryPurchases. A failed setup or a
                    // disconnect leaves the stored premium flag as it was.
                    if (billingResult.responseCode ==  BillingClient.BillingResponseCode.OK) {
                        //get the purchase details
                        queryPurchases()
                    }
                }
                override fun onBillingServiceDisconnected() {
                }
            })
        }catch(_:Exception){}

        //firebase analytics
        try {
            // Obtain the FirebaseAnalytics instance.
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this@HomeActivity)
            //select the items to be send as data
            val bundle = Bundle()
            // Logs one event per creation, named after the app name plus "_Home_Activity", with
            // the screen class as a parameter. Analytics errors are ignored.
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "HomeActivity")
            //send the data to firebase
            mFirebaseAnalytics.logEvent(getString(R.string.appname) + "_Home_Activity", bundle)
        }catch (_: Exception){}

        //check update
        // Creates instance of the manager.
        val appUpdateManager = AppUpdateManagerFactory.create(this@HomeActivity)

        // Returns a task used to check for an update.
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo

        // Checks that the platform will allow the specified type of update.
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability()
                == UpdateAvailability.UPDATE_AVAILABLE
            ){

                // The offer appears only when an update is available and the immediate type is
                // allowed. The snackbar duration is a custom value in milliseconds, here ten
                // seconds.
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)){
                    //snackbar
                    var mysnackbar = Snackbar.make(mView,getString(R.string.new_version_available), 10000)
                    mysnackbar.setAction(getString(R.string.update_now),View.OnClickListener(){
                        try {
                            // Starts Play's full-screen immediate update flow, tagged with
                            // MY_REQUEST_CODE (111). A failure to send the intent is only printed.
                            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this@HomeActivity, MY_REQUEST_CODE)
                        } catch (e: IntentSender.SendIntentException) {
                            e.printStackTrace()
                        }
                    })
                    mysnackbar.show()
                }
            }
        }

    }

    /**
     * Expects a top-level object with the arrays "data", "banner" and "personaldata". The first
     * banner object needs string fields img, idstring and title; each item needs source, qsource
     * and lang, and personal items also need duration. A missing key or a wrong type throws and is
     * swallowed; because the lists are cleared first, they are then left empty or partly filled,
     * and the banner fields may keep earlier values.
     */
    fun jsonProcess(data: String){

        try {

            //Clear the previous data before refresh it.
            itemHomeDataList.clear()
            itemHomePersonalList.clear()

            //convert the string into jsonobjects
            val obj = JSONObject(data)

            //fetch the arrays
            val allData: JSONArray = obj.get("data") as JSONArray
            val allBanner: JSONArray = obj.get("banner") as JSONArray
            val allPersonalData: JSONArray = obj.get("personaldata") as JSONArray
            val bannerObject: JSONObject = allBanner.get(0) as JSONObject
            val imgurl: String = bannerObject.get("img") as String

            //modify imgurl
            bannerimgurl = imgurl.substring( 0, imgurl.length - 4 )
            bannerimgurl = "$bannerimgurl" + "1.webp"
            bannertitleid = bannerObject.get("idstring") as String
            bannertitle = bannerObject.get("title") as String

            //building a loop that groups the related values together (last entry is skipped)
            val itemCount = allData.length() - 1
            for(position in 0 until itemCount) {
                val c1: JSONObject = allData.get(position) as JSONObject
                //fetch values
                val source: String = c1.get("source") as String
                val qsource: String = c1.get("qsource") as String
                // This local lang shadows the lang field, which stays untouched.
                val lang: String = c1.get("lang") as String
                //get the values
                itemHomeDataList.add(ItemHomeData(source,qsource,lang))
            }

            //insert ad placeholders for free users
            val sharedpreferences = getSharedPreferences("pref", Context.MODE_PRIVATE)
            // Read again here so that a premium status written by queryPurchases after onCreate
            // hides the markers on the next parse.
            premiumuser = sharedpreferences.getInt("premiumuser",0)

            // Inserts a "-" entry at every index divisible by 4, starting at 4. Trace with 10
            // items: insert at 4 (size 11), skip 5 to 7, insert at 8 (size 12), stop at 12. Four
            // real items come first, then a marker after every three. With 4 or fewer items,
            // nothing is inserted.
            if(premiumuser==0) {
                val j = 4
                var itemCount2 = itemHomeDataList.size
                if(j<itemCount2) {
                    var i = j
                    while (i < itemCount2) {
                        if (i % 4 == 0) {
                            itemHomeDataList.add(i, ItemHomeData("-", "-", "-"))
                            itemCount2++
                        }
                        i++
                    }
                }
            }

            //building a loop that groups the related values together (last entry is skipped)
            val itemCount3 = allPersonalData.length() - 1
            // Fills the recommendation row; personal items carry a duration in addition to the
            // main item fields.
            for(position in 0 until itemCount3) {
                val c1: JSONObject = allPersonalData.get(position) as JSONObject
                //fetch values
                val source: String = c1.get("source") as String
                val qsource: String = c1.get("qsource") as String
                val lang: String = c1.get("lang") as String
                val duration: String = c1.get("duration") as String
                //get the values
                itemHomePersonalList.add(ItemHomePersonal(source,qsource,lang,duration))
            }

        }catch (e: java.lang.Exception){
        }
    }

    /**
     * Can run twice per launch, once for the cached answer and once for a different fresh one.
     * Each run replaces both adapters, re-registers the click listeners and starts another stories
     * request.
     */
    fun showResult() {

        //load the banners
        Glide.with(this@HomeActivity).load(bannerimgurl).centerCrop().into(image0)
        textview0.text = bannertitle

        // The card1 and card2 images come from a fixed media path built from the app name and 2 or
        // 3, not from the feed.
        Glide.with(this@HomeActivity).load("http://media.example/topimages/" + getString(R.string.appname) + "2.webp").centerCrop().into(image1)
        textview1.text  = getString(R.string.banner2)

        Glide.with(this@HomeActivity).load("http://media.example/topimages/" + getString(R.string.appname) + "3.webp").centerCrop().into(image2)
        textview2.text  = getString(R.string.today_special)

        card0.setOnClickListener {
            // The card0 grid uses the notification endpoint with lang and region, and sortable
            // "no". card1 below also passes paging "no".
            val urlString = serverurl + getString(R.string.hbrecipes2) + "/commoncodes/notification.php?"+"lang="+lang + "&region="+region

            //carry our intent to the next activity
            val intent = Intent(this@HomeActivity,GridActivity::class.java)
            intent.putExtra("url",urlString)
            intent.putExtra("pageTitle",bannertitle)
            intent.putExtra("sortable","no")
            startActivity(intent)
        }

        card1.setOnClickListener {
            var urlString = serverurl +getString(R.string.hbrecipes2)+"/commoncodes/newarrivals2.php" + "?"

            //generate the URLstring
            urlString += "lang="+lang +"&catname="+getString(R.string.catname)+"&region=" + region

            //carry our intent to the next activity
            val intent = Intent(this@HomeActivity, GridActivity::class.java)
            intent.putExtra("url",urlString)
            intent.putExtra("pageTitle",getString(R.string.banner2))
            intent.putExtra("sortable","no")
            intent.putExtra("paging","no")
            startActivity(intent)
        }

        try {
            //text processing
            val typedValue1 = TypedValue()
            // With resolveRefs set to true, typedValue1.data holds the resolved value of the
            // theme's secondarytext attribute. It is put into the font tag as decimal text.
            this.theme.resolveAttribute(R.attr.secondarytext, typedValue1, true)
            val secondarytext = typedValue1.data
            //trending
            recommendheadingTextview.text = HtmlCompat.fromHtml(getString(R.string.recommended_title) + "<br><font color='" + secondarytext + "'><small>"+ getString(R.string.recommended_subtitle) + "</small></font>", 0)

            //supply the data for the reciperecommendRecyclerview
            val mLayoutManager2 = LinearLayoutManager(this@HomeActivity)
            //set the layout manager
            mLayoutManager2.orientation = RecyclerView.HORIZONTAL
            reciperecommendRecyclerview.layoutManager = mLayoutManager2
            //pass the constructed data and context to the adapter
            val myAdapter2 = RecyclerRecipeRecommendAdapter(this@HomeActivity,this@HomeActivity,itemHomePersonalList)
            //setAdapter to RecyclerView
            reciperecommendRecyclerview.adapter = myAdapter2

            //click listener
            recommendmoreTextview.setOnClickListener {
                // This URL uses a fixed folder rather than the hbrecipes2 string used by the other
                // requests.
                var urlString = serverurl + "hbrecipesvideos/recommendgrid3.php?"

                //generate the URLstring
                urlString += "userid=" + android_id+"&lang="+lang +"&region="+ region

                //carry our intent to the next activity
                val intent = Intent(this@HomeActivity, GridActivity::class.java)
                intent.putExtra("url", urlString)
                intent.putExtra("pageTitle", getString(R.string.recommended_title))
                intent.putExtra("sortable", "no")
                startActivity(intent)
            }
        }catch(_: Exception){}

        //supply the data for the main recycler view
        gridLayoutManager = GridLayoutManager(this@HomeActivity, resources.getInteger(R.integer.home_screen_size_finder))
        //set the layout manager
        recyclerhome.layoutManager = gridLayoutManager
        //pass the constructed data and context to the adapter
        val adapter = RecyclerHomeAdapter(this@HomeActivity,this@HomeActivity,itemHomeDataList)
        //setAdapter to RecyclerView
        recyclerhome.adapter = adapter

        //stories

        //story1 click listener
        story1.setOnClickListener {
            val intent = Intent(this@HomeActivity,UserProfileActivity::class.java)
            startActivity(intent)
        }

        // The stories request carries the same parameters as the feed URL but targets the story
        // endpoint. Any exception is swallowed so that stories never block the main content.
        try{
            //construct the url
            var urlString = serverurl + getString(R.string.hbrecipes2)+ "/commoncodes/storyviewdata.php?"
            //generate the URLstring
            urlString += "userid=" +android_id+ "&appname=" + getString(R.string.appname) + "&lang=" + lang+ "&region="+ region+ "&catname=" + getString(R.string.catname)+"&appvideos="+getString(R.string.appvideos)

            //load the stories data
            loadStoriesFromServer(urlString)
        }catch (_: Exception){}
    }

    /**
     * Fetches the story feed with the same IO-then-main pattern as onCreate, but with no offline
     * store and no progress bar. An empty answer or the literal "Connection error" is ignored, and
     * parse or render errors are swallowed, leaving the circles as they were.
     */
    fun loadStoriesFromServer(urlarg: String){
        //Async
        var url: URL? = null
        try {
            url = URL(urlarg)
        }catch (e: MalformedURLException){}

        //generate coroutine scope
        val deferredResult =  lifecycleScope.async(Dispatchers.IO) {
            var result = ""
            try{
                if (url != null) {
                    result =  url.readText()
                }
            }catch(_:java.lang.Exception){}
            result
        }

        lifecycleScope.launch(Dispatchers.Main) {
            val result = deferredResult.await()
            try {

                if (result != "Connection error" && result != "") {
                    jsonProcess2(result)
                    showResult2()
                }

            } catch (_: java.lang.Exception) {
            }
        }
    }

    /**
     * Expects the arrays "videofeed", "kitchenstories", "userphotos" and "userrecipes". Kitchen
     * stories have the same six fields as the video feed. The "photourl" key of user recipes is
     * stored as userphoto. A missing key or a wrong type throws and is swallowed, leaving the four
     * lists empty or partly filled.
     */
    fun jsonProcess2(data: String){

        try {

            //Clear the previous stories before refresh them.
            itemHomeVideoFeedList.clear()
            itemHomeKitchenStoriesList.clear()
            itemHomeUserPhotosStoriesList.clear()
            itemHomeUserRecipesStoriesList.clear()

            //convert the string into jsonobjects
            val obj = JSONObject(data)

            //fetch the arrays
            val allVideoFeed: JSONArray = obj.get("videofeed") as JSONArray
            val allKitchenStories: JSONArray = obj.get("kitchenstories") as JSONArray
            val allUserPhotos: JSONArray = obj.get("userphotos") as JSONArray
            val allUserRecipes: JSONArray = obj.get("userrecipes") as JSONArray

            //building a loop that groups the related values together (last entry is skipped)
            val itemCount = allVideoFeed.length() - 1
            for(position in 0 until itemCount) {
                val c1: JSONObject = allVideoFeed.get(position) as JSONObject
                //fetch values
                val storyurl: String = c1.get("storyurl") as String
                val storyimgurl: String = c1.get("storyimgurl") as String
                val storytitle: String = c1.get("storytitle") as String
                val storydesc: String = c1.get("storydesc") as String
                val auther: String = c1.get("auther") as String
                val autherimg: String = c1.get("autherimg") as String
                //get the values
                itemHomeVideoFeedList.add(ItemHomeVideoFeed(storyurl,storyimgurl,storytitle,storydesc,auther,autherimg))
            }

            //building a loop that groups the related values together (last entry is skipped)
            val itemCount2 = allKitchenStories.length() - 1
            for(position in 0 until itemCount2) {
                val c1: JSONObject = allKitchenStories.get(position) as JSONObject
                //fetch values
                val storyurl: String = c1.get("storyurl") as String
                val storyimgurl: String = c1.get("storyimgurl") as String
                val storytitle: String = c1.get("storytitle") as String
                val storydesc: String = c1.get("storydesc") as String
                val auther: String = c1.get("auther") as String
                val autherimg: String = c1.get("autherimg") as String
                //get the values
                itemHomeKitchenStoriesList.add(ItemHomeVideoFeed(storyurl,storyimgurl,storytitle,storydesc,auther,autherimg))
            }

            //building a loop that groups the related values together (last entry is skipped)
            val itemCount3 = allUserPhotos.length() - 1
            for(position in 0 until itemCount3) {
                val c1: JSONObject = allUserPhotos.get(position) as JSONObject
                //fetch values
                val recipeid: String = c1.get("recipeid") as String
                val imageurl: String = c1.get("imageurl") as String
                val username: String = c1.get("username") as String
                val userphoto: String = c1.get("userphoto") as String
                //get the values
                itemHomeUserPhotosStoriesList.add(ItemHomePhotoFeed(recipeid,imageurl,username,userphoto))
            }

            //building a loop that groups the related values together (last entry is skipped)
            val itemCount4 = allUserRecipes.length() - 1
            for(position in 0 until itemCount4) {
                val c1: JSONObject = allUserRecipes.get(position) as JSONObject
                //fetch values
                val id: String = c1.get("id") as String
                val name: String = c1.get("name") as String
                val username: String = c1.get("username") as String
                val userphoto: String = c1.get("photourl") as String
                val imageurl: String = c1.get("imageurl") as String
                //get the values
                itemHomeUserRecipesStoriesList.add(ItemHomeRecipeFeed(id,name,username,userphoto,imageurl))
            }

        }catch (e: java.lang.Exception){
        }
    }

    /**
     * Loads the four story cover images, marks the categories whose latest set was viewed to the
     * end, and attaches a full-screen preview dialog to each circle. Any exception skips the rest,
     * including the visibility step at the end.
     */
    fun showResult2() {

        try {

            //load stories

            //remove %20
            val regex3 = Regex("%20") //path
            val str3 = regex3.replace(getString(R.string.appname),"")

            Glide.with(this@HomeActivity).load("http://media.example/images/stories/${str3}1.webp").circleCrop().into(story2)
            Glide.with(this@HomeActivity).load("http://media.example/images/stories/${str3}2.webp").circleCrop().into(story3)
            Glide.with(this@HomeActivity).load("http://media.example/images/stories/${str3}3.webp").circleCrop().into(story4)
            Glide.with(this@HomeActivity).load("http://media.example/images/stories/${str3}4.webp").circleCrop().into(story5)

            //shared preference
            val sharedpreferences = getSharedPreferences("pref", Context.MODE_PRIVATE)
            // Each value holds the key of the first story of the set the user last paged through
            // to the end. When the server puts a new story first, the keys no longer match and the
            // circle keeps its unseen border.
            val kitchenstoryseen = sharedpreferences.getString("kitchenstoryseen","").toString()
            val videofeedseen = sharedpreferences.getString("videofeedseen","").toString()
            val userphotosseen = sharedpreferences.getString("userphotosseen","").toString()
            val recipestoryseen = sharedpreferences.getString("recipestoryseen","").toString()

            //change seen status
            if(kitchenstoryseen==itemHomeKitchenStoriesList.firstOrNull()?.storyurl){
                story2.setBackgroundResource(R.drawable.circle_border_seen)
            }
            if(videofeedseen==itemHomeVideoFeedList.firstOrNull()?.storyurl){
                story3.setBackgroundResource(R.drawable.circle_border_seen)
            }
            if(userphotosseen==itemHomeUserPhotosStoriesList.firstOrNull()?.imageurl){
                story4.setBackgroundResource(R.drawable.circle_border_seen)
            }
            if(recipestoryseen==itemHomeUserRecipesStoriesList.firstOrNull()?.id){
                story5.setBackgroundResource(R.drawable.circle_border_seen)
            }

            story2.setOnClickListener {

                // A new fullscreen Dialog is built on every tap; its style follows themeflag.
                val kitchenstoriesperviewdialog = if(themeflag == 1) {Dialog(this@HomeActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)} else Dialog(this@HomeActivity, android.R.style.Theme_Light_NoTitleBar_Fullscreen)

                // requestWindowFeature has to be called before setContentView, or the window
                // rejects the request.
                kitchenstoriesperviewdialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                kitchenstoriesperviewdialog.setContentView(R.layout.dialogbox_story_preview)

                //initialize
                autherImageview = kitchenstoriesperviewdialog.findViewById(R.id.autherImageview)
                authernameTextview = kitchenstoriesperviewdialog.findViewById(R.id.authernameTextview)
                videoImgeview = kitchenstoriesperviewdialog.findViewById(R.id.videoImgeview)
                viewleft = kitchenstoriesperviewdialog.findViewById(R.id.viewleft)
                viewright = kitchenstoriesperviewdialog.findViewById(R.id.viewright)
                videotitleTextview = kitchenstoriesperviewdialog.findViewById(R.id.videotitleTextview)
                watchvideoButton = kitchenstoriesperviewdialog.findViewById(R.id.watchvideoButton)
                closebuttonImageview = kitchenstoriesperviewdialog.findViewById(R.id.closebuttonImageview)

                watchvideoButton.text = getString(R.string.watch_video)

                viewleft.setOnClickListener {
                    kitchenstoriespreviewpointer--
                    when{
                        // Stepping left from the first story gives -1, so the pointer is reset to
                        // 0 and the dialog closes without marking the set seen.
                        kitchenstoriespreviewpointer<0->{kitchenstoriespreviewpointer=0; kitchenstoriesperviewdialog.dismiss()}
                        else->kitchenstoryviewPreview(kitchenstoriespreviewpointer)
                    }
                }

                viewright.setOnClickListener {
                    kitchenstoriespreviewpointer++
                    when{

                        // Stepping right past the last story closes the dialog and marks the set
                        // seen. For example, with 3 stories and the pointer at 2, a tap gives 3 >
                        // 2, so the pointer goes back to 0, the first storyurl is saved as
                        // kitchenstoryseen and the border turns to seen.
                        kitchenstoriespreviewpointer>itemHomeKitchenStoriesList.size-1->{kitchenstoriespreviewpointer=0; kitchenstoriesperviewdialog.dismiss()
                            //shared preference
                            val editor = getSharedPreferences("pref", Context.MODE_PRIVATE).edit()
                            editor.putString("kitchenstoryseen",itemHomeKitchenStoriesList.get(0).storyurl)
                            editor.commit()
                            //border
                            story2.setBackgroundResource(R.drawable.circle_border_seen)
                        }
                        else->kitchenstoryviewPreview(kitchenstoriespreviewpointer)
                    }
                }

                // Opens at the story where the previous viewing stopped, not always at the first.
                kitchenstoryviewPreview(kitchenstoriespreviewpointer)

                // Closing here keeps the pointer and does not mark the set seen.
                closebuttonImageview.setOnClickListener {
                    kitchenstoriesperviewdialog.dismiss()
                }

                kitchenstoriesperviewdialog.show()
            }

            story3.setOnClickListener {

                // Same dialog flow as the kitchen stories, driven by videopreviewpointer and
                // storyviewPreview.
                val videofeedperviewdialog = if(themeflag == 1) {Dialog(this@HomeActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)} else Dialog(this@HomeActivity, android.R.style.Theme_Light_NoTitleBar_Fullscreen)

                videofeedperviewdialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                videofeedperviewdialog.setContentView(R.layout.dialogbox_story_preview)

                //initialize
                autherImageview = videofeedperviewdialog.findViewById(R.id.autherImageview)
                authernameTextview = videofeedperviewdialog.findViewById(R.id.authernameTextview)
                videoImgeview = videofeedperviewdialog.findViewById(R.id.videoImgeview)
                viewleft = videofeedperviewdialog.findViewById(R.id.viewleft)
                viewright = videofeedperviewdialog.findViewById(R.id.viewright)
                videotitleTextview = videofeedperviewdialog.findViewById(R.id.videotitleTextview)
                watchvideoButton = videofeedperviewdialog.findViewById(R.id.watchvideoButton)
                closebuttonImageview = videofeedperviewdialog.findViewById(R.id.closebuttonImageview)

                watchvideoButton.text = getString(R.string.watch_video)

                viewleft.setOnClickListener {
                    videopreviewpointer--
                    when{
                        videopreviewpointer<0->{videopreviewpointer=0;videofeedperviewdialog.dismiss()}
                        else->storyviewPreview(videopreviewpointer)
                    }
                }

                viewright.setOnClickListener {
                    videopreviewpointer++
                    when{

                        // Reaching the end saves the first video storyurl as videofeedseen.
                        videopreviewpointer>itemHomeVideoFeedList.size-1->{videopreviewpointer=0;videofeedperviewdialog.dismiss()
                            //shared preference
                            val editor = getSharedPreferences("pref", Context.MODE_PRIVATE).edit()
                            editor.putString("videofeedseen",itemHomeVideoFeedList.get(0).storyurl)
                            editor.commit()
                            //border
                            story3.setBackgroundResource(R.drawable.circle_border_seen)
                        }
                        else->storyviewPreview(videopreviewpointer)
                    }
                }

                storyviewPreview(videopreviewpointer)

                closebuttonImageview.setOnClickListener {
                    videofeedperviewdialog.dismiss()
                }

                videofeedperviewdialog.show()
            }

            story4.setOnClickListener {

                val photosperviewdialog = if(themeflag == 1) {Dialog(this@HomeActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)} else Dialog(this@HomeActivity, android.R.style.Theme_Light_NoTitleBar_Fullscreen)

                photosperviewdialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                photosperviewdialog.setContentView(R.layout.dialogbox_story_preview)

                //initialize
                autherImageview = photosperviewdialog.findViewById(R.id.autherImageview)
                authernameTextview = photosperviewdialog.findViewById(R.id.authernameTextview)
                videoImgeview = photosperviewdialog.findViewById(R.id.videoImgeview)
                viewleft = photosperviewdialog.findViewById(R.id.viewleft)
                viewright = photosperviewdialog.findViewById(R.id.viewright)
                videotitleTextview = photosperviewdialog.findViewById(R.id.videotitleTextview)
                watchvideoButton = photosperviewdialog.findViewById(R.id.watchvideoButton)
                closebuttonImageview = photosperviewdialog.findViewById(R.id.closebuttonImageview)

                // Photo stories have no title, so that view is hidden, and the button opens the
                // recipe instead of a video.
                videotitleTextview.visibility = View.GONE
                watchvideoButton.text = getString(R.string.view_recipe)

                viewleft.setOnClickListener {
                    photostoriespreviewpointer--
                    when{
                        photostoriespreviewpointer<0->{photostoriespreviewpointer=0;photosperviewdialog.dismiss()}
                        else->photostoryviewPreview(photostoriespreviewpointer)
                    }
                }

                viewright.setOnClickListener {
                    photostoriespreviewpointer++
                    when{

                        // Reaching the end saves the first photo's imageurl as userphotosseen.
                        photostoriespreviewpointer>itemHomeUserPhotosStoriesList.size-1->{photostoriespreviewpointer=0;photosperviewdialog.dismiss()
                            //shared preference
                            val editor = getSharedPreferences("pref", Context.MODE_PRIVATE).edit()
                            editor.putString("userphotosseen",itemHomeUserPhotosStoriesList.get(0).imageurl)
                            editor.commit()
                            //border
                            story4.setBackgroundResource(R.drawable.circle_border_seen)
                        }
                        else->photostoryviewPreview(photostoriespreviewpointer)
                    }
                }

                photostoryviewPreview(photostoriespreviewpointer)

                closebuttonImageview.setOnClickListener {
                    photosperviewdialog.dismiss()
                }

                photosperviewdialog.show()
            }

            story5.setOnClickListener {

                val recipestoryperviewdialog = if(themeflag == 1) {Dialog(this@HomeActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)} else Dialog(this@HomeActivity, android.R.style.Theme_Light_NoTitleBar_Fullscreen)

                recipestoryperviewdialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                recipestoryperviewdialog.setContentView(R.layout.dialogbox_story_preview)

                //initialize
                autherImageview = recipestoryperviewdialog.findViewById(R.id.autherImageview)
                authernameTextview = recipestoryperviewdialog.findViewById(R.id.authernameTextview)
                videoImgeview = recipestoryperviewdialog.findViewById(R.id.videoImgeview)
                viewleft = recipestoryperviewdialog.findViewById(R.id.viewleft)
                viewright = recipestoryperviewdialog.findViewById(R.id.viewright)
                videotitleTextview = recipestoryperviewdialog.findViewById(R.id.videotitleTextview)
                watchvideoButton = recipestoryperviewdialog.findViewById(R.id.watchvideoButton)
                closebuttonImageview = recipestoryperviewdialog.findViewById(R.id.closebuttonImageview)

                // Recipe stories keep the title view, which recipestoryviewPreview fills with the
                // recipe name.
                watchvideoButton.text = getString(R.string.view_recipe)

                viewleft.setOnClickListener {
                    recipestoriespreviewpointer--
                    when{
                        recipestoriespreviewpointer<0->{recipestoriespreviewpointer=0;recipestoryperviewdialog.dismiss()}
                        else->recipestoryviewPreview(recipestoriespreviewpointer)
                    }
                }

                viewright.setOnClickListener {
                    recipestoriespreviewpointer++
                    when{

                        // Reaching the end saves the first recipe id as recipestoryseen.
                        recipestoriespreviewpointer>itemHomeUserRecipesStoriesList.size-1->{recipestoriespreviewpointer=0;recipestoryperviewdialog.dismiss()
                            //shared preference
                            val editor = getSharedPreferences("pref", Context.MODE_PRIVATE).edit()
                            editor.putString("recipestoryseen",itemHomeUserRecipesStoriesList.get(0).id)
                            editor.commit()
                            //border
                            story5.setBackgroundResource(R.drawable.circle_border_seen)
                        }
                        else->recipestoryviewPreview(recipestoriespreviewpointer)
                    }
                }

                recipestoryviewPreview(recipestoriespreviewpointer)

                closebuttonImageview.setOnClickListener {
                    recipestoryperviewdialog.dismiss()
                }

                recipestoryperviewdialog.show()
            }

            //a story circle shows only when its category has stories
            if(itemHomeKitchenStoriesList.isNotEmpty()) story2.visibility = View.VISIBLE
            if(itemHomeVideoFeedList.isNotEmpty()) story3.visibility = View.VISIBLE
            if(itemHomeUserPhotosStoriesList.isNotEmpty()) story4.visibility = View.VISIBLE
            if(itemHomeUserRecipesStoriesList.isNotEmpty()) story5.visibility = View.VISIBLE

        }catch (_: Exception){}

    }
    /**
     * Fills the shared dialog views from video story i, so i must be a valid index of
     * itemHomeVideoFeedList. Glide loads the images asynchronously. Each call replaces the button
     * listener, which captures i, so the button always opens the story currently shown.
     */
    fun storyviewPreview(i: Int){
        //set variables
        Glide.with(this@HomeActivity).load(itemHomeVideoFeedList.get(i).autherimg).circleCrop().into(autherImageview)
        authernameTextview.text = itemHomeVideoFeedList.get(i).auther

        Glide.with(this@HomeActivity).load(itemHomeVideoFeedList.get(i).storyimgurl).fitCenter().into(videoImgeview)
        videotitleTextview.text = itemHomeVideoFeedList.get(i).storytitle

        watchvideoButton.setOnClickListener {
            val intent = Intent(this@HomeActivity,VideoPreviewActivity::class.java)
            intent.putExtra("storyurl",itemHomeVideoFeedList.get(i).storyurl)
            intent.putExtra("storyimgurl",itemHomeVideoFeedList.get(i).storyimgurl)
            intent.putExtra("auther",itemHomeVideoFeedList.get(i).auther)
            intent.putExtra("autherimg",itemHomeVideoFeedList.get(i).autherimg)
            intent.putExtra("storytitle",itemHomeVideoFeedList.get(i).storytitle)
            startActivity(intent)
        }
    }

    /**
     * Fills the dialog from kitchen story i. Like video stories, it opens VideoPreviewActivity
     * with the same five extras.
     */
    fun kitchenstoryviewPreview(i:Int){

        //set variables
        Glide.with(this@HomeActivity).load(itemHomeKitchenStoriesList.get(i).autherimg).circleCrop().into(autherImageview)
        authernameTextview.text = itemHomeKitchenStoriesList.get(i).auther

        Glide.with(this@HomeActivity).load(itemHomeKitchenStoriesList.get(i).storyimgurl).fitCenter().into(videoImgeview)
        videotitleTextview.text = itemHomeKitchenStoriesList.get(i).storytitle

        watchvideoButton.setOnClickListener {
            val intent = Intent(this@HomeActivity,VideoPreviewActivity::class.java)
            intent.putExtra("storyurl",itemHomeKitchenStoriesList.get(i).storyurl)
            intent.putExtra("storyimgurl",itemHomeKitchenStoriesList.get(i).storyimgurl)
            intent.putExtra("auther",itemHomeKitchenStoriesList.get(i).auther)
            intent.putExtra("autherimg",itemHomeKitchenStoriesList.get(i).autherimg)
            intent.putExtra("storytitle",itemHomeKitchenStoriesList.get(i).storytitle)
            startActivity(intent)
        }
    }

    /**
     * Shows the uploader and the photo; no title is set because the photo dialog hides that view.
     * The button builds a detail URL from recipeid and lang and opens DetailActivity with an empty
     * pageTitle.
     */
    fun photostoryviewPreview(i: Int){

        //set variables
        Glide.with(this@HomeActivity).load(itemHomeUserPhotosStoriesList.get(i).userphoto).circleCrop().into(autherImageview)
        authernameTextview.text = itemHomeUserPhotosStoriesList.get(i).username

        Glide.with(this@HomeActivity).load(itemHomeUserPhotosStoriesList.get(i).imageurl).fitCenter().into(videoImgeview)

        watchvideoButton.setOnClickListener {
            var urlString = serverurl + getString(R.string.hbrecipes2)+ "/commoncodes/searchdetails3.php?id=" + itemHomeUserPhotosStoriesList.get(i).recipeid+"&lang="+lang
            //goto detail page
            val intent = Intent(this@HomeActivity,DetailActivity::class.java)
            intent.putExtra("url",urlString)
            intent.putExtra("id",itemHomeUserPhotosStoriesList.get(i).recipeid)
            intent.putExtra("lang",lang)
            intent.putExtra("pageTitle","")
            startActivity(intent)
        }
    }

    /**
     * Shows the author, image and recipe name. The button opens MyRecipeDetailActivity by id, with
     * the name as pageTitle and frompage "home".
     */
    fun recipestoryviewPreview(i: Int){

        //set variables
        Glide.with(this@HomeActivity).load(itemHomeUserRecipesStoriesList.get(i).userphoto).circleCrop().into(autherImageview)
        authernameTextview.text = itemHomeUserRecipesStoriesList.get(i).username

        Glide.with(this@HomeActivity).load(itemHomeUserRecipesStoriesList.get(i).imageurl).fitCenter().into(videoImgeview)
        videotitleTextview.text = itemHomeUserRecipesStoriesList.get(i).name

        watchvideoButton.setOnClickListener {
            val urlString = serverurl + getString(R.string.hbrecipes2)+ "/commoncodes/myrecipedetail2.php?id=" + itemHomeUserRecipesStoriesList.get(i).id
            //goto detail page
            //carry our intent to the detail activity
            val intent = Intent(this@HomeActivity,MyRecipeDetailActivity::class.java)
            intent.putExtra("url",urlString)
            intent.putExtra("id",itemHomeUserRecipesStoriesList.get(i).id)
            intent.putExtra("pageTitle",itemHomeUserRecipesStoriesList.get(i).name)
            intent.putExtra("frompage","home")
            startActivity(intent)
        }
    }
    /**
     * Puts the check back on Home when the user returns, because selecting another item marked
     * that item before its activity opened.
     */
    override fun onResume() {
        super.onResume()

        //mark the selected item
        bottomNavigationView.menu.findItem(R.id.home).isChecked = true
    }

    /**
     * On the first back press, a loaded interstitial is shown and the exit dialog follows it;
     * without an ad, the exit dialog shows straight away. After the user cancels that dialog,
     * closeflag is 1 and back finishes directly.
     */
    override fun onBackPressed() {
        when(closeflag){
            0->{
                if(mInterstitialAd != null) {
                    // The callback is set before show() so that the exit dialog appears whether
                    // the ad is closed or fails to show.
                    mInterstitialAd?.setFullScreenContentCallback(object : FullScreenContentCallback() {
                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            exitPopupDialog()
                        }

                        override fun onAdShowedFullScreenContent() {
                            //the exit dialog follows when the ad is dismissed
                        }

                        override fun onAdDismissedFullScreenContent() {
                            exitPopupDialog()
                        }
                    })
                    mInterstitialAd?.show(this@HomeActivity)
                }else  exitPopupDialog()
            }
            1->{
                finish()
            }
        }
    }
    /**
     * Receives purchase updates from billingClient. In this class, the stored premium flag is
     * written only by queryPurchases.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        if (billingResult.responseCode ==  BillingClient.BillingResponseCode.OK && purchases != null) {
        } else if (billingResult.responseCode ==  BillingClient.BillingResponseCode.USER_CANCELED) {
        } else {
        }
    }
    //exit dialog box
    fun exitPopupDialog(){
        // The dialog cannot be cancelled, so only its two buttons close it. "Exit" finishes the
        // activity; "Cancel" sets closeflag to 1 so the next back press finishes without the ad or
        // the dialog.
        val builder = AlertDialog.Builder(this@HomeActivity)
        builder.setMessage(getString(R.string.exit_dialog)).setCancelable(false).setPositiveButton(getString(R.string.exit),{ dialog,id ->
            finish()
        }).setNegativeButton(getString(R.string.cancel),{ dialog,id ->
            closeflag=1
        })
        val alert = builder.create()
        alert.show()
    }
    /**
     * Acts only on purchases in the PURCHASED state; pending ones are skipped. An unacknowledged
     * purchase is acknowledged through billingClient, since Play Billing refunds purchases that
     * are never acknowledged.
     */
    fun handlePurchase(purchase: Purchase) {
        if (purchase.purchaseState ==  Purchase.PurchaseState.PURCHASED) {
            // The acknowledgement result is ignored; a failed acknowledgement is simply retried on
            // the next launch, when queryPurchases calls this again.
            val acknowledgePurchaseResponseListener = AcknowledgePurchaseResponseListener { billingResult -> run {} }
            //respond back
            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken)
                billingClient!!.acknowledgePurchase(acknowledgePurchaseParams.build(),acknowledgePurchaseResponseListener)
            }
        }
    }
    //querypurchases
    fun queryPurchases(){
        //shared preference
        val editor = getSharedPreferences("pref", Context.MODE_PRIVATE).edit()
        //subscriptions first, then one-time purchases
        billingClient!!.queryPurchasesAsync(BillingClient.SkuType.SUBS,
            { billingResult, list -> if (list.any { it.purchaseState == Purchase.PurchaseState.PURCHASED }) {editor.putInt("premiumuser",1); editor.commit();
                // One PURCHASED subscription is enough to store premiumuser 1. Every returned
                // purchase then goes through handlePurchase.
                for (purchase in list) {
                    handlePurchase(purchase)
                }
            }else {
                // One-time purchases are checked only when no subscription is PURCHASED. The
                // outcome is 1 if either query finds a purchase and 0 otherwise, so a lapsed
                // subscriber with no one-time purchase goes back to free. Only the preference
                // changes here, not the premiumuser field.
                billingClient!!.queryPurchasesAsync(BillingClient.SkuType.INAPP,
                    { billingResult, list -> if (list.any { it.purchaseState == Purchase.PurchaseState.PURCHASED }) {editor.putInt("premiumuser",1); editor.commit();
                        for (purchase in list) {
                            handlePurchase(purchase)
                        }
                    }else{
                        editor.putInt("premiumuser",0); editor.commit()
                    }
                    })
            }})
    }
    /**
     * Shown at launch while termsaccept is 0; agreeing stores 1 and declining stores 2, and either
     * ends the prompt. The termsaccept field and loadAd's choice for this launch stay unchanged,
     * so a decline affects ad requests from the next launch.
     */
    fun termsDialogbox() {
        //dialogbox setup
        val dialog1 = Dialog(this@HomeActivity)
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window1 = dialog1.window
        window1?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        //set layoutview
        dialog1.setContentView(R.layout.dialogbox_policy_and_terms)
        //show the popup window
        dialog1.show()
        //variables
        val messageTextview1 = dialog1.findViewById<TextView>(R.id.messageTextview)
        val privacylinkTextview = dialog1.findViewById<TextView>(R.id.privacylinkTextview)
        val termslinkTextview = dialog1.findViewById<TextView>(R.id.termslinkTextview)
        val disagreeTextview1 = dialog1.findViewById<TextView>(R.id.disagreeTextview)
        val agreeTextview1 = dialog1.findViewById<TextView>(R.id.agreeTextview)
        //html processing
        messageTextview1.movementMethod = LinkMovementMethod.getInstance()
        messageTextview1.text = HtmlCompat.fromHtml(getString(R.string.consent_dialog)+"Refer :" + " <a href=\"https://www.youtube.com/t/terms\">YouTube's Terms of Service</a> and <a href=\"http://www.google.com/policies/privacy\">Google Privacy Policy</a> for more details." , HtmlCompat.FROM_HTML_MODE_LEGACY)
        //textview clicklistener
        termslinkTextview.setOnClickListener {
            // Opens the terms page in any app that handles VIEW; an exception, such as no handler
            // being installed, is swallowed.
            try {
                val intent = Intent(Intent.ACTION_VIEW, "http://legal.example/terms.php".toUri())
                startActivity(intent)
            } catch (_: Exception) {
            }
        }
        // Opens the privacy page the same way, and swallows failures in the same way.
        privacylinkTextview.setOnClickListener {
            try {
                val intent = Intent(Intent.ACTION_VIEW, "http://legal.example/privacy.php".toUri())
                startActivity(intent)
            } catch (_: Exception) {
            }
        }
        // Storing 1 stops the dialog at later launches; ads stay personalized.
        agreeTextview1.setOnClickListener {
            //shared preference
            val editor = getSharedPreferences("pref", Context.MODE_PRIVATE).edit()
            editor.putInt("termsaccept", 1)
            editor.commit()

            dialog1.dismiss()
        }
        // Storing 2 also stops the dialog, and makes loadAd request non-personalized ads from the
        // next launch.
        disagreeTextview1.setOnClickListener{
            //shared preference
            val editor = getSharedPreferences("pref", Context.MODE_PRIVATE).edit()
            editor.putInt("termsaccept", 2)
            editor.commit()

            dialog1.dismiss()
        }
    }

    /**
     * Reached only when the terms are answered and ratevar is nonzero. "Later" keeps the prompt
     * coming back, while "Never" and "Rate" store 0 so it never returns.
     */
    fun ratingDialogbox(){
        //dialog setup
        val dialog1 = Dialog(this@HomeActivity)
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window1 = dialog1.window
        window1?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        //set layoutview
        dialog1.setContentView(R.layout.dialogbox_promote)
        //show the dialog box
        dialog1.show()

        //variables
        val messageTextview = dialog1.findViewById<TextView>(R.id.messageTextview)
        val laterButton = dialog1.findViewById<TextView>(R.id.laterButton)
        val neverButton = dialog1.findViewById<TextView>(R.id.neverButton)
        val rateButton = dialog1.findViewById<TextView>(R.id.rateButton)

        //set textview
        messageTextview.text = getString(R.string.enjoyed_using) + getString(R.string.toolbarname) + getString(R.string.would_you_rate)

        laterButton.setOnClickListener {
            // For example, ratevar 1 becomes 2. Any nonzero value keeps the prompt due at the next
            // launch.
            ratevar+=1

            //shared preference
            val editor = getSharedPreferences("pref", Context.MODE_PRIVATE).edit()
            editor.putInt("ratevar", ratevar)
            editor.commit()

            dialog1.dismiss()
        }
        neverButton.setOnClickListener {
            //shared preference
            val editor = getSharedPreferences("pref", Context.MODE_PRIVATE).edit()
            editor.putInt("ratevar", 0)
            editor.commit()

            dialog1.dismiss()
        }
        rateButton.setOnClickListener {
            //shared preference
            val editor = getSharedPreferences("pref", Context.MODE_PRIVATE).edit()
            editor.putInt("ratevar", 0)
            editor.commit()

            val intent = Intent(Intent.ACTION_VIEW)
            // The market: URI names the package from R.string.packagename, and MyStartActivity
            // reports whether any app handled it.
            intent.setData(Uri.parse("market://details?id=" +getString(R.string.packagename)))
            if (!MyStartActivity(intent))
            {
                //Market (Google play) app seems not installed, lets try to open a webbrowser
                intent.data = Uri.parse("https://play.google.com/store/apps/details?id=" +getString(R.string.packagename))
                MyStartActivity(intent)
            }
            dialog1.dismiss()
        }
    }

    /**
     * Shown at launch to free users once the terms and rating prompts are settled. "Later" only
     * dismisses, so the offer returns at the next launch while the user is still free.
     */
    fun premiumDialogbox() {

        val dialog = Dialog(this@HomeActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.dialogbox_premium)
        dialog.show()
        val laterButton1 = dialog.findViewById<TextView>(R.id.laterButton)
        val purchaseButton = dialog.findViewById<TextView>(R.id.purchaseButton)
        laterButton1.setOnClickListener {
            dialog.dismiss()
        }
        purchaseButton.setOnClickListener{
            val intent = Intent(this@HomeActivity,PurchaseActivity::class.java)
            startActivity(intent);  dialog.dismiss()
        }
    }

    /**
     * Returns true when the intent started and false on ActivityNotFoundException; any other
     * exception propagates to the caller.
     */
    private fun MyStartActivity(aIntent: Intent): Boolean {
        return try {
            startActivity(aIntent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }

    /**
     * Runs once from onCreate, using the premiumuser and termsaccept values read there. Premium
     * users never request an ad.
     */
    fun loadAd(){
        if(premiumuser==0) {
            //calling ads
            var adRequest: AdRequest? = null
            // Declined terms (2) add the AdMob "npa" extra set to "1", which requests
            // non-personalized ads.
            if(termsaccept==2) {
                val extras = Bundle()
                extras.putString("npa", "1")
                adRequest = AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                    .build()
            }else adRequest = AdRequest.Builder().build()

            // The ad unit id comes from a string resource. Loading is asynchronous:
            // mInterstitialAd stays null until onAdLoaded, and a failed load sets it back to null.
            InterstitialAd.load(this@HomeActivity,getString(R.string.full_ad_unit_id_exit), adRequest, object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    mInterstitialAd = null
                }
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAd = interstitialAd
                }
            })

        }
    }



}
