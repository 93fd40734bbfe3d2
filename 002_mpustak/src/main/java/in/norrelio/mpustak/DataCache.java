/*
 * Loads the bundled animals JSON into a static field. The constructor reads /Animals.j through
 * gzip decompression and DecStream's byte transform, turns each byte into one char, and parses the
 * result. getAnimalsJSON constructs a DataCache only while the field is still null.
 */
package in.norrelio.mpustak;

import com.tinyline.util.GZIPInputStream;

import java.io.IOException;
import java.io.InputStream;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class DataCache
{
	private static JSONObject animalsJson;

	
	public DataCache()
	{
		InputStream is = null;
		try
		{
		    is = new DecStream(new GZIPInputStream(getClass().getResourceAsStream("/Animals.j")));
		}
		catch(Exception e)
		{
		}
		String aLoadedString = "";
		StringBuffer stringBuffer = new StringBuffer();
		try
		{
			int b = 0;
			while ((b = is.read()) != -1)
		    {
				stringBuffer.append((char) b);
		    }
		    aLoadedString += stringBuffer.toString();
		}
		catch(Exception e)
		{}
		finally
		{
			if(is != null)
				try
				{
					is.close();
				}
				catch (IOException e)
				{				}
		}			
		try
		{
			// If reading or parsing fails, the field stays null, so the next getAnimalsJSON call
			// tries the load again.
			animalsJson = new JSONObject(aLoadedString);
		}
		catch(JSONException e)
		{
		}
	}
	
	public static JSONObject getAnimalsJSON()
	{
		if(animalsJson == null)
			new DataCache();
		return(animalsJson);
	}
}
