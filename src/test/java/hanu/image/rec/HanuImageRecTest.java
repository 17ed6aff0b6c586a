/*
 * Runs HanuImageRec.main as a command line. A PGM path alone yields path.bmp, and that BMP alone
 * yields path.bmp.pgm. A picture given with an output path is written there as text grayscale, and
 * calling with no argument throws.
 */
package hanu.image.rec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HanuImageRecTest
{

    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    @Test
    public void pgmToBmpAndBackKeepsTheLevels() throws Exception
    {
        final String pgm = BufferedPGMTest.writeSample(_folder);
        HanuImageRec.main(new String[] {pgm});
        HanuImageRec.main(new String[] {pgm + ".bmp"});
        final BufferedPGM back = new BufferedPGM();
        back.readPGM(pgm + ".bmp.pgm");
        assertArrayEquals(BufferedPGMTest.LEVELS, back.getMatrix());
    }

    @Test
    public void pictureIsWrittenAsTextGrayscale() throws Exception
    {
        final BufferedImage image = new BufferedImage(2, 1, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, 0xffffff);
        image.setRGB(1, 0, 0x787878);
        final File png = new File(_folder.getRoot(), "picture.png");
        ImageIO.write(image, "png", png);
        final File out = new File(_folder.getRoot(), "out.pgm");
        HanuImageRec.main(new String[] {png.getPath(), out.getPath()});
        // White 0xffffff becomes 255 and 0x787878 becomes 120. Each level is followed by a space,
        // and a newline ends the row.
        assertEquals("P2\n#HANU MX\n2 1\n255\n255 120 \n", Files.readString(out.toPath()));
    }

    @Test
    public void noArgumentAsksForAFile()
    {
        // Only the message is pinned down; the test accepts any exception type.
        final Exception ex = assertThrows(Exception.class, () -> HanuImageRec.main(new String[0]));
        assertEquals("Please input a file", ex.getMessage());
    }
}
