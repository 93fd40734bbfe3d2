/*
 * Decodes every frame of a GIF with javax.imageio into LWUIT images. It replays the GIF's
 * placement and disposal on one canvas the size of its logical screen, so each frame shows
 * whatever is still visible from the ones before. read fills the frames and delays vectors, which
 * stay in step by index, and the getters only read them. Calling read again empties both first.
 */
package in.norrelio.mpustak;

import com.sun.lwuit.Image;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

/**
 * GIF decoder for the animated ads: reads all the frames of a GIF, each
 * composed onto the frames before it as the GIF says, with its delay.
 */
public class GifDecoder
{
	private Vector frames = new Vector();
	private Vector delays = new Vector();

	/**
	 * Reads the frames of the GIF in the stream, in place of any read before.
	 */
	public void read(InputStream in) throws IOException
	{
		frames.removeAllElements();
		delays.removeAllElements();
		ImageInputStream stream = ImageIO.createImageInputStream(in);
		Iterator readers = ImageIO.getImageReadersByFormatName("gif");
		ImageReader reader = (ImageReader) readers.next();
		try
		{
			reader.setInput(stream);
			// Frames may be smaller than the logical screen; each is drawn on this canvas at its
			// own left and top offsets.
			IIOMetadataNode screen = child(reader.getStreamMetadata().getAsTree("javax_imageio_gif_stream_1.0"), "LogicalScreenDescriptor");
			BufferedImage canvas = new BufferedImage(number(screen, "logicalScreenWidth"), number(screen, "logicalScreenHeight"), BufferedImage.TYPE_INT_ARGB);
			int count = reader.getNumImages(true);
			for(int i = 0; i < count; i++)
			{
				BufferedImage frame = reader.read(i);
				IIOMetadataNode tree = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
				IIOMetadataNode place = child(tree, "ImageDescriptor");
				IIOMetadataNode control = child(tree, "GraphicControlExtension");
				int left = number(place, "imageLeftPosition");
				int top = number(place, "imageTopPosition");
				// A frame without a graphic control extension gets no disposal and a delay of 0.
				String disposal = control == null ? "none" : control.getAttribute("disposalMethod");
				// The canvas as it was before this frame, kept for restoreToPrevious.
				int[] before = canvas.getRGB(0, 0, canvas.getWidth(), canvas.getHeight(), null, 0, canvas.getWidth());
				Graphics2D g = canvas.createGraphics();
				g.drawImage(frame, left, top, null);
				g.dispose();
				int[] pixels = canvas.getRGB(0, 0, canvas.getWidth(), canvas.getHeight(), null, 0, canvas.getWidth());
				frames.addElement(Image.createImage(pixels, canvas.getWidth(), canvas.getHeight()));
				// delayTime counts hundredths of a second, so 10 gives 100 ms.
				delays.addElement(new Integer(control == null ? 0 : number(control, "delayTime") * 10));
				// Disposal runs after the frame is stored, so it only changes what the next frame
				// is drawn over.
				if(disposal.equals("restoreToBackgroundColor"))
				{
					Graphics2D clear = canvas.createGraphics();
					clear.setComposite(java.awt.AlphaComposite.Clear);
					// Clear makes the frame's rectangle fully transparent.
					clear.fillRect(left, top, frame.getWidth(), frame.getHeight());
					clear.dispose();
				}
				else if(disposal.equals("restoreToPrevious"))
				{
					canvas.setRGB(0, 0, canvas.getWidth(), canvas.getHeight(), before, 0, canvas.getWidth());
				}
			}
		}
		finally
		{
			// Also reached when a truncated GIF throws, so the reader and the stream are released
			// either way.
			reader.dispose();
			stream.close();
		}
	}

	/**
	 * The number of frames read.
	 */
	public int getFrameCount()
	{
		return frames.size();
	}

	/**
	 * The first frame, or null when none was read.
	 */
	public Image getImage()
	{
		return frames.isEmpty() ? null : getFrame(0);
	}

	/**
	 * Frame n.
	 */
	public Image getFrame(int n)
	{
		return (Image) frames.elementAt(n);
	}

	/**
	 * The delay of frame n in milliseconds.
	 */
	public int getDelay(int n)
	{
		return ((Integer) delays.elementAt(n)).intValue();
	}

	private static IIOMetadataNode child(Object node, String name)
	{
		for(org.w3c.dom.Node c = ((IIOMetadataNode) node).getFirstChild(); c != null; c = c.getNextSibling())
		{
			if(c.getNodeName().equals(name))
				return (IIOMetadataNode) c;
		}
		// Null when the node has no child of that name.
		return null;
	}

	private static int number(IIOMetadataNode node, String attribute)
	{
		return Integer.parseInt(node.getAttribute(attribute));
	}
}
