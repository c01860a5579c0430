/*
 * Builds the NumberAggregator that a report uses to aggregate on a field. A custom field prototype
 * is matched on its value type to an int, float or Period accessor, a null field counts issues,
 * and the votes field uses a votes accessor. toValueType makes the same choice, so callers can
 * parse aggregated strings with the matching type.
 */
package jetbrains.youtrack.reports.impl

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.keyword.predefinedFieldVotes
import jetbrains.youtrack.api.parser.IField
import kotlinx.dnq.toXd

fun XdCustomFieldPrototype.createAggregator(): NumberAggregator =
    type.valueType.let {
        // The match on value type is case-sensitive: "Period" must be capitalised here, unlike the
        // lower-cased check in XdAggregationPolicy.
        when (it) {
            "int" -> AbstractNumberAggregator(IntFieldAccessor(this))
            "float" -> AbstractNumberAggregator(FloatFieldAccessor(this))
            "Period" -> AbstractNumberAggregator(PeriodFieldAccessor(this))
            else -> throw IllegalArgumentException("Aggregation in custom field with type [$it] is not supported")
        }
    }

// A missing field means the issues themselves are counted.
fun IField?.createAggregator(): NumberAggregator =
    this.let {
        if (it == null) {
            AbstractNumberAggregator(IssueCountAccessor())
        } else if (it.isPrototyped) {
            (it.customFieldPrototype?.toXd<XdCustomFieldPrototype>() ?: throw IllegalStateException("Prototyped field ${it.presentation} has no prototype")).createAggregator()
        } else if (it == predefinedFieldVotes) {
            AbstractNumberAggregator(VotesAccessor())
        } else
            throw IllegalArgumentException("Field ${it.presentation} does not support aggregation")
    }

/**
 * Null and votes both map to "int", which fits the issue-count and votes accessors that
 * createAggregator picks for them.
 */
fun IField?.toValueType(): String =
    if (this == null || this == predefinedFieldVotes)
        "int"
    else if (this.isPrototyped)
        (this.customFieldPrototype?.toXd<XdCustomFieldPrototype>() ?: throw IllegalStateException("Prototyped field ${this.presentation} has no prototype")).type.valueType
    else
        throw IllegalArgumentException("Field ${this.presentation} does not support aggregation")
