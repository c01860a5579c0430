/*
 * Serves GET admin/telemetry as JSON. Each request invalidates diskSpaceManagement before
 * returning a newly built Telemetry.
 */
package jetbrains.youtrack.maintenance.rest

import javax.ws.rs.GET
import javax.ws.rs.Path
import javax.ws.rs.Produces

import jetbrains.charisma.persistent.diskSpaceManagement
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.EntityGetter
import jetbrains.youtrack.api.rest.RestPublic

@RestPublic
@Path("admin/telemetry")
@Produces("application/json")
class TelemetryResource: EntityGetter<Telemetry> {
    override fun doGet(): Telemetry {
        // Invalidate first so that fullDatabaseSize reflects current storage.
        diskSpaceManagement.invalidate()
        return Telemetry()
    }

    @GET
    @Produces("application/json")
    override fun getEntity(): Entity = super.getEntity()
}
