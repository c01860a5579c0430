package jetbrains.youtrack.integration.gap

// The trigger-specific field that an update copies.
internal val TriggerSettingsUpdateFromClosure = TriggerSettings::cronExpression
