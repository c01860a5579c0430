package jetbrains.charisma.persistent;

import jetbrains.youtrack.persistent.XdIssueLinkPrototype;
import org.jetbrains.annotations.Nullable;

/**
 * The issue link types that the application itself relies on; null when one was removed.
 */
public interface IssueLinkTypeAux {
    /**
     * Parent and subtask.
     */
    @Nullable
    XdIssueLinkPrototype getSubtask();

    /**
     * Duplicates and is duplicated by.
     */
    @Nullable
    XdIssueLinkPrototype getDuplicate();
}
