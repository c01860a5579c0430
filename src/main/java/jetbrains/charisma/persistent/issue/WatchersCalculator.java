package jetbrains.charisma.persistent.issue;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import jetbrains.charisma.persistent.BeansKt;
import jetbrains.youtrack.core.persistent.issue.XdIssue;
import jetbrains.youtrack.core.persistent.user.XdUser;
import jetbrains.youtrack.core.security.Operation;
import jetbrains.youtrack.persistent.EntityAccessKt;
import jetbrains.youtrack.persistent.XdIssueLinkPrototype;
import kotlinx.dnq.query.XdQueryKt;

/**
 * The watchers of an issue: the users whose star is on it, and the users who watch an issue that
 * duplicates it (each with the first such duplicate). Both are read once, on first use.
 */
public class WatchersCalculator {
    private final XdIssue issue;
    private List<XdUser> watchers;
    private Map<XdUser, XdIssue> duplicatesWatchers;

    public WatchersCalculator(XdIssue issue) {
        this.issue = issue;
    }

    public XdIssue getIssue() {
        return issue;
    }

    /**
     * The users whose star is on the issue.
     */
    public List<XdUser> getWatchers() {
        if (watchers == null) {
            watchers = WatchersKt.starredBy(issue);
        }
        return watchers;
    }

    /**
     * The users who watch an issue that duplicates this one but do not watch this one, with the
     * duplicate they watch.
     */
    public Map<XdUser, XdIssue> getDuplicatesWatchers() {
        if (duplicatesWatchers == null) {
            Map<XdUser, XdIssue> result = new LinkedHashMap<>();
            XdIssueLinkPrototype duplicate = BeansKt.getIssueLinkTypeAux().getDuplicate();
            if (duplicate != null) {
                List<XdUser> direct = getWatchers();
                // The duplicates are the sources of "duplicates" links that target this issue.
                for (XdIssue duplicateIssue : XdQueryKt.asIterableOf(duplicate.getLinkedIssues(issue, false))) {
                    for (XdUser user : WatchersKt.starredBy(duplicateIssue)) {
                        if (!direct.contains(user) && !result.containsKey(user)) {
                            result.put(user, duplicateIssue);
                        }
                    }
                }
            }
            duplicatesWatchers = result;
        }
        return duplicatesWatchers;
    }

    /**
     * All watchers: the direct ones and those of the duplicates.
     */
    public int getSize() {
        return getWatchers().size() + getDuplicatesWatchers().size();
    }

    /**
     * Whether the user may see the watchers of the issue.
     */
    public boolean isAccessible(XdUser user) {
        return EntityAccessKt.isAccessible(issue, Operation.VIEW_WATCHERS, user);
    }
}
