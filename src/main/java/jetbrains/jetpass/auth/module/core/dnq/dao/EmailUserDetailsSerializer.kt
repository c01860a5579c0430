/*
 * Maps the built-in module's email user details between the EmailUserDetails API and
 * XdEmailUserDetails entities, and finds stored details by email address; entityType and apiType
 * name the two sides of that mapping.
 */
package jetbrains.jetpass.auth.module.core.dnq.dao

import jetbrains.jetpass.auth.module.core.dnq.details.JetPassEmailUserDetails
import jetbrains.jetpass.auth.module.core.dnq.xd.XdCoreAuthModule
import jetbrains.jetpass.auth.module.core.rest.client.api.EmailUserDetails
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.XdEmailContact
import jetbrains.jetpass.userManagement.persistence.dnq.XdEmailUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule
import kotlin.reflect.KClass
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.matches
import kotlinx.dnq.query.query
import org.springframework.stereotype.Component

/**
 * The built-in module's email and password details (an invited user's, a restored password's) as the user details DAO
 * reads and writes them.
 */
@Component
class EmailUserDetailsSerializer : BaseUserDetailsSerializer<EmailUserDetails, XdEmailUserDetails>() {
    override val entityType: XdEmailUserDetails.Companion = XdEmailUserDetails
    override val apiType: KClass<EmailUserDetails> = EmailUserDetails::class

    /**
     * New details are always attached to XdCoreAuthModule.instance and built from the item's email
     * alone.
     */
    override fun createEntity(item: EmailUserDetails, setting: XdAuthModule?, user: XdUser): XdEmailUserDetails =
        XdEmailUserDetails.new(item.email, XdCoreAuthModule.instance)

    override fun wrapEntity(xd: XdEmailUserDetails) = JetPassEmailUserDetails(xd, daoContainer)

    /**
     * Finds the first XdEmailUserDetails whose email contact has exactly the item's address and
     * wraps it. The result is null when the item has no email, the email has no address, or
     * nothing matches. When two details share an address, the one the query yields first wins.
     */
    override fun resolveUserDetails(item: EmailUserDetails): EmailUserDetails? = legacyTransactional {
        item.email?.email?.let { email ->
            XdEmailUserDetails.query(XdEmailUserDetails::email matches (XdEmailContact::email eq email)).firstOrNull()?.let { wrapEntity(it) }
        }
    }
}
