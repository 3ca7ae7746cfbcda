package de.syritia.blaetterkatalog.android.bkapp.articleview.controller;

import android.support.v4.app.Fragment;
import android.util.Log;

import de.syritia.blaetterkatalog.android.bkapp.app.exception.ModuleInitException;
import de.syritia.blaetterkatalog.android.bkapp.app.view.IOnFragmentCloseListener;
import de.syritia.blaetterkatalog.android.bkapp.articleview.model.Article;
import de.syritia.blaetterkatalog.android.bkapp.articleview.model.ArticleListWriter;
import de.syritia.blaetterkatalog.android.bkapp.articleview.model.DownloadXmlTask;
import de.syritia.blaetterkatalog.android.bkapp.articleview.model.Issue;
import de.syritia.blaetterkatalog.android.bkapp.articleview.view.ArticleViewFragment;

import java.util.concurrent.ExecutionException;

import org.velritor.nme.HaxeObject;

public class ArticleViewModule implements IArticleViewModule {
	
	private static final String LOG_TAG = ArticleViewModule.class.getSimpleName();

	private String mArticleUri;
	private String mArticleId;
	private String mSummaryUri;
	
	private HaxeObject mHxCallback;

	public ArticleViewModule() throws ModuleInitException {
	}
	
	@Override
	public ArticleViewFragment provideArticleViewFragment() {
		
		final ArticleViewFragment myNewFragment = new ArticleViewFragment();
		
		myNewFragment.registerOnFragmentCloseListener(new IOnFragmentCloseListener() {
			
			@Override
			public void onFragmentClose(Fragment closingFragment) {
				
				// The callback is read when the fragment closes, not when it is created, so a
				// callback set later is still used. With none set, closing reports nothing.
				if (closingFragment == myNewFragment && ArticleViewModule.this.mHxCallback != null) {
					ArticleViewModule.this.mHxCallback.call1("notify", myNewFragment.getPageString());
				}
			}
		});
		
		myNewFragment.setInitialArticleUrl(mArticleUri);
		// mArticleId must hold a decimal long before this runs; null or non-numeric text makes
		// parseLong throw NumberFormatException.
		myNewFragment.setInitialArticleId(Long.parseLong(mArticleId));
		myNewFragment.setInitialSummaryUrl(mSummaryUri);
		
		return myNewFragment;
	}
	
	@Override
	public void modifyOfflineSummaryXml(String offlineSummaryUrl) {
		Log.d(LOG_TAG, "Url: " + offlineSummaryUrl);

		// A null or blank path does nothing.
		if (offlineSummaryUrl != null && !"".equals(offlineSummaryUrl.trim())) {

			Issue modifyIssue;
			// The get() below blocks this thread until the download task finishes. If that fails,
			// the method returns and the file keeps its old URLs.
			ArticleListWriter summaryXmlWriter = new ArticleListWriter();

			//TODO check if we ever call this method without an already existing xml file!!!
			
			try {
				// lade die issue-object mit artikel aus dem übergebenen pfad
				modifyIssue = new DownloadXmlTask().execute(offlineSummaryUrl).get();
			} catch (InterruptedException e) {
				Log.e(LOG_TAG, "Error loading summary-url. Interrupted Exception: " + e.getMessage());
				return;
			} catch (ExecutionException e) {
				Log.e(LOG_TAG, "Error loading summary-url. Execution Exception: " + e.getMessage(), e);
				return;
			}
			
			//den pfad ohne summary.xml herausfinden (wichtig wenn wir das als basispfad für die artikel verwenden)
			String articleBasepath;
			
			// The path up to its last slash is the base. For example, "/data/issue/summary.xml"
			// gives base "/data/issue", so article 12 points to "/data/issue/html/12.html".
			if (offlineSummaryUrl.indexOf('/') >= 0) {
				articleBasepath = offlineSummaryUrl.substring(0, offlineSummaryUrl.lastIndexOf('/'));
			}
			else {
				articleBasepath = offlineSummaryUrl;
			}
			
			//URL jedes Artikels auf den lokalen File-Pfad ändern
			if (modifyIssue != null) {
				
				for (Article curArticle : modifyIssue.getArticles()) {
					curArticle.setUrl(articleBasepath + "/html/" + curArticle.getId() + ".html");
				}
			}
			
			// speicher die reihenfolge der artikel unter dem gleichen dateinamen wie
			// die summary-xml
			if (modifyIssue != null) {
				summaryXmlWriter.addIssue(modifyIssue);
				// The output overwrites the summary file that was just read, at the same path.
				summaryXmlWriter.setFileDestinationPath(offlineSummaryUrl);
				summaryXmlWriter.saveXmlString();
			}
		}
	}

	
	@Override
	public void setArticleUri(String pArticleUri) {
		this.mArticleUri = pArticleUri;
	}
	
	@Override
	public void setArticleId(String pArticleId) {
		this.mArticleId = pArticleId;
	}

	@Override
	public void setSummaryUri(String pSummaryUri) {
		this.mSummaryUri = pSummaryUri;
	}
	
	@Override
	public void setHxCallback(HaxeObject pHxCallback) {
		mHxCallback = pHxCallback;
	}
	
}
