package jetbrains.youtrack.agile.settings

/**
 * The bean "swimlaneSettingsWrapperCollection"; no caller reads members of it yet.
 */
class SwimlaneSettingsWrappers
