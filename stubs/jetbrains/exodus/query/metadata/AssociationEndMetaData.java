// Stand-in written for this program: entity type metadata of the in-memory entity store, written from its callers.
package jetbrains.exodus.query.metadata;

/** One end of an association: the link that an entity type holds to another type. */
public class AssociationEndMetaData {
    private final String name;
    private final EntityMetaData oppositeEntityMetaData;
    private final AssociationEndCardinality cardinality;
    private final AssociationMetaData associationMetaData;
    private final AssociationEndType associationEndType;
    private final boolean cascadeDelete;
    private final boolean clearOnDelete;
    private final boolean targetCascadeDelete;
    private final boolean targetClearOnDelete;

    public AssociationEndMetaData(String name, EntityMetaData oppositeEntityMetaData, AssociationEndCardinality cardinality,
                                  AssociationMetaData associationMetaData, AssociationEndType associationEndType,
                                  boolean cascadeDelete, boolean clearOnDelete, boolean targetCascadeDelete, boolean targetClearOnDelete) {
        this.name = name;
        this.oppositeEntityMetaData = oppositeEntityMetaData;
        this.cardinality = cardinality;
        this.associationMetaData = associationMetaData;
        this.associationEndType = associationEndType;
        this.cascadeDelete = cascadeDelete;
        this.clearOnDelete = clearOnDelete;
        this.targetCascadeDelete = targetCascadeDelete;
        this.targetClearOnDelete = targetClearOnDelete;
    }

    public String getName() { return name; }

    public EntityMetaData getOppositeEntityMetaData() { return oppositeEntityMetaData; }

    public AssociationEndCardinality getCardinality() { return cardinality; }

    public AssociationMetaData getAssociationMetaData() { return associationMetaData; }

    public AssociationEndType getAssociationEndType() { return associationEndType; }

    public boolean getCascadeDelete() { return cascadeDelete; }

    public boolean getClearOnDelete() { return clearOnDelete; }

    public boolean getTargetCascadeDelete() { return targetCascadeDelete; }

    public boolean getTargetClearOnDelete() { return targetClearOnDelete; }
}
