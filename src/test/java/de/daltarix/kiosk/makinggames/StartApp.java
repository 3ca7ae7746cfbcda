/*
 * Starts MainActivity under Robolectric with a back-office server on the port of the configured
 * login URL. It shows the screen named by the "screen" system property, "login" by default, the
 * way the Haxe layer would. It prints the visible view tree, draws it into a PNG under target/,
 * and for wizard screens then presses close and reports whether the fragment left. Fragments share
 * one add path. The article view also needs a summary file and a callback, and the web view is a
 * dialog with its own window.
 */
package de.daltarix.kiosk.makinggames;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import de.syritia.blaetterkatalog.android.bkapp.app.controller.AppModule;
import de.syritia.blaetterkatalog.android.bkapp.articleview.controller.ArticleViewModule;
import de.syritia.blaetterkatalog.android.bkapp.localization.view.CatalogLanguageFragment;
import de.syritia.blaetterkatalog.android.bkapp.localization.view.DisplayLanguageFragment;
import de.syritia.blaetterkatalog.android.bkapp.localization.view.TargetGroupFragment;
import de.syritia.blaetterkatalog.android.bkapp.login.view.LoginFragment;
import de.syritia.blaetterkatalog.stubs.BackOfficeStub;
import de.syritia.blaetterkatalog.android.bkapp.wizard.model.AbstractWizardFragment;
import de.syritia.haxe.android.webview.BkWebviewDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.velritor.nme.GameActivity;
import org.velritor.nme.HaxeObject;

/**
 * The start: launches MainActivity under Robolectric with the back-office stand-in running, puts
 * the screen named by -Dscreen (login, displaylanguage, cataloglanguage, targetgroup, articleview,
 * webview) into it as the Haxe layer would, prints what the screen shows and saves a PNG of it in
 * target/. Not part of the test run: mvn -B -ntp test -Dtest=StartApp -Dscreen=login
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        final String screen = System.getProperty("screen", "login");
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The Haxe layer's part: the device's id at the back office.
        GameActivity.setUserPreference("bkudid", "device-1");
        // The server must listen where the app sends its login requests, so its port comes from
        // the url.login setting.
        final int port = new URL(AppModule.getInstance().provideSettingsModule().getSetting("url.login")).getPort();
        // The server accepts user "demo" with password "secret" and serves group id 12.
        final BackOfficeStub backOffice = new BackOfficeStub(port, "demo", "secret", 12);
        try {
            // This is the view that is printed and drawn, replaced below by the dialog's window
            // for the web view.
            View shown = activity.getWindow().getDecorView();
            final Bundle args = new Bundle();
            // The screen name doubles as the toolbar title of a standalone screen.
            args.putString(AbstractWizardFragment.ARG_FRAGMENT_TITLE, screen);
            Fragment fragment = null;
            if ("login".equals(screen)) {
                fragment = new LoginFragment();
            } else if ("displaylanguage".equals(screen)) {
                fragment = new DisplayLanguageFragment();
            } else if ("cataloglanguage".equals(screen)) {
                fragment = new CatalogLanguageFragment();
            } else if ("targetgroup".equals(screen)) {
                fragment = new TargetGroupFragment();
            } else if ("articleview".equals(screen)) {
                // The article view reads its articles from a summary XML file, so one with two
                // articles is written under target/.
                final File summary = new File("target/start-summary.xml");
                try (FileWriter out = new FileWriter(summary)) {
                    out.write("<summary><issue id=\"7\">"
                            + "<article id=\"1\"><page value=\"4\"/><url value=\"http://localhost/a1.html\"/><readorder value=\"1\"/></article>"
                            + "<article id=\"2\"><page value=\"9\"/><url value=\"http://localhost/a2.html\"/><readorder value=\"2\"/></article>"
                            + "</issue></summary>");
                }
                final ArticleViewModule module = new ArticleViewModule();
                // Article 2 is the one opened, on page 9 with read order 2.
                module.setArticleUri("http://localhost/a2.html");
                module.setArticleId("2");
                module.setSummaryUri(summary.getAbsolutePath());
                // Calls from the article view to the Haxe layer are only printed, and null is
                // returned to it.
                module.setHxCallback(new HaxeObject() {
                    @Override
                    public Object call1(String function, Object arg0) {
                        System.out.println("Haxe callback: " + function + "(" + arg0 + ")");
                        return null;
                    }
                });
                fragment = module.provideArticleViewFragment();
                // Clearing the arguments makes the check below skip setArguments, so the fragment
                // from the module keeps whatever it was given.
                args.clear();
            } else if ("webview".equals(screen)) {
                final BkWebviewDialog dialog = new BkWebviewDialog(activity, android.R.style.Theme_NoTitleBar);
                // The dialog is shown before loading, so its web view is already in a window.
                dialog.show();
                dialog.triggerUrlLoading("http://localhost/index.html");
                shown = dialog.getWindow().getDecorView();
            } else {
                throw new IllegalArgumentException("unknown screen: " + screen);
            }
            // Only the web view case leaves fragment null, and it has no fragment to add.
            if (fragment != null) {
                if (!args.isEmpty()) {
                    fragment.setArguments(args);
                }
                // commitNow adds the fragment at once, so its view exists for the printing and
                // drawing below.
                activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            }
            // Pending main-thread work, such as list filling, runs before the tree is printed.
            ShadowLooper.idleMainLooper();
            System.out.println("Screen '" + screen + "':");
            print(shown, "  ");
            // createBitmap rejects a width or height of zero, so an unlaid view still gets a 1 by
            // 1 bitmap.
            final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, shown.getWidth()), Math.max(1, shown.getHeight()), Bitmap.Config.ARGB_8888);
            shown.draw(new Canvas(bitmap));
            try (FileOutputStream png = new FileOutputStream("target/screen-" + screen + ".png")) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
            // Only a wizard screen has the close action, and it must have a view, that is, it must
            // have been created.
            if (fragment instanceof AbstractWizardFragment && fragment.getView() != null) {
                // what the close icon does
                ((AbstractWizardFragment) fragment).removeFromParent();
                ShadowLooper.idleMainLooper();
                // Prints true when the fragment is no longer added to the activity.
                System.out.println("closed: " + !fragment.isAdded());
            }
        } finally {
            // The server is stopped even when a screen fails, so its port is freed.
            backOffice.stop();
        }
    }

    /**
     * Prints a line for each visible toolbar, text view, list and web view, depth first. Any view
     * that is not VISIBLE hides its whole subtree.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = null;
        if (view instanceof Toolbar) {
            // The close icon is reported when the toolbar has a navigation icon.
            line = "Toolbar '" + ((Toolbar) view).getTitle() + "'" + (((Toolbar) view).getNavigationIcon() != null ? " [close icon]" : "");
        } else if (view instanceof TextView) {
            final TextView text = (TextView) view;
            // Buttons and edit texts are TextViews too, so they print under their own class name
            // with hint and disabled state.
            line = view.getClass().getSimpleName() + " '" + text.getText() + "'" + (text.getHint() != null ? " hint '" + text.getHint() + "'" : "")
                    + (view.isEnabled() ? "" : " (disabled)");
        } else if (view instanceof ListView) {
            final ListView list = (ListView) view;
            final StringBuilder items = new StringBuilder("ListView");
            for (int i = 0; i < list.getCount(); i++) {
                // Each adapter item prints with "(x)" when checked and "( )" when not, so a list
                // of two with the first checked reads "ListView (x) a ( ) b".
                items.append(list.isItemChecked(i) ? " (x) " : " ( ) ").append(list.getItemAtPosition(i));
            }
            line = items.toString();
        } else if (view instanceof WebView) {
            line = "WebView " + ((WebView) view).getUrl();
        }
        if (line != null) {
            System.out.println(indent + line);
        }
        // The list's items were already printed from its adapter, so its child views are not
        // walked again.
        if (view instanceof ViewGroup && !(view instanceof ListView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children are indented two more spaces only under a view that printed a line, so
                // layout containers add no depth.
                print(((ViewGroup) view).getChildAt(i), indent + (line != null ? "  " : ""));
            }
        }
    }
}
