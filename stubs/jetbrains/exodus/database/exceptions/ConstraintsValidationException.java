// Stand-in written for this program: failures of the in-memory entity store, written from their callers.
package jetbrains.exodus.database.exceptions;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/** The checks that a transaction failed; none of its changes were written. */
public class ConstraintsValidationException extends DataIntegrityViolationException {
    private final Set<DataIntegrityViolationException> causes;

    public ConstraintsValidationException(Set<DataIntegrityViolationException> causes) {
        super(messageOf(causes));
        this.causes = causes;
    }

    public ConstraintsValidationException(DataIntegrityViolationException... causes) {
        this(new LinkedHashSet<>(Arrays.asList(causes)));
    }

    private static String messageOf(Set<DataIntegrityViolationException> causes) {
        StringBuilder sb = new StringBuilder("Constraints validation failed:");
        for (DataIntegrityViolationException e : causes) sb.append(' ').append(e.getMessage()).append(';');
        return sb.toString();
    }

    public Set<DataIntegrityViolationException> getCauses() { return causes; }
}
