package jetbrains.youtrack.timetracking.plugin

/**
 * Thrown when a text can't be read as a period (for example "1w 2d 3h 4m").
 */
class FormatArgumentException(val value: String) : IllegalArgumentException("Wrong period format: $value")
