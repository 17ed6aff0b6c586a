/*
 * Keeps a grayscale image as a matrix of levels 0 to 255 and computes threshold entropies over its
 * pixel levels. The read methods replace the size, the matrix and a per-level count table; toBMP
 * and toFile write the matrix out as a gray BMP or a plain-text P2 file. The entropy methods
 * recount pixels by scanning the matrix through find_i instead of using the count table, so
 * changes made by extract or setPoint show up in later entropies. With the no-argument constructor
 * the matrix stays null until a read.
 */
package hanu.image.rec;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class BufferedPGM
{

    /**
     * Indexed [y][x]: one row array per image row.
     */
    private int[][] _data;
    /**
     * Pixel count per level, sized _L+1; only the read methods fill it, so setPoint and extract
     * leave it stale.
     */
    private int[] _fq;
    private int _width;
    private int _height;
    /**
     * Top gray level: the fill value used by extract and the last level of the background class.
     */
    private int _L;

    /** create empty pgmimage buffer */
    public BufferedPGM(final int width, final int height)
    {
        _width = width;
        _height = height;
        // _fq stays null here, so getColorFreq returns null until a read.
        _data = new int[height][width];
        _L = 255;
    }

    public BufferedPGM()
    {
        _L = 255;
    }

    public void extract(final int min, final int max)
    {
        // Keeps only pixels inside the inclusive band and sets the rest to _L; with min 50 and max
        // 100, a 40 becomes 255 and a 75 stays.
        for(int y=0; y<_height; y++) {
            for(int x=0; x<_width; x++) {
                if(_data[y][x] < min || _data[y][x] > max) {
                    _data[y][x] = _L;
                }
            }
        }
    }

    /********************** CALCULATE ENTROPY **********************/
    public double calculate_Entropy(final int[] t)
    {
        double result = 0.0;
        // One threshold gives the object/background sum; two or more give the multi-class sum, and
        // an empty array reaches the default and throws on t[0].
        switch(t.length) {
            case 1:
                result = calculate_Entropy_One(t[0]);
                break;
            default:
                result = calculate_Entropy_Many(t);
                break;
        }
        return result;
    }

    public double calculate_Entropy_One(final int t)
    {
        return calculate_H_t(t);
    }

    public double calculate_Entropy_Many(final int[] t)
    {
        // Classes are [0,t0], (t0,t1], ..., (tn,_L]; with t = {80, 160} that is levels 0–80,
        // 81–160 and 161–255.
        double result = 0.0;
        result += calculate_H_t_k(0, t[0]);
        for(int i=0; i<t.length-1; i++) {
            result += calculate_H_t_k(t[i], t[i+1]);
        }
        result += calculate_H_t_k(t[t.length-1], _L);
        return result;
    }

    public double calculate_H_t_k(final int t0, final int t1)
    {
        double result = 0.0;
        // A lower bound of 0 means the class starts at level 0 itself; any other t0 belongs to the
        // class below, so calculate_H_t_k(100, 180) covers levels 101 to 180.
        final int first = (t0 == 0)? 0: t0 + 1;
        final int last = (t1 > _L)? _L: t1;
        for(int i=first; i<=last; i++) {
            // The class total is recomputed by a full scan for every level, so each term costs one
            // matrix pass per level in the class.
            final double tmp = calculate_p_i(i) /
                calculate_P_t_m_1(first - 1, last);
            if(tmp > 0) {
                result += tmp * Math.log(tmp);
            }
            else {
                // Empty levels, and the NaN share of an empty class, add 0.00001 instead of a log
                // term, which the sign flip turns into a subtraction.
                result += 0.00001;
            }
        }
        return result * -1;
    }

    public double calculate_P_t_m_1(final int t, final int m)
    {
        double result = 0.0;
        // Sums levels t+1 to m, so passing first - 1 makes the class total start at the class's
        // first level.
        for(int i=t+1; i<=m; i++) {
            result += calculate_p_i(i);
        }
        return result;
    }

    public double calculate_H_t(final int t)
    {
        // Two-class entropy: object levels 0..t plus background levels t+1.._L.
        return calculate_H_O(t) + calculate_H_B(t);
    }

    public double calculate_H_O(final int t)
    {
        double result = 0.0;
        double tmp;
        for(int i=0; i<=t; i++) {
            final double p_i = calculate_p_i(i);
            final double P_t = calculate_P_t(t);
            tmp = p_i / P_t;
            if(tmp > 0) {
                result += tmp * Math.log(tmp);
            }
            else {
                result += 0.00001;
            }
        }
        return result * -1;
    }

    public double calculate_H_B(final int t)
    {
        double result = 0.0;
        double tmp;
        for(int i=t+1; i<=_L; i++) {
            final double p_i = calculate_p_i(i);
            final double P_t = calculate_P_t(t);
            // Background shares are divided by the mass above t; for t equal to _L the loop is
            // empty and the result is zero.
            tmp = p_i / (1.0 - P_t);
            if(tmp > 0) {
                result += tmp * Math.log(tmp);
            }
            else {
                result += 0.00001;
            }
        }
        return result * -1;
    }

    public double calculate_p_i(final int i)
    {
        // Fraction of all pixels at level i; an empty image gives 0/0, which is NaN.
        return (double)find_i(i)/(_width*_height);
    }

    public double calculate_P_t(final int t)
    {
        double total = 0.0;
        // Sums levels 0..t inclusive, the object class.
        for(int i=0; i<=t; i++) {
            total += calculate_p_i(i);
        }
        return total;
    }

    public int find_i(final int i)
    {
        int counter = 0;
        // Counts by scanning every pixel, so each call costs width times height comparisons.
        for(int x=0; x<this._width; ++x) {
            for(int y=0; y<this._height; ++y) {
                if(_data[y][x] == i) {
                    counter++;
                }
            }
        }
        return counter;
    }

    /***************** READ/WRITE FUNC ********************************/
    public void readPGM(final String file) throws IOException
    {
        try (final DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            final BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String line;
            int width = 0;
            int height = 0;
            Pattern pattern = Pattern.compile("\\d+");
            Matcher m;
            int gray;

            // The magic line is skipped without being checked.
            br.readLine(); // p2
            // Comment lines are skipped only here; the first other line must hold width then
            // height, and parsing of the header stops after it.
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
            // The maxval line is read and ignored; levels are always counted against _L.
            br.readLine(); // maxcolor

            this._width = width;
            this._height = height;
            this._data = new int[height][width];
            // A sample above _L throws ArrayIndexOutOfBoundsException when it is counted.
            this._fq = new int[_L+1];
            int lineNum = 0;
            int col = 0;
            // Samples are read in order whatever the line breaks, each row taking width of them;
            // samples past the last row are dropped.
            while((line = br.readLine()) != null) {
                m = pattern.matcher(line);
                while(m.find() && lineNum < height) {
                    gray = Integer.parseInt(m.group());
                    this._data[lineNum][col] = gray;
                    this._fq[gray]++;
                    col++;
                    if(col == width) {
                        col = 0;
                        lineNum++;
                    }
                }
            }
        }
        catch (IOException ex) {
            // Logged, then rethrown so the caller still sees the failure.
            Logger.getLogger(BufferedPGM.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
    }

    public int[][] readImage(final String file) throws IOException
    {
        // ImageIO.read returns null when no reader handles the format, which makes getWidth throw
        // NullPointerException.
        final BufferedImage bi = ImageIO.read(new File(file));
        this._width = bi.getWidth();
        this._height = bi.getHeight();
        this._fq = new int[_L+1];
        this._data = new int[this._height][this._width];
        for(int y=0; y<this._height; ++y) {
            for(int x=0; x<this._width; ++x) {
                // Each pixel is reduced to luminance by getGray; white (255,255,255) gives 254.97,
                // rounded to 255, so the level stays within the count table.
                this._data[y][x] = this.getGray(bi.getRGB(x, y));
                this._fq[this._data[y][x]] += 1;
            }
        }
        return this._data;
    }

    public int[][] readBMP(final String file) throws IOException
    {
        try {
            final BMPLoader loader = new BMPLoader();
            _data = loader.getData(file);
            _width = loader.getWidth();
            _height = loader.getHeight();
            // The count table is rebuilt from the loaded rows; a level outside 0 to _L throws
            // ArrayIndexOutOfBoundsException.
            _fq = new int[_L+1];
            for(final int[] row : _data) {
                for(final int gray : row) {
                    _fq[gray]++;
                }
            }
        }
        catch (Exception ex) {
            Logger.getLogger(BufferedPGM.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        return _data;
    }

    @Override
    public BufferedPGM clone()
    {
        final BufferedPGM pgm = new BufferedPGM(this._width, this._height);
        // The pixel rows are copied; the frequency table is shared, as reads replace it and
        // nothing writes into it.
        for(int y=0; y<this._height; y++) {
            // Each row is copied, so later edits to the clone leave this image's matrix unchanged.
            pgm._data[y] = this._data[y].clone();
        }
        pgm._fq = this._fq;
        return pgm;
    }

    public void toBMP(final String file) throws IOException
    {
        final BufferedImage image = new BufferedImage(_width, _height, BufferedImage.TYPE_INT_RGB);
        for(int y=0; y < this._height; ++y) {
            for(int x=0; x < this._width; ++x) {
                final int gray = this._data[y][x];
                // The gray level goes into the red, green and blue bytes alike; 128 becomes
                // 0x808080.
                final int rgb = (gray << 16) | (gray << 8) | gray;
                image.setRGB(x, y, rgb);
            }
        }
        ImageIO.write(image, "bmp", new File(file));
    }

    public void toFile(final String file) throws IOException
    {
        try (final PrintWriter out = new PrintWriter(new FileWriter(file))) {
            out.println("P2");
            // readPGM skips this comment line, since it comes before the size line, so files
            // written here read back.
            out.println("#HANU MX");
            out.println(this._width + " " + this._height);
            out.println("255");
            for(int y=0; y<_height; y++) {
                for(int x=0; x<_width; x++) {
                    // Every sample is followed by a space, including the last in each row.
                    out.print(this._data[y][x] + " ");
                }
                out.println();
            }
        }
    }

    /********************** GETTERS & SETTERS & MISC. **************************/
    public void setPoint(final int x, final int y, final int data)
    {
        // Arguments are x then y, stored at [y][x]; the count table is not updated.
        this._data[y][x] = data;
    }

    public int[][] getMatrix()
    {
        // Returns the live matrix, so writes by the caller change this image.
        return this._data;
    }

    public int[] getColorFreq()
    {
        return _fq;
    }

    public int getWidth()
    {
        return this._width;
    }

    public int getHeight()
    {
        return this._height;
    }

    protected int getGray(final int rgb)
    {
        //get the 24bit pixels
        final int blue = (rgb & 0xff);
        final int green = (rgb >> 8) & 0xff;
        final int red = (rgb >> 16) & 0xff;
        //return the grey scale
        return (int)Math.round(0.2989 * red + 0.5870 * green + 0.1140 * blue);
    }
}
