/*
 * Checks that Convert.ReadBufferedImage turns the text sample into an image with equal red, green
 * and blue in each pixel. It also checks that the BMP it writes gives back the same gray levels.
 */
package hanu.image.rec;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConvertTest
{

    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    @Test
    public void readBufferedImageWritesTheBMPAndReturnsTheImage() throws IOException
    {
        final File bmp = new File(_folder.getRoot(), "out.bmp");
        final BufferedImage image = Convert.ReadBufferedImage(BufferedPGMTest.writeSample(_folder), bmp.getPath());
        final BufferedImage written = ImageIO.read(bmp);
        for(int y=0; y<2; y++) {
            for(int x=0; x<4; x++) {
                final int gray = BufferedPGMTest.LEVELS[y][x];
                // The mask drops the alpha byte, so a level of 200 should read as 0xC8C8C8.
                assertEquals((gray << 16) | (gray << 8) | gray, image.getRGB(x, y) & 0xffffff);
                assertEquals(gray, Convert.getGray(written.getRGB(x, y)));
            }
        }
    }
}
