package jetbrains.youtrack.refactoring;

import jetbrains.youtrack.persistent.XdRefactoringDescriptor;

/**
 * A one-time change of stored data. It is applied while no descriptor with its name is stored;
 * markApplied stores one.
 */
public abstract class XdRefactoring {

  /**
   * The uid under which the refactoring is marked applied; the class name unless overridden.
   */
  public String getName() {
    return getClass().getName();
  }

  public boolean shouldApply() {
    return !isRefactoringApplied(getName());
  }

  protected boolean isRefactoringApplied(String name) {
    return XdRefactoringDescriptor.isApplied(name);
  }

  /**
   * Whether apply must run inside a transaction.
   */
  public boolean requireTnx() {
    return true;
  }

  /**
   * The change itself; subclasses do it and may call this first, which changes nothing.
   */
  public void apply() {
  }

  public void markApplied() {
    XdRefactoringDescriptor.markApplied(getName());
  }
}
