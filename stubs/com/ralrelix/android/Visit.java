// Stand-in for the visits SDK's Visit (com.ralrelix.android), which no registry serves: only the
// members the app reads, and the SDK's hook for them: the app adds a listener, and a run plays the
// device's part with arrive(). Nothing here talks to a device or a server.
package com.ralrelix.android;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Visit {
    /** What the app hears of visits: each one as it begins. */
    public interface Listener {
        void onVisitStart(Visit visit);
    }

    private static final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public static void addListener(Listener listener) {
        listeners.add(listener);
    }

    /** The device arrives at [visit]'s place: each listener hears of it. */
    public static void arrive(Visit visit) {
        for (Listener listener : listeners) listener.onVisitStart(visit);
    }

    private final Place place;
    private final long arrivalTimeInMillis;
    private final long departureTimeInMillis;
    private final String visitID;

    public Visit(Place place, long arrivalTimeInMillis, long departureTimeInMillis, String visitID) {
        this.place = place;
        this.arrivalTimeInMillis = arrivalTimeInMillis;
        this.departureTimeInMillis = departureTimeInMillis;
        this.visitID = visitID;
    }

    public Place getPlace() { return place; }

    public long getArrivalTimeInMillis() { return arrivalTimeInMillis; }

    public long getDepartureTimeInMillis() { return departureTimeInMillis; }

    /** Time spent at the place: until departure, or until now while the visit goes on. */
    public long getDwellTimeInMillis() {
        long end = departureTimeInMillis > 0 ? departureTimeInMillis : System.currentTimeMillis();
        return end - arrivalTimeInMillis;
    }

    public String getVisitID() { return visitID; }

    public static class Place {
        private final String identifier;
        private final String name;
        private final Attributes attributes;

        public Place(String identifier, String name, Attributes attributes) {
            this.identifier = identifier;
            this.name = name;
            this.attributes = attributes;
        }

        public String getIdentifier() { return identifier; }

        public String getName() { return name; }

        public Attributes getAttributes() { return attributes; }
    }

    public static class Attributes {
        private final Map<String, String> values;

        public Attributes(Map<String, String> values) { this.values = values; }

        public String getValue(String key) { return values.get(key); }
    }
}
