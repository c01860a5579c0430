/*
 * Factory that, each time it is invoked, builds a new optional one-to-one parent-to-child link
 * from an agile to its swimlane settings, using the captured opposite property and the two
 * database property names.
 */
package jetbrains.youtrack.agile.persistence

import jetbrains.youtrack.agile.persistence.swimlane.XdSwimlaneSettings
import kotlinx.dnq.link.XdParentToOneOptionalChildLink
import kotlinx.dnq.util.getEntityType
import kotlin.reflect.KProperty1

class XdAgileSpecialInlinedXdChild01DefaultClosure(private val oppositeLink: KProperty1<XdSwimlaneSettings, XdAgile?>,
                                                   private val dbPropertyName: String,
                                                   private val dbOppositePropertyName: String)
    : () -> XdParentToOneOptionalChildLink<XdAgile, XdSwimlaneSettings> {

    override fun invoke() = XdParentToOneOptionalChildLink<XdAgile, XdSwimlaneSettings>(getEntityType(XdSwimlaneSettings::class), oppositeLink, dbPropertyName, dbOppositePropertyName)
}
