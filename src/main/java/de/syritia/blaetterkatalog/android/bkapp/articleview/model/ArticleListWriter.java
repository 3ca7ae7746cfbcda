/*
 * Builds a summary XML document from a list of issues and their articles, then overwrites an
 * existing file with it. Callers add issues with addIssue or setIssues, set the destination path,
 * and then call saveXmlString. That method builds the DOM and its string form through
 * createXmlString, then writes the result. The issue list and the path are kept as instance state
 * between these calls, so their order matters. Nothing is written unless a non-empty path is set
 * and a file already exists there.
 */
package de.syritia.blaetterkatalog.android.bkapp.articleview.model;

import android.util.Log;

import de.syritia.blaetterkatalog.android.bkapp.util.IOUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ArticleListWriter {
	
	//tags
	private static final String XML_TAG_SUMMARY = "summary";
	private static final String XML_TAG_ISSUE = "issue";
	private static final String XML_TAG_ARTICLE = "article";
	private static final String XML_TAG_PAGE = "page";
	private static final String XML_TAG_URL = "url";
	private static final String XML_TAG_READORDER = "readorder";
	
	//attribute
	private static final String XML_ATTRIBUTE_ID = "id";
	private static final String XML_ATTRIBUTE_VALUE = "value";
	
	static final String LOG_TAG = ArticleListWriter.class.getSimpleName();
	
	private List<Issue> mIssues = null;
	private String fileDestinationPath = null;
	
	/**
	 * The list is created on the first add, so issues build up across calls. After setIssues,
	 * later adds go into the list object that was passed in.
	 */
	public void addIssue(Issue issue) {
		if (mIssues == null) {
			this.mIssues = new ArrayList<Issue>();
		}
		
		this.mIssues.add(issue);
	}
	
	/**
	 * This replaces the current list instead of adding to it. An empty or null list makes
	 * createXmlString return null.
	 */
	public void setIssues(List<Issue> issues) {
		this.mIssues = issues;
	}
	
	public void setFileDestinationPath(String fileDestinationPath) {
		this.fileDestinationPath = fileDestinationPath;
	}
	
	/**
	 * Errors from building, transforming or writing are logged here and not rethrown, so the
	 * caller gets no sign that the save failed.
	 */
	public void saveXmlString() {
		Writer writer = null;
		BufferedWriter bufWriter = null;
		
		try {
			if (this.fileDestinationPath != null && !this.fileDestinationPath.equals("")) {
				String xmlString = this.createXmlString();
				
				//Test ob file schon existiert
				File saveFile = new File(fileDestinationPath);
				
				// Only an existing file is written. FileWriter without append mode truncates it,
				// so the file holds just the new XML afterwards.
				if(saveFile.exists()) { 
					writer = new FileWriter(saveFile.getAbsoluteFile()); 
					bufWriter = new BufferedWriter(writer); 
					bufWriter.write(xmlString); 	
				}
			}
		}
		catch (ParserConfigurationException pcex) {
			Log.e(LOG_TAG, "ParseConfigurationException while trying to create an xmldocument: " + pcex.getMessage(), pcex);
		}
		catch (TransformerException terex) {
			Log.e(LOG_TAG, "Error transforming result dom: " + terex.getMessage(), terex);
		}
		catch (IOException ioex) {
			Log.e(LOG_TAG, "Error writing xmlstring to outfile: " + ioex.getMessage(), ioex);
		}
		finally {
			// The buffered writer is flushed before the underlying writer is closed, so text still
			// held in its buffer reaches the file.
			IOUtil.flush(bufWriter);
			IOUtil.close(bufWriter);
			IOUtil.flush(writer);
			IOUtil.close(writer);
		}
	}
		
	/**
	 * Builds the tree summary > issue(id) > article(id) > page, url, readorder, with each child
	 * holding its data in a value attribute. For example, issue 5 with article 12 on page 3 gives
	 * an issue element with id 5. That element holds an article element with id 12, and the
	 * article's page child has value 3. The method returns null when no issues are set.
	 */
	public String createXmlString() throws ParserConfigurationException, TransformerException {
		String returnValue = null;
		
		if (this.mIssues != null && this.mIssues.size() > 0) {
		
			//erzeuge document-objekt
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
	
			//erzeuge leeres document
			Document xmlDoc = docBuilder.newDocument();
			 
			//erzeuge root-element
			Element rootElement = xmlDoc.createElement(XML_TAG_SUMMARY);
			
			//klemme das rootelement im dom
			xmlDoc.appendChild(rootElement);
	
			//erstelle issue-element und klemme es dann im rootelement
			for (Issue curIssue : mIssues) {
				Element issue = xmlDoc.createElement(XML_TAG_ISSUE);
				issue.setAttribute(XML_ATTRIBUTE_ID, String.valueOf(curIssue.getId()));
				
				//erstelle artikel-elemente und klemme sie dann am issue-element
				if (curIssue.getArticles().size() > 0) {
					for (Article curArticle : curIssue.getArticles()) {
						Element article = xmlDoc.createElement(XML_TAG_ARTICLE);
						article.setAttribute(XML_ATTRIBUTE_ID, String.valueOf(curArticle.getId()));
						
						Element page = xmlDoc.createElement(XML_TAG_PAGE);
						page.setAttribute(XML_ATTRIBUTE_VALUE, String.valueOf(curArticle.getPage()));
				
						Element url = xmlDoc.createElement(XML_TAG_URL);
						url.setAttribute(XML_ATTRIBUTE_VALUE, curArticle.getUrl());
				
						Element readorder = xmlDoc.createElement(XML_TAG_READORDER);
						readorder.setAttribute(XML_ATTRIBUTE_VALUE, String.valueOf(curArticle.getReadorder()));
				
						article.appendChild(page);
						article.appendChild(url);
						article.appendChild(readorder);
				
						issue.appendChild(article);
					}
				}

				rootElement.appendChild(issue);
			}
			
			TransformerFactory transfFactory = TransformerFactory.newInstance();
			// The transformer is created with no output properties, so it copies the DOM into the
			// string unchanged.
			Transformer transf = transfFactory.newTransformer();
				
			DOMSource domSource = new DOMSource(xmlDoc);
	
			StringWriter stringWriter = new StringWriter();
			transf.transform(domSource, new StreamResult(stringWriter));
			
			returnValue = stringWriter.getBuffer().toString();
		}
		
		return returnValue;
	}
	
}
