/*
 * Turns aggregated strings back into typed presentations according to the field's value type. It
 * also renders, for a list of fields, each issue's values as display text.
 */
@file:JvmName("ValuePresentationKt")

package jetbrains.youtrack.reports.impl

import jetbrains.charisma.main.isEmpty
import jetbrains.youtrack.api.parser.DateGrouping
import jetbrains.youtrack.api.parser.FilterParam
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser

/**
 * "Period" strings are parsed as Int minutes, and duration chooses DurationValuePresentation over
 * PeriodValuePresentation. Malformed text throws NumberFormatException.
 */
fun String.toValuePresentation(valueType: String, duration: Boolean = false): ValuePresentation =
        when (valueType) {
            "int" -> NumberValuePresentation(this.toInt(), this)
            "float" -> NumberValuePresentation(this.toDouble(), this)
            "Period" -> if (duration) DurationValuePresentation(this.toInt()) else PeriodValuePresentation(this.toInt())
            else -> throw IllegalStateException("unknown field type $valueType")
        }

// One comma-separated string of the issue's values per field.
fun List<IField>.valuesOf(issue: XdIssue, user: XdUser, grouping: DateGrouping): List<String> =
    map { field ->
        val issueValues = field.getValues(issue, user, grouping).let { fieldValues ->
            mutableListOf<String>().apply {
                // An issue with no values gets one placeholder: the field's renderer output for
                // null, or "-" when the field has no renderer.
                if (isEmpty(fieldValues)) {
                    val s = field.valueRenderer?.render(null) ?: "-"
                    add(s)
                } else {
                    fieldValues?.forEach {
                        val parameter = FilterParam(field, it)
                        add(parameter.displayNameWithoutMe)
                    }
                }
            }
        }
        // Two values A and B become "A, B", and an empty field becomes just its placeholder.
        issueValues.joinToString(", ")
    }
