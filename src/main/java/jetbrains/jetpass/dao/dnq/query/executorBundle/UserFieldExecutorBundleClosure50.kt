/*
 * Returns the users licensed under the given service's license. When the service has no license,
 * it returns an empty XdBaseUser query instead of null.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdService

import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.emptyQuery

internal object UserFieldExecutorBundleClosure50 : Function1<XdService, XdQuery<XdBaseUser>> {
    operator override fun invoke(it: XdService): XdQuery<XdBaseUser> = it.license?.licensedUsers ?: XdBaseUser.emptyQuery()
}
