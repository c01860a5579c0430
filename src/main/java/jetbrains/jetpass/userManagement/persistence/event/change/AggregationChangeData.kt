/*
 * Describes a change to a field that holds nested field changes, keeping those nested descriptors
 * as children. The two factories differ only in targetID: scalar leaves it null, vector stores the
 * target's entity id as text. That id feeds mergeID. Merging combines children recursively, and
 * createFieldChange, print and erase each recurse into the children.
 */
package jetbrains.jetpass.userManagement.persistence.event.change

import jetbrains.jetpass.userManagement.persistence.dnq.event.XdAggregationChange
import kotlinx.dnq.XdEntity
import mu.KLogging

class AggregationChangeData(fieldName: String,
                            val targetID: String?, fieldType: String?,
                            descriptors: Iterable<FieldChangeData>) : FieldChangeData(fieldName, fieldType) {
    companion object : KLogging() {
        @JvmStatic
        fun scalar(fieldName: String,
                   target: XdEntity,
                   descriptors: Iterable<FieldChangeData>) = AggregationChangeData(fieldName, null, target.entity.type, descriptors)

        @JvmStatic
        fun vector(fieldName: String,
                   target: XdEntity,
                   descriptors: Iterable<FieldChangeData>) = AggregationChangeData(fieldName, target.entityId.toString(), target.entity.type, descriptors)

        private val serialVersionUID: Long = 42
    }

    /**
     * toSet drops descriptors that are equal by their equals, so a repeated child change is stored
     * once, and iteration keeps first-seen order.
     */
    val children: Set<FieldChangeData> = descriptors.toSet()

    override fun createFieldChange(): XdAggregationChange {
        // Children are converted first, so the new aggregation record is created already holding
        // the finished child records.
        val newChild = children.map { it.createFieldChange() }
        return XdAggregationChange.new(fieldName, fieldType, newChild)
    }

    /**
     * With a targetID t and fieldName "roles" this yields "t:roles", while a scalar change yields
     * just "roles", so changes to different vector targets under one field keep apart.
     */
    override val mergeID: String get() = targetID?.let { "$targetID:$fieldName" } ?: fieldName

    override fun merge(that: FieldChangeData): FieldChangeData =
            when (that) {
                is AggregationChangeData -> {
                    logger.debug { "Found conflicting field change $fieldName. Aggregation vs Aggregation -> Merge" }
                    // Both child sets are combined by mergeRecursively, and the new instance keeps
                    // this side's target and type.
                    val merged = FieldChangeData.mergeRecursively(children.asSequence(), that.children.asSequence())
                    AggregationChangeData(fieldName, targetID, fieldType, merged)
                }
                is LinkChangeData -> {
                    // A link change on the same field loses to the aggregation, so this change is
                    // returned unchanged. The else branch does the same without logging.
                    logger.debug { "Found conflicting field change $fieldName. Aggregation vs Link -> Aggregation" }
                    this
                }
                else -> this
            }

    /**
     * Each child is printed on its own line one tab deeper than this entry, so nested aggregations
     * form an indented tree.
     */
    override fun <A : Appendable> print(appendable: A, indent: Int): A {
        return super.print(appendable, indent).apply {
            children.forEach {
                append('\n')
                it.print(this, indent + 1)
            }
        }
    }

    /**
     * Erasure is applied to every child, while name, target and type are kept.
     */
    override fun erase(eraseValue: (Comparable<*>) -> Comparable<*>) =
            AggregationChangeData(fieldName, targetID, fieldType, children.map { it.erase(eraseValue) })
}
