/*
 * Adapts the shared comment tail multiplier to article comments as a Spring component.
 */
package jetbrains.youtrack.article.event.multiplier

import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.event.rollback.TailEventMultiplierAbstractComment
import kotlinx.dnq.util.getDBName
import org.springframework.stereotype.Component

@Component
class TailEventMultiplierArticleComment : TailEventMultiplierAbstractComment() {
    override val targetEntityType by lazy { XdArticleComment.entityType }
    /**
     * Uses the database name of the text property, not its Kotlin name.
     */
    override val propName by lazy { XdArticleComment::text.getDBName() }
}
