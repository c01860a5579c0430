package jetbrains.youtrack.persistent

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.XdProjectDocument
import jetbrains.youtrack.core.persistent.XdTextContainer
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdBlobStringProp
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdLongProp

/**
 * A comment to a project document (an issue, an article).
 */
abstract class XdComment(entity: Entity) : XdEntity(entity), XdTextContainer {
    companion object : XdNaturalEntityType<XdComment>("Comment", LegacyStoreContainer)

    var text by xdBlobStringProp()
    override var usesMarkdown by xdBooleanProp()
    var created by xdLongProp()
    var updated by xdLongProp()
    var deleted by xdBooleanProp()

    /**
     * Marks the comment deleted; it can be restored until it is deleted for good.
     */
    fun deleteTemporarily() {
        deleted = true
    }

    override var markupText: String?
        get() = text
        set(value) {
            text = value
        }

    abstract val author: XdUser

    /**
     * The document commented on.
     */
    abstract val container: XdProjectDocument
}
