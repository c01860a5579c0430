/*
 * Returns extra tree keys for a field; AdditionalTreeKeysProvider drops null results and
 * concatenates the rest.
 */
package jetbrains.youtrack.api.parser

import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.parser.api.PrefixIterableKey

interface FieldTreeKeyExtender {
    fun getAdditionalTreeKeys(field: IField, ctx: IContext): Iterable<PrefixIterableKey<*>>?
}
