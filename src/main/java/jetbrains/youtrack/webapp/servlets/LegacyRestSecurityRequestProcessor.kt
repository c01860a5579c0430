package jetbrains.youtrack.webapp.servlets

import jetbrains.charisma.persistent.authenticationManager
import jetbrains.mps.webr.userManagement.runtime.SecurityRequestProcessor
import jetbrains.youtrack.authentication.LoginContext
import jetbrains.youtrack.core.security.security

/**
 * Signs in the requests of the old REST API under /rest before the REST processor serves them: the user of a Basic
 * Authorization header (login and password, or a permanent token as the password), else the remembered user, else
 * the guest unless banned.
 */
class LegacyRestSecurityRequestProcessor : SecurityRequestProcessor() {
    override fun doGetGuestPrincipal(): Any? = security.guest.takeUnless { it.banned }?.entity

    override fun doBasicAuthentication(username: String, password: String): Any? =
            authenticationManager.authorize(LoginContext(username, password))?.entity
}
