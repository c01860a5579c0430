/*
 * Stores client-certificate user details as DNQ entities, keyed by certificate thumbprint. The
 * companion creates a record tied to an auth module and builds thumbprint lookups that can also
 * filter on the record's own disabled flag and on a given module.
 */
package jetbrains.jetpass.auth.module.clientcert.dnq.xd

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.api.authority.profile.EmailContact
import jetbrains.jetpass.core.lang.chainIf
import jetbrains.jetpass.core.lang.chainIfNotNull
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObjectNaturalEntityType
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp

class XdClientCertificateUserDetails(entity: Entity) : XdBaseUserDetails(entity) {
    companion object : XdUUIDObjectNaturalEntityType<XdClientCertificateUserDetails>() {
        /**
         * When emailContact is null, init receives false as the verified flag, so a certificate
         * with no email starts out unverified.
         */
        fun new(thumbprint: String, emailContact: EmailContact?, authModule: XdClientCertificateAuthModule) = new {
            init(authModule, emailContact, emailContact?.isVerified ?: false)
            this.thumbprint = thumbprint
        }

        // Matches by thumbprint among details whose auth module is enabled
        fun find(
            thumbprint: String,
            includeDisabled: Boolean = true,
            authModule: XdAuthModule? = null
        ): XdQuery<XdClientCertificateUserDetails> {
            // Records under a disabled auth module are always excluded; includeDisabled affects
            // only the record's own disabled flag, and a non-null authModule limits results to
            // that module.
            return XdClientCertificateUserDetails.filter { (it.thumbprint eq thumbprint) and (it.authSetting.disabled ne true) }
                .chainIf(!includeDisabled) { query(XdClientCertificateUserDetails::disabled ne true) }
                .chainIfNotNull(authModule) { query(XdClientCertificateUserDetails::authSetting eq it) }
        }
    }

    /**
     * Declared unique, so a thumbprint query matches at most one record.
     */
    var thumbprint by xdRequiredStringProp(unique = true)

    var commonName by xdStringProp()

    var disabled by xdBooleanProp()
}
