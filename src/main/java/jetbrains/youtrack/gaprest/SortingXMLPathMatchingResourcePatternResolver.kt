/*
 * Wraps MyPathMatchingResourcePatternResolver so that patterns ending in xml return their matches
 * sorted by URI string, which gives a repeatable order; other patterns keep the parent's order.
 */
package jetbrains.youtrack.gaprest

import jetbrains.springframework.configuration.runtime.MyPathMatchingResourcePatternResolver
import org.springframework.core.io.Resource
import org.springframework.core.io.ResourceLoader

class SortingXMLPathMatchingResourcePatternResolver(loader: ResourceLoader)
    : MyPathMatchingResourcePatternResolver(loader) {
    override fun getResources(locationPattern: String): Array<Resource> {
        return super.getResources(locationPattern).let {
            // The check ignores case, so a pattern such as "*.XML" is also sorted, into a new
            // array.
            if (locationPattern.endsWith("xml", ignoreCase = true))
                it.sortedBy { r: Resource -> r.uri.toString() }.toTypedArray<Resource>() else it
        }
    }
}
