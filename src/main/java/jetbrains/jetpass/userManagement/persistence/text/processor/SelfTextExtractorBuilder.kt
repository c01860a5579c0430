/*
 * Builds an extractor whose listened type is also its target type, so each entity is indexed from
 * its own properties alone.
 */
package jetbrains.jetpass.userManagement.persistence.text.processor

import java.util.ArrayList
import kotlin.sequences.sequenceOf
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType

class SelfTextExtractorBuilder<XD : XdEntity>(
    entityType: XdEntityType<out XD>
) : TextExtractorBuilder<XD>(entityType) {
    fun build(): TextExtractor<XD, XD> = object : TextExtractor<XD, XD> {
        override val listenEntityType: XdEntityType<XD> = this@SelfTextExtractorBuilder.listenEntityType
        override val targetEntityType: XdEntityType<XD> = this@SelfTextExtractorBuilder.listenEntityType

        // The entity is its own target and its only source, so a rebuild reads just the properties
        // added on this builder.
        override fun getIndexTarget(xd: XD) = xd
        override fun getIndexSources(xdTarget: XD) = sequenceOf(xdTarget)
        // This is the builder's list itself, not a copy.
        override val properties: ArrayList<IndexProperty> = this@SelfTextExtractorBuilder.properties

        override fun toString(): String {
            return "TextExtractor[${listenEntityType.entityType} -> ${targetEntityType.entityType}]"
        }
    }
}
