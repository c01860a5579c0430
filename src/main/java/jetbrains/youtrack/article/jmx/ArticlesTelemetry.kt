/*
 * Publishes two JMX operations over articles flagged deleted: one lists them a page at a time and
 * one restores a single article by id. Both run inside transactionalInScope, using the bean
 * container taken from the web-local scope when the bean is created. Restoring sets a temporary
 * server principal around the lookup and restore, and the finally block always clears it.
 */
package jetbrains.youtrack.article.jmx

import jetbrains.charisma.service.userService
import jetbrains.youtrack.api.webr.ContainerAware
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.legacy.flush
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.security.principalManager

import kotlinx.dnq.query.drop
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.take
import kotlinx.dnq.query.toList

import org.springframework.jmx.export.annotation.ManagedOperation
import org.springframework.jmx.export.annotation.ManagedResource
import org.springframework.stereotype.Component

import webr.framework.controller.BeanContainer
import webr.framework.controller.WebLocalScope

@LocalScoped
@Component("Articles")
@ManagedResource
class ArticlesTelemetry : ContainerAware {
    override val container: BeanContainer = WebLocalScope.getContainer()

    @ManagedOperation
    fun listDeletedArticles(skip: Int = 0): String = transactionalInScope {
        // Pages hold at most 50 lines, each "idReadable summary"; skip = 50 returns the second
        // page.
        XdArticle.all().filter { eq(it.deleted, true) }.drop(skip).take(50).toList().joinToString("\n") { it.idReadable + " " + it.summary }
    }

    @ManagedOperation
    fun restoreArticle(id: String): String = transactionalInScope {
        val root = userService.root.entity
        val manager = principalManager
        // runs the lookup and restore as the root user
        try {
            manager.setTemporaryServerPrincipal(root)
            // Loads every deleted article, then takes the first whose entity id or readable id
            // equals the argument.
            val article = XdArticle.all().filter { eq(it.deleted, true) }.toList().firstOrNull { it.xdId == id || it.idReadable == id }
            if (article == null) {
                "Can't find article $id"
            } else {
                article.unmarkDeleted()
                flush()
                "Article $id restored"
            }
        } finally {
            // Runs in finally, so the principal is cleared even when the lookup, restore or flush
            // throws.
            manager.unsetTemporaryServerPrincipal()
        }
    }
}
