// Stand-in written for this program: entity type metadata of the in-memory entity store, written from its callers.
package jetbrains.exodus.query.metadata;

import java.util.Collection;

public interface ModelMetaData {
    EntityMetaData getEntityMetaData(String typeName);

    Collection<EntityMetaData> getEntitiesMetaData();

    void removeAssociation(String entityName, String associationName);
}
