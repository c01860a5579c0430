/*
 * Stores credential records in a DNQ entity store, each linked to exactly one user. Records are
 * created through the companion's new, which runs the caller's initializer and then sets the
 * registration time. find looks a record up by its linked user and returns null when no record
 * matches.
 */
package jetbrains.jetpass.userManagement.persistence.dnq.webauthn

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.dnq.SpringStoreContainer
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdDateTimeProp
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdLongProp
import kotlinx.dnq.xdStringProp
import org.joda.time.DateTime

class XdWebauthnCredentials(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdWebauthnCredentials>(storeContainer = SpringStoreContainer) {
        // The registration time is always stamped after the caller's initializer has run
        override fun new(init: XdWebauthnCredentials.() -> Unit): XdWebauthnCredentials {
            return super.new(init).apply {
                registrationTime = DateTime.now()
            }
        }

        /**
         * Returns only the first matching record, and no ordering is applied, so a user linked to
         * several records gets an arbitrary one.
         */
        fun find(xdUser: XdBaseUser): XdWebauthnCredentials? =
            XdWebauthnCredentials.filter {
                it.user eq xdUser
            }.firstOrNull()
    }

    var credentialId by xdStringProp()
    var attestationTrusted by xdBooleanProp()
    var publicKeyCose by xdStringProp()
    var keyId by xdStringProp()
    /**
     * A required single link, so every record must reference a user.
     */
    var user by xdLink1(XdBaseUser, onDelete = OnDeletePolicy.CASCADE)
    var signatureCount by xdLongProp()
    var registrationTime by xdDateTimeProp()
}
