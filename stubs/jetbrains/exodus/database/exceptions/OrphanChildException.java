// Stand-in written for this program: failures of the in-memory entity store, written from their callers.
package jetbrains.exodus.database.exceptions;

import jetbrains.exodus.entitystore.Entity;

/** A child entity is left without its parent. */
public class OrphanChildException extends DataIntegrityViolationException {
    public OrphanChildException(Entity entity, String parentLinkName) {
        super("Entity " + entity + " has no parent (" + parentLinkName + ")", "Entity has no parent", entity);
    }
}
