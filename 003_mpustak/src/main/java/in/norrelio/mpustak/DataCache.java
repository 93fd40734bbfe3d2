/*
 * Loads a compressed JSON resource once into a static object. The constructor reads the resource
 * through GZIPInputStream and DecStream one byte at a time into a string and parses it.
 * getAnimalsJSON creates an instance lazily when nothing is loaded. Read and parse errors are
 * swallowed, leaving the field null.
 */
package in.norrelio.mpustak;

import com.tinyline.util.GZIPInputStream;

import java.io.IOException;
import java.io.InputStream;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class DataCache {

    private static JSONObject animals;

    public DataCache() {
        InputStream in = null;
        try {
            in = new DecStream(new GZIPInputStream(this.getClass().getResourceAsStream("/Animals.j")));
        } catch (IOException ex) {
        }
        String response = "";

        StringBuffer sbuff = new StringBuffer();
        try {
            int ch;
            // Each byte is cast straight to a char, so only single-byte characters come through
            // unchanged.
            while ((ch = in.read())!=-1){
                sbuff.append((char)ch);
            }
            response+=sbuff.toString();
        } catch (Exception e) {
        } finally {
            if (in!=null)
                try{in.close();}catch(IOException ioe){}
        }
        try {//finally building JSON
            animals = new JSONObject(response);
        } catch (JSONException ex) {
        }
    }

    public static JSONObject getAnimalsJSON() {
        // If an earlier load left animals null, each call tries the load again and may still
        // return null.
        if (animals==null)
            new DataCache();//initialise
        return animals;
    }



}
