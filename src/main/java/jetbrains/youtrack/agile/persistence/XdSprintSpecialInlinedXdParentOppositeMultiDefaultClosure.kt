/*
 * Defers building the link from many XdSprint children to their XdAgile parent. The constructor
 * stores the opposite query property on XdAgile and the optional database names. Invoke passes
 * only those to a new XdManyChildrenToParentLink for the XdAgile entity type.
 */
package jetbrains.youtrack.agile.persistence

import kotlin.reflect.KProperty1
import kotlinx.dnq.link.XdManyChildrenToParentLink
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.util.entityType

class XdSprintSpecialInlinedXdParentOppositeMultiDefaultClosure : Function0<XdManyChildrenToParentLink<XdSprint, XdAgile>> {
    private val oppositeLink: KProperty1<XdAgile, XdMutableQuery<XdSprint>>
    private val dbPropertyName: String?
    private val dbOppositePropertyName: String?

    constructor(
        oppositeLink: KProperty1<XdAgile, XdMutableQuery<XdSprint>>,
        dbPropertyName: String?,
        dbOppositePropertyName: String?
    ) {
        this.oppositeLink = oppositeLink
        this.dbPropertyName = dbPropertyName
        this.dbOppositePropertyName = dbOppositePropertyName
    }

    /**
     * Only four arguments go in, with no flag or delete policy given here.
     */
    override fun invoke(): XdManyChildrenToParentLink<XdSprint, XdAgile> {
        return XdManyChildrenToParentLink(
                XdAgile::class.entityType,
                oppositeLink, dbPropertyName, dbOppositePropertyName
        )
    }
}
