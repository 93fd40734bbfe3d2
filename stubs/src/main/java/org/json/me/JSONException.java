/*
 * Stand-in for org.json.me.JSONException (the JSON library of Java ME),
 * which no registry serves: the error the JSON stand-ins throw.
 */
package org.json.me;

public class JSONException extends Exception {

    public JSONException(String message) {
        super(message);
    }
}
