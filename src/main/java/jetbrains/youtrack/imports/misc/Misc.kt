/*
 * Builds IncorrectDataFormatException values with localized messages, reads the import bulk size
 * from configuration, replaces forbidden characters in names and keys, parses timestamps and picks
 * unused names by adding counter suffixes. Both timestamp parsers take the formats and time zone
 * from the shared importContext, so "timestampFormats" and "timezone" must be stored there before
 * either is called.
 */
package jetbrains.youtrack.imports.misc

import jetbrains.charisma.main.config.ConfigurationParameter
import jetbrains.youtrack.core.l10n.Localization
import jetbrains.youtrack.core.l10n.LocalizationObject
import jetbrains.youtrack.imports.api.IncorrectDataFormatException
import jetbrains.youtrack.imports.runtime.importContext
import jetbrains.youtrack.scripts.sandbox.Utils

private const val DEFAULT_BULK_SIZE = 50
private const val ALLOWED_UGLIFY_ATTEMPTS = 3

fun createException(
  cause: Exception? = null,
  localizationObjectId: String,
  vararg params: Any?
): IncorrectDataFormatException {
  return IncorrectDataFormatException(
    LocalizationObject(localizationObjectId, *params),
    cause
  )
}

fun createComplexException(
  cause: Exception? = null,
  developerMessage: String? = null,
  localizationObjectId: String,
  vararg params: Any?
): IncorrectDataFormatException {
  // Only the default message honours developerMessage, while the localized message always comes
  // from the localization object.
  val l10n = object : Localization {
    private val l10nDelegate = LocalizationObject(localizationObjectId, *params)
    override fun getDefaultMessage(): String {
      return developerMessage ?: l10nDelegate.getDefaultMessage()
    }

    override fun getLocalizedMessage(): String {
      return l10nDelegate.getLocalizedMessage()
    }
  }
  return IncorrectDataFormatException(
    l10n,
    cause
  )
}


fun getBulkSize(): Int {
  // A configured value that is not an integer falls back to 50.
  return try {
    ConfigurationParameter.getParameter("jetbrains.youtrack.import.bulkSize", "$DEFAULT_BULK_SIZE").toInt()
  } catch (e: Exception) {
    DEFAULT_BULK_SIZE
  }
}

/**
 * chars is placed inside a regex character class, so a leading caret negates it; with the
 * defaults, " a:b/c " becomes "a-b-c".
 */
fun unforbid(initial: String, chars: String = ":</>,", replacement: String = "-"): String {
  return initial
    .trim()
    .replace(Regex("[$chars]"), replacement)
}

// Replaces every character that is not a latin letter, digit or underscore
fun unforbidProjectKey(key: String): String {
  return unforbid(key, "^A-Za-z0-9_", "_")
}

fun parseDateTimeStamp(timestamp: String): Long {
  return calculateWithFormats(
    timestamp,
    { formats, timeZoneId ->
      Utils.toDateTimestamp(timestamp, formats.toTypedArray(), timeZoneId)
    }
  )
}

fun parseTimeStamp(timestamp: String): Long {
  return calculateWithFormats(
    timestamp,
    { formats, timeZoneId ->
      Utils.toUnixTimestamp(timestamp, formats.toTypedArray(), timeZoneId)
    }
  )
}

private fun calculateWithFormats(timestamp: String, calculate: (List<String>, String) -> Long): Long {
  // These lookups and casts run outside the try, so if they fail the error is not wrapped in the
  // format exception.
  val formats = importContext.getObject("timestampFormats") as List<String>
  val timeZoneId = importContext.getObject("timezone") as String
  try {
    return calculate(formats, timeZoneId)
  } catch (e: Exception) {
    throw createException(
      e,
      "Misc.Value_{0}_matches_neither_of_the_allowed_timestamp_formats_{1}",
      timestamp,
      formats.joinToString()
    )
  }
}

/**
 * A parse failure is wrapped a second time, with the format exception as its cause.
 */
fun parseTimeStamp(valueDescription: String, timestamp: String): Long {
  try {
    return parseTimeStamp(timestamp)
  } catch (e: Exception) {
    throw createException(e, "Misc.{0}_can_not_be_parsed_as_a_timestamp", valueDescription)
  }
}

fun findUniqueName(name: String, entityType: String, condition: (String) -> Boolean): String {
  if (condition(name)) {
    return name
  }
  // The range is inclusive, so "Task" is tried as Task, then Task_0 through Task_3, five checks in
  // all before throwing.
  for (counter in 0..ALLOWED_UGLIFY_ATTEMPTS) {
    val uglifiedName = "${name}_$counter"
    if (condition(uglifiedName)) {
      return uglifiedName
    }
  }
  throw createException(
    localizationObjectId = "Misc.Could_not_find_unique_name_for_a_{0}_Original_name_is_{1}",
    params = *arrayOf(entityType, name)
  )
}
