/*
 * Builds an extractor in which a listened entity feeds the index of another, target entity. Both
 * lambdas are lateinit and are read on every call, not at build time, so they must be set before
 * the extractor is used, and a later reassignment takes effect.
 */
package jetbrains.jetpass.userManagement.persistence.text.processor

import java.util.ArrayList
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asSequence

class LinkTextExtractorBuilder<ListenXD : XdEntity, TargetXD : XdEntity>(
    listenEntityType: XdEntityType<out ListenXD>,
    targetEntityType: XdEntityType<out TargetXD>
) : TextExtractorBuilder<ListenXD>(listenEntityType) {
    /**
     * Unchecked cast that drops the out-projection so the extractor can expose the type as
     * XdEntityType<TargetXD>.
     */
    val targetEntityType = targetEntityType as XdEntityType<TargetXD>

    /**
     * Gives each listened entity whose properties make up the given target's index.
     */
    lateinit var sources: TargetXD.() -> XdQuery<ListenXD>
    lateinit var target: ListenXD.() -> TargetXD

    fun build(): TextExtractor<ListenXD, TargetXD> = object : TextExtractor<ListenXD, TargetXD> {
        override val listenEntityType: XdEntityType<ListenXD> = this@LinkTextExtractorBuilder.listenEntityType
        override val targetEntityType: XdEntityType<TargetXD> = this@LinkTextExtractorBuilder.targetEntityType

        override fun getIndexTarget(xd: ListenXD) = this@LinkTextExtractorBuilder.target(xd)
        override fun getIndexSources(xdTarget: TargetXD) = this@LinkTextExtractorBuilder.sources(xdTarget).asSequence()

        // This is the builder's own list, not a copy, so prop calls made after build still change
        // this extractor.
        override val properties: ArrayList<IndexProperty> = this@LinkTextExtractorBuilder.properties

        override fun toString(): String {
            return "TextExtractor[${listenEntityType.entityType} -> ${targetEntityType.entityType}]"
        }
    }
}
