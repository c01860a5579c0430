// Stand-in written for this program: failures of the in-memory entity store, written from their callers.
package jetbrains.exodus.database.exceptions;

import jetbrains.exodus.entitystore.Entity;

import java.util.List;

/** An entity can't be removed while other entities link to it with a policy that forbids it. */
public class CantRemoveEntityException extends DataIntegrityViolationException {
    private final String entityPresentation;
    private final List<List<String>> causes;

    public CantRemoveEntityException(Entity entity, String displayMessage, String entityPresentation, List<List<String>> causes) {
        super("Can't remove entity " + entityPresentation + ": " + causes, displayMessage, entity);
        this.entityPresentation = entityPresentation;
        this.causes = causes;
    }

    public String getEntityPresentation() { return entityPresentation; }

    public List<List<String>> getCauses() { return causes; }
}
