// Stand-in written for this program: entity type metadata of the in-memory entity store, written from its callers.
package jetbrains.exodus.query.metadata;

/** A primitive property, with the name of its value type. */
public class SimplePropertyMetaDataImpl extends PropertyMetaDataImpl {
    private final String primitiveTypeName;

    public SimplePropertyMetaDataImpl(String name, String primitiveTypeName) {
        super(name, PropertyType.PRIMITIVE);
        this.primitiveTypeName = primitiveTypeName;
    }

    public String getPrimitiveTypeName() { return primitiveTypeName; }
}
