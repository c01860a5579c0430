package jetbrains.youtrack.timetracking.persistence.listeners

import jetbrains.youtrack.timetracking.persistence.XdTimeTrackingSettings

// A new spent time field means every issue's spent time is counted again.
internal val TimeTrackingSettingsListenerUpdatedSyncClosure = XdTimeTrackingSettings::spentTime

// A new estimate field changes only the underestimation of the project's issues.
internal val TimeTrackingSettingsListenerUpdatedSyncClosure2 = XdTimeTrackingSettings::estimate
