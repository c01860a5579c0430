// Stand-in written for this program: query nodes evaluated against the in-memory entity store, written from their callers.
package jetbrains.exodus.query;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.query.metadata.ModelMetaData;

import java.util.HashSet;
import java.util.Set;

/** Entities linked by linkName to some entity of linkEntityType that meets the decorated condition. */
public class LinksEqualDecorator extends NodeBase {
    private final String linkName;
    private final NodeBase decorated;
    private final String linkEntityType;

    public LinksEqualDecorator(String linkName, NodeBase decorated, String linkEntityType) {
        this.linkName = linkName;
        this.decorated = decorated;
        this.linkEntityType = linkEntityType;
    }

    public Iterable<Entity> instantiate(String entityType, QueryEngine queryEngine, ModelMetaData metaData, InstantiateContext context) {
        Set<Entity> targets = new HashSet<>();
        for (Entity e : decorated.instantiate(linkEntityType, queryEngine, metaData, context)) targets.add(e);
        return select(entityType, queryEngine, e -> {
            for (Entity t : e.getLinks(linkName)) if (targets.contains(t)) return true;
            return false;
        });
    }

    public NodeBase getClone() { return new LinksEqualDecorator(linkName, decorated.getClone(), linkEntityType); }
}
