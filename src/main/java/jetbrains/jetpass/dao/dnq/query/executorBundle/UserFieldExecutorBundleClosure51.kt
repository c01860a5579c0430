/*
 * Resolves license settings from the string and returns their licensed users. If resolve yields
 * null, it returns an empty user query, so the result is never null.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdLicenseSettings

import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.emptyQuery

internal object UserFieldExecutorBundleClosure51 : Function1<kotlin.String, XdQuery<XdBaseUser>> {
    operator override fun invoke(it: kotlin.String): XdQuery<XdBaseUser> = XdLicenseSettings.resolve(it)?.licensedUsers ?: XdBaseUser.emptyQuery()
}
