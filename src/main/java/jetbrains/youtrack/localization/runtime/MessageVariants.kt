/*
 * Stores the translations for one message key and picks one of them when a message is formatted.
 * There are three tiers: exact-number variants, plural-form variants indexed by the locale's
 * plural rule, and a single default. The first Number among the parameters drives the choice.
 * Exact matches are tried first, then the plural-form slot chosen by PluralRule.select, then the
 * default. The add overloads fill each tier, create its storage on first use and return false
 * instead of overwriting an existing entry.
 */
package jetbrains.youtrack.localization.runtime

import com.google.gwt.i18n.client.PluralRule
import jetbrains.exodus.core.dataStructures.hash.LongHashMap

class MessageVariants {
    private var defaultVariant: Message? = null
    private var generalVariants: Array<Message?>? = null
    private var concreteVariants: LongHashMap<Message>? = null

    fun getMessage(pluralRules: PluralRule?, vararg params: Any?): String? {
        return getMessageGeneric(pluralRules, *params)
    }

    private fun getMessageGeneric(pluralRules: PluralRule?, vararg params: Any?): String? {
        val value = getPluralValue(*params)
        val concreteVariants1 = concreteVariants
        if (concreteVariants1 != null) {
            // An exact-number variant wins over any plural form, so with entries for 0 and for the
            // form "other", a count of 0 uses the 0 text.
            val concreteMessage = concreteVariants!![value]
            if (concreteMessage != null) {
                return returnMessage(concreteMessage, *params)
            }
        }
        val generalVariants1 = generalVariants
        if (generalVariants1 != null) {
            // pluralRules must be non-null whenever plural-form variants exist; the Long count is
            // narrowed to Int before selecting.
            val cardinality = pluralRules!!.select(value.toInt())
            // The index returned by select must lie within the array size fixed by the first
            // add(cardinality, value, size) call; an empty slot falls through to the default.
            val generalMessage = generalVariants!![cardinality]
            if (generalMessage != null) {
                return returnMessage(generalMessage, *params)
            }
        }
        val defaultVariant1 = defaultVariant
        return if (defaultVariant1 == null) null else returnMessage(defaultVariant!!, *params)
    }

    /**
     * Returns the first Number parameter as a Long, or 0 if there is none; for parameters ("x", 3,
     * 5) it returns 3.
     */
    private fun getPluralValue(vararg params: Any?): Long {
        var value: Long = 0
        run {
            for (o in params) {
                if (o is Number) {
                    value = o.toLong()
                    break
                }
            }
            value
        }
        return value
    }

    private fun returnMessage(message: Message, vararg params: Any?): String? {
        return message.substituteParams(*params)
    }

    fun add(defaultValue: String): Boolean {
        if (defaultVariant != null) {
            return false
        }
        defaultVariant = Message(defaultValue)
        return true
    }

    /**
     * The array is sized on the first call only, so later size arguments are ignored, and
     * cardinality must be below that size.
     */
    fun add(cardinality: Int, value: String, size: Int): Boolean {
        if (generalVariants == null) {
            generalVariants = arrayOfNulls(size)
        }
        if (generalVariants!![cardinality] != null) {
            return false
        }
        generalVariants!![cardinality] = Message(value)
        return true
    }

    /**
     * Exact-number variants are keyed by the literal count given in a bracketed "\=" key.
     */
    fun add(parameter: Long, value: String): Boolean {
        if (concreteVariants == null) {
            concreteVariants = LongHashMap()
        }
        if (concreteVariants!!.containsKey(parameter)) {
            return false
        }
        concreteVariants!!.put(parameter, Message(value))
        return true
    }
}
