/*
 * Localized error for malformed import data. The two shorter constructors pack a message key and
 * its arguments into a LocalizationObject, either with a causing exception or with null as the
 * cause.
 */
package jetbrains.youtrack.imports.api

import jetbrains.youtrack.core.l10n.Localization
import jetbrains.youtrack.core.l10n.LocalizationObject
import jetbrains.youtrack.core.l10n.LocalizedLogicException

open class IncorrectDataFormatException: LocalizedLogicException {
    constructor(l10n: Localization, e: Exception?) : super(l10n, e)

    constructor(e: Exception, localizationId: String, vararg params: Any) :
            this(LocalizationObject(localizationId, params), e)

    constructor(localizationId: String, vararg params: Any) :
            this(LocalizationObject(localizationId, params), null)
}
