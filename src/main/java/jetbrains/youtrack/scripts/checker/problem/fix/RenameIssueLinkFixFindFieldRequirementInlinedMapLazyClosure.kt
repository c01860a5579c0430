package jetbrains.youtrack.scripts.checker.problem.fix

import jetbrains.youtrack.scripts.requirement.FieldRequirement

// Lazily maps each field to the requirement the fix finds under it
internal class RenameIssueLinkFixFindFieldRequirementInlinedMapLazyClosure(
        private val source: Iterable<FieldRequirement>, private val fix: RenameIssueLinkFix) : Iterable<FieldRequirement?> {

    /**
     * Each call starts a fresh pass over the source, so the result can be iterated again.
     */
    override fun iterator(): Iterator<FieldRequirement?> = RenameIssueLinkFixFindFieldRequirementInlinedMapLazyClosure1x1(source, fix)
}
