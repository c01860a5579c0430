/*
 * Exposes auth modules through the generic mutable DAO resource and adds one link per module,
 * GroupMapping, for the group mappings of external modules. Mappings are listed from the module's
 * groupMappings and addressed by their external group name. A mapping is created in a DAO
 * transaction after the module is checked for read and update and the group for read. It is
 * removed by deleting its persistent entity after the same module check.
 */
package jetbrains.jetpass.rest.api

import javax.servlet.http.HttpServletRequest
import javax.ws.rs.Path

import jetbrains.jetpass.api.authority.module.AuthModule
import jetbrains.jetpass.auth.module.rest.client.api.AuthModuleGroupMapping
import jetbrains.jetpass.auth.module.rest.client.api.ExternalAuthModule
import jetbrains.jetpass.auth.module.rest.client.json.AuthModuleGroupMappingJSON
import jetbrains.jetpass.dao.dnq.api.authority.module.JetPassAuthModuleDAO
import jetbrains.jetpass.dao.dnq.api.daoTransaction
import jetbrains.jetpass.dao.dnq.authModule.JetPassAuthModuleGroupMapping
import jetbrains.jetpass.oauth2.rest.security.OAuth
import jetbrains.jetpass.rest.api.resource.LinkDAO
import jetbrains.jetpass.rest.api.resource.MutableDAOResource
import jetbrains.jetpass.rest.api.resource.SubtypeLinkDAO
import jetbrains.jetpass.rest.dto.AuthmoduleJSON
import jetbrains.jetpass.userManagement.persistence.dnq.XdUserGroup
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModuleGroupMapping
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdExternalAuthModule

/**
 * The auth modules of the user service, as its clients (RemoteAPI, jetbrains.jetpass.client) read and change them; calls
 * require OAuth.
 */
@Path("/authmodules")
@OAuth
class AuthModuleDAOResource : MutableDAOResource<AuthModule, AuthmoduleJSON, JetPassAuthModuleDAO>() {

    /**
     * Evaluated on each access from the shared DAO container.
     */
    override val dao: JetPassAuthModuleDAO get() = api.authModuleDAO

    /**
     * The key is not used here; the subresource works from the resolve function alone.
     */
    override fun createEntitySubResource(key: String, resolve: () -> AuthModule) = AuthModuleDAOEntitySubresource(resolve)

    /** An external module's group mappings (`groupmappings`), keyed by the external group name. */
    @OAuth
    inner class AuthModuleDAOEntitySubresource(resolve: () -> AuthModule) : MutableDAOEntitySubresource(resolve) {
        override val links: List<LinkDAOSubresource<*, *>> = listOf(object : LinkDAOSubresource<AuthModuleGroupMapping, AuthModuleGroupMappingJSON>("GroupMapping") {
            // SubtypeLinkDAO is given ExternalAuthModule::class, which lets the inner DAO take
            // ExternalAuthModule receivers while the link is declared for AuthModule.
            override val linkDAO: LinkDAO<AuthModule, AuthModuleGroupMapping, AuthModuleGroupMappingJSON> = SubtypeLinkDAO(ExternalAuthModule::class, object : LinkDAO<ExternalAuthModule, AuthModuleGroupMapping, AuthModuleGroupMappingJSON>() {
                override fun ExternalAuthModule.getChildren(request: HttpServletRequest): Iterable<AuthModuleGroupMapping> = groupMappings

                override val AuthModuleGroupMapping.childKey: String get() = externalGroupName

                // The module is resolved again with read and update checks and cast to
                // XdExternalAuthModule. The group comes from child.group?.id and needs read access
                // only; a null group id goes to resolve as it is.
                override fun ExternalAuthModule.addChild(child: AuthModuleGroupMapping, request: HttpServletRequest): AuthModuleGroupMapping = daoTransaction(api) {
                    val module = dao.resolve(this, checkReadable = true, checkUpdatable = true) as XdExternalAuthModule
                    val group = api.jetPassUserGroupDAO.resolve(child.group?.id, checkReadable = true) as XdUserGroup
                    JetPassAuthModuleGroupMapping(XdAuthModuleGroupMapping.new { authModule = module; externalGroupName = child.externalGroupName; this.group = group }, api)
                }

                // The resolved module is discarded: the call is there for its read and update
                // checks, which run before the entity is deleted.
                override fun ExternalAuthModule.removeChild(child: AuthModuleGroupMapping, request: HttpServletRequest) {
                    dao.resolve(this, checkReadable = true, checkUpdatable = true)
                    (child as JetPassAuthModuleGroupMapping).xd.delete()
                }
            })
        })
    }
}
