// Stand-in written for this program: entity type metadata of the in-memory entity store, written from its callers.
package jetbrains.exodus.query.metadata;

/** An association between two entity types, with its one or two ends. */
public class AssociationMetaData {
    private final AssociationType type;
    private AssociationEndMetaData sourceEnd;
    private AssociationEndMetaData targetEnd;

    public AssociationMetaData(AssociationType type) { this.type = type; }

    public AssociationType getType() { return type; }

    void setEnds(AssociationEndMetaData sourceEnd, AssociationEndMetaData targetEnd) {
        this.sourceEnd = sourceEnd;
        this.targetEnd = targetEnd;
    }

    public AssociationEndMetaData getOppositeEnd(AssociationEndMetaData end) {
        return end == sourceEnd ? targetEnd : sourceEnd;
    }
}
