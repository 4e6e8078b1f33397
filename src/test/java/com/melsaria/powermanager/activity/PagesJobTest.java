/*
 * Robolectric tests that follow links into WebViewActivity and TestActivity and check what they
 * load. page builds the web screen from an intent and reads the URL its WebView last loaded and
 * the title it shows. It then fetches that URL and requires the response's <title> to equal the
 * shown title. About's two rows and the clickable spans in the login agreement text and in
 * WelcomeActivity's first-run popup must all open the same two pages under HOST. The classify tab
 * test checks the banner's two images and that each of three product entries opens a PDF with
 * pages.
 */
package com.melsaria.powermanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.melsaria.powermanager.R;
import com.melsaria.powermanager.TestBackend;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** The agreement pages from About, login and first run; the classify tab. */
@RunWith(RobolectricTestRunner.class)
public class PagesJobTest {

    private static final String HOST = "https://" + System.getProperty("powermanager.host") + "/app/";

    @Before
    public void setUp() {
        TestBackend.fresh();
    }

    /** A pause between taps, so that ButterKnife takes the next one. */
    static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Follows the intent to WebViewActivity; checks its title and that the stand-in serves the page it loads. */
    private static String page(Intent intent) throws Exception {
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // This is the URL the shadow WebView recorded as last loaded; no page is rendered in the
        // test.
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        String title = ((TextView) web.findViewById(R.id.title_tv)).getText().toString();
        // openStream makes an actual request to that URL, so the check needs the host reachable
        // from the test run.
        try (InputStream in = new URL(url).openStream()) {
            // The whole body is read as UTF-8; a shown title of 用户协议 must appear as
            // <title>用户协议</title>.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>" + title + "</title>"));
        }
        // Returns "title url" so callers can compare both values in one string.
        return title + " " + url;
    }

    private static String click(Activity from, int id) throws Exception {
        pause();
        from.findViewById(id).performClick();
        // getNextStartedActivity consumes the intent, so each click yields only the page that its
        // own tap started.
        return page(shadowOf(from).getNextStartedActivity());
    }

    /** Clicks the two links of a text (user agreement, then privacy policy) and returns the pages opened. */
    private static String links(TextView text) throws Exception {
        StringBuilder pages = new StringBuilder();
        // Every ClickableSpan in the whole text is clicked in the order getSpans returns them; the
        // caller compares one joined string, so that order matters.
        for (ClickableSpan span : ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)) {
            span.onClick(text);
            // Each span adds one "title url; " entry.
            pages.append(page(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())).append("; ");
        }
        return pages.toString();
    }

    @Test
    public void aboutOpensTheUserAgreementAndThePrivacyPolicyFromTheStandIn() throws Exception {
        // UserActivity is built directly, logged in as admin, rather than reached through the home
        // tab.
        TestBackend.login("admin", "123456");
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        user.findViewById(R.id.about_rl).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                shadowOf(user).getNextStartedActivity()).setup().get();
        assertEquals("用户协议 " + HOST + "user_agreement.html", click(about, R.id.user_agreement_tv));
        assertEquals("隐私政策 " + HOST + "privacy_policy.html", click(about, R.id.privacy_policy_tv));
    }

    @Test
    public void theLoginScreensAndTheFirstRunPopupsLinksOpenTheSamePages() throws Exception {
        String both = "用户协议 " + HOST + "user_agreement.html; 隐私政策 " + HOST + "privacy_policy.html; ";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(both, links(login.findViewById(R.id.check_tv)));
        // WelcomeActivity shows its first-run popup asynchronously, so the test waits for a popup
        // before reading content_tv.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        TestBackend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(both, links(popup.findViewById(R.id.content_tv)));
    }

    private static void swipeLeft(View view) {
        long now = SystemClock.uptimeMillis();
        // A DOWN at x 300 and an UP at x 100 arrive 100 ms apart with no MOVE in between: a 200 px
        // swipe to the left.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 50, 0));
    }

    @Test
    public void classifyTabShowsTheStandInsBannerAndOpensEachProductPdf() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.classify_ll).performClick();
        // The banner exists only after the classify tab has been shown, so it is looked up once it
        // is found.
        TestBackend.await(() -> main.findViewById(R.id.banner) != null);
        Banner banner = main.findViewById(R.id.banner);
        // Two children are expected, one ImageView per banner image, and each image is awaited
        // until its drawable is set.
        assertEquals(2, banner.getChildCount());
        TestBackend.await(() -> ((ImageView) banner.getChildAt(0)).getDrawable() != null);
        swipeLeft(banner);
        // After the swipe, the second child must be on screen before its image is awaited.
        assertTrue(banner.getChildAt(1).isShown());
        TestBackend.await(() -> ((ImageView) banner.getChildAt(1)).getDrawable() != null);

        StringBuilder pdfs = new StringBuilder();
        for (int id : new int[]{R.id.text1, R.id.text2, R.id.text3}) {
            pause();
            main.findViewById(id).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            // TestActivity is given the intent carrying the PDF_NAME extra; a page count above
            // zero means that file opened.
            TestActivity test = Robolectric.buildActivity(TestActivity.class, intent).setup().get();
            assertTrue(((PDFView) test.findViewById(R.id.pdf_view)).getPageCount() > 0);
            pdfs.append(intent.getStringExtra(TestActivity.PDF_NAME)).append(' ');
        }
        // The names follow the tap order text1, text2, text3, each followed by a space.
        assertEquals("智能测温.pdf 软件系统.pdf 视觉光源.pdf ", pdfs.toString());
    }
}
