/*
 * On application start, makes the store create entity type ids for Issue and Article if they are
 * absent. This runs inside the current transaction, which must already be open for the getter to
 * return it.
 */
package jetbrains.youtrack.textindex

import jetbrains.youtrack.api.application.AppLifecycleListener
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.persistentEntityStore
import org.springframework.stereotype.Component

@Component
open class RegisterEntityTypeForTextIndexLifecycleListener : AppLifecycleListener {
    override fun start() {
        // make sure the entity type ids of indexed types are registered
        with(persistentEntityStore) {
            val txn = andCheckCurrentTransaction
            getEntityTypeId(txn, XdIssue.entityType, true)
            getEntityTypeId(txn, XdArticle.entityType, true)
        }
    }

    override fun stop() {
    }
}
