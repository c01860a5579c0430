package jetbrains.youtrack.notifications.thread

import jetbrains.springframework.configuration.runtime.ServiceLocator
import org.springframework.stereotype.Service

/**
 * The feeds of the notification inbox that are shown, found by their ids.
 */
@Service
class InboxFolderPool {
    val folders: List<Folder>
        get() = listOf(SubscriptionFolder, WhatsNewFolder, VersionDeployFolder).filter { it.isEnabled }

    fun findFolder(id: String): Folder? = folders.firstOrNull { it.id == id }
}

val inboxFolderPool: InboxFolderPool get() = ServiceLocator.getBean("inboxFolderPool") as InboxFolderPool
