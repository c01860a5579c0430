/*
 * Base for the formatter delegates; it holds the message key their lambdas pass on.
 */
package jetbrains.youtrack.api.l10n

import kotlin.properties.ReadOnlyProperty

abstract class LocalizationPropertyDelegate<out T>(val id: String) : ReadOnlyProperty<Any, T> {
}
