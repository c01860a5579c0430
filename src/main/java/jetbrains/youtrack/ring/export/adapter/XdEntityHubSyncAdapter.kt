package jetbrains.youtrack.ring.export.adapter

import jetbrains.youtrack.api.ring.HubExportResult

/**
 * A sync adapter for stored entities: exporting one adds it to Hub.
 */
abstract class XdEntityHubSyncAdapter<T> : HubSyncAdapter<T>() {
    override fun export(youtrackEntity: T): HubExportResult = add(youtrackEntity)
}
