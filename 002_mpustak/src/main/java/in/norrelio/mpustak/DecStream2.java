/*
 * Wraps another stream and XORs each byte it reads with a fixed constant, passing the -1
 * end-of-stream marker through unchanged; close closes the wrapped stream.
 */
package in.norrelio.mpustak;

import java.io.IOException;
import java.io.InputStream;

public class DecStream2 extends InputStream
{
    private InputStream source;

    public DecStream2(InputStream in)
    {
        super();
        this.source = in;
    }

    public int read() throws IOException
    {
        int c = source.read();
        if(c != -1) 
            c ^=   0xd;
        
        return c;
    }

    public void close() throws IOException
    {
        source.close();
    }
}
