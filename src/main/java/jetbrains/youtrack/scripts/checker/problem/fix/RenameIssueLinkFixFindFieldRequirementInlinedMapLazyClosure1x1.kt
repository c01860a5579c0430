/*
 * Iterator that lazily maps each field requirement of a source through
 * RenameIssueLinkFix.findFieldRequirement, one per next call, so a search can stop at the first
 * match without resolving later fields.
 */
package jetbrains.youtrack.scripts.checker.problem.fix

import jetbrains.youtrack.scripts.requirement.FieldRequirement

class RenameIssueLinkFixFindFieldRequirementInlinedMapLazyClosure1x1(private val source: Iterable<FieldRequirement>,
                                                                     private val fix: RenameIssueLinkFix) : Iterator<FieldRequirement?> {
    private val itr: Iterator<FieldRequirement> = source.iterator()

    override fun next(): FieldRequirement? {
        val it = itr.next()
        return fix.findFieldRequirement(it)
    }

    override fun hasNext(): Boolean {
        return itr.hasNext()
    }

}
