/*
 * Factory that, on each invocation, builds a new parent-to-many children link from an agile to its
 * sprints, using the captured opposite property and the two database property names, with the
 * final constructor flag passed as false.
 */
package jetbrains.youtrack.agile.persistence

import kotlinx.dnq.link.XdParentToManyChildrenLink
import kotlinx.dnq.util.getEntityType
import kotlin.reflect.KProperty1

class XdAgileSpecialInlinedXdChildren0NDefaultClosure(private val oppositeLink: KProperty1<XdSprint, XdAgile?>,
                                                      private val dbPropertyName: String,
                                                      private val dbOppositePropertyName: String)
    : () -> XdParentToManyChildrenLink<XdAgile, XdSprint> {

    override fun invoke() = XdParentToManyChildrenLink<XdAgile, XdSprint>(getEntityType(XdSprint::class), oppositeLink, dbPropertyName, dbOppositePropertyName, false)
}
