/*
 * Plain holder for an id and a timestamp, with a readable toString for logging.
 */
package com.dortatra.entity;

public class PropertyRecord {
    public long id;
    public long timestamp;

    @Override
    public String toString() {
        return "PropertyRecord{" +
                "id=" + id +
                ", timestamp=" + timestamp +
                '}';
    }
}
