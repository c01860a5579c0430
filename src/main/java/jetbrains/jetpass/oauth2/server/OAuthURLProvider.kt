package jetbrains.jetpass.oauth2.server

import java.net.URI

/**
 * Where the OAuth front end and the auth pages are served, as the configuration sets them.
 */
class OAuthURLProvider {
    var authUrl: URI? = null
    var frontEndURI: String? = null
}
