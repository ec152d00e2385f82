/*
 * Returns the held tracker when kind has bit 4 set, and an empty list otherwise.
 */
package api.client;

import java.util.ArrayList;
import java.util.List;

public final class TrackerSelector {

    Tracker tracker;

    final List<Tracker> selectTrackers(int kind) {
        List<Tracker> selected = new ArrayList<>();
        if ((kind & 4) != 0) {
            selected.add(tracker);

        }
        return selected;
    }

}
