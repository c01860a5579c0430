/*
 * Defines a persistent entity type, stored under the name ArticleKey, that pairs exactly one
 * project with a required long number.
 */
package jetbrains.youtrack.core.persistent.article

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdRequiredLongProp

class XdArticleKey(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdArticleKey>("ArticleKey", LegacyStoreContainer)

    /**
     * Deleting the linked project also deletes this key.
     */
    var project: XdProject by xdLink1(XdProject, onTargetDelete = OnDeletePolicy.CASCADE)

    /**
     * Being required, a key without this value fails validation when saved.
     */
    var numberInProject: Long by xdRequiredLongProp()
}
