package de.syritia.haxe.android.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.daltarix.kiosk.makinggames.MainActivity;
import de.daltarix.kiosk.makinggames.R;
import de.daltarix.kiosk.makinggames.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BkWebviewDialogTest {

    @Test
    public void dialogLoadsTheUrlRoutesLinksAndItsButtonsWork() {
        final MainActivity activity = TestApp.start();
        final BkWebviewDialog dialog = new BkWebviewDialog(activity, android.R.style.Theme_NoTitleBar);
        dialog.show();
        dialog.setBkWebviewUrl("https://localhost/shop/index.html");
        final WebView webView = (WebView) dialog.findViewById(R.id.bkwebview_webview);
        final ShadowWebView shadow = shadowOf(webView);
        assertEquals("https://localhost/shop/index.html", shadow.getLastLoadedUrl());

        final WebViewClient client = shadow.getWebViewClient();
        // Returning false means the WebView loads this URL itself.
        assertFalse("inside the page", client.shouldOverrideUrlLoading(webView, "http://localhost/shop/index.html#top"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:info@localhost"));
        final Intent mail = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://localhost/elsewhere.html"));
        final Intent view = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://localhost/elsewhere.html", view.getDataString());

        dialog.findViewById(R.id.bkwebview_topbar_button_reload).performClick();
        // The reload button reloads the WebView once.
        assertEquals(1, shadow.getReloadInvocations());
        dialog.findViewById(R.id.bkwebview_topbar_button_close).performClick();
        assertFalse(dialog.isShowing());

        // The dialog is shown again so the next close can be observed.
        dialog.show();
        assertTrue(client.shouldOverrideUrlLoading(webView, "bk://close"));
        assertFalse(dialog.isShowing());
        dialog.show();
        dialog.triggerUrlLoading("");
        assertFalse(dialog.isShowing());

        // with no app for mail links the tap is taken and nothing is thrown
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:info@localhost"));
    }
}
