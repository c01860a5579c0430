/*
 * Defines an abstract persistent issue folder, registered as the "IssueFolder" entity type in the
 * legacy store. Subclasses supply the project query and the per-user pinning and access checks.
 * The name defaults to a localized placeholder in angle brackets, and any custom ordering is
 * stored as a blob beside an ordered-item count.
 */
package jetbrains.youtrack.core.persistent.issue

import java.io.InputStream

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.annotations.ApiJsDocIgnore
import jetbrains.youtrack.core.annotations.ApiPropertiesContainer
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation

import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.xdBlobProp
import kotlinx.dnq.xdIntProp
import kotlinx.dnq.xdRequiredStringProp

@ApiPropertiesContainer
abstract class XdIssueFolder(entity: Entity) : XdEntity(entity) {
    @ApiJsDocIgnore
    open var name: String by xdRequiredStringProp(default = { _, _ -> Companion.nullName })

    var numberOfOrdered: Int by xdIntProp()

    var customOrder: InputStream? by xdBlobProp()

    abstract val queryProjects: XdQuery<XdProject>

    /**
     * Checks isRemoved first, so a removed folder reports no custom order even when the blob is
     * still set.
     */
    val hasCustomOrder: Boolean get() = !isRemoved && customOrder != null

    abstract fun isPinned(user: XdUser): Boolean

    abstract fun setPinned(user: XdUser, value: Boolean)

    abstract fun isAccessible(operation: Operation, user: XdUser): Boolean

    companion object : XdNaturalEntityType<XdIssueFolder>("IssueFolder", LegacyStoreContainer) {
        /**
         * A getter, so the localized text is looked up again on every read.
         */
        val nullName: String get() = "<${localizer.localizedMsg("IssueFolder.noname")}>"
    }
}
