/*
 * Abstract persistent avatar entity, stored as JPAvatar; subclasses supply the URL, and each
 * avatar is tied to exactly one required user.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.dnq.SpringStoreContainer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdLink1

abstract class XdAvatar(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdAvatar>("JPAvatar", SpringStoreContainer)

    abstract fun getAvatarURL(size: Int?, devicePixelRatio: Double?): String?
    open val etag: String? get() = null

    /**
     * Cascade deletes this avatar whenever its linked user is deleted.
     */
    var user : XdUser by xdLink1(XdUser, onTargetDelete = OnDeletePolicy.CASCADE)
}
