/*
 * Stand-in for org.json.me.JSONArray (the JSON library of Java ME), which no
 * registry serves: the members the programs call, handed on to org.json.
 */
package org.json.me;

public class JSONArray {

    private final org.json.JSONArray array;

    JSONArray(org.json.JSONArray array) {
        this.array = array;
    }

    public int length() {
        return array.length();
    }

    public JSONObject getJSONObject(int index) throws JSONException {
        try {
            return new JSONObject(array.getJSONObject(index));
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }
}
