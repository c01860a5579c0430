/*
 * Registers the attachments link, declared outside XdBaseArticle, as a type extension of the DNQ
 * model.
 */
package jetbrains.youtrack.article.persistent

import jetbrains.youtrack.core.persistent.article.XdBaseArticle
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdModelPlugin
import org.springframework.stereotype.Component
import kotlin.reflect.KProperty1

@Component
class ArticleAttachmentModelPlugin : XdModelPlugin {
    /**
     * Without this entry the extension property would not be part of the entity model.
     */
    override val typeExtensions: List<KProperty1<out XdEntity, *>> = listOf(XdBaseArticle::attachments)
}
