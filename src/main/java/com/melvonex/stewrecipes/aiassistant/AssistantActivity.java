/*
 * Runs the cooking assistant's chat screen. onCreate reads the "pref" preferences (theme, font,
 * background, names, premium flag), decodes a stored key string, builds a ChatModel from
 * generation settings, four safety rules and name-based instructions, and then wires up the views
 * and, for non-premium users, the ads. On first launch the settings sheet opens; otherwise
 * startChat opens a session. Each send goes through sendMessage, which checks canSendMessage's
 * per-day counter before launching a SendMessageTask coroutine on the main dispatcher. The
 * messages list is shared with MessageAdapter, and helper listeners and tasks receive the activity
 * itself so they can reach its views and methods.
 */
package com.melvonex.stewrecipes.aiassistant;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;

import assistant.ChatMessage;
import assistant.LimitButtonListener;
import assistant.SendMessageTask;
import assistant.SheetShowListener;
import assistant.StartChatTask;
import assistant.SuggestionAdapter;

import banner.BannerLoader;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import callbacks.InstructionWriter;
import callbacks.SuggestionPicker;

import chatconfig.ContentBuilder;
import chatconfig.GenerationSettings;
import chatconfig.GenerationSettingsBuilder;
import chatconfig.HarmType;
import chatconfig.PromptContent;
import chatconfig.SafetyRule;

import chatmodel.ChatModel;
import chatmodel.ChatSession;

import com.bumptech.glide.Glide;
import com.melvonex.stewrecipes.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.core.content.res.ResourcesCompat;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import kotlinx.coroutines.Dispatchers;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import refs.ValueRef;

import setup.ConfigLambda;

import shared.AdLoadHandler;
import shared.DialogCancelHandler;
import shared.DialogClickHandler;
import shared.DialogDismissHandler;
import shared.MessageAdapter;
import shared.ViewClickHandler;

import com.google.android.material.snackbar.Snackbar;

/**
* Chat screen of the AI cooking assistant. On the first launch the settings dialog is shown, where the user can set the
* assistant's name and their own name. These names are passed into the instructions given to the model.
*/

public final class AssistantActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public TextView assistantNameTextView;
    public TextView assistantStatusTextView;
    public ImageView backgroundImage;

    public RecyclerView chatRecyclerView;
    public EditText composeMessageEditText;
    public ImageView sendButtonImageView;
    public RecyclerView suggestionRecyclerView;

    /**
     * Chat history shown by chatAdapter; the adapter gets this same list, so sendMessage appends
     * here and then calls notifyDataSetChanged to redraw.
     */
    public final ArrayList<ChatMessage> messages = new ArrayList<>();
    public LinearLayoutManager linearLayoutManager;
    public MessageAdapter chatAdapter;
    public SharedPreferences prefs;
    /**
     * False until the settings sheet has been handled once; onCreate uses it to choose between
     * opening that sheet and starting the chat right away.
     */
    public boolean assistantShown;
    public InterstitialAd interstitialAd;

    public ChatModel assistantModel;
    public ChatSession chatSession;

    public int themeResId = R.style.DarkTheme;
    public int fontResource = R.font.roboto;
    /**
     * Read once in onCreate; a non-zero value selects the "gkaip" string and hides all ads, while
     * startChat and sendMessage show the premium limit text only when it equals 1.
     */
    public int premiumStatus;
    /**
     * Holds the XOR-decoded preference string, which is passed as the first argument of the
     * ChatModel constructor.
     */
    public String decodedSetting = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same "pref" file is reopened by canSendMessage, incrementUseCount and
        // showSettingsDialog, so all of them see the usage counters and names written here.
        prefs = getSharedPreferences("pref", MODE_PRIVATE);
        themeResId = getPrefs().getInt("theme", R.style.DarkTheme);
        Objects.requireNonNull(getPrefs().getString("uid", ""));
        String backgroundLink = getPrefs().getString("backgroundurl", "");
        premiumStatus = getPrefs().getInt("premiumuser", 0);
        fontResource = getPrefs().getInt("fontname", R.font.roboto);
        getPrefs().getInt("font", 16);
        Objects.requireNonNull(isRestricted() ? null
                : ResourcesCompat.getFont(this, fontResource));
        assistantShown = getPrefs().getBoolean("theAssistantShown", false);

        // XOR-decodes the Base64 key stored in the preferences.
        if (premiumStatus != 0) {
            String xorKey = "YOUR_XOR_KEY_PLACEHOLDER_32CHARS";
            // Premium users read "gkaip" and free users read "gkai"; the two branches are
            // otherwise identical.
            String base64String = getPrefs().getString("gkaip", "");
            byte[] encryptedBytes = Base64.decode(base64String, Base64.DEFAULT);
            StringBuilder output = new StringBuilder();
            for (int i = 0; i < encryptedBytes.length; i++) {
                // The key repeats through i % length: for a key of length n, byte index n is
                // combined with key character 0 again, index n+1 with character 1, and so on.
                output.append((char) (encryptedBytes[i] ^ xorKey.charAt(i % xorKey.length())));
            }
            decodedSetting = output.toString();
        } else {
            String xorKey = "YOUR_XOR_KEY_PLACEHOLDER_32CHARS";
            String base64String = getPrefs().getString("gkai", "");
            byte[] encryptedBytes = Base64.decode(base64String, Base64.DEFAULT);
            StringBuilder output = new StringBuilder();
            for (int i = 0; i < encryptedBytes.length; i++) {
                output.append((char) (encryptedBytes[i] ^ xorKey.charAt(i % xorKey.length())));
            }
            decodedSetting = output.toString();
        }

        // setTheme has to run before setContentView, or the inflated layout would use the manifest
        // theme instead of the saved one.
        setTheme(themeResId);
        setContentView(R.layout.activity_assistant);

        // Relies on premiumStatus, which is already read above, so that premium users never
        // request an interstitial.
        loadInterstitialAd();

        toolbar = findViewById(R.id.toolbar);
        // Not every theme supplies a navigation icon, so the tint is applied only when one exists.
        if (toolbar.getNavigationIcon() != null) {
            toolbar.getNavigationIcon().setTint(Color.parseColor("#FFFFFF"));
        }
        assistantNameTextView = findViewById(R.id.assistantNameTextview);
        assistantStatusTextView = findViewById(R.id.assistantStatusTextview);
        chatRecyclerView = findViewById(R.id.chatRecyclerview);
        composeMessageEditText = findViewById(R.id.composeMessageEdittext);
        sendButtonImageView = findViewById(R.id.sendButtonImageview);
        backgroundImage = findViewById(R.id.backgroundImage);
        suggestionRecyclerView = findViewById(R.id.recyclerViewAiSuggestion);
        // Eight suggestion strings; a shuffled copy is handed to the suggestion list near the end
        // of onCreate.
        List<String> suggestions = Arrays.asList(
                getString(R.string.suggestion1),
                getString(R.string.suggestion2),
                getString(R.string.suggestion3),
                getString(R.string.suggestion4),
                getString(R.string.suggestion5),
                getString(R.string.suggestion6),
                getString(R.string.suggestion7),
                getString(R.string.suggestion8)
        );

        // Guards the startsWith call below against a null stored value.
        if (backgroundLink == null) {
            backgroundLink = "";
        }
        // A non-empty value that does not start with "http" means a background image saved in the
        // cache folder; anything else is passed straight to Glide as a link.
        if (!backgroundLink.startsWith("http") && !backgroundLink.equals("")) {
            // A locally stored background is loaded from the cache folder.
            Uri backgroundUri = Uri.fromFile(new File(getApplication().getCacheDir(), "/images/" + "background" + ".jpg"));
            // The file path never changes, so skipping both the disk and memory caches makes Glide
            // read whatever file is currently stored there.
            Glide.with(this).load(backgroundUri).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(backgroundImage);
        } else {
            Glide.with(this).load(backgroundLink).into(backgroundImage);
        }

        // The name is wrapped in a ValueRef because InstructionWriter takes the holder rather than
        // the plain string.
        ValueRef assistantName = new ValueRef();
        assistantName.value = getPrefs().getString("theAssistantName", "");
        // An empty stored name falls back to the default name from resources; showSettingsDialog
        // uses the same fallback when it pre-fills its field.
        if (assistantName.value.equals("")) {
            assistantName.value = getString(R.string.assistant_name);
        }
        assistantNameTextView.setText(assistantName.value);

        // The chosen user name falls back to the account's "displayname" when no name has been
        // entered.
        String userName = getPrefs().getString("theUserName", "");
        if (userName.equals("")) {
            userName = getPrefs().getString("displayname", "");
        }

        ValueRef userStringName = new ValueRef();
        userStringName.value = "";
        // Only a non-empty name is formatted into the userinfofeed sentence; otherwise
        // InstructionWriter receives an empty value.
        if (!userName.equals("")) {
            userStringName.value = getString(R.string.userinfofeed, userName);
        }

        // Applies the shared generation settings to a new builder.
        GenerationSettingsBuilder configBuilder = new GenerationSettingsBuilder();
        // ConfigLambda.GENERATION fills in the builder's fields, and those five values are then
        // copied into GenerationSettings in constructor order.
        ConfigLambda.GENERATION.invoke(configBuilder);
        GenerationSettings config = new GenerationSettings(configBuilder.temperature, configBuilder.topK,
                configBuilder.topP, configBuilder.maxOutputTokens, configBuilder.responseMimeType);

        // Safety settings to block harmful content.
        List<SafetyRule> safetySettings = Arrays.asList(
                new SafetyRule(HarmType.HARASSMENT),
                new SafetyRule(HarmType.HATE_SPEECH),
                new SafetyRule(HarmType.SEXUALLY_EXPLICIT),
                new SafetyRule(HarmType.DANGEROUS_CONTENT)
        );

        // Builds the model's instructions from the assistant's and the user's names.
        InstructionWriter instructionWriter = new InstructionWriter(this, assistantName, userStringName);
        ContentBuilder contentBuilder = new ContentBuilder();
        // The role is set before InstructionWriter adds its parts, and PromptContent then takes
        // both the role and the parts from the builder.
        contentBuilder.role = "user";
        instructionWriter.invoke(contentBuilder);
        PromptContent content = new PromptContent(contentBuilder.role, contentBuilder.parts);

        // The model has to exist before startChat runs, because every ChatSession is built from
        // it.
        assistantModel = new ChatModel(decodedSetting, config, safetySettings, content);

        linearLayoutManager = new LinearLayoutManager(this);
        getChatRecyclerView().setLayoutManager(linearLayoutManager);
        chatAdapter = new MessageAdapter(this, this, messages);
        // Scrolls to the last index, size - 1, so the newest message stays in view.
        getChatRecyclerView().scrollToPosition(messages.size() -1 );
        getChatRecyclerView().setAdapter(getChatAdapter());

        // On first launch the settings sheet replaces the immediate startChat call.
        if (!assistantShown) {
            showSettingsDialog();
        } else {
            startChat();
        }

        getSendButtonImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards against a null Editable before the text is read.
                if (getComposeMessageEditText().getText() == null) {
                    return;
                }
                // Empty text is still passed on, because sendMessage itself shows the "write
                // something" snackbar.
                String prompt = getComposeMessageEditText().getText().toString();
                sendMessage(prompt);
            }
        });

        getComposeMessageEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the input field hides the suggestion chips, which take up space above
                // the keyboard.
                getSuggestionRecyclerView().setVisibility(View.INVISIBLE);
            }
        });

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Reset and the toolbar's back arrow both lead to the same end-chat confirmation;
                // the listener returns false for every item.
                if (menuItem.getItemId() == R.id.resetChat) {
                    // Reset the chat.
                    showExitDialog();

                } else if (menuItem.getItemId() == R.id.settings) {
                    // Display the settings dialog to collect user information.
                    showSettingsDialog();
                }
                return false;
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExitDialog();
            }
        });

        // The callback is created enabled, so the system back gesture always opens the exit dialog
        // instead of closing the screen directly.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Handle back button press
                showExitDialog();
            }
        };
        getOnBackPressedDispatcher().addCallback(callback);

        // Suggestions scroll horizontally, and a tap is handled by SuggestionPicker, which
        // receives this activity.
        getSuggestionRecyclerView().setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        List<String> shuffledSuggestions = new ArrayList<>(suggestions);
        Collections.shuffle(shuffledSuggestions);
        getSuggestionRecyclerView().setAdapter(new SuggestionAdapter(shuffledSuggestions, new SuggestionPicker(this)));

        FrameLayout layout = findViewById(R.id.ad_frame);
        // In portrait the shared BannerLoader fills the frame; in landscape a LEADERBOARD AdView
        // is created and added here directly.
        if (premiumStatus == 0) {
            boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

            if (portrait) {
                new BannerLoader(this, layout).loadBanner(getString(R.string.banner_ad_unit_id), "bottom", false);
            } else {
                BaseAdView bannerAd = new AdView(this);
                String adUnitId = getString(R.string.banner_ad_unit_id);
                bannerAd.setAdUnitId(adUnitId);
                bannerAd.setAdSize(AdSize.LEADERBOARD); // Leaderboard size
                layout.addView(bannerAd);
                AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                bannerAd.loadAd(adRequestBuilder.build());
            }
        }
        else {
            // Premium users get a GONE frame, so it takes up no space in the layout.
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Each successful call replaces chatSession with one that has an empty history, so earlier
     * turns are not sent to the model; the on-screen messages list is left as it is.
     */
    public final void startChat() {
        if (canSendMessage()) {
            chatSession = new ChatSession(assistantModel, new ArrayList<>());

            // StartChatTask runs on the main dispatcher in a new scope and receives the activity.
            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new StartChatTask(this));
        } else {
            // A premiumStatus of exactly 1 gets the premium wording; any other value gets the
            // upgrade offer.
            if (premiumStatus == 1) {
                showLimitDialog(true); // true if premium limit reached
            } else {
                showLimitDialog(false); // false if not premium
            }

        }
    }

    /**
     * A message is accepted only when canSendMessage allows it; when the limit is reached, the
     * typed text stays in the field and the limit dialog opens.
     */
    public final void sendMessage(String messageText) {
        if (canSendMessage()) {
            // The field is cleared before the emptiness check, and the text was already captured
            // in messageText.
            getComposeMessageEditText().getText().clear();
            if (!messageText.equals("")) {
                getSuggestionRecyclerView().setVisibility(View.INVISIBLE);
                // The send button is made unclickable and the status changes to "typing"; nothing
                // in this class makes the button clickable again.
                getSendButtonImageView().setClickable(false);
                getAssistantStatusTextView().setText(getString(R.string.typing));
                // The message is appended, the list redrawn, and the view scrolled to the new last
                // index before SendMessageTask starts.
                messages.add(new ChatMessage(messageText, 0));
                getChatAdapter().notifyDataSetChanged();
                getChatRecyclerView().scrollToPosition(messages.size() -1 );
                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SendMessageTask(this, messageText));
            } else {
                // The snackbar is anchored to the suggestion list so it appears above it rather
                // than over the input row.
                Snackbar snackbar = Snackbar.make(getSuggestionRecyclerView(), getString(R.string.write_something), Snackbar.LENGTH_LONG);
                snackbar.setAnchorView(getSuggestionRecyclerView());
                snackbar.show();
            }
        } else {
            if (premiumStatus == 1) {
                showLimitDialog(true); // true if premium limit reached
            } else {
                showLimitDialog(false); // false if not premium
            }

        }
    }

    /*
    Restriction on the AI model usage. This checks whether the user is on the paid tier or not, then restricts the use to three uses per
    day for free users and 100 for premium users.
     */
    public final boolean canSendMessage() {
        // Reads the same "pref" file that onCreate stores in the prefs field.
        SharedPreferences prefs = this.getSharedPreferences("pref", MODE_PRIVATE);
        int premiumUser = prefs.getInt("premiumuser", 0); // 0 = free user, 1 = premium user
        int lastUseDay = prefs.getInt("aiChatLastUseDay", 0);
        int useCount = prefs.getInt("aiChatUseCount", 0);
        Calendar calendar = Calendar.getInstance();
        // DAY_OF_YEAR never exceeds 366, so year × 1000 + day gives each day its own number; day
        // 45 of year Y becomes Y × 1000 + 45.
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The day is stored with its year, so the same date in a later month or year is a new day.
        int currentDay = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);

        // Example: a premium user on the stored day with count 5 gets 5 < 100, true; a free user
        // on the stored day with count 3 gets false; any user whose stored day differs goes to the
        // reset below.
        if (premiumUser == 1 && lastUseDay == currentDay) {
            // Premium user: can send 100 chats per day
            return useCount < 100;
        } else {
            // Free user: can send 3 chats per day; a premium user's new day is reset here too.
            // On a new day this check also writes the reset, so the first call of the day returns
            // true and clears the count before any message is sent.
            if (lastUseDay != currentDay) {
                // New day, reset count
                SharedPreferences.Editor editor = this.getSharedPreferences("pref", MODE_PRIVATE).edit();
                // apply updates the in-memory preferences at once, so a later getInt on
                // "aiChatUseCount" already reads 0 even before the disk write finishes.
                editor.putInt("aiChatLastUseDay", currentDay);
                editor.putInt("aiChatUseCount", 0);
                editor.apply();
                return true;
            } else {
                // Counts 0, 1 and 2 pass, so a free user gets three accepted checks per day while
                // the count rises once per message.
                return useCount < 3;
            }
        }
    }

    /**
     * Adds one to the stored count without touching the stored day, so it relies on canSendMessage
     * having already written the current day.
     */
    public final void incrementUseCount() {
        SharedPreferences prefs = this.getSharedPreferences("pref", MODE_PRIVATE);
        int useCount = prefs.getInt("aiChatUseCount", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("aiChatUseCount", useCount + 1);
        editor.apply();
    }

    // Asks the user to confirm ending the chat.
    public final void showExitDialog() {
        // The dialog can be dismissed by tapping outside it; DialogClickHandler receives the
        // activity for the exit action, and Cancel only closes the dialog.
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setMessage(R.string.sure_to_end_chat);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.exit_chat, new DialogClickHandler(this));
        builder.setNegativeButton(R.string.cancel, new DialogCancelHandler());
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    // Custom dialog to allow user to edit their chat name and persona name.
    public final void showSettingsDialog() {
        SharedPreferences prefs = this.getSharedPreferences("pref", MODE_PRIVATE);
        // Re-reads the flag on every opening, so the field matches whatever the save handler last
        // stored.
        assistantShown = prefs.getBoolean("theAssistantShown", false);

        // Inflated with no parent; the bottom sheet supplies the container.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialogbox_ai_assistant_settings, null);
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(dialogView);
        dialog.setOnShowListener(new SheetShowListener());
        dialog.setOnDismissListener(new DialogDismissHandler(this));
        dialog.setContentView(dialogView);

        EditText assistantName = dialogView.findViewById(R.id.theAssistantName);
        EditText userName = dialogView.findViewById(R.id.theUserName);
        Button saveButton = dialogView.findViewById(R.id.saveButton);

        // The name fields are pre-filled with the same fallbacks onCreate uses, so the sheet shows
        // the names the model was given.
        String assistantStringName = prefs.getString("theAssistantName", "");
        if (assistantStringName.equals("")) {
            assistantStringName = getString(R.string.assistant_name);
        }
        assistantName.setText(assistantStringName);

        String userStringName = prefs.getString("theUserName", "");
        if (userStringName.equals("")) {
            userStringName = prefs.getString("displayname", "");
        }
        userName.setText(userStringName);

        // ViewClickHandler gets both input fields and the dialog, so saving can read the new names
        // and close the sheet.
        saveButton.setOnClickListener(new ViewClickHandler(this, assistantName, userName, dialog));

        dialog.show();
    }

    // Dialog shown when the chat limit is reached. Free users are offered the premium version, premium users can only
    // close it.
    public final void showLimitDialog(boolean isPremium) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialogbox_reached_free_limit, null);
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        // Not cancelable, so neither back nor a tap outside closes it; only the button handled by
        // LimitButtonListener does.
        builder.setCancelable(false);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setDimAmount(0.5f); // Background is dimmed by 50%
        }

        TextView title = dialogView.findViewById(R.id.textbox1);
        TextView message = dialogView.findViewById(R.id.textbox2);
        ImageView hat = dialogView.findViewById(R.id.imageView);
        Button upgradeButton = dialogView.findViewById(R.id.premiumButton);

        // The premium wording only acknowledges the limit, while the free wording turns the button
        // into an upgrade offer; LimitButtonListener receives isPremium to tell the two apart.
        if (isPremium) {
            // Premium user has reached the limit
            title.setText(getString(R.string.reached_daily_limit));
            message.setText(getString(R.string.reached_daily_limit_message));
            upgradeButton.setText(getString(R.string.understood));
        } else {
            // Free user has reached daily limit
            title.setText(getString(R.string.reached_daily_free_limit));
            message.setText(getString(R.string.reached_daily_free_limit_message));
            upgradeButton.setText(getString(R.string.get_premium));
        }

        hat.setImageResource(R.drawable.chef_hat);
        upgradeButton.setOnClickListener(new LimitButtonListener(isPremium, this, dialog));
        dialog.show();
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        // The action-bar home button also leads to the exit confirmation, and the event is still
        // passed on to the superclass.
        if (id == android.R.id.home) {
            showExitDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    public final TextView getAssistantStatusTextView() {
        return assistantStatusTextView;
    }

    public final RecyclerView getChatRecyclerView() {
        return chatRecyclerView;
    }

    public final EditText getComposeMessageEditText() {
        return composeMessageEditText;
    }

    public final ImageView getSendButtonImageView() {
        return sendButtonImageView;
    }

    /**
     * Null until onCreate has assigned prefs, so callers must run after that point.
     */
    public final SharedPreferences getPrefs() {
        return prefs;
    }

    public final MessageAdapter getChatAdapter() {
        return chatAdapter;
    }

    public final RecyclerView getSuggestionRecyclerView() {
        return suggestionRecyclerView;
    }

    /**
     * Loads an interstitial only when premiumStatus is 0; AdLoadHandler receives the activity and
     * handles the load result.
     */
    public final void loadInterstitialAd() {
        if (premiumStatus == 0) {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this, getString(R.string.full_ad_unit_id), adRequest,
                    new AdLoadHandler(this));
        }
    }

    /**
     * The event name is prefixed, so "start" is logged as "AI_start", with the screen name and
     * class attached.
     */
    public final void logAnalyticsEvent(String eventName) {
        try {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Bundle bundle = new Bundle();
            bundle.putString("screen_name", "AssistantActivity");
            bundle.putString("screen_class", "AssistantActivity");
            firebaseAnalytics.logEvent("AI_".concat(eventName), bundle);
        } catch (Exception e) { }
    }
}
