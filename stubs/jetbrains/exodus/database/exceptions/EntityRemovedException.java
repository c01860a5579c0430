// Stand-in written for this program: failures of the in-memory entity store, written from their callers.
package jetbrains.exodus.database.exceptions;

import jetbrains.exodus.entitystore.Entity;

public class EntityRemovedException extends RuntimeException {
    public EntityRemovedException(Entity entity) { super("Entity " + entity + " was removed"); }
}
