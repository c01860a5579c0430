/*
 * Declares the frontend addresses callers can request; several embed a code, session, CSRF key or
 * user ID, and the absolute front-end and profile lookups return URL instead of URI.
 */
package jetbrains.jetpass.service.api

import java.net.URI
import java.net.URL

interface FrontendURLProvider {
    fun getErrorUrl(): URI
    fun getLoginUrl(): URI
    fun getRegisterUrl(): URI
    fun getRestoreCodeUrl(code: String): URI
    fun getTotpUrl(session: String): URI
    fun getWebauthnUrl(session: String): URI
    /**
     * serviceId, userId and baseUrl are nullable, so callers may leave them out.
     */
    fun getInviteURL(code: String, serviceId: String?, userId: String?, baseUrl: String?): URI
    fun getRequestEmailVerificationURL(): URI
    fun redirectApprovalUrl(csrfKey: String): URI
    fun getAbsoluteFrontEndURL(): URL
    fun getProfileURL(userId: String): URL
}
