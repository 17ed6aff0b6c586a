/*
 * Turns a plain-text P2 grayscale file into a gray RGB image, writes it as a BMP to the second
 * path and returns it. Parsing follows the same steps as BufferedPGM.readPGM: skip the magic line
 * and comment lines, take width and height, skip the maxval line, then fill rows from the samples.
 */
package hanu.image.rec;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class Convert
{

    public Convert()
    {
    }

    /** return BufferedImage created from pgmFile */
    public static BufferedImage ReadBufferedImage(final String pgmFile,
            final String outfile)
    {
        // An IOException is logged and turns into a null return, so callers test for null instead
        // of catching.
        try (final DataInputStream in = new DataInputStream(new FileInputStream(pgmFile))) {
            final BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String line;
            int width = 0;
            int height = 0;
            Pattern pattern = Pattern.compile("\\d+");
            Matcher m;
            int gray;
            int rgb;

            br.readLine(); // p2
            while((line = br.readLine()) != null) {
                if(line.startsWith("#")) {
                    continue;
                }
                m = pattern.matcher(line);
                if(width == 0) {
                    if(m.find()) {
                        width = Integer.parseInt(m.group());
                    }
                    if(m.find()) {
                        height = Integer.parseInt(m.group());
                    }
                    break;
                }
            }
            // The image is made before the maxval line is read; a zero width or height makes this
            // constructor throw IllegalArgumentException, which the IOException handler does not
            // catch.
            final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            br.readLine(); // maxcolor

            int lineNum = 0;
            int col = 0;
            while((line = br.readLine()) != null) {
                m = pattern.matcher(line);
                // Samples fill the rows in order whatever the line breaks; any past the last row
                // are ignored.
                while(m.find() && lineNum < height) {
                    gray = Integer.parseInt(m.group());
                    // Each sample fills all three channels; 200 becomes 0xC8C8C8.
                    rgb = (gray << 16) | (gray << 8) | gray;
                    image.setRGB(col, lineNum, rgb);
                    col++;
                    if(col == width) {
                        col = 0;
                        lineNum++;
                    }
                }
            }
            // The BMP is written only after every line has been read.
            ImageIO.write(image, "bmp", new File(outfile));
            return image;
        }
        catch (IOException ex) {
            Logger.getLogger(Convert.class.getName()).log(Level.SEVERE, null, ex);
        }

        return null;
    }

    /** parse rgb to grayscale */
    protected static int getGray(final int rgb)
    {
        //get the 24bit pixels
        final int blue = (rgb & 0xff);
        final int green = (rgb >> 8) & 0xff;
        final int red = (rgb >> 16) & 0xff;
        //return the grey scale
        return (int)Math.round(0.2989 * red + 0.5870 * green + 0.1140 * blue);
    }
}
