/*
 * Records a user matched during authentication, held by a parent XdAuthResults, with the attempts
 * that matched it, and deletes itself at flush once no attempts remain.
 */
package jetbrains.jetpass.userManagement.persistence.dnq.login

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObject
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObjectNaturalEntityType
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.addAll
import kotlinx.dnq.query.isEmpty
import kotlinx.dnq.util.hasChanges
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdLink1_N
import kotlinx.dnq.xdParent

class XdAuthFoundUser(entity: Entity) : XdUUIDObject(entity) {
    companion object : XdUUIDObjectNaturalEntityType<XdAuthFoundUser>("JPAuthFoundUser") {
        fun new(
                user: XdUser,
                attempts: Iterable<XdAuthAttempt>,
                ownCredentials: Boolean = false
        ) = new {
            initUUID()
            this.user = user
            this.attempts.addAll(attempts)
        }
    }

    val authResults: XdAuthResults by xdParent(XdAuthResults::foundUsers)
    /**
     * CASCADE: deleting the linked XdUser deletes this record too.
     */
    var user by xdLink1(XdUser, onTargetDelete = OnDeletePolicy.CASCADE)
    /**
     * CLEAR: a deleted attempt is only dropped from this link, which can leave it empty and lead
     * to deletion in beforeFlush.
     */
    val attempts by xdLink1_N(XdAuthAttempt, onTargetDelete = OnDeletePolicy.CLEAR)

    override fun beforeFlush() {
        super.beforeFlush()
        // A found user without any remaining attempts is no longer needed
        if (hasChanges(XdAuthFoundUser::attempts) && attempts.isEmpty) {
            // Deletion happens only when this transaction changed the attempts link, so records
            // whose attempts were not touched are left as they are.
            delete()
        }
    }
}
