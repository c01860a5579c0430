/*
 * Implementers give a presentation string, either the default one or one for a given locale.
 */
package jetbrains.youtrack.api.l10n

import java.util.Locale

interface TranslatableEnum {
    fun presentation(): String
    fun presentation(locale: Locale): String
}
