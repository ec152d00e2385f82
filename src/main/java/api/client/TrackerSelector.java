package api.client;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps a kind bitmask to the trackers that receive an event.
 */
public final class TrackerSelector {

    Tracker trackers;

    /**
     * Only bit 4 is checked; any other mask gives an empty list, so the event is dropped.
     */
    final List<Tracker> selectTrackers(int kind) {
        List<Tracker> ts = new ArrayList<>();
        if ((kind & 4) != 0) {
            ts.add(trackers);

        }
        return ts;
    }

}
