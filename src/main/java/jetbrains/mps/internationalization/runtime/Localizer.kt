/*
 * Declares an abstract subtype of ILocalizer that adds no members of its own.
 */
package jetbrains.mps.internationalization.runtime

import jetbrains.youtrack.core.l10n.ILocalizer

@Deprecated("use ILocalizer, this interface is for backward compatibility only")
abstract class Localizer : ILocalizer
