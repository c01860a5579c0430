// Stand-in written for this program: entity type metadata of the in-memory entity store, written from its callers.
package jetbrains.exodus.query.metadata;

public interface PropertyMetaData {
    String getName();

    PropertyType getType();
}
