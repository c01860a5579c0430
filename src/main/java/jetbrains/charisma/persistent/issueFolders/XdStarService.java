package jetbrains.charisma.persistent.issueFolders;

import jetbrains.youtrack.core.persistent.user.XdUser;
import jetbrains.youtrack.persistent.XdIssueTag;
import org.jetbrains.annotations.Nullable;

/**
 * The star: every user's own tag of a fixed name, with which the user marks the issues to follow.
 */
public interface XdStarService {
    String getStarName();

    @Nullable
    XdIssueTag findStar(XdUser user);

    /**
     * The user's star, made if the user has none yet; null if it cannot be made.
     */
    @Nullable
    XdIssueTag findOrCreateStar(XdUser user);

    boolean isStar(XdIssueTag tag);
}
