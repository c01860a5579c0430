/*
 * Defers building the link from XdSprint to its XdStateSortOrder children. The constructor keeps
 * the opposite property and the optional database names, and invoke passes them to a new
 * XdParentToManyChildrenLink for the XdStateSortOrder entity type.
 */
package jetbrains.youtrack.agile.persistence

import kotlin.reflect.KProperty1
import kotlinx.dnq.link.XdParentToManyChildrenLink
import kotlinx.dnq.util.entityType

class XdSprintSpecialInlinedXdChildren0NDefaultClosure2 :
    Function0<XdParentToManyChildrenLink<XdSprint, XdStateSortOrder>> {
    private val oppositeLink: KProperty1<XdStateSortOrder, XdSprint?>
    private val dbPropertyName: String?
    private val dbOppositePropertyName: String?

    constructor(
        oppositeLink: KProperty1<XdStateSortOrder, XdSprint?>,
        dbPropertyName: String?,
        dbOppositePropertyName: String?
    ) {
        this.oppositeLink = oppositeLink
        this.dbPropertyName = dbPropertyName
        this.dbOppositePropertyName = dbOppositePropertyName
    }

    /**
     * Nothing is cached, so every call yields a fresh link, always with a trailing false.
     */
    override fun invoke(): XdParentToManyChildrenLink<XdSprint, XdStateSortOrder> {
        return XdParentToManyChildrenLink(
                XdStateSortOrder::class.entityType,
                oppositeLink,
                dbPropertyName,
                dbOppositePropertyName,
                false
        )
    }
}
