/*
 * Describes one path into the text index: the target a listened entity feeds, the listened
 * entities that feed a target, and the properties that supply the words.
 */
package jetbrains.jetpass.userManagement.persistence.text.processor

import kotlin.sequences.Sequence
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType

interface TextExtractor<ListenXD : XdEntity, TargetXD : XdEntity> {
    fun getIndexTarget(xd: ListenXD): TargetXD
    fun getIndexSources(xdTarget: TargetXD): Sequence<ListenXD>
    val properties: List<IndexProperty>
    val listenEntityType: XdEntityType<ListenXD>
    val targetEntityType: XdEntityType<TargetXD>
}
