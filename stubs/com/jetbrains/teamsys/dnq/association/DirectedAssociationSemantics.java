// Stand-in written for this program: link and property helpers over the in-memory entity store, written from their callers.
package com.jetbrains.teamsys.dnq.association;

import jetbrains.exodus.entitystore.Entity;

/** Links that only the source knows of. */
public class DirectedAssociationSemantics {
    public static void setToOne(Entity source, String linkName, Entity target) {
        if (source == null) return;
        if (target == null) source.deleteLinks(linkName); else source.setLink(linkName, target);
    }

    public static void createToMany(Entity source, String linkName, Entity target) {
        if (source != null && target != null) source.addLink(linkName, target);
    }

    public static void removeToMany(Entity source, String linkName, Entity target) {
        if (source != null && target != null) source.deleteLink(linkName, target);
    }

    public static void clearToMany(Entity source, String linkName) {
        if (source != null) source.deleteLinks(linkName);
    }
}
