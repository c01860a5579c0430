/*
 * Builds a one-line summary of an incoming servlet request. parseRequest collects the thread name,
 * client address, method, decoded URI with query, a token label and user name, and for POST
 * requests the event_ parameter; toString joins them in a fixed layout. Any RuntimeException from
 * header decoding becomes the label invalid.
 */
package jetbrains.hub.server

import com.intellij.hub.auth.basic.BasicAuthToken
import com.intellij.hub.auth.oauth2.token.AccessToken
import com.intellij.hub.auth.oauth2.token.GuestToken
import com.intellij.hub.auth.oauth2.token.PermanentToken
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import javax.servlet.http.HttpServletRequest

data class RequestRepresentation(
    val thread: String,
    val remoteAddr: String,
    val method: String,
    val request: String,
    val token: String,
    val user: String?,
    val eventName: String?
) {
    /**
     * Example: thread t1, method POST, token anonymous, address a, request /x?y=1 and event save
     * give t1@POST(anonymous@a) /x?y=1 [save]; the bracket part is dropped when eventName is null.
     */
    override fun toString(): String {
        var result = "$thread@$method($token@$remoteAddr) $request"
        if (eventName != null) {
            result += " [$eventName]"
        }
        return result
    }

    companion object {
        fun parseRequest(request: HttpServletRequest): RequestRepresentation {
            // UTF-8 is set before parseEventName reads the event_ parameter, because the servlet
            // API ignores an encoding set after parameters have been read.
            if ("POST" == request.method) {
                try {
                    request.characterEncoding = "UTF-8"
                } catch (uee: UnsupportedEncodingException) {
                    throw RuntimeException(uee)
                }
            }

            val (token, user) = parseToken(request)

            return RequestRepresentation(
                eventName = parseEventName(request),
                thread = Thread.currentThread().name,
                remoteAddr = request.remoteAddr,
                method = request.method,
                request = decodeUri(request),
                token = token,
                user = user
            )
        }

        /**
         * Missing or empty header gives anonymous; Basic gives basic{name}; any other scheme gives
         * unknown; only Basic, permanent and access tokens supply a user.
         */
        private fun parseToken(request: HttpServletRequest): Pair<String, String?> {
            val authorizationHeader = request.getHeader("Authorization")
            return if (authorizationHeader.isNullOrEmpty()) {
                "anonymous" to null
            } else try {
                if (BasicAuthToken.isBasic(authorizationHeader!!)) {
                    val basicAuthToken = BasicAuthToken.decodeHeader(authorizationHeader)
                    "basic{${basicAuthToken.username}}" to basicAuthToken.username
                } else if (AccessToken.isBearer(authorizationHeader)) {
                    // Guest, then permanent, then generic access token: the first matching check
                    // decides the label.
                    if (GuestToken.isGuestTokenHeader(authorizationHeader))
                        "${GuestToken.decodeHeader(authorizationHeader)}" to null
                    else if (PermanentToken.isPermanentTokenHeader(authorizationHeader)) {
                        val permanentToken = PermanentToken.decodeHeader(authorizationHeader)
                        "$permanentToken" to permanentToken.username
                    } else {
                        val accessToken = AccessToken.decodeHeader(authorizationHeader)
                        "${accessToken.data}" to accessToken.data.user
                    }
                } else {
                    "unknown" to null
                }
            } catch (ex: RuntimeException) {
                "invalid" to null
            }
        }

        /**
         * Path and query are joined with ? and then decoded, so /a%20b?q=x%2By becomes /a b?q=x+y;
         * a literal + would become a space.
         */
        private fun decodeUri(request: HttpServletRequest): String {
            val uri = request.requestURI
            val queryString = request.queryString
            val decodableUri = queryString?.let { "$uri?$it" } ?: uri
            try {
                return URLDecoder.decode(decodableUri, "UTF-8")
            } catch (e: IllegalArgumentException) {
                // the url is invalid and cannot be decoded
                return decodableUri
            }
        }

        /**
         * Non-POST requests always yield null, so no event suffix is printed.
         */
        private fun parseEventName(request: HttpServletRequest): String? {
            return when {
                request.method == "POST" -> request.getParameter("event_")
                else -> null
            }
        }
    }
}
