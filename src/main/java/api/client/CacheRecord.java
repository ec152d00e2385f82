/*
 * Holds one cache row as an id, key and value, and prints it as the three fields joined by commas.
 */
package api.client;

final class CacheRecord {
    long id;
    String key;
    String value;

    public CacheRecord(long id, String key, String value) {
        this.id = id;
        this.key = key;
        this.value = value;
    }

    public CacheRecord(String id, String key, String value) {
        if (id == null) {
            this.id = 0;
        } else {
            // A null id becomes 0, and a non-numeric id string throws NumberFormatException.
            this.id = Long.valueOf(id).longValue();
        }
        this.key = key;
        this.value = value;
    }

    @Override
    public final String toString() {
        return id + "," + key + "," + value;
    }
}
