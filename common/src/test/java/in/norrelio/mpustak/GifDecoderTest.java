/*
 * Tests the GIF decoder against a GIF made by the javax.imageio GIF writer. twoFrames builds a 4x4
 * animation in memory, which the quiz test also uses. The tests check the frame count, the delays,
 * the second frame drawn over the first, and that a truncated stream leaves no ImageIO cache file.
 */
package in.norrelio.mpustak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import org.junit.Test;

public class GifDecoderTest {

    /** Writes a frame of one colour at left, top, shown for delay hundredths of a second. */
    private static void frame(ImageWriter writer, int size, int left, int top, Color colour, int delay) throws Exception {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, size, size);
        // Starts from the writer's default metadata and overwrites the position, delay and
        // disposal in its tree before setting it back.
        IIOMetadata metadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image), null);
        IIOMetadataNode tree = (IIOMetadataNode) metadata.getAsTree("javax_imageio_gif_image_1.0");
        IIOMetadataNode place = (IIOMetadataNode) tree.getElementsByTagName("ImageDescriptor").item(0);
        place.setAttribute("imageLeftPosition", "" + left);
        place.setAttribute("imageTopPosition", "" + top);
        IIOMetadataNode control = (IIOMetadataNode) tree.getElementsByTagName("GraphicControlExtension").item(0);
        control.setAttribute("delayTime", "" + delay);
        // doNotDispose leaves this frame on the canvas under the next one.
        control.setAttribute("disposalMethod", "doNotDispose");
        metadata.setFromTree("javax_imageio_gif_image_1.0", tree);
        writer.writeToSequence(new IIOImage(image, null, metadata), null);
    }

    /** A 4x4 GIF: red for 100 ms, then a blue 2x2 square at 2, 2 over it for 200 ms. */
    public static byte[] twoFrames() throws Exception {
        ByteArrayOutputStream gif = new ByteArrayOutputStream();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        ImageOutputStream out = ImageIO.createImageOutputStream(gif);
        writer.setOutput(out);
        writer.prepareWriteSequence(null);
        // Delays of 10 and 20 hundredths become 100 and 200 ms when decoded.
        frame(writer, 4, 0, 0, Color.RED, 10);
        frame(writer, 2, 2, 2, Color.BLUE, 20);
        writer.endWriteSequence();
        out.close();
        return gif.toByteArray();
    }

    @Test
    public void decodesTheFramesWithTheirDelaysEachOverTheOneBefore() throws Exception {
        // The phone runs the empty Blank midlet while the decoder makes its LWUIT images.
        Phone phone = Phone.start("", "in.norrelio.mpustak.Blank");
        GifDecoder decoder = new GifDecoder();
        decoder.read(new ByteArrayInputStream(twoFrames()));
        assertEquals(2, decoder.getFrameCount());
        assertEquals(100, decoder.getDelay(0));
        assertEquals(200, decoder.getDelay(1));
        assertEquals(4, decoder.getImage().getWidth());
        // getRGB goes row by row, 4 wide, so index 15 is pixel 3,3. It is red in frame 0 and blue
        // in frame 1, where the square lands at 2,2, while index 0 keeps frame 0's red.
        assertEquals(0xffff0000, decoder.getImage().getRGB()[15]);
        assertEquals(0xff0000ff, decoder.getFrame(1).getRGB()[15]);
        assertEquals(0xffff0000, decoder.getFrame(1).getRGB()[0]);
        phone.stop();
    }

    @Test
    public void aTruncatedGifLeavesNoCacheFileBehind() throws Exception {
        File cache = Files.createTempDirectory("cache").toFile();
        // With a cache directory set, ImageIO may buffer streams in temporary files there; an
        // empty directory afterwards shows that read closed its stream.
        ImageIO.setCacheDirectory(cache);
        try {
            // Ten bytes keep little more than the GIF header, so reading must fail with an
            // IOException.
            new GifDecoder().read(new ByteArrayInputStream(Arrays.copyOf(twoFrames(), 10)));
            fail();
        } catch (IOException e) {
            assertEquals(0, cache.list().length);
        } finally {
            // Puts back the default cache directory for the other tests.
            ImageIO.setCacheDirectory(null);
            cache.delete();
        }
    }
}
