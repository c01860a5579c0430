/*
 * Keeps the end user agreement as an entity with its text, an on/off switch, a two-part version
 * and the time it was last updated.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.dnq.SpringStoreContainer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdBlobStringProp
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdDateTimeProp
import kotlinx.dnq.xdIntProp

/**
 * The agreement that users accept before they use the service, with its version.
 */
class XdEndUserAgreement(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdEndUserAgreement>("EndUserAgreement", SpringStoreContainer) {
        /**
         * A new agreement starts switched off at version 1.0, and its text and update time are
         * left unset.
         */
        fun new(): XdEndUserAgreement = new {
            enabled = false
            majorVersion = 1
            minorVersion = 0
        }
    }

    var enabled by xdBooleanProp()
    var text by xdBlobStringProp()
    /**
     * The version is read as major.minor, so 1 and 0 mean 1.0; consents record the same pair.
     */
    var majorVersion by xdIntProp()
    var minorVersion by xdIntProp()
    var updateTime by xdDateTimeProp()
    var requiredForREST by xdBooleanProp()
}
