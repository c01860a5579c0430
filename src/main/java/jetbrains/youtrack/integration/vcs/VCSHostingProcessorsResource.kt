/*
 * Serves every stored VCS hosting changes processor as a REST sequence. Reads and updates have
 * separate permission checks, and each entity is wrapped by the processors type mapping into its
 * concrete processor class.
 */
package jetbrains.youtrack.integration.vcs

import javax.ws.rs.Path

import jetbrains.charisma.main.gapStoreProvider
import jetbrains.charisma.persistent.security.assertAccess
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.db.resource.XodusRootEntitySequenceResource
import jetbrains.youtrack.gaprest.transientEntityStore
import jetbrains.youtrack.integration.vcs.persistence.XdVcsHostingChangesProcessor

import org.springframework.stereotype.Service

@Service
@Path("admin/integrations/vcsHostingProcessors")
class VCSHostingProcessorsResource : XodusRootEntitySequenceResource(gapStoreProvider, getVcsHostingProcessorsTypeMapping()) {

    /**
     * Listing is open to users with either application read-admin or project update permission.
     */
    override fun assertAccess() = assertAccess(xdLoggedInUser.hasPermission(Permission.ADMIN_READ_APP) || xdLoggedInUser.hasPermission(Permission.UPDATE_PROJECT))

    /**
     * Changes require project update permission; read-admin alone is rejected.
     */
    override fun assertUpdateAccess() = assertAccess(xdLoggedInUser.hasPermission(Permission.UPDATE_PROJECT))

    /**
     * Sequence.map is lazy, so each entity is wrapped only as a caller iterates.
     */
    override fun getAll() = transientEntityStore
            .queryEngine
            .queryGetAll(XdVcsHostingChangesProcessor.entityType)
            .asSequence()
            .map { typeMapping.wrap(it) }
}
