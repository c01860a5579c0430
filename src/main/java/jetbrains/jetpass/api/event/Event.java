package jetbrains.jetpass.api.event;

import java.util.Calendar;
import jetbrains.jetpass.api.IdItem;
import org.jetbrains.annotations.Nullable;

public interface Event extends IdItem {
    Calendar getTimestamp();
    Calendar getEraseTimestamp();
    String getType();
    String getTargetId();
    String getTargetPresentation();
    String getTargetType();
    Iterable<? extends Change> getChanges();
    String getAuthor();
    String getAuthorPresentation();
    String getAuthorType();

    /**
     * What happened to the target; getType gives the name of one of these.
     */
    enum Type {
        CREATE,
        UPDATE,
        REMOVE;

        public String getName() {
            return name();
        }

        /**
         * The type of the given name, or null for a name no type has.
         */
        public static Type fromString(@Nullable String name) {
            for (Type type : values()) {
                if (type.name().equals(name)) {
                    return type;
                }
            }
            return null;
        }
    }
}
