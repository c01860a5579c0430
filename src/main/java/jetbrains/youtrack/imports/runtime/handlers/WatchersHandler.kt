/*
 * Applies the predefined watchers field by making each converted user watch the document. Issues
 * and articles use separate watch calls. Documents of any other type are skipped without an error.
 */
package jetbrains.youtrack.imports.runtime.handlers

import jetbrains.youtrack.article.notifications.watch
import jetbrains.youtrack.core.persistent.XdProjectDocument
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.scripts.extensions.watchIssue

class WatchersHandler : PredefinedUserFieldHandler("watchers") {
    override fun setValuesToDocument(fieldHr: String, document: XdProjectDocument) {
        convertedValues.forEach {
            if (document is XdIssue) {
                it.watchIssue(document)
            } else if (document is XdArticle) {
                document.watch(it)
            }
        }
    }
}
