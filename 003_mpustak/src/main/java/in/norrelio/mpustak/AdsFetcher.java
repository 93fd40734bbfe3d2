/*
 * Fetches ad content from a server in a background thread, at most once per session. The attempt
 * flag lives on the midlet, so a second AdsFetcher created in the same session returns at once. A
 * form-encoded POST carries the display size and the ScoreStore unique id. The response body is
 * read only on HTTP 200 with a known length. On any failure, processAds is still called, with an
 * empty string.
 */
package in.norrelio.mpustak;

import com.sun.lwuit.Display;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

//Fetches Ads from Server
final class AdsFetcher extends Thread {
    private PlayScreen screen;

    AdsFetcher(PlayScreen screen){
        this.screen = screen;
    }


    public final void run(){
        // The flag is set before the request is sent, so a failed or slow request still counts as
        // the session's one attempt.
        if (((mPustak)screen.midlet).getAdsTried()==true)
            return;//only one attempt per session
        else
            ((mPustak)screen.midlet).setAdsTried(true);
        

        String  content = "",
                sURL = "http://ads-server.example/api/a.php",
                params="c="+"j"+"&a="+"animals"+"&pm="+""+"&l="+"hi"+"&v="+"1.0"+"&dw="+Display.getInstance().getDisplayWidth()+"&dh="+Display.getInstance().getDisplayHeight();


        params+="&i="+(new ScoreStore().getUniqueId());


        HttpConnection  c = null;
        DataInputStream is = null;
        DataOutputStream os = null;
        try {
            c = (HttpConnection) Connector.open(sURL,Connector.READ_WRITE);
            c.setRequestMethod(HttpConnection.POST);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.setRequestProperty("User-Agent","mPustak/1.0");
            // The byte count comes from the platform default encoding, the same one getBytes uses
            // for the write below, so the header and body agree.
            c.setRequestProperty("Content-Length", ""+params.getBytes().length);
            os = c.openDataOutputStream();
            os.write(params.getBytes());
            os.flush();

            if (c.getResponseCode() == HttpConnection.HTTP_OK) {
                is = c.openDataInputStream();
                // getLength is -1 when the server sends no Content-Length; the body is then
                // skipped and content stays empty.
                int len = (int)c.getLength();
                if (len != -1) {

                    // Read Content Length bytes.
                    byte[] data = new byte[len];
                    is.readFully(data);
                    content= new String(data);
                }
            }
        } catch (Exception e) {} finally {
            // Each close is wrapped on its own so a failure closing one resource does not stop the
            // others from closing.
            if (is != null) try {is.close();} catch (Exception e) {};
            if (os != null) try {os.close();} catch (Exception e) {}
            if (c != null)  try {c.close();} catch (Exception e) {};
        }
        ((mPustak)screen.midlet).processAds(content);
    }

}
