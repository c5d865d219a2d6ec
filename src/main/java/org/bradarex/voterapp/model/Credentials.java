/*
 * A mutable pair of email and password with plain accessors; no value is checked or trimmed.
 */
package org.bradarex.voterapp.model;

public class Credentials {
    String email;
    String password;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
