package jetbrains.jetpass.pojo.api

import java.util.Calendar
import jetbrains.jetpass.api.UntrustedRedirectURI

/**
 * A redirect to an address that the service does not trust: the address, where it was tried from
 * and when.
 */
class UntrustedRedirectURIImpl(
    private val redirectURI: String?,
    private val triedFrom: String?,
    private val triedAt: Calendar?
) : UntrustedRedirectURI {
    override fun getRedirectURI(): String? = redirectURI
    override fun getTriedFrom(): String? = triedFrom
    override fun getTriedAt(): Calendar? = triedAt
}
