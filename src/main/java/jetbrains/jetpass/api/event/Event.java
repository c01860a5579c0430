package jetbrains.jetpass.api.event;

import java.util.Calendar;
import jetbrains.jetpass.api.IdItem;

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
}
