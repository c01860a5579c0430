package jetbrains.youtrack.webapp.servlets

import jetbrains.charisma.persistent.authenticationManager
import jetbrains.mps.webr.runtime.url.RequestUri
import jetbrains.mps.webr.userManagement.runtime.SecurityRequestProcessor
import jetbrains.youtrack.authentication.LoginContext
import jetbrains.youtrack.core.security.security

/**
 * Signs in the requests of the old REST API under /rest before the REST processor serves them: the user of a Basic
 * Authorization header (login and password, or a permanent token as the password), else the remembered user, else
 * the guest unless banned. A stored file under /_persistent is read only with its secret (and a valid sign, if given).
 */
class LegacyRestSecurityRequestProcessor : SecurityRequestProcessor() {
    override fun doGetGuestPrincipal(): Any? = security.guest.takeUnless { it.banned }?.entity

    override fun allowPersistentFileAccess(requestUri: RequestUri): Boolean = mayReadPersistentFile()

    override fun doBasicAuthentication(username: String, password: String): Any? =
            authenticationManager.authorize(LoginContext(username, password))?.entity
}
