package jetbrains.youtrack.ring.export.adapter

import jetbrains.youtrack.api.ring.HubExportResult
import jetbrains.youtrack.ring.export.AlreadyExportedResult
import jetbrains.youtrack.ring.hubUuid
import kotlinx.dnq.XdEntity

/**
 * A sync adapter for stored entities: exporting one adds it to Hub, and it is in Hub once it has its Hub id
 * (exporting it again answers that id).
 */
abstract class XdEntityHubSyncAdapter<T> : HubSyncAdapter<T>() {
    override fun export(youtrackEntity: T): HubExportResult =
            if (isExported(youtrackEntity)) AlreadyExportedResult((youtrackEntity as XdEntity).hubUuid!!) else add(youtrackEntity)

    override fun isExported(youtrackEntity: T) = (youtrackEntity as? XdEntity)?.hubUuid != null
}
