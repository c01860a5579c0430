package jetbrains.youtrack.ring.listeners.db

import java.util.Locale
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.persistent.XdApplicationMetaData
import jetbrains.youtrack.ring.export.hubAdapterFactory
import jetbrains.youtrack.ring.sync.service.HelpdeskAgentService
import jetbrains.youtrack.ring.sync.service.HelpdeskReportingService
import jetbrains.youtrack.ring.sync.youtrackService
import kotlinx.dnq.util.hasChanges

/**
 * Keeps Hub metadata configuration in sync and updates Ring helpdesk services when the relevant metadata changes.
 */
class MetaDataEntityListener : HubReplicatingEntityAdapter<XdApplicationMetaData>() {
    override fun added(added: XdApplicationMetaData) {
        hubAdapterFactory.getMetadataConfigAdapter().export(added)
    }

    override fun updated(old: XdApplicationMetaData, current: XdApplicationMetaData) {
        hubAdapterFactory.getMetadataConfigAdapter().update(current)
        // The helpdesk services and the youtrack service are refreshed only when lNamePattern
        // changed; other metadata changes only reach the metadata config adapter.
        if (old.hasChanges(XdApplicationMetaData::lNamePattern)) {
            getBean<HelpdeskReportingService>().update()
            getBean<HelpdeskAgentService>().update()
            youtrackService.update()
        }
    }
}

// Bean name is the simple class name with a lower-cased first letter
private inline fun <reified T : Any> getBean(): T {
    // The bean is looked up by name, not by type. For HelpdeskAgentService the name is
    // "helpdeskAgentService"; Locale.ROOT keeps the lower-casing independent of the default
    // locale.
    val name = T::class.java.simpleName
    return ServiceLocator.getBean(name.take(1).toLowerCase(Locale.ROOT) + name.drop(1)) as T
}
