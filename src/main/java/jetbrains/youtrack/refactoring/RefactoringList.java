package jetbrains.youtrack.refactoring;

import java.util.ArrayList;
import java.util.List;

/**
 * A module's one-time data changes, kept in the order they are handed over.
 */
public class RefactoringList {
  private List<? extends XdRefactoring> refactorings = new ArrayList<XdRefactoring>();

  public List<? extends XdRefactoring> getRefactorings() {
    return refactorings;
  }

  public void setRefactorings(List<? extends XdRefactoring> refactorings) {
    this.refactorings = refactorings;
  }
}
