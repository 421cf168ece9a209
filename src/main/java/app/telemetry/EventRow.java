/*
 * Immutable row of the events table holding its id, dedupe key and stored JSON; the constructor
 * takes the id last.
 */
package app.telemetry;

public final class EventRow {
    public final String dedupe;
    public final long id;
    public final String json;

    public EventRow(final String dedupe, final String json, final long id) {
        this.id = id;
        this.dedupe = dedupe;
        this.json = json;
    }
}
