/*
 * Builds the localized board label used as a query presentation: the localized prefix, a space,
 * then the name, in the server locale unless another locale is given.
 */
package jetbrains.youtrack.agile.persistence.parser

import jetbrains.youtrack.core.l10n.localizer
import java.util.Locale

fun getBoardPresentation(name: String, locale: Locale = localizer.serverLocale): String {
    return getBoardPrefix(locale) + " " + name
}

/**
 * Without this name, the extension and the top-level function would both compile to the same
 * static JVM signature.
 */
@JvmName("boardPresentation")
fun String.getBoardPresentation(locale: Locale = localizer.serverLocale): String = getBoardPresentation(this, locale)

fun getBoardPrefix(locale: Locale = localizer.serverLocale): String {
    return localizer.getMsgInLocale("BoardSprintField.Board", locale)
}
