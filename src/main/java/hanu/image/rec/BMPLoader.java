package hanu.image.rec;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Reads a BMP file into rows of gray levels.
 */
public class BMPLoader
{

    private int _width;
    private int _height;

    /** return the gray levels of the BMP, indexed [y][x] */
    public int[][] getData(final String file) throws IOException
    {
        // ImageIO.read returns null when no installed reader accepts the file, and the next line
        // then throws NullPointerException.
        final BufferedImage bi = ImageIO.read(new File(file));
        this._width = bi.getWidth();
        this._height = bi.getHeight();
        // Rows come first, so a pixel is data[y][x], the reverse of getRGB(x, y).
        final int[][] data = new int[this._height][this._width];
        for(int y=0; y<this._height; ++y) {
            for(int x=0; x<this._width; ++x) {
                data[y][x] = Convert.getGray(bi.getRGB(x, y));
            }
        }
        return data;
    }

    /**
     * Zero until getData has run; afterwards the size of the last image read.
     */
    public int getWidth()
    {
        return this._width;
    }

    public int getHeight()
    {
        return this._height;
    }
}
