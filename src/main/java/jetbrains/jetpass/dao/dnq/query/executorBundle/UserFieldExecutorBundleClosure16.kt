/*
 * Finds every distinct user who holds the given role through an assigned-role record.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdAssignedRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.filterIsInstance
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.query

/**
 * mapDistinct lists each holder only once. filterIsInstance then drops holders that are not
 * XdBaseUser, so the result has only user entities.
 */
internal object UserFieldExecutorBundleClosure16 : (XdRole) -> XdQuery<XdBaseUser> by { role ->
    XdAssignedRole.all().query(XdAssignedRole::role eq role).mapDistinct(XdAssignedRole::holder).filterIsInstance(XdBaseUser)
}
