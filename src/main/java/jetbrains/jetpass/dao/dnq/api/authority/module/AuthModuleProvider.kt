/*
 * Declares what each kind of auth module must do to map between its API type and its persistent
 * entity type: create, update and wrap entities, manage auto-join groups, and resolve login
 * details against a module's stored settings.
 */
package jetbrains.jetpass.dao.dnq.api.authority.module

import jetbrains.jetpass.api.authority.UserGroup
import jetbrains.jetpass.api.authority.details.UserDetails
import jetbrains.jetpass.api.authority.module.AuthModule
import jetbrains.jetpass.api.authority.module.LoginContext
import jetbrains.jetpass.auth.module.dnq.authentication.ResolveResult
import jetbrains.jetpass.dao.api.DataAccessException
import jetbrains.jetpass.dao.dnq.api.authority.details.JetPassUserDetailsDAO
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule

import kotlinx.dnq.XdEntityType

interface AuthModuleProvider<I : AuthModule, XdModule : XdAuthModule> {

    val apiType: Class<I>
    val entityType: XdEntityType<XdModule>

    @Throws(DataAccessException::class)
    fun createEntity(item: I): XdAuthModule
    @Throws(DataAccessException::class)
    fun updateEntity(xd: XdModule, item: I)
    @Throws(DataAccessException::class)
    fun updateAutoJoinGroup(xd: XdModule, userGroup: UserGroup?, add: Boolean)
    fun wrapEntity(xd: XdModule): AuthModule

    fun tryResolve(dao: JetPassUserDetailsDAO, authSettings: XdModule, details: UserDetails, data: LoginContext): ResolveResult
}
