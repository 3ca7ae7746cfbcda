/*
 * Judges a logout from the server's XML reply by the same rules as the login handler, but reports
 * through the logout success and failure hooks. The first error element under root means failure.
 * Its bk_error attribute, or else its code attribute, supplies the code, which is passed through
 * LoginHelper.sanitizeErrorCode.
 */
package de.syritia.blaetterkatalog.android.bkapp.login.model;

import android.util.Log;

import java.io.StringReader;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class LogoutXmlResponseHandler implements ILogoutResponseHandler {

    private static final String LOG_TAG = LogoutXmlResponseHandler.class.getSimpleName();


    public void handleResponse( final AbstractLoginHandler pLoginHandler, final String pResponseText ) {
        final XPath myPath = XPathFactory.newInstance().newXPath();
        final InputSource myInputSource = new InputSource( new StringReader( pResponseText ) );

        Node myNode = null;

        // ermittlung des ersten error-nodes
        try {
            // NODE yields the first matching element in document order, or null when there is
            // none; a reply that cannot be parsed also ends in the catch with code "-1".
            myNode = (Node) myPath.evaluate( "/root/error", myInputSource, XPathConstants.NODE );
        } catch ( final XPathExpressionException pE ) {
            Log.e( LOG_TAG, "XPathExpressionException while checking login-response: '" + pE.getMessage() + "'." );
            pLoginHandler.handleLogoutFailure( "-1", "XPath could not be verified." );
            return;
        }

        if ( myNode != null ) {
            Node myErrorCodeNode = null;
            // bk_error takes precedence: for <error bk_error="7" code="3"/> the value handed to
            // sanitizeErrorCode is "7".
            if ( myNode.hasAttributes() && myNode.getAttributes().getNamedItem( "bk_error" ) != null ) {
                myErrorCodeNode = myNode.getAttributes().getNamedItem( "bk_error" );

            } else if ( myNode.hasAttributes() && myNode.getAttributes().getNamedItem( "code" ) != null ) {
                myErrorCodeNode = myNode.getAttributes().getNamedItem( "code" );

            }

            if ( myErrorCodeNode != null ) {
                final String myNodeValue = LoginHelper.sanitizeErrorCode( myErrorCodeNode.getNodeValue() );

                pLoginHandler.handleLogoutFailure( myNodeValue, "Login failed." );
            } else {
                // An error element with neither attribute still counts as a failure, reported with
                // the generic code "-1".
                Log.w( LOG_TAG, "Login failed with an unknown error-code attribute." );
                pLoginHandler.handleLogoutFailure( "-1", "Login failed." );

            }
        } else {
            // Only a reply with no error element under root reaches listeners as a logout success.
            pLoginHandler.handleLogoutSuccess();
        }
    }

}
