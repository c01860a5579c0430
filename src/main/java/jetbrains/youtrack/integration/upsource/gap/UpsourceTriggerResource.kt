/*
 * Serves the single Upsource trigger settings record as a REST singleton under the admin
 * integrations path.
 */
package jetbrains.youtrack.integration.upsource.gap

import javax.ws.rs.Path

import jetbrains.exodus.database.TransientEntity
import jetbrains.youtrack.gaprest.YouTrackSingletonResource
import jetbrains.youtrack.integration.upsource.persistence.XdUpsourceTriggerSettings

@Path("admin/integrations/upsourceTrigger")
class UpsourceTriggerResource : YouTrackSingletonResource<UpsourceTriggerSettings>(UpsourceTriggerSettings::class) {
  /**
   * Re-read from the store on each access rather than cached in the resource.
   */
  override val value: TransientEntity get() = XdUpsourceTriggerSettings.get().entity as TransientEntity
}
