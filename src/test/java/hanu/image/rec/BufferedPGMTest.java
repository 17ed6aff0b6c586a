/*
 * Checks BufferedPGM on a small 4x2 text grayscale sample: reading it, writing it as BMP and
 * reading that back, cloning and extracting a level range, and computing entropy through Entropy
 * and on the image itself. Each test writes its own copy of the sample into a temporary folder
 * through writeSample, which the other test classes reuse along with LEVELS.
 */
package hanu.image.rec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BufferedPGMTest
{

    static final int[][] LEVELS = {{0, 0, 200, 200}, {50, 50, 120, 255}};

    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    /** write the 4x2 sample as a text grayscale file, its rows wrapped across lines */
    static String writeSample(final TemporaryFolder folder) throws IOException
    {
        final File file = folder.newFile("sample.pgm");
        // The header gives width 4, height 2 and maximum 255. The eight levels are split two per
        // line and end with a blank line, so the reader has to take values by count and not by
        // line.
        Files.writeString(file.toPath(), "P2\n# sample\n4 2\n255\n0 0\n200 200\n50 50\n120 255\n\n");
        return file.getPath();
    }

    private BufferedPGM readSample() throws IOException
    {
        final BufferedPGM pgm = new BufferedPGM();
        pgm.readPGM(writeSample(_folder));
        return pgm;
    }

    @Test
    public void readBMPReadsBackTheLevelsOfAWrittenBMP() throws IOException
    {
        final String bmp = new File(_folder.getRoot(), "sample.bmp").getPath();
        readSample().toBMP(bmp);
        final BufferedPGM pgm = new BufferedPGM();
        assertArrayEquals(LEVELS, pgm.readBMP(bmp));
        assertEquals(4, pgm.getWidth());
        assertEquals(2, pgm.getHeight());
        assertEquals(1.7304, new Entropy(pgm).calc_Entropy(new int[] {50}), 1e-4);
    }

    @Test
    public void extractOnACloneWhitensLevelsOutsideTheRange() throws IOException
    {
        final BufferedPGM original = readSample();
        final BufferedPGM copy = original.clone();
        assertEquals(1.7304, new Entropy(copy).calc_Entropy(new int[] {50}), 1e-4);
        copy.extract(50, 200);
        // Only the 0 levels fall outside 50..200 and turn to 255. The 255 is outside too but is
        // already white, and 50, 120 and 200 stay as they are.
        assertArrayEquals(new int[][] {{255, 255, 200, 200}, {50, 50, 120, 255}}, copy.getMatrix());
        // The original keeps its levels, so extract on the clone does not reach the original's
        // matrix.
        assertArrayEquals(LEVELS, original.getMatrix());
    }

    @Test
    public void entropyFromPixelsMatchesEntropyFromHistogram() throws IOException
    {
        final BufferedPGM pgm = readSample();
        final Entropy entropy = new Entropy(pgm);
        final int[] one = {50};
        final int[] two = {50, 120};
        assertEquals(1.7304, entropy.calc_Entropy(one), 1e-4);
        assertEquals(1.3272, entropy.calc_Entropy(two), 1e-4);
        // Both entropy paths must agree to 1e-9, not only to the 1e-4 of the expected values.
        assertEquals(entropy.calc_Entropy(one), pgm.calculate_Entropy(one), 1e-9);
        assertEquals(entropy.calc_Entropy(two), pgm.calculate_Entropy(two), 1e-9);
    }
}
