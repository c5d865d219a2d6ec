/*
 * Exposes one public static, reassignable server address string.
 */
package org.bradarex.voterapp;

public class UrlManager {
    public static String SERVER_URL="https://server.example/";

}
