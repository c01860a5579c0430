/*
 * Defers building the one-to-many child link from XdSprint to XdUserSwimlaneSettings. The
 * constructor stores the opposite property and the optional database names, and invoke turns them
 * into an XdParentToManyChildrenLink aimed at the XdUserSwimlaneSettings entity type.
 */
package jetbrains.youtrack.agile.persistence

import kotlin.reflect.KProperty1
import kotlinx.dnq.link.XdParentToManyChildrenLink
import kotlinx.dnq.util.entityType

class XdSprintSpecialInlinedXdChildren0NDefaultClosure :
    Function0<XdParentToManyChildrenLink<XdSprint, XdUserSwimlaneSettings>> {
    private val oppositeLink: KProperty1<XdUserSwimlaneSettings, XdSprint?>
    private val dbPropertyName: String?
    private val dbOppositePropertyName: String?

    constructor(
        oppositeLink: KProperty1<XdUserSwimlaneSettings, XdSprint?>,
        dbPropertyName: String?,
        dbOppositePropertyName: String?
    ) {
        this.oppositeLink = oppositeLink
        this.dbPropertyName = dbPropertyName
        this.dbOppositePropertyName = dbOppositePropertyName
    }

    /**
     * Each call builds a new link object. The names pass through unchanged, null included, and the
     * last argument is always false.
     */
    override fun invoke(): XdParentToManyChildrenLink<XdSprint, XdUserSwimlaneSettings> {
        return XdParentToManyChildrenLink(
                XdUserSwimlaneSettings::class.entityType,
                oppositeLink,
                dbPropertyName,
                dbOppositePropertyName,
                false
        )
    }
}
