package jetbrains.charisma.main

import jetbrains.mps.webr.userManagement.runtime.ClientPrincipalManager

/**
 * Keeps no login on the client: a login lasts as long as its session, and the remembered-login
 * cookie is cleared and never read back.
 */
class SessionClientPrincipalManager : ClientPrincipalManager {
    override fun toCookieString(principal: Any?): String? = null

    override fun fromCookieString(string: String?): Any? = null
}
