/*
 * Fetches ad content once per midlet. The first run sets the midlet's tried flag and POSTs the
 * screen size and a stored unique id as a form-encoded body. It reads the reply body only on HTTP
 * 200 with a known length. It then always passes the resulting text to the midlet's processAds,
 * and that text is empty when any step fails.
 */
package in.norrelio.mpustak;

import com.sun.lwuit.Display;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

final class AdsThread extends Thread
{
	private PlayScreen owner;
	
	AdsThread(PlayScreen owner)
	{
		this.owner = owner;
	}

	public final void run()
	{
		// The flag is set before any network work, so a later thread skips the request even if
		// this one fails.
		if(!((mPustak) owner.midlet).getAdsTried())
		{
			((mPustak) owner.midlet).setAdsTried(true);
			String response = "";
			String gagURL = "http://update.ebooks.example/api/a.php";
			String gagString = "c=j&a=animals&pm=&l=marathi&v=1.1&dw="+Display.getInstance().getDisplayWidth()+"&dh="+Display.getInstance().getDisplayHeight() +"&i="+new ScoreStore().getUniqueId();
			HttpConnection hpc = null;
			DataInputStream dis = null;
			DataOutputStream dos = null;
			try
			{
				hpc = (HttpConnection) Connector.open(gagURL,Connector.READ_WRITE);
				hpc.setRequestMethod(HttpConnection.POST);
				hpc.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
				hpc.setRequestProperty("User-Agent", "mPustak/1.1");
				// The Content-Length value comes from the same getBytes() conversion as the
				// written body, so both counts use the default encoding.
				hpc.setRequestProperty("Content-Length","" + gagString.getBytes().length);
				dos = hpc.openDataOutputStream();
					dos.write(gagString.getBytes());
				dos.flush();
				if(hpc.getResponseCode() == HttpConnection.HTTP_OK)
				{
					dis = hpc.openDataInputStream();
					int len = (int) hpc.getLength();
					// A length of -1 means no Content-Length was sent; the body is then left
					// unread and response stays empty.
					if(len != -1)
					{
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						byte[] buf = new byte[512];
						int remaining = len;
						// Reads exactly len bytes in chunks of at most 512; for len 1200 the reads
						// ask for 512, 512, then 176. A stream that ends early throws, which
						// leaves response empty.
						while(remaining > 0)
						{
							int n = dis.read(buf, 0, Math.min(buf.length, remaining));
							if(n == -1)
								throw new EOFException();
							bos.write(buf, 0, n);
							remaining -= n;
						}
						response = new String(bos.toByteArray());
					}
				}
			}
			catch (Exception e)
			{
			}
			finally
			{
				if(dis != null)
					try
					{
						dis.close();
					}
					catch (Exception e)
					{
					}
				if(dos != null)
					try
					{
						dos.close();
					}
					catch (Exception e)
					{
					}
				if(hpc != null)
					try
					{
						hpc.close();
					}
					catch (Exception e)
					{
					}
			}
			((mPustak) owner.midlet).processAds(response);
		}
	}
}
