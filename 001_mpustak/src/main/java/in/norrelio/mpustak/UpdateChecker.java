package in.norrelio.mpustak;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import com.sun.lwuit.Display;

/**
 * Posts the device information to the update service once and hands the reply to the mPustak MIDlet.
 */
final class UpdateChecker extends Thread {
	/** Reference to QuizCanvas object */
	private QuizCanvas quiz;

	/** Constructor **/
	UpdateChecker(QuizCanvas quiz) {
		this.quiz = quiz;
	}
	
	/**
	 * Main method of the UpdateChecker that performs the update check.
	 */
	public final void run() {
        // The flag is set before the request, so a failed check is not retried while the flag
        // stays set.
        if (!((mPustak) quiz.midlet).isUpdateChecked()) {
	       	// Mark the check as done
	       	((mPustak) quiz.midlet).setUpdateChecked(true);

	       	// Return Storage
        	String result = "";

            // The url
    		final String targeturl = "http://update.example/api/a.php";
    		// String to post
    		String postString = "c=j" + "&" + "a=div" + "&" + "l=en" + "&" + "v=1.0" + "&" + "dw=" + Display.getInstance().getDisplayWidth()
    		+ "&" + "dh=" + Display.getInstance().getDisplayHeight() + "&" + "i=" + (new ScoreStore().getUniqueId());

    		HttpConnection connection = null;
    		DataInputStream istrm = null;
    		OutputStream outstream = null;
    	
    		// Any exception, a status other than 200, or an unknown length leaves result as the
    		// empty string, which is still passed to handleUpdateResponse.
    		try {
    			
    			connection = (HttpConnection) Connector.open(targeturl, Connector.READ_WRITE);
    			connection.setRequestMethod(HttpConnection.POST);
    			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    			connection.setRequestProperty("User-Agent", "mPustak/1.0");
    			// The declared length is the byte count of the body written below.
    			connection.setRequestProperty("Content-Length", postString.getBytes().length + "");
    			
    			// Get the OutputStream
    			outstream = connection.openOutputStream();
    			outstream.write(postString.getBytes());
    			outstream.flush();
    			
    			// Open the connection and extract the data.
    			int ResponseCode = connection.getResponseCode();
    			if (ResponseCode == HttpConnection.HTTP_OK) {
    				istrm = connection.openDataInputStream();
    				int len = (int) connection.getLength();
    				// -1 means the server sent no length; the body is then not read.
    				if (len != -1) {
    					byte[] buffer = readBody(istrm, len);
    					result = new String(buffer);
    				}
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    		} finally {
    			if (istrm != null) {
    				try {
    					istrm.close();
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
    			}
    			if (outstream != null) {
    				try {
    					outstream.close();
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
    			}
    			if (connection != null) {
    				try {
    					connection.close();
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
    			}
    		}

            ((mPustak) quiz.midlet).handleUpdateResponse(result);
        }
	}

	/**
	 * Reads the given number of bytes, growing the buffer only as data arrives.
	 */
	private static byte[] readBody(DataInputStream in, int len) throws IOException {
		// Callers filter only -1, so other negative lengths are refused here.
		if (len < 0) {
			throw new IOException("Invalid content length: " + len);
		}
		// The initial capacity is capped at 4096, so a large declared length reserves no memory up
		// front.
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, 4096));
		byte[] chunk = new byte[4096];
		int remaining = len;
		while (remaining > 0) {
			// A read may return fewer bytes than asked. A stream ending before the declared length
			// raises EOFException instead of returning a shortened body.
			int n = in.read(chunk, 0, Math.min(remaining, chunk.length));
			if (n == -1) {
				throw new EOFException();
			}
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}
}
