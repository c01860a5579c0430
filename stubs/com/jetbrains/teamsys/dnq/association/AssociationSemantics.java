// Stand-in written for this program: link and property helpers over the in-memory entity store, written from their callers.
package com.jetbrains.teamsys.dnq.association;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.entitystore.EntityIterable;
import jetbrains.exodus.entitystore.ListEntityIterable;

public class AssociationSemantics {
    public static Entity getToOne(Entity source, String linkName) {
        return source == null ? null : source.getLink(linkName);
    }

    public static EntityIterable getToMany(Entity source, String linkName) {
        return source == null ? ListEntityIterable.EMPTY : source.getLinks(linkName);
    }
}
