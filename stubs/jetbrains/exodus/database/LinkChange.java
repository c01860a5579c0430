// Stand-in written for this program: the transactional layer of the in-memory entity store, written from its callers.
package jetbrains.exodus.database;

import java.util.LinkedHashSet;
import java.util.Set;

public class LinkChange {
    private final String linkName;
    private final Set<TransientEntity> added = new LinkedHashSet<>();
    private final Set<TransientEntity> removed = new LinkedHashSet<>();

    public LinkChange(String linkName) { this.linkName = linkName; }

    public String getLinkName() { return linkName; }

    public Set<TransientEntity> getAddedEntities() { return added; }

    public Set<TransientEntity> getRemovedEntities() { return removed; }

    public int getAddedEntitiesSize() { return added.size(); }

    public int getRemovedEntitiesSize() { return removed.size(); }

    public LinkChangeType getChangeType() {
        if (!added.isEmpty() && !removed.isEmpty()) return LinkChangeType.ADD_AND_REMOVE;
        return added.isEmpty() ? LinkChangeType.REMOVE : LinkChangeType.ADD;
    }

    public void addAdded(TransientEntity e) { if (!removed.remove(e)) added.add(e); }

    public void addRemoved(TransientEntity e) { if (!added.remove(e)) removed.add(e); }

    public String toString() { return linkName + ": +" + added + " -" + removed; }
}
