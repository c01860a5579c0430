/*
 * Spring component that fills the inherited refactorings list with six Hub permission and role
 * refactorings once the bean is constructed.
 */
package jetbrains.youtrack.ring.refactoring

import javax.annotation.PostConstruct
import jetbrains.youtrack.refactoring.RingContextRefactoringList
import org.springframework.stereotype.Component

@Component
class RingContextRefactoringListImpl : RingContextRefactoringList() {

    @PostConstruct
    fun init() {
        // Assignment replaces whatever the list held before, and each entry is a new instance
        // created here.
        refactorings = listOf(
                RefactoringAddCreateWorkItemPermission(),
                RefactoringAddReportPermissions(),
                RefactoringGrantArticlesPermissions(),
                RefactoringRemoveProfilePermissions(),
                RefactoringGrantSilentApplyPermission(),
                RefactoringFixDefaultRoles()
        )
    }
}
