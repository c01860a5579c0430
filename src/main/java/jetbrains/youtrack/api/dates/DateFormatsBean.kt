package jetbrains.youtrack.api.dates

/**
 * The dateFormats bean, read through a function.
 */
fun getDateFormats(): DateFormatsProvider = dateFormats
