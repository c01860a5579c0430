/*
 * Holds one unchanging snapshot of a duplicate user search: its phase, each phase carrying the
 * text shown for it, and the work done against the total.
 */
package jetbrains.jetpass.dao.duplicate.user;

/**
 * The state of a duplicate user search: its phase and the work done of the total.
 */
public class SearchProgress {
  public enum Phase {
    BEFORE("Not started");

    private final String presentation;

    Phase(String presentation) {
      this.presentation = presentation;
    }

    public String getPresentation() {
      return presentation;
    }
  }

  private final Phase phase;
  private final int progress;
  private final int total;

  public SearchProgress(Phase phase, int progress, int total) {
    this.phase = phase;
    this.progress = progress;
    this.total = total;
  }

  /**
   * A search not yet started has phase BEFORE with progress and total both 0, so a ratio of
   * progress to total is undefined here.
   */
  public static SearchProgress before() {
    return new SearchProgress(Phase.BEFORE, 0, 0);
  }

  public Phase getPhase() {
    return phase;
  }

  public int getProgress() {
    return progress;
  }

  public int getTotal() {
    return total;
  }
}
