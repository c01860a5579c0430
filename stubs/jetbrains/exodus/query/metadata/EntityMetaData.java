// Stand-in written for this program: entity type metadata of the in-memory entity store, written from its callers.
package jetbrains.exodus.query.metadata;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public interface EntityMetaData {
    String getType();

    String getSuperType();

    List<String> getInterfaceTypes();

    /** The entity types that extend this one, directly or not. */
    Set<String> getAllSubTypes();

    Set<String> getSubTypes();

    AssociationEndMetaData getAssociationEndMetaData(String name);

    Collection<AssociationEndMetaData> getAssociationEndsMetaData();

    PropertyMetaData getPropertyMetaData(String name);

    /** The set-up step run once the model is installed, or null. */
    Runnable getInitializer();

    /** The unique indices (composite keys) of this type. */
    Set<Index> getIndexes();
}
