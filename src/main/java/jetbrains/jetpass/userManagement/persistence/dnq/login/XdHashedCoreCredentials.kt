/*
 * Stores credential outcomes under the entity type JPHashedCoreCredentials, each one belonging to
 * an XdAuthResults parent through its coreCredentials link. The companion has two factories: one
 * stores a password hash and salt, the other an error id, and both set the required username.
 */
package jetbrains.jetpass.userManagement.persistence.dnq.login

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.dnq.SpringStoreContainer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdParent
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp

class XdHashedCoreCredentials(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdHashedCoreCredentials>("JPHashedCoreCredentials", SpringStoreContainer) {
        fun fromPassword(username: String, passwordHash: String, salt: String) = new {
            this.username = username
            this.passwordHash = passwordHash
            this.salt = salt
        }

        /**
         * Leaves passwordHash and salt null, so a record made by these factories holds either hash
         * data or an errorId.
         */
        fun fromError(username: String, errorId: String) = new {
            this.username = username
            this.errorId = errorId
        }
    }

    val authResults: XdAuthResults by xdParent(XdAuthResults::coreCredentials)

    var username by xdRequiredStringProp()
    // if no password was specified both below fields will be null
    var passwordHash by xdStringProp()
    var salt by xdStringProp()
    var errorId by xdStringProp()
}
