// Stand-in written for this program: link and property helpers over the in-memory entity store, written from their callers.
package com.jetbrains.teamsys.dnq.association;

import jetbrains.exodus.entitystore.Entity;

/** Links that both ends hold: each change is made on both. */
public class UndirectedAssociationSemantics {
    public static void setOneToOne(Entity e1, String e1Toe2LinkName, String e2Toe1LinkName, Entity e2) {
        if (e1 == null) return;
        Entity old = e1.getLink(e1Toe2LinkName);
        if (old != null) old.deleteLinks(e2Toe1LinkName);
        if (e2 == null) {
            e1.deleteLinks(e1Toe2LinkName);
            return;
        }
        Entity previous = e2.getLink(e2Toe1LinkName);
        if (previous != null && !previous.equals(e1)) previous.deleteLinks(e1Toe2LinkName);
        e1.setLink(e1Toe2LinkName, e2);
        e2.setLink(e2Toe1LinkName, e1);
    }

    /** Sets the "one" end of a one-to-many link of [many]. */
    public static void setManyToOne(Entity one, String oneToManyLinkName, String manyToOneLinkName, Entity many) {
        if (many == null) return;
        Entity old = many.getLink(manyToOneLinkName);
        if (old != null) old.deleteLink(oneToManyLinkName, many);
        if (one == null) {
            many.deleteLinks(manyToOneLinkName);
        } else {
            many.setLink(manyToOneLinkName, one);
            one.addLink(oneToManyLinkName, many);
        }
    }

    public static void createOneToMany(Entity one, String oneToManyLinkName, String manyToOneLinkName, Entity many) {
        setManyToOne(one, oneToManyLinkName, manyToOneLinkName, many);
    }

    public static void removeOneToMany(Entity one, String oneToManyLinkName, String manyToOneLinkName, Entity many) {
        if (one == null || many == null) return;
        one.deleteLink(oneToManyLinkName, many);
        many.deleteLink(manyToOneLinkName, one);
    }

    public static void clearOneToMany(Entity one, String oneToManyLinkName, String manyToOneLinkName) {
        if (one == null) return;
        for (Entity many : one.getLinks(oneToManyLinkName).toList()) many.deleteLink(manyToOneLinkName, one);
        one.deleteLinks(oneToManyLinkName);
    }

    public static void createManyToMany(Entity e1, String e1Toe2LinkName, String e2Toe1LinkName, Entity e2) {
        if (e1 == null || e2 == null) return;
        e1.addLink(e1Toe2LinkName, e2);
        e2.addLink(e2Toe1LinkName, e1);
    }

    public static void removeManyToMany(Entity e1, String e1Toe2LinkName, String e2Toe1LinkName, Entity e2) {
        if (e1 == null || e2 == null) return;
        e1.deleteLink(e1Toe2LinkName, e2);
        e2.deleteLink(e2Toe1LinkName, e1);
    }

    public static void clearManyToMany(Entity e1, String e1Toe2LinkName, String e2Toe1LinkName) {
        if (e1 == null) return;
        for (Entity e2 : e1.getLinks(e1Toe2LinkName).toList()) e2.deleteLink(e2Toe1LinkName, e1);
        e1.deleteLinks(e1Toe2LinkName);
    }
}
