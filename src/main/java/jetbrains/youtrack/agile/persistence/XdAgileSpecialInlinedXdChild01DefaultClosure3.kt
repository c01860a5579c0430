/*
 * Factory that, each time it is invoked, builds a new optional one-to-one parent-to-child link
 * from an agile to its card color coding, using the captured opposite property and the two
 * database property names.
 */
package jetbrains.youtrack.agile.persistence

import jetbrains.youtrack.agile.persistence.color.XdCardColorCoding
import kotlinx.dnq.link.XdParentToOneOptionalChildLink
import kotlinx.dnq.util.getEntityType
import kotlin.reflect.KProperty1

class XdAgileSpecialInlinedXdChild01DefaultClosure3(private val oppositeLink: KProperty1<XdCardColorCoding, XdAgile?>,
                                                    private val dbPropertyName: String,
                                                    private val dbOppositePropertyName: String)
    : () -> XdParentToOneOptionalChildLink<XdAgile, XdCardColorCoding> {

    override fun invoke() = XdParentToOneOptionalChildLink<XdAgile, XdCardColorCoding>(getEntityType(XdCardColorCoding::class), oppositeLink, dbPropertyName, dbOppositePropertyName)
}
