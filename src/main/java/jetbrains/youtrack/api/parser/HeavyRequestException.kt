/*
 * Localized logic exception carrying a LocalizationObject, adding nothing beyond its base class.
 */
package jetbrains.youtrack.api.parser

import jetbrains.youtrack.core.l10n.LocalizationObject
import jetbrains.youtrack.core.l10n.LocalizedLogicException

class HeavyRequestException(l10nObject: LocalizationObject) : LocalizedLogicException(l10nObject)
