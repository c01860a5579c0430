/*
 * Lists the widget capabilities, each pairing the name it is known by with the space-separated
 * Content Security Policy sandbox tokens it maps to.
 */
package jetbrains.jetpass.api.widget;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public enum WidgetCapability {
    POPUP("popups", "allow-popups allow-popups-to-escape-sandbox"),
    TOP_NAVIGATION("topNavigation", "allow-top-navigation");

    private String value;
    private String cspValue;

    WidgetCapability(@NotNull final String value, @NotNull final String cspValue) {
        this.value = value;
        this.cspValue = cspValue;
    }

    public String getValue() {
        return value;
    }

    public String getCspValue() {
        return cspValue;
    }

    /**
     * A linear scan by name that returns null for null or unknown input, since the stored value
     * never equals null; for example "popups" gives POPUP while "Popups" gives null.
     */
    @Nullable
    public static WidgetCapability fromString(@Nullable final String value) {
        for (WidgetCapability item : values()) {
            if (item.value.equals(value)) {
                return item;
            }
        }
        return null;
    }

}
