package jetbrains.charisma.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import jetbrains.exodus.entitystore.Entity;
import kotlin.Pair;

/**
 * The events that one transaction made for one container entity (an issue, an article), in the
 * order they were made: each with what happened and the stored event entity.
 */
public class EventExecutionData {
    private final Entity container;
    private final List<Pair<InMemoryEventType, Entity>> events = new ArrayList<>();

    public EventExecutionData(Entity container) {
        this.container = container;
    }

    public Entity getContainer() {
        return container;
    }

    public List<Pair<InMemoryEventType, Entity>> getEvents() {
        return Collections.unmodifiableList(events);
    }

    void addEvent(InMemoryEventType type, Entity event) {
        events.add(new Pair<>(type, event));
    }
}
