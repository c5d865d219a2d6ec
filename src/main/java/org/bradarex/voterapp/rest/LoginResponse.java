/*
 * The login reply: the shared status and message, plus the logged-in user.
 */
package org.bradarex.voterapp.rest;

import org.bradarex.voterapp.model.Messages;
import org.bradarex.voterapp.model.User;

public class LoginResponse extends Messages {
    User user;

    public User getUser() {
        return user;
    }
}
