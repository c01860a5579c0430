package jetbrains.youtrack.refactoring;

/**
 * Refactorings that change Hub data, so they run in the Hub context; the ring-context container holds these lists.
 */
public abstract class RingContextRefactoringList extends RefactoringList {
}
