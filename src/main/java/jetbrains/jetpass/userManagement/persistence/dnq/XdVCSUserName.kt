/*
 * Stores VCS user names as child records of a base user under the entity type JPVCSUserName, and
 * findOrCreate gives back one record per user and name pair.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.dnq.SpringStoreContainer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.creator.findOrNew
import kotlinx.dnq.query.and
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.xdParent
import kotlinx.dnq.xdRequiredStringProp
import kotlin.reflect.KMutableProperty1

class XdVCSUserName(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdVCSUserName>("JPVCSUserName", SpringStoreContainer) {
        // A user has at most one entry per VCS name
        override val compositeIndices: List<List<KMutableProperty1<XdVCSUserName, out Any?>>> =
            listOf(listOf(XdVCSUserName::user, XdVCSUserName::name))

        /**
         * The query matches on both the user and the exact name, and the init block runs only when
         * nothing matches, so repeated calls with the same arguments return the same record.
         */
        fun findOrCreate(user: XdBaseUser, vcsName: String): XdVCSUserName = XdVCSUserName.findOrNew(
            XdVCSUserName.query(
                (XdVCSUserName::user eq user) and (XdVCSUserName::name eq vcsName)
            )
        ) {
            this.user = user
            this.name = vcsName
        }
    }

    var name by xdRequiredStringProp(trimmed = true)
    /**
     * As a parent link paired with vcsUserNames, this makes the record owned by that user.
     */
    var user by xdParent(XdBaseUser::vcsUserNames)
}
