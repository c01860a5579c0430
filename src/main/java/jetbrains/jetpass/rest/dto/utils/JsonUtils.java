package jetbrains.jetpass.rest.dto.utils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Helpers shared by the REST transfer objects.
 */
public final class JsonUtils {
    private JsonUtils() {
    }

    /**
     * Copies an Iterable into a new List, the form JAXB binds; null stays null.
     */
    @Nullable
    public static <T> List<T> iterableToList(@Nullable final Iterable<? extends T> iterable) {
        if (iterable == null) {
            return null;
        }
        final List<T> result = new ArrayList<T>();
        for (final T it : iterable) {
            result.add(it);
        }
        return result;
    }
}
