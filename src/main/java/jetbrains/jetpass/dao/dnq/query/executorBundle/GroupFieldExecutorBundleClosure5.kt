/*
 * Supplies a function that maps a user to every user group whose users collection contains that
 * user.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.query

// Groups that contain the given user
internal object GroupFieldExecutorBundleClosure5 : (XdBaseUser) -> XdQuery<XdBaseUserGroup> {
    /**
     * Only each group's own users link is tested, so membership through subgroups is not
     * considered.
     */
    override fun invoke(it: XdBaseUser): XdQuery<XdBaseUserGroup> =
        XdBaseUserGroup.all().query(XdBaseUserGroup::users contains it)
}
