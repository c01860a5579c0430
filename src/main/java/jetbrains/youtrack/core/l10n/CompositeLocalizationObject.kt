/*
 * Combines several localizations in the order they were appended, joining each one's default or
 * localized message with the default comma-and-space separator of joinToString.
 */
package jetbrains.youtrack.core.l10n

import java.util.LinkedList

class CompositeLocalizationObject : Localization {
    private var subjects: MutableList<Localization> = LinkedList()

    fun append(localization: Localization) {
        subjects.add(localization)
    }

    override fun getDefaultMessage(): String  {
        return subjects.joinToString {
            it.getDefaultMessage()
        }
    }

    override fun getLocalizedMessage(): String {
        return subjects.joinToString {
            it.getLocalizedMessage()
        }
    }
}
