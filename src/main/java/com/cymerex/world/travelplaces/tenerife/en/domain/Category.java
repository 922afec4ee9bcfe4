/*
 * An id and a title, with getters only and no setters.
 */
package com.cymerex.world.travelplaces.tenerife.en.domain;

public class Category {
    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
