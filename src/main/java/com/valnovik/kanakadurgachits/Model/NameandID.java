/*
 * Holds an id, a name and a type as strings; the id setter is spelled setID while its getter is
 * getId.
 */
package com.valnovik.kanakadurgachits.Model;

public class NameandID {
    private String id, name, type;

    public String getId() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
