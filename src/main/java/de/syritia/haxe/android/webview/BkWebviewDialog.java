package de.syritia.haxe.android.webview;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.daltarix.kiosk.makinggames.R;

public class BkWebviewDialog extends Dialog implements View.OnClickListener
{
	private static final String LOG_TAG = "BkWebviewDialog";
	private final Context mParentContext;
	private final BkWebviewDialog mSelfReference = this;

	/**
	 * X position of the latest ACTION_DOWN; later move, up and cancel events are moved back to it,
	 * so the page sees only vertical motion.
	 */
	private float downX;

	public BkWebviewDialog( final Context context, final int themeResId )
	{
		super(context, themeResId);

		mParentContext  = context;
	}

	public void triggerUrlLoading( String url )
	{
		// The URL is kept even when it is not loaded; a null or empty URL, or a call before
		// onCreate has set the WebView, closes the dialog.
		bkWebviewUrl = url;

		if( bkWebview == null || url == null || url.equals("") )
		{
			this.dismiss();
		}
		else
		{
			bkWebview.loadUrl( url );
		}
	}

	public void onClick( View view )
	{
		switch( view.getId() )
		{
			case R.id.bkwebview_topbar_button_close:
			{
				this.dismiss();
			} break;
			case R.id.bkwebview_topbar_button_reload:
			{
				if( bkWebview != null )
				{
					// Stopping first drops any load in progress, and clearView blanks the old page
					// before the reload starts.
					bkWebview.stopLoading();
					bkWebview.clearView();
					bkWebview.reload();
				}
			} break;
		}
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		requestWindowFeature( Window.FEATURE_NO_TITLE );
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
		{
			getWindow().setFlags( WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED );
		}

		setContentView(R.layout.bkwebview_dialog);

		bkWebview = (WebView) findViewById(R.id.bkwebview_webview);

		setupButtonHandler();
		setupBkWebview();
	}

	private void setupButtonHandler()
	{
		findViewById(R.id.bkwebview_topbar_button_close).setOnClickListener(this);
		findViewById(R.id.bkwebview_topbar_button_reload).setOnClickListener(this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setupBkWebview()
	{
		if (bkWebview != null)
		{
			// Any exception while configuring settings cancels the dialog rather than leaving a
			// partly set-up WebView.
			try
			{
				bkWebview.getSettings().setSavePassword(false);
				bkWebview.getSettings().setSaveFormData(false);

				bkWebview.setScrollBarStyle( WebView.SCROLLBARS_OUTSIDE_OVERLAY );
				bkWebview.setScrollbarFadingEnabled( true );

				bkWebview.getSettings().setAllowFileAccess( true );

				if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
				{
					bkWebview.getSettings().setAllowContentAccess( true );
					bkWebview.getSettings().setDisplayZoomControls( false );
				}

				bkWebview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
				bkWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

				bkWebview.getSettings().setJavaScriptEnabled(true);

				bkWebview.getSettings().setUseWideViewPort(true);
				bkWebview.getSettings().setLoadWithOverviewMode(true);
				bkWebview.getSettings().setLoadsImagesAutomatically(true);

				// keep touch gestures on the x position where they started
				bkWebview.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent)
					{
						switch (motionEvent.getAction())
						{
							case MotionEvent.ACTION_DOWN:
							{
								downX = motionEvent.getX();
							} break;

							case MotionEvent.ACTION_CANCEL:
							case MotionEvent.ACTION_UP:
							case MotionEvent.ACTION_MOVE:
							{
								motionEvent.setLocation(downX, motionEvent.getY());
							} break;
						}

						// Returning false lets the WebView go on handling the rewritten event.
						return false;
					}
				});

				bkWebview.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						if (url != null) {
							String linkUrl = url.replace("https://", "http://");
							String currentUrl = bkWebview.getUrl();

							if (currentUrl != null) {
								currentUrl = currentUrl.replace("https://", "http://");
							}

							if (url.startsWith("bk://")) {
								if (url.equalsIgnoreCase("bk://close")) {
									mSelfReference.dismiss();
									return true;
								}
							}
							else if (url.startsWith("mailto:")) {
								Uri uri = Uri.parse(url);
								Intent i = new Intent(Intent.ACTION_SENDTO, uri);
								i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								try {
									mParentContext.getApplicationContext().startActivity(i);
								}
								catch( ActivityNotFoundException e ) {
									// No app handles mail links, so the tap does nothing.
								}
								return true;
							}
							else if (currentUrl != null) {
								// Either URL being a prefix of the other keeps navigation inside
								// the WebView; other links go to an external app.
								if (linkUrl.startsWith(currentUrl) || currentUrl.startsWith(linkUrl)) {
									return false;
								}
								else {
									try {
										Uri uri = Uri.parse(url);
										Intent i = new Intent(Intent.ACTION_VIEW, uri);
										i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										mParentContext.getApplicationContext().startActivity(i);
										return true;
									}
									catch( Exception e ) {
										// If no app takes the link, false hands it back to the
										// WebView.
										return false;
									}
								}
							}
						}

						// A null link, or no current URL yet as on the first page, also leaves
						// loading to the WebView.
						return false;
					}
				});
			}
			catch (Exception e2)
			{
				cancel();
			}
		}
	}

	private String bkWebviewUrl;
	private WebView bkWebview;

	public String getBkWebviewUrl()
	{
		return bkWebviewUrl;
	}

	public void setBkWebviewUrl(String bkWebviewUrl)
	{
		// Compares references, so an equal but distinct string still triggers a reload;
		// triggerUrlLoading stores the new value.
		if( this.bkWebviewUrl != bkWebviewUrl )
		{
			triggerUrlLoading(bkWebviewUrl);
		}
	}
}
