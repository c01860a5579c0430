package jetbrains.youtrack.timetracking.periodField.parser

import org.joda.time.Period

// Suggestion variations: each sets one unit of the period to the typed value.
internal val RelativeDatePeriodIterableRelativeDatePeriodIteratorGetSuggestsClosure2: Period.(Int) -> Period = Period::withYears
internal val RelativeDatePeriodIterableRelativeDatePeriodIteratorGetSuggestsClosure4: Period.(Int) -> Period = Period::withMonths
internal val RelativeDatePeriodIterableRelativeDatePeriodIteratorGetSuggestsClosure6: Period.(Int) -> Period = Period::withWeeks
internal val RelativeDatePeriodIterableRelativeDatePeriodIteratorGetSuggestsClosure8: Period.(Int) -> Period = Period::withDays
