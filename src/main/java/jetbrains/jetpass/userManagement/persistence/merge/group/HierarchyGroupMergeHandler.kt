package jetbrains.jetpass.userManagement.persistence.merge.group

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdRoots
import jetbrains.jetpass.userManagement.persistence.dnq.XdUserGroup
import kotlin.sequences.Sequence
import kotlinx.dnq.query.addAll
import kotlinx.dnq.query.toList
import org.springframework.stereotype.Component

@Component
class HierarchyGroupMergeHandler : GroupMergeHandler {
    override fun merge(removed: XdUserGroup, staying: XdUserGroup) {
        mergeParents(removed, staying)
        mergeSubGroups(removed, staying)
    }

    /**
     * Pairs ancestors root-first; the last equal pair of the matching prefix is the nearest shared
     * ancestor, or the root group when none match.
     */
    protected fun mergeParents(removed: XdUserGroup, staying: XdUserGroup) {
        val commonAncestor = getAncestors(removed).zip(getAncestors(staying)).takeWhile { it.first == it.second }.lastOrNull()?.first ?: XdRoots.rootUserGroup
        staying.parentGroup = commonAncestor
    }

    /**
     * The parents without the group itself (so a group never becomes its own parent), reversed so
     * the root comes first and zip compares ancestors at the same depth.
     */
    private fun getAncestors(userGroup: XdUserGroup): Sequence<XdBaseUserGroup> =
            userGroup.parentGroups.toList().asReversed().asSequence()

    /**
     * Subgroups of the removed group are added under the staying group.
     */
    protected fun mergeSubGroups(removed: XdUserGroup, staying: XdUserGroup) {
        staying.subGroups.addAll(removed.subGroups)
    }

}
