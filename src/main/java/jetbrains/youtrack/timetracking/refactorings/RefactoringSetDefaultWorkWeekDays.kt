/*
 * Migration that derives the working days from the configured number of days a week and then marks
 * itself applied.
 */
package jetbrains.youtrack.timetracking.refactorings

import jetbrains.youtrack.refactoring.XdRefactoring
import jetbrains.youtrack.timetracking.workTimeSettings

class RefactoringSetDefaultWorkWeekDays : XdRefactoring() {
    override fun getName(): String = "jetbrains.charisma.refactoring.RefactoringSetDefaultWorkWeekDays"
    override fun apply() {
        val daysAWeek = workTimeSettings.daysAWeek
        if (daysAWeek == 7) {
            workTimeSettings.worksDaysOfWeek = workTimeSettings.allWeekDays
        } else {
            // Drops the day with ordinal 0 and keeps ordinals 1 up to daysAWeek, e.g. 5 keeps
            // ordinals 1 to 5; with 7, the branch above keeps every day.
            workTimeSettings.worksDaysOfWeek = workTimeSettings.allWeekDays.filter {
                it.ordinal != 0 && it.ordinal <= daysAWeek
            }
        }
        markApplied()
    }
}
