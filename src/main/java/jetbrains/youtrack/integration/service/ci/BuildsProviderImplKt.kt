/*
 * Fills placeholder tokens in query or command text with build values. The build time and previous
 * build time are formatted as parsable dates in the application time zone and locale. The build
 * token becomes the build number, or "" when the number is missing. Blank input returns "" without
 * any replacement.
 */
@file:JvmName("BuildsProviderImplKt")

package jetbrains.youtrack.integration.service.ci

import jetbrains.charisma.persistent.xdApplicationMetaData
import jetbrains.youtrack.api.dates.dateFormats
import jetbrains.youtrack.core.l10n.localizer

import org.joda.time.DateTime

private fun Long?.formatAsParsableDate(): String {
    val timeZone = xdApplicationMetaData.timezone
    // Joda's DateTime treats a null instant as the current time, so a missing date is printed as
    // now.
    return dateFormats.parsableTimeFormat.withLocale(localizer.locale).print(DateTime(this, timeZone))
}

fun String.replaceBuildWithDate(dto: CommonBuildDTO): String {
    if (trim().isEmpty()) {
        return ""
    }
    // Both placeholders are replaced everywhere they occur.
    return replace(buildsProvider.buildTimePlaceholder, dto.start.formatAsParsableDate())
            .replace(buildsProvider.buildPlaceholder, dto.number ?: "")
}

fun String.replacePreviousDate(prevBuildDate: Long?): String {
    if (trim().isEmpty()) {
        return ""
    }
    // Only the previous-build-time token is touched here; it uses the same null-as-now rule as the
    // build time.
    return replace(buildsProvider.prevBuildTimePlaceholder, prevBuildDate.formatAsParsableDate())
}
