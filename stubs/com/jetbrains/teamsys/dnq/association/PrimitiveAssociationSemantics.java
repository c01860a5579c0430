// Stand-in written for this program: link and property helpers over the in-memory entity store, written from their callers.
package com.jetbrains.teamsys.dnq.association;

import jetbrains.exodus.database.TransientEntity;
import jetbrains.exodus.entitystore.Entity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Properties and blobs of entities, read with a default for a missing value. */
public class PrimitiveAssociationSemantics {
    public static Object get(Entity e, String propertyName, Object nullValue) {
        if (e == null) return nullValue;
        Comparable value = e.getProperty(propertyName);
        return value == null ? nullValue : value;
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Entity e, String propertyName, Class<T> propertyType, T nullValue) {
        return (T) get(e, propertyName, nullValue);
    }

    public static void set(Entity e, String propertyName, Comparable value) {
        if (e == null) return;
        if (value == null) e.deleteProperty(propertyName); else e.setProperty(propertyName, value);
    }

    public static void set(Entity e, String propertyName, Comparable value, Class<?> clazz) {
        set(e, propertyName, value);
    }

    /** The value the property had before the current transaction changed it. */
    public static Object getOldValue(TransientEntity e, String propertyName, Object nullValue) {
        if (e == null) return nullValue;
        TransientEntity old = e.getStore().getThreadSession() == null ? e : e.getStore().getThreadSession().getTransientChangesTracker().getSnapshotEntity(e);
        Comparable value = old.getProperty(propertyName);
        return value == null ? nullValue : value;
    }

    /** Stores the SHA-256 hash (hex) of the value instead of the value. */
    public static String setHashed(Entity e, String propertyName, String value) {
        if (value == null) {
            e.deleteProperty(propertyName);
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b));
            e.setProperty(propertyName, sb.toString());
            return value;
        } catch (NoSuchAlgorithmException ex) {
            throw new IllegalStateException(ex);
        }
    }

    public static InputStream getBlob(Entity e, String blobName) {
        return e == null ? null : e.getBlob(blobName);
    }

    public static String getBlobAsString(Entity e, String blobName) {
        return e == null ? null : e.getBlobString(blobName);
    }

    /** Stores a blob given as a stream, a file or a string; null deletes it. */
    public static Object setBlob(Entity e, String blobName, Object blob) {
        if (e == null) return blob;
        if (blob == null) e.deleteBlob(blobName);
        else if (blob instanceof InputStream) e.setBlob(blobName, (InputStream) blob);
        else if (blob instanceof File) e.setBlob(blobName, (File) blob);
        else if (blob instanceof byte[]) e.setBlob(blobName, new ByteArrayInputStream((byte[]) blob));
        else e.setBlobString(blobName, blob.toString());
        return blob;
    }

    /** Stores the string with its line ends made "\n". */
    public static String setBlobWithFixedNewlines(Entity e, String blobName, String value) {
        String fixed = value == null ? null : value.replace("\r\n", "\n").replace('\r', '\n');
        setBlob(e, blobName, fixed);
        return fixed;
    }
}
