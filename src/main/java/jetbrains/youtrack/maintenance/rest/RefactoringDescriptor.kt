/*
 * Wraps stored refactoring descriptors as REST entities and flags those whose uid matches no
 * refactoring known to the running server. The known names come from the plugged container and
 * from a container looked up by bean name. They are collected into lazySet on first use and shared
 * by all instances. Anyone may read a descriptor, while update and delete require
 * ADMIN_UPDATE_APP.
 */
package jetbrains.youtrack.maintenance.rest

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.gap.resource.metadata.string
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.persistent.XdRefactoringDescriptor
import jetbrains.youtrack.refactoring.RefactoringContainer
import jetbrains.youtrack.refactoring.pluggedRefactoringContainer

open class RefactoringDescriptor : DatabaseEntity() {
    companion object {
        val lazySet: HashSet<String> by lazy {
            (pluggedRefactoringContainer.refactoringLists +
                    ringContextRefactoringContainer.refactoringLists)

                    .flatMap { it -> it.getRefactorings() }
                    .map { it.getName() }.toHashSet()
        }

        private val ringContextRefactoringContainer: RefactoringContainer
            get() = ServiceLocator.getBean("ringContextRefactoringContainer") as RefactoringContainer

    }

    override val xdEntity: XdRefactoringDescriptor by entityDelegate()
    var uid: String? by string()
    /**
     * A null uid is never in the set, so such a descriptor reports unsupported as true.
     */
    open val unsupported: Boolean by readOnlyDelegate { uid !in lazySet }

    override fun canAccess(): Boolean = true

    override fun canUpdate(): Boolean = xdLoggedInUser.hasPermission(Permission.ADMIN_UPDATE_APP)

    override fun canDelete(): Boolean = xdLoggedInUser.hasPermission(Permission.ADMIN_UPDATE_APP)
}
