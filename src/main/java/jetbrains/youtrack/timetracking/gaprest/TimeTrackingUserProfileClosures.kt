/*
 * Links the REST view of a user's time tracking profile to its stored period format. The delegate
 * reads by wrapping the stored format entity and writes by looking the given value up in the
 * store. The property reference names the field that is copied on update.
 */
package jetbrains.youtrack.timetracking.gaprest

import jetbrains.gap.resource.metadata.Delegate
import jetbrains.gap.resource.metadata.PropertyDelegate
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.util.find
import kotlin.reflect.KProperty

/**
 * The period format of the user's time tracking profile, read and written there.
 */
internal object TimeTrackingUserProfilePeriodFormatClosure2 : () -> Delegate<TimeTrackingUserProfile, PeriodFieldFormat> by {
    object : PropertyDelegate<TimeTrackingUserProfile, PeriodFieldFormat>() {
        /**
         * The entity is wrapped again on every read, so reads always follow the stored profile.
         */
        override fun getValue(thisRef: TimeTrackingUserProfile, property: KProperty<*>): PeriodFieldFormat =
                XodusDatabase.wrap(PeriodFieldFormat::class.java, thisRef.profile.periodFormat.entity)

        override fun setValue(thisRef: TimeTrackingUserProfile, property: KProperty<*>, value: PeriodFieldFormat) {
            // The value is looked up in the store first, and its persistent entity is what the
            // profile keeps.
            thisRef.profile.periodFormat = value.find().xdEntity
        }
    }
}

internal val TimeTrackingUserProfileUpdateFromClosure = TimeTrackingUserProfile::periodFormat
