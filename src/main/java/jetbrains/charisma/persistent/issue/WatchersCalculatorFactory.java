package jetbrains.charisma.persistent.issue;

import jetbrains.youtrack.core.persistent.issue.XdIssue;

/**
 * Makes the watchers calculator of an issue.
 */
public final class WatchersCalculatorFactory {
    private WatchersCalculatorFactory() {
    }

    public static WatchersCalculator create(XdIssue issue) {
        return new WatchersCalculator(issue);
    }
}
