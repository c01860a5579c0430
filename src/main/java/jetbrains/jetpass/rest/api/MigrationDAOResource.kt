/*
 * Exposes migrations at /migrations on the MutableDAOResource base, with the DAO taken from the
 * Spring-provided container. Creating migrations is blocked. createEntitySubResource swaps in a
 * subclass so that reading a single migration also fails, while the other inherited entity
 * operations stay as they are.
 */
package jetbrains.jetpass.rest.api

import javax.servlet.http.HttpServletRequest
import javax.ws.rs.Path
import javax.ws.rs.core.UriInfo

import jetbrains.jetpass.api.settings.Migration
import jetbrains.jetpass.dao.api.settings.MigrationDAO
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.oauth2.rest.security.OAuth
import jetbrains.jetpass.rest.api.resource.MutableDAOResource
import jetbrains.jetpass.rest.dto.MigrationsJSON
import jetbrains.jetpass.spring.SpringUtils

@Path("/migrations")
@OAuth
class MigrationDAOResource : MutableDAOResource<Migration, MigrationsJSON, MigrationDAO>() {

    val daoContainer: JetPassDAOContainer by SpringUtils.bean()

    override val dao: MigrationDAO get() = daoContainer.jetPassMigrationDAO

    /**
     * UNSUPPORTED() never returns, so a POST to this collection always fails without reading the
     * body.
     */
    override fun create(request: HttpServletRequest, info: UriInfo, body: MigrationsJSON): Nothing {
        UNSUPPORTED()
    }

    override fun createEntitySubResource(key: String, resolve: () -> Migration): MigrationDAOEntitySubresource {
        return MigrationDAOEntitySubresource(resolve)
    }

    @OAuth
    inner class MigrationDAOEntitySubresource(resolve: () -> Migration) : MutableDAOEntitySubresource(resolve) {
        /**
         * Every single-entity GET is refused here, even though it is inherited from
         * MutableDAOEntitySubresource.
         */
        override fun getOne(request: HttpServletRequest): Nothing {
            UNSUPPORTED()
        }
    }
}
