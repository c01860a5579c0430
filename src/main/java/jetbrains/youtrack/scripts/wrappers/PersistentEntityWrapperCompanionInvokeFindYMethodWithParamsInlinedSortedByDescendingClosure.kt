/*
 * Orders `YMethod` candidates by how many of `params` match their parameter types, with the most
 * matches first, because `b` and `a` are swapped in the call. For example, counts 3 and 1 put the
 * method with 3 first.
 */
package jetbrains.youtrack.scripts.wrappers

import java.util.Comparator
import jetbrains.youtrack.scripts.meta.YMethod
import kotlin.comparisons.compareValues

class PersistentEntityWrapperCompanionInvokeFindYMethodWithParamsInlinedSortedByDescendingClosure<T>(private val params: Array<Any?>) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues(
            PersistentEntityWrapper.Companion.countParamsWithCorrectType(params, b as YMethod),
            PersistentEntityWrapper.Companion.countParamsWithCorrectType(params, a as YMethod)
        )
    }
}
