/*
 * Shows one feed entry. It looks the entry up by the feed and entry URLs in the intent, then
 * either hands it off (an external viewer for YouTube watch links, the map screen for located
 * entries without content) or renders it as generated HTML in a WebView. The page is main.css,
 * then the section's CSS and JS snippets, a styled header, buttons for audio, video and map, and
 * the linkified content, with a UrlOverrideClient routing link clicks. Entries with audio get a
 * slide-in audio bar driven by an AudioController, and handleMessage applies progress and buffer
 * messages to its seek bar. A missing entry or any setup failure returns to the main screen.
 */
package com.cyvotia.app353520.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.Spanned;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.cyvotia.app353520.R;
import com.cyvotia.app353520.SystemManager;
import com.cyvotia.app353520.component.LogComponent;
import com.cyvotia.app353520.config.SectionEntry;
import com.cyvotia.app353520.error.ErrorReporter;
import com.cyvotia.app353520.feed.FeedHelper;
import com.cyvotia.app353520.feed.components.Entity;
import com.cyvotia.app353520.feed.components.Feed;
import com.cyvotia.app353520.media.audio.AudioController;
import com.cyvotia.app353520.util.DateFormats;
import com.cyvotia.app353520.util.DialogUtils;
import com.cyvotia.app353520.util.StreamUtils;
import com.cyvotia.app353520.util.StringUtils;
import com.cyvotia.app353520.web.IntentLauncher;
import com.cyvotia.app353520.web.UrlOverrideClient;

import java.io.IOException;
import java.io.InputStream;

public class WebViewActivity extends BaseActivity {
    private WebView webView;
    private String url;
    private String entryUrl;
    /**
     * The entry being shown, null until onCreate finds it; it is package-visible, and the menu and
     * the link listeners built in onCreate read it.
     */
    Entity entry;
    private final FeedHelper feedHelper = new FeedHelper();
    private IntentLauncher linkHelper;
    /**
     * Created only when ads are enabled; onDestroy detaches it and destroys it if it is a WebView.
     */
    View adView;

    // Audio bar elements
    boolean audioVisible = false;
    boolean audioSeeking = false;

    /**
     * Stays null until startAudio runs, so handleMessage checks it before use.
     */
    SeekBar audioSeekBar = null;
    /**
     * Created in startAudio; showAudioPlayer calls it directly, so the bar may only be shown after
     * startAudio has run.
     */
    AudioController audioPlayer;

    // Slides the audio bar into view
    final void showAudioPlayer() {
        final View playerBar = findViewById(R.id.audio_player);
        // The audioVisible guard stops repeated calls from restarting the animation or the
        // polling.
        if (!audioVisible) {
            // Bringing the bar to the front makes the parent draw it above its sibling views, such
            // as the WebView.
            playerBar.getParent().bringChildToFront(playerBar);
            playerBar.setVisibility(View.VISIBLE);

            Animation slideDown = AnimationUtils.loadAnimation(this, R.anim.slide_down);
            // setFillAfter keeps the bar at the animation's end position once the animation
            // finishes.
            slideDown.setFillAfter(true);
            playerBar.startAnimation(slideDown);

            audioVisible = true;
            // Polling runs only while the bar is visible; hideAudioBar stops it.
            audioPlayer.startPolling();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Everything runs inside one try, so any exception thrown during setup is reported and
        // leads back to the main screen.
        try {
            setContentView(R.layout.feed_web_view);

            // The system manager and its database are started before the feed lookups below.
            SystemManager.getInstance().start(this);
            SystemManager.getInstance().getDatabase().start(this);

            webView = (WebView)findViewById(R.id.feed_entry_webview);
            linkHelper = new IntentLauncher();

            WebSettings webSettings = webView.getSettings();
            // JavaScript must be on for the section JS snippet appended below to run; media may
            // also autoplay without a tap, and geolocation requests are allowed.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setMediaPlaybackRequiresUserGesture(false);
            webSettings.setGeolocationEnabled(true);

            // url names the feed and entryUrl names the entry within it; both come from the
            // launching intent's extras.
            url = getIntent().getExtras().getString("url");
            entryUrl = getIntent().getExtras().getString("entry_url");

            LogComponent.getLogger().info("Loading entry for URL " + entryUrl);

            Feed feed = SystemManager.getInstance().getFeedData().getFeedManager().getFeed(url);

            // Without a url extra, or when no matching entry is found, the screen goes back to
            // main.
            if (url != null) {
                entry = SystemManager.getInstance().getFeedData().getFeedManager().getEntity(feed.getUrl(), entryUrl);

                if (entry != null) {
                    // continueProcessing is cleared when the entry is handed off to another
                    // screen, so the WebView is not built.
                    boolean continueProcessing = true;

                    // The match ignores case but only covers the http watch form of the link.
                    if (!StringUtils.isNullOrEmpty(entry.getLink()) && entry.getLink().toLowerCase().contains("http://www.youtube.com/watch")) {
                        // If we have a youtube link, then we will key off the original link, not the playable video
                        continueProcessing = false;

                        // Launch the link externally when an intent for it is available
                        Intent youtubeLaunchIntent = IntentLauncher.resolveViewIntent(this, entry.getLink());

                        // If no app can handle the link, nothing is launched; because
                        // continueProcessing is already false, the WebView stays empty.
                        if (youtubeLaunchIntent != null) {
                            // Request code 9000 makes onActivityResult finish this screen when the
                            // launched activity returns.
                            startActivityForResult(youtubeLaunchIntent, 9000);
                        }
                    }

                    // Only the latitude is tested for presence; the longitude is passed on as it
                    // is.
                    if (continueProcessing && !StringUtils.isNullOrEmpty(entry.getGeoPointLat()) && StringUtils.isNullOrEmpty(entry.getContent())) {
                        // An entry with a location but no content is shown on the map
                        continueProcessing = false;

                        Intent launchMapIntent = new Intent(this, MapViewActivity.class);
                        launchMapIntent.putExtra("lat", entry.getGeoPointLat());
                        launchMapIntent.putExtra("long", entry.getGeoPointLong());
                        launchMapIntent.putExtra("caption", entry.getTitle());

                        // The same request code 9000 is used, so returning from the map also
                        // closes this screen.
                        startActivityForResult(launchMapIntent, 9000);
                    }

                    if (continueProcessing) {
                        // startAudio sets up the audio bar's controls and starts the controller,
                        // while the bar stays hidden until showAudioPlayer; its return value is
                        // ignored, so the page is still built after a failed start.
                        if (!StringUtils.isNullOrEmpty(entry.getPlayableAudioUrl())) {
                            startAudio(entryUrl);
                        }

                        StringBuilder content = new StringBuilder();

                        //
                        // Build the header with the attributes
                        //
                        content.append("<style>");
                        // All three header styles use the configured row title colour and differ
                        // only in font size.
                        content.append("#cyvotia-header-title {font-size:16pt;color:").append(SystemManager.getInstance().getConfig().getConfig().getStyle().getRowTitleRgb()).append("}");
                        content.append("#cyvotia-header-author {font-size:12pt;color:").append(SystemManager.getInstance().getConfig().getConfig().getStyle().getRowTitleRgb()).append("}");
                        content.append("#cyvotia-header-date {font-size:10pt;color:").append(SystemManager.getInstance().getConfig().getConfig().getStyle().getRowTitleRgb()).append("}");
                        content.append("</style>");

                        if (!StringUtils.isNullOrEmpty(entry.getTitle())) {
                            // The title and author are HTML-escaped, so any markup in them shows
                            // as plain text.
                            content.append("<p id='cyvotia-header-title'>").append(TextUtils.htmlEncode(entry.getTitle())).append("</p>");
                        }

                        if (!StringUtils.isNullOrEmpty(entry.getAuthorName())) {
                            content.append("<p id='cyvotia-header-author'>").append(TextUtils.htmlEncode(entry.getAuthorName())).append("</p>");
                        }

                        if (entry.getPubdate() != null) {
                            content.append("<p id='cyvotia-header-date'>").append(DateFormats.dateTimeFormat.format(entry.getPubdate())).append("</p>");
                        }

                        //
                        // Add the buttons
                        //
                        if (!StringUtils.isNullOrEmpty(entry.getPlayableAudioUrl())) {
                            // Link clicks go through the UrlOverrideClient set below, which is
                            // built with the audio, video and map listeners for the playaudio,
                            // playvideo and showmap links.
                            content.append("<a href='playaudio://this-does-not-matter' id='cyvotia-media-audio' class='UIButton UIButton-audio'><span>").append(getString(R.string.button_audio)).append("</span></a>");
                        }

                        if (!StringUtils.isNullOrEmpty(entry.getPlayableVideoUrl())) {
                            content.append("<a href='playvideo://this-does-not-matter' id='cyvotia-media-video' class='UIButton UIButton-video'><span>").append(getString(R.string.button_video)).append("</span></a>");
                        }

                        if(!StringUtils.isNullOrEmpty(entry.getGeoPointLat())) {
                            content.append("<a href='showmap://this-does-not-matter' id='cyvotia-media-geo' class='UIButton UIButton-geo'><span>").append(getString(R.string.button_map)).append("</span></a>");
                        }

                        //
                        // Now add the content
                        //
                        final String modifiedContent = entry.getContent() == null ? "" : entry.getContent().replaceAll("\n", " ");
                        // Newlines become spaces, then the HTML is flattened to plain text so
                        // Linkify can scan it for web addresses and emails.
                        Spanned spanned = Html.fromHtml(modifiedContent);
                        SpannableString spannable = new SpannableString(spanned.toString());

                        final String contentToSpan;
                        // When Linkify adds a link, the page gets Html.toHtml of the flattened
                        // text with its link spans, not the original markup; otherwise the content
                        // is used unchanged.
                        if (Linkify.addLinks(spannable, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES)) {
                            // link was added to the string...now we turn it back into html...sneaky
                            contentToSpan = Html.toHtml(spannable);
                        } else {
                            // might already be html, or something else
                            contentToSpan = modifiedContent;
                        }
                        content.append(contentToSpan);

                        // The entry HTML is put aside so the stylesheet and section snippets can
                        // go ahead of it in a fresh builder.
                        final String html = content.toString();

                        // stylesheets and section snippets go before the entry html
                        content = new StringBuilder();
                        InputStream is = null;
                        // main.css is read from the app assets and inlined in a style block.
                        try {
                            is = getAssets().open("main.css");
                            final String mainCss = StreamUtils.readText(is);

                            content.append("<style>");
                            content.append(mainCss);
                            content.append("</style>");

                            // route the custom link schemes and other links to their handlers
                            final AudioToggleListener audioListener = new AudioToggleListener(this);
                            final OpenVideoListener videoListener = new OpenVideoListener(this, this, entry);
                            final OpenMapListener mapListener = new OpenMapListener(this, this, entry);
                            final UrlLinkListener linkListener = new UrlLinkListener(this);

                            // The client is set inside this try, so if main.css cannot be read the
                            // WebView keeps its default link handling.
                            final UrlOverrideClient totalListener = new UrlOverrideClient(audioListener, videoListener, mapListener, linkListener);
                            webView.setWebViewClient(totalListener);
                        } catch (IOException e) {
                            ErrorReporter.report(e);
                        } finally {
                            // The stream is closed in finally whether or not reading succeeded; a
                            // failed close is only reported.
                            if( is != null ) {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                    ErrorReporter.report(e);
                                }
                            }
                        }

                        // The section config is looked up by the feed url, and the cast requires
                        // the module stored under that key to be a SectionEntry.
                        SectionEntry sectionEntry = (SectionEntry) SystemManager.getInstance().getConfig().getConfig().getModules().get(url);

                        if (sectionEntry != null) {
                            // Snippets are appended as raw HTML, so they must carry their own
                            // style or script tags.
                            if (!StringUtils.isEmpty(sectionEntry.getCssSnippet())) {
                                content.append(sectionEntry.getCssSnippet());
                            }

                            if (!StringUtils.isEmpty(sectionEntry.getJsSnippet())) {
                                content.append(sectionEntry.getJsSnippet());
                            }

                        }

                        content.append(html);

                        final LinearLayout adContainer = (LinearLayout) findViewById(R.id.web_ad_marker);

                        if( SystemManager.getInstance().getAds().isAdsEnabled() ) {
                            adView = SystemManager.getInstance().getAds().createAdView(this);
                            // The ad view and a layout callback holding the ad container are
                            // passed to loadAd.
                            WebViewAddLayoutCallback callback = new WebViewAddLayoutCallback(this, adContainer);

                            SystemManager.getInstance().getAds().loadAd(adView, callback);
                        }

                        // The feed's base URL lets relative links and images in the content
                        // resolve against the feed's site.
                        webView.loadDataWithBaseURL(feed.getBaseUrl(), content.toString(), "text/html", "utf-8", null);
                    }
                } else {
                    returnToMain();
                }
            } else {
                returnToMain();
            }

        } catch (Exception e) {
            ErrorReporter.report(e);
            returnToMain();
        }
    }

    @Override
    public void onBackPressed() {
        // If we were launched directly into content, we will want to return to the main screen
        final String section = getIntent().getExtras().getString("section");
        // An empty section extra means the entry was opened directly, so back goes to the main
        // screen instead of the normal back stack.
        if (StringUtils.isEmpty(section)) {
            returnToMain();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Starts MainActivity with animations suppressed and finishes this activity, so the entry
     * screen leaves the back stack.
     */
    private void returnToMain() {
        final Intent intent = new Intent(WebViewActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        overridePendingTransition(0, 0);
        startActivity(intent);
        finish();
    }

    final void hideAudioBar() {
        // Nothing happens if the bar is already hidden, which makes the call in onDestroy harmless
        // when audio never started.
        if (audioVisible) {
            // load animation
            final View playerBar = findViewById(R.id.audio_player);
            Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.slide_up);

            slideUp.setAnimationListener(new AudioBarHideListener(this, playerBar));

            slideUp.setFillAfter(true);
            playerBar.startAnimation(slideUp);

            // The flag and the polling change at once, before the slide-up animation finishes.
            audioVisible = false;
            audioPlayer.stopPolling();
        }
    }

    /**
     * Creates the audio controller, shows the spinner in place of the play and pause buttons,
     * starts the entry's playable audio, and wires up the bar's controls; on any exception it
     * reports the error and returns false.
     */
    private final boolean startAudio(final String entryUrl) {
        boolean success = true;

        try {
            // A new controller is created on every call.
            audioPlayer = new AudioController();

            final View playerBar = findViewById(R.id.audio_player);
            final ImageView audioPlay = (ImageView)playerBar.findViewById(R.id.audiobar_play);
            final ImageView audioPause = (ImageView)playerBar.findViewById(R.id.audiobar_pause);
            final ImageView audioClose = (ImageView)playerBar.findViewById(R.id.audiobar_close);
            final ProgressBar audioSpinner = (ProgressBar)playerBar.findViewById(R.id.audiobar_spinner);

            audioSeekBar = (SeekBar)playerBar.findViewById(R.id.audiobar_progress);

            // The spinner shows and both buttons stay hidden; AudioPlayerUiCallback is given all
            // three views to update them as the player state changes.
            audioSpinner.setVisibility(View.VISIBLE);
            audioPlay.setVisibility(View.GONE);
            audioPause.setVisibility(View.GONE);

            // The feed url and entryUrl identify the item, and the entry title is passed along
            // with the playable audio URL.
            audioPlayer.start(this, this.url, entry.getTitle(), entryUrl, entry.getPlayableAudioUrl(), new AudioPlayerUiCallback(this, audioSpinner, audioPlay, audioPause));

            audioSeekBar.setOnSeekBarChangeListener(new WebSeekBarListener(this));
            audioPlay.setOnClickListener(new WebPlayClickListener(this));
            audioPause.setOnClickListener(new WebPauseClickListener(this));
            audioClose.setOnClickListener(new AudioCloseClickListener(this));

        } catch (Exception e) {
            ErrorReporter.report(e);
            success = false;
        }

        return success;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.entry_context_menu, menu);

        // Without an entry or a link, the first two items of the inflated menu are disabled, which
        // depends on the item order in the menu resource.
        if (entry == null || StringUtils.isNullOrEmpty(entry.getLink())) {
            menu.getItem(0).setEnabled(false);
            menu.getItem(1).setEnabled(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = true;

        switch (item.getItemId()) {
            case R.id.mnu_link:
                // Opens the entry's URL; if that fails, an error dialog shows the URL and the
                // selection is reported as not handled.
                if (IntentLauncher.openUrl(this, entry.getUrl())) {
                    retValue = true;
                } else {
                    DialogUtils.showError(WebViewActivity.this, getString(R.string.url_link_error_message) + ": " + entry.getUrl());
                    retValue = false;
                }

                break;

            case R.id.mnu_share:
                // The share text fills the share_content format string with the entry title, the
                // entry URL and the app's display name.
                String title = SystemManager.getInstance().getConfig().getConfig().getDisplayName();
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(android.content.Intent.EXTRA_TITLE, getString(R.string.share_title));
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.share_content, entry.getTitle(), entry.getUrl(), title));
                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, entry.getTitle());

                // createChooser always shows the app picker, titled Share.
                WebViewActivity.this.startActivity(Intent.createChooser(shareIntent, "Share"));

                break;

            // Unknown items return false so the framework keeps handling them.
            default:
                retValue = false;
                break;
        }

        return retValue;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 9000 is the request code used for the YouTube and map launches in onCreate.
        if (requestCode == 9000) {
            // If we had launched into an outside application from a youtube / geoplace etc, then we
            // close this screen as well
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The bar is hidden first, so when it is visible the polling stops before the controller
        // is shut down.
        hideAudioBar();

        if (audioPlayer != null) {
            audioPlayer.shutdown();
            audioPlayer = null;
        }

        if (webView != null) {
            // The WebView is removed from its parent before destroy, because destroy is meant for
            // a WebView that is no longer attached.
            ViewGroup parent = (ViewGroup)webView.getParent();
            parent.removeView(webView);

            webView.destroy();
            webView = null;
        }

        // The ad view's parent is checked, since the ad may never have been attached.
        if( adView != null ) {
            final ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                parent.removeView(adView);
            }

            if (adView instanceof WebView) {
                ((WebView)adView).destroy();
            }
            adView = null;
        }

        super.onDestroy();
    }

    @Override
    protected final void handleMessage(final Message msg) {
        // Messages 10001 and 10002 carry a "progress" int in their data bundle; other codes are
        // ignored.
        switch (msg.what) {
            case 10001:
                // Messages that arrive before startAudio has created the seek bar are dropped.
                if (audioSeekBar != null) {
                    final int pos = msg.getData().getInt("progress");
                    audioSeekBar.setProgress(pos);
                }

                break;

            case 10002:
                LogComponent.getLogger().info("Buffer update " + msg.getData().getInt("progress"));

                if (audioSeekBar != null) {
                    final int buffer = msg.getData().getInt("progress");
                    // The secondary progress marks how much of the audio is buffered.
                    audioSeekBar.setSecondaryProgress(buffer);
                }
                break;
        }
    }
}
