package jetbrains.youtrack.ring.export.adapter

import jetbrains.youtrack.api.ring.HubExportResult
import jetbrains.youtrack.ring.hubUuid
import kotlinx.dnq.XdEntity

/**
 * A sync adapter for stored entities: exporting one adds it to Hub, and it is in Hub once it has its Hub id.
 */
abstract class XdEntityHubSyncAdapter<T> : HubSyncAdapter<T>() {
    override fun export(youtrackEntity: T): HubExportResult = add(youtrackEntity)

    override fun isExported(youtrackEntity: T) = (youtrackEntity as? XdEntity)?.hubUuid != null
}
