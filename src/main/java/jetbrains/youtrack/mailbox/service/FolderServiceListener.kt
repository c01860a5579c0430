/*
 * Pre-warms the folder cache when a mailbox entity is added. A later getFolders call can then
 * reuse the load already queued for that url/login/password key.
 */
package jetbrains.youtrack.mailbox.service

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.mailbox.persistence.XdMailbox
import jetbrains.youtrack.persistent.listeners.SelfRegisteredXdListener

import org.springframework.stereotype.Component

@Component
class FolderServiceListener : SelfRegisteredXdListener<XdMailbox>() {

    private val folderService
        get() = ServiceLocator.getBean("folderService") as FolderService

    override fun addedSync(added: XdMailbox) {
        with(folderService) {
            cachedFolders[added.cacheKey] = loadFoldersAsync(added)
        }
    }

}
