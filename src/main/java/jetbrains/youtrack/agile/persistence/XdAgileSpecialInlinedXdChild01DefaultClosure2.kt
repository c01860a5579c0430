/*
 * Factory that, each time it is invoked, builds a new optional one-to-one parent-to-child link
 * from an agile to its card settings, using the captured opposite property and the two database
 * property names.
 */
package jetbrains.youtrack.agile.persistence

import jetbrains.youtrack.agile.persistence.card.XdCardSettings
import kotlinx.dnq.link.XdParentToOneOptionalChildLink
import kotlinx.dnq.util.getEntityType
import kotlin.reflect.KProperty1

class XdAgileSpecialInlinedXdChild01DefaultClosure2(private val oppositeLink: KProperty1<XdCardSettings, XdAgile?>,
                                                    private val dbPropertyName: String,
                                                    private val dbOppositePropertyName: String)
    : () -> XdParentToOneOptionalChildLink<XdAgile, XdCardSettings> {

    override fun invoke() = XdParentToOneOptionalChildLink<XdAgile, XdCardSettings>(getEntityType(XdCardSettings::class), oppositeLink, dbPropertyName, dbOppositePropertyName)
}
