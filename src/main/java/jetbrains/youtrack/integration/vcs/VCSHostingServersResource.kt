/*
 * Serves every stored VCS hosting server as a REST sequence. Its permission checks are the same as
 * those on the processors resource, and each entity is wrapped through the servers type mapping.
 */
package jetbrains.youtrack.integration.vcs

import javax.ws.rs.Path

import jetbrains.charisma.main.gapStoreProvider
import jetbrains.charisma.persistent.security.assertAccess
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.db.resource.XodusRootEntitySequenceResource
import jetbrains.youtrack.gaprest.transientEntityStore
import jetbrains.youtrack.integration.vcs.persistence.XdVcsHostingServer

import org.springframework.stereotype.Service

@Service
@Path("admin/integrations/vcsHostingServers")
class VCSHostingServersResource : XodusRootEntitySequenceResource(gapStoreProvider, getVcsHostingServersTypeMapping()) {

    /**
     * Either application read-admin or project update permission lets a user list servers.
     */
    override fun assertAccess() = assertAccess(xdLoggedInUser.hasPermission(Permission.ADMIN_READ_APP) || xdLoggedInUser.hasPermission(Permission.UPDATE_PROJECT))

    /**
     * Like processors, updating servers needs the project update permission.
     */
    override fun assertUpdateAccess() = assertAccess(xdLoggedInUser.hasPermission(Permission.UPDATE_PROJECT))

    /**
     * Wrapping is deferred until the sequence is iterated, so no entity is converted unless a
     * caller consumes it.
     */
    override fun getAll() = transientEntityStore
            .queryEngine
            .queryGetAll(XdVcsHostingServer.entityType)
            .asSequence()
            .map { typeMapping.wrap(it) }
}
