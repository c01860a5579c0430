// Stand-in written for this program: entity type metadata of the in-memory entity store, written from its callers.
package jetbrains.exodus.query.metadata;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the entity types by name and wires links between them: registering a type gives it this
 * model for its supertype and sub-type lookups, and addAssociation creates missing types on
 * demand, puts the source end on the source type and, for undirected or aggregation links with a
 * target name, the opposite end on the target.
 */
public class ModelMetaDataImpl implements ModelMetaData {
    private final Map<String, EntityMetaDataImpl> types = new LinkedHashMap<>();

    public void init() { }

    public synchronized void addEntityMetaData(EntityMetaDataImpl emd) {
        types.put(emd.getType(), emd);
        emd.setModelMetaData(this);
    }

    public synchronized EntityMetaData getEntityMetaData(String typeName) { return types.get(typeName); }

    public synchronized Collection<EntityMetaData> getEntitiesMetaData() { return new ArrayList<>(types.values()); }

    private EntityMetaDataImpl require(String type) {
        EntityMetaDataImpl emd = types.get(type);
        if (emd == null) {
            emd = new EntityMetaDataImpl();
            emd.setType(type);
            addEntityMetaData(emd);
        }
        return emd;
    }

    public synchronized boolean hasAssociation(String sourceEntityName, String targetEntityName, String sourceName) {
        EntityMetaDataImpl emd = types.get(sourceEntityName);
        AssociationEndMetaData end = emd == null ? null : emd.getAssociationEndMetaData(sourceName);
        return end != null && targetEntityName.equals(end.getOppositeEntityMetaData().getType());
    }

    /** Adds a link from the source type to the target type (and, unless directed, its opposite end). */
    public synchronized AssociationMetaData addAssociation(
            String sourceEntityName, String targetEntityName, AssociationType type,
            String sourceName, AssociationEndCardinality sourceCardinality,
            boolean sourceCascadeDelete, boolean sourceClearOnDelete, boolean sourceTargetCascadeDelete, boolean sourceTargetClearOnDelete,
            String targetName, AssociationEndCardinality targetCardinality,
            boolean targetCascadeDelete, boolean targetClearOnDelete, boolean targetTargetCascadeDelete, boolean targetTargetClearOnDelete) {
        EntityMetaDataImpl source = require(sourceEntityName);
        EntityMetaDataImpl target = require(targetEntityName);
        AssociationMetaData association = new AssociationMetaData(type);
        AssociationEndType sourceEndType = type == AssociationType.Directed ? AssociationEndType.DirectedAssociationEnd
                : type == AssociationType.Undirected ? AssociationEndType.UndirectedAssociationEnd : AssociationEndType.ParentEnd;
        AssociationEndMetaData sourceEnd = new AssociationEndMetaData(sourceName, target, sourceCardinality, association, sourceEndType,
                sourceCascadeDelete, sourceClearOnDelete, sourceTargetCascadeDelete, sourceTargetClearOnDelete);
        source.addAssociationEndMetaData(sourceEnd);
        AssociationEndMetaData targetEnd = null;
        if (type != AssociationType.Directed && targetName != null) {
            AssociationEndType targetEndType = type == AssociationType.Undirected ? AssociationEndType.UndirectedAssociationEnd : AssociationEndType.ChildEnd;
            targetEnd = new AssociationEndMetaData(targetName, source, targetCardinality, association, targetEndType,
                    targetCascadeDelete, targetClearOnDelete, targetTargetCascadeDelete, targetTargetClearOnDelete);
            target.addAssociationEndMetaData(targetEnd);
        }
        association.setEnds(sourceEnd, targetEnd);
        return association;
    }

    public synchronized void removeAssociation(String entityName, String associationName) {
        EntityMetaDataImpl emd = types.get(entityName);
        if (emd != null) emd.removeAssociationEndMetaData(associationName);
    }
}
