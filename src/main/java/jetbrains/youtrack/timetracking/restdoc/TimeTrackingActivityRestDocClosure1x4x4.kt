/*
 * Holds a callable reference to DurationValue's presentation member, so it can be passed as a
 * value.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.timetracking.periodField.DurationValue

val TimeTrackingActivityRestDocClosure1x4x4 = DurationValue::presentation
