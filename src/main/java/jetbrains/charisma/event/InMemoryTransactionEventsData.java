package jetbrains.charisma.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.entitystore.EntityId;
import org.jetbrains.annotations.Nullable;

/**
 * The events of one transaction, gathered while its changes are turned into events: per container
 * entity (in the order the containers were first met), and the entities that were removed. All
 * share the transaction's author (null when nobody is known) and time.
 */
public class InMemoryTransactionEventsData {
    @Nullable
    private final Entity author;
    private final long timestamp;
    private final Map<EntityId, EventExecutionData> state = new LinkedHashMap<>();
    private final List<RemovedEntityData> removedEntities = new ArrayList<>();

    public InMemoryTransactionEventsData(@Nullable Entity author, long timestamp) {
        this.author = author;
        this.timestamp = timestamp;
    }

    @Nullable
    public Entity getAuthor() {
        return author;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Map<EntityId, EventExecutionData> getState() {
        return Collections.unmodifiableMap(state);
    }

    public List<RemovedEntityData> getRemovedEntities() {
        return Collections.unmodifiableList(removedEntities);
    }

    /**
     * Records the event made for a change of the target, under the target's container.
     */
    public void addCreatedEvent(InMemoryEventType type, Entity container, Entity target, Entity event) {
        state.computeIfAbsent(container.getId(), id -> new EventExecutionData(container)).addEvent(type, event);
    }

    public void addRemovedEvent(RemovedEntityData removed) {
        removedEntities.add(removed);
    }
}
