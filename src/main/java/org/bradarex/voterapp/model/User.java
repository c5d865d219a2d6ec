/*
 * Holds a user's id and API token, with getters and no setters.
 */
package org.bradarex.voterapp.model;

public class User {
    int id;
    String api_token;

    public int getId() {
        return id;
    }

    public String getApi_token() {
        return api_token;
    }
}
