package jetbrains.youtrack.gaprest.doc.model.generator

import jetbrains.youtrack.gaprest.doc.model.GResource

// Orders resources by the string form of their path.
class SwaggerGeneratorClosure<T> : Comparator<T> {

    /**
     * Casts both arguments to GResource, so comparing anything else throws ClassCastException;
     * ordering is lexicographic, case-sensitive string order.
     */
    override fun compare(a: T, b: T) = compareValues(
        (a as GResource).path.toString(),
        (b as GResource).path.toString()
    )
}
