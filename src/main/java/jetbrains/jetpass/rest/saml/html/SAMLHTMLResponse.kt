/*
 * Builds an HTML page that posts a SAML response, and an optional relay state, to a given URL.
 * Each value placed in the page is first escaped for a double-quoted attribute, and the response
 * is marked not to be cached.
 */
package jetbrains.jetpass.rest.saml.html

import java.util.Date
import javax.ws.rs.core.MediaType
import javax.ws.rs.core.Response

class SAMLHTMLResponse {
    /**
     * When relayState is null the form gets no RelayState input at all, not an empty one.
     */
    fun build(postURL: String, encodedResponse: String, relayState: String? = null): Response {
        // The body's onload submits the first form at once, and the noscript Continue button lets
        // a browser without JavaScript send the same POST.
        val html = """
        <html xmlns="http://www.w3.org/1999/xhtml" xml:lang="en">
            <head>
                <title>Sign In</title>
            </head>
            <body onload="document.forms[0].submit()">
                <noscript>
                    <p>
                        <strong>Note:</strong> Since your browser does not support JavaScript,
                        you must press the Continue button once to proceed.
                    </p>
                </noscript>

                <form action="${escapeAttribute(postURL)}" method="post">
                    <div>
                        ${if (relayState != null) "<input type=\"hidden\" name=\"RelayState\" value=\"${escapeAttribute(relayState)}\"/>" else ""}

                        <input type="hidden" name="SAMLResponse" value="${escapeAttribute(encodedResponse)}"/>
                    </div>
                    <noscript>
                        <div>
                            <input type="submit" value="Continue"/>
                        </div>
                    </noscript>
                </form>
            </body>
        </html>
        """
        // noCache together with an expiry of now keeps the page, which carries the encoded
        // response, from being stored.
        return Response.ok(html, MediaType.TEXT_HTML_TYPE).noCache().expires(Date()).build()
    }

    // Escapes a value for use inside a double-quoted HTML attribute; null is rendered as "null"
    private fun escapeAttribute(value: Any?): String {
        // The ampersand is replaced first, so entities added by the later steps are not escaped
        // again: "<" becomes "&lt;", not "&amp;lt;".
        return value.toString()
            .replace("&", "&amp;")
            .replace("<", "&lt;")
            .replace(">", "&gt;")
            .replace("\"", "&quot;")
            .replace("'", "&#39;")
    }
}
