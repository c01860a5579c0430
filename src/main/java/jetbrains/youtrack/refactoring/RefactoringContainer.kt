package jetbrains.youtrack.refactoring

/**
 * A named set of refactoring lists.
 */
interface RefactoringContainer {
    val name: String
    val refactoringLists: List<RefactoringList>
}
