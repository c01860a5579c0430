/*
 * Spring component, named so it can be looked up by that name, that merges extra tree keys from
 * every registered FieldTreeKeyExtender.
 */
package jetbrains.youtrack.api.parser

import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.parser.api.PrefixIterableKey

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component("additionalTreeKeysProvider")
open class AdditionalTreeKeysProvider {
    /**
     * Optional injection: with no extender beans the list stays empty and getTreeKeys yields
     * nothing.
     */
    @Autowired(required = false)
    var treeKeyExtenders: List<FieldTreeKeyExtender> = emptyList()

    /**
     * Null results are skipped; the rest are concatenated in list order.
     */
    open fun getTreeKeys(field: IField, ctx: IContext): Iterable<PrefixIterableKey<*>> {
        return treeKeyExtenders.mapNotNull { it.getAdditionalTreeKeys(field, ctx) }.flatten()
    }
}
