// Stand-in written for this program: entity type metadata of the in-memory entity store, written from its callers.
package jetbrains.exodus.query.metadata;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Describes one entity type and answers through the model it is registered in: sub-types are found
 * by scanning all of the model's types for this supertype, and a link end or property missing here
 * is looked up on the supertype, recursively. Before registration the model is null, so sub-types
 * are empty and no lookup reaches a supertype.
 */
public class EntityMetaDataImpl implements EntityMetaData {
    private String type;
    private String superType;
    private List<String> interfaceTypes = new ArrayList<>();
    private ModelMetaData modelMetaData;
    private final Map<String, AssociationEndMetaData> associationEnds = new LinkedHashMap<>();
    private final Map<String, PropertyMetaData> properties = new LinkedHashMap<>();
    private Runnable initializer;
    private Set<Index> indexes = new LinkedHashSet<>();

    public EntityMetaDataImpl() { }

    public String getType() { return type; }

    public void setType(String type) { this.type = type; }

    public String getSuperType() { return superType; }

    public void setSuperType(String superType) { this.superType = superType; }

    public List<String> getInterfaceTypes() { return interfaceTypes; }

    public void setInterfaces(List<String> interfaceTypes) { this.interfaceTypes = interfaceTypes; }

    void setModelMetaData(ModelMetaData modelMetaData) { this.modelMetaData = modelMetaData; }

    public Set<String> getSubTypes() {
        Set<String> result = new LinkedHashSet<>();
        if (modelMetaData != null) {
            for (EntityMetaData emd : modelMetaData.getEntitiesMetaData()) {
                if (type.equals(emd.getSuperType())) result.add(emd.getType());
            }
        }
        return result;
    }

    public Set<String> getAllSubTypes() {
        Set<String> result = new LinkedHashSet<>();
        for (String sub : getSubTypes()) {
            result.add(sub);
            EntityMetaData emd = modelMetaData.getEntityMetaData(sub);
            if (emd != null) result.addAll(emd.getAllSubTypes());
        }
        return result;
    }

    /** The link ends of this type and of its supertypes. */
    public AssociationEndMetaData getAssociationEndMetaData(String name) {
        AssociationEndMetaData end = associationEnds.get(name);
        if (end == null && superType != null && modelMetaData != null) {
            EntityMetaData parent = modelMetaData.getEntityMetaData(superType);
            if (parent != null) return parent.getAssociationEndMetaData(name);
        }
        return end;
    }

    public Collection<AssociationEndMetaData> getAssociationEndsMetaData() { return associationEnds.values(); }

    public void addAssociationEndMetaData(AssociationEndMetaData end) { associationEnds.put(end.getName(), end); }

    public void removeAssociationEndMetaData(String name) { associationEnds.remove(name); }

    public PropertyMetaData getPropertyMetaData(String name) {
        PropertyMetaData p = properties.get(name);
        if (p == null && superType != null && modelMetaData != null) {
            EntityMetaData parent = modelMetaData.getEntityMetaData(superType);
            if (parent != null) return parent.getPropertyMetaData(name);
        }
        return p;
    }

    public void setPropertiesMetaData(Iterable<? extends PropertyMetaData> propertiesMetaData) {
        for (PropertyMetaData p : propertiesMetaData) properties.put(p.getName(), p);
    }

    public Runnable getInitializer() { return initializer; }

    public void setInitializer(Runnable initializer) { this.initializer = initializer; }

    public Set<Index> getIndexes() { return indexes; }

    public void setIndexes(Set<Index> indexes) { this.indexes = indexes; }
}
