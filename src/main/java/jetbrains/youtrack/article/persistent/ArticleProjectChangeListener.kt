/*
 * Watches article updates and, when an article moves to another project, queues a background job
 * that rewrites mentions of its readable id.
 */
package jetbrains.youtrack.article.persistent

import jetbrains.charisma.persistence.customfields.userActionJobProcessor
import jetbrains.youtrack.api.executor.CharismaJob
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.persistent.listeners.SelfRegisteredXdListener
import jetbrains.youtrack.persistent.mention.processMentionChange
import kotlinx.dnq.util.hasChanges
import org.springframework.stereotype.Component

@Component
open class ArticleProjectChangeListener : SelfRegisteredXdListener<XdArticle>() {
    override fun updatedSync(old: XdArticle, current: XdArticle) {
        // Only a project change triggers the job; other edits do nothing here.
        if (old.hasChanges(XdArticle::project)) {
            // Both ids are read now, while old still reflects the previous state, so the later job
            // renames from the pre-move id to the new one.
            val newId = current.idReadable
            val oldId = old.idReadable
            // The rename runs as a queued job tied to the article's entity instead of inside this
            // synchronous listener.
            userActionJobProcessor.queue(object : CharismaJob(current.entity) {
                override fun execute() {
                    processMentionChange {
                        it.processRename(current, oldId, newId)
                    }
                }
            })
        }
    }

}
