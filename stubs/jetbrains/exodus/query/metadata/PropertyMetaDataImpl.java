// Stand-in written for this program: entity type metadata of the in-memory entity store, written from its callers.
package jetbrains.exodus.query.metadata;

public class PropertyMetaDataImpl implements PropertyMetaData {
    private final String name;
    private final PropertyType type;

    public PropertyMetaDataImpl(String name, PropertyType type) {
        this.name = name;
        this.type = type;
    }

    public String getName() { return name; }

    public PropertyType getType() { return type; }
}
