// Stand-in for the visits SDK's Visit (com.ralrelix.android), which no registry serves: only the
// members the app reads. A run builds visits itself; nothing here talks to a device or a server.
package com.ralrelix.android;

import java.util.Map;

public class Visit {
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
