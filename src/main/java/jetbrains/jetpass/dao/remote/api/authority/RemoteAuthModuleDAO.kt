/*
 * Connects the auth module DAO contract to a REST client. The fetch, create, update and delete
 * hooks forward to the matching AuthModuleClient calls, and toJSON and newJSON build the request
 * bodies. Credential resolution and password estimation run inside remoteRead. Auto-join group
 * links are changed through the module's autojoingroups sub-client inside remoteWrite, and only
 * after both the module and the group pass checkExists. Item accessors are keyed by the exact
 * runtime class of each JSON, so a subclass needs its own entry; type and plugin lookups throw
 * UnsupportedOperationException.
 */
package jetbrains.jetpass.dao.remote.api.authority

import java.util.HashMap

import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.authority.UserGroup
import jetbrains.jetpass.api.authority.details.UserDetails
import jetbrains.jetpass.api.authority.module.AuthModule
import jetbrains.jetpass.api.authority.module.PasswordStrength
import jetbrains.jetpass.auth.module.core.rest.client.json.PlainpasswordJSON
import jetbrains.jetpass.auth.module.rest.client.api.ExternalAuthModule
import jetbrains.jetpass.client.BaseFilter
import jetbrains.jetpass.client.FieldPartial
import jetbrains.jetpass.client.accounts.AuthModuleClient
import jetbrains.jetpass.client.accounts.Partial
import jetbrains.jetpass.dao.api.authority.AuthModuleDAO
import jetbrains.jetpass.dao.api.authority.AuthModuleDAOPlugin
import jetbrains.jetpass.dao.remote.api.RemoteItemAccessor
import jetbrains.jetpass.dao.remote.api.RemoteNamedMutableDAO
import jetbrains.jetpass.dao.remote.api.util.ItemRemoteRelationEnd
import jetbrains.jetpass.dao.remote.api.util.remoteRead
import jetbrains.jetpass.dao.remote.api.util.remoteWrite
import jetbrains.jetpass.rest.dto.AuthmoduleJSON
import jetbrains.jetpass.rest.dto.CredentialsJSON
import jetbrains.mps.webr.rpc.rest.json.common.runtime.Page

class RemoteAuthModuleDAO(var client: AuthModuleClient) : RemoteNamedMutableDAO<AuthModule, AuthmoduleJSON, Partial.Authmodule>(
        Partial.authmodule(Partial.Authmodule.ID, Partial.Authmodule.ALIASES())),
        AuthModuleDAO {

    val authModuleItemAccessor: MutableMap<Class<out AuthmoduleJSON>, RemoteItemAccessor<*, *>> =
            HashMap()

    override fun fetchPage(filter: BaseFilter<*>, partial: FieldPartial<Partial.Authmodule>): Page<AuthmoduleJSON> =
            client.getAuthModulePage(filter, partial)

    override fun resolve(module: AuthModule, username: String, password: String): UserDetails {
        // The module id goes to remoteRead, and the credentials travel in the request body rather
        // than as parameters.
        return remoteRead(module.id) {
            client.resolve(module.id, CredentialsJSON().apply {
                this.username = username
                this.password = password
            }, null)
        }
    }

    override fun fetchItem(id: String, partial: FieldPartial<Partial.Authmodule>): AuthmoduleJSON? =
            client.getAuthModule(id, partial)

    override fun createPartial(fieldName: String)
            : FieldPartial<Partial.Authmodule> =
            Partial.authmodule(Partial.Authmodule(fieldName))

    override fun doCreate(json: AuthmoduleJSON, partial: FieldPartial<Partial.Authmodule>): AuthmoduleJSON =
            client.createAuthModule(json, partial)

    override fun doUpdate(id: String, change: AuthmoduleJSON) {
        client.updateAuthModule(id, change)
    }

    /**
     * successor is ignored here; only the id reaches the client.
     */
    override fun doDelete(id: String, successor: String?) =
            client.deleteAuthModule(id)

    override fun toJSON(item: AuthModule): AuthmoduleJSON = AuthmoduleJSON.wrap(item)

    /**
     * Produces an otherwise empty JSON that carries only the given id.
     */
    override fun newJSON(id: String): AuthmoduleJSON = AuthmoduleJSON().also {it.id = id}

    /**
     * The cast is unchecked because entries are stored with wildcard types, and a class without an
     * entry yields null.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getItemAccessor(dto: AuthmoduleJSON): RemoteItemAccessor<AuthModule, AuthmoduleJSON>? =
            authModuleItemAccessor[dto::class.java] as RemoteItemAccessor<AuthModule, AuthmoduleJSON>?

    override fun addAutoJoinGroup(module: AuthModule, userGroup: UserGroup) {
        // Each side is wrapped with its own DAO, so that checking and JSON conversion use the
        // right DAO; the group side uses userGroupDAO from remoteAPI.
        val thisEnd = ItemRemoteRelationEnd(this, module)
        val childEnd = ItemRemoteRelationEnd(remoteAPI.userGroupDAO, userGroup)
        // Both items must exist before the link call, and the module id returned here becomes the
        // path parameter of the sub-client.
        val parentId = thisEnd.checkExists()
        childEnd.checkExists()

        val childJSON = childEnd.toJSON()
        val childIdPartial = childEnd.dao.createPartial("id")

        // The response is requested with only the group ID field.
        val resultJSON = thisEnd.dao.remoteWrite(parentId) {
            client.getAutojoingroupsClient(parentId)
                .addAutoJoinGroup(
                    childJSON, Partial.userGroup(Partial.UserGroup.ID)
                )
        }

        // The returned ID is resolved back to a group item through the child end.
        childEnd.resolve(resultJSON.id!!)
    }

    override fun removeAutoJoinGroup(module: AuthModule, userGroup: UserGroup) {
        val thisEnd = ItemRemoteRelationEnd(this, module)
        val childEnd = ItemRemoteRelationEnd(remoteAPI.userGroupDAO, userGroup)
        val parentId = thisEnd.checkExists()
        // Unlike the add call, removal sends only the group id and no group JSON.
        val childId = childEnd.checkExists()

        thisEnd.dao.remoteWrite(parentId) {
            client.getAutojoingroupsClient(parentId)
                .removeAutoJoinGroup(childId)
        }
    }

    override fun getByType(typeName: String): Nothing =
            throw UnsupportedOperationException()

    /**
     * Scans every module: only ExternalAuthModule instances whose serverUrl equals url exactly can
     * match, and the first one found is returned.
     */
    override fun getByUrl(url: String): AuthModule? = allItems.find {it is ExternalAuthModule && url == it.serverUrl}

    override fun estimatePassword(plainPassword: String, user: User?, usernames: List<String>): PasswordStrength {
        return remoteRead {
            // The plain password is wrapped in a JSON body, and when user is null no user id is
            // sent.
            client.estimatePassword(PlainpasswordJSON().apply {value = plainPassword},
                                    user?.id, usernames, null)
        }
    }

    override fun <T : AuthModuleDAOPlugin<*>> getPlugin(authModuleType: Class<*>): T =
        throw UnsupportedOperationException()

}
