/*
 * Every table class extends this to inherit one integer primary key column named "id"; because it
 * is abstract, it is never stored on its own.
 */
package com.dortatra.smartutils.dao;

import org.xutils.db.annotation.Column;

/**
 * Base of every stored entity: supplies the auto-generated primary key. xUtils reads the columns
 * of superclasses too, so subclasses only declare their own columns.
 */
public abstract class EntityBase {

    /**
     * Assigned by SQLite on insert; 0 until the entity has been saved.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
