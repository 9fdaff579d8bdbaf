/*
 * Holds one mutable name string, null until setName is called.
 */
package com.fentalix.profile.model;

public final class UserName {

    private String name;

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

}
