/*
 * Command-line converter: a .pgm input is read as P2 and written as BMP, and any other input is
 * read through ImageIO and written as P2. The second argument names the output; without it the
 * input path gets an extension appended, so scan.pgm becomes scan.pgm.bmp.
 */
package hanu.image.rec;

import java.io.IOException;

public class HanuImageRec
{

    /** 
     * @param args the command line arguments
     */
    public static void main(String[] args) throws IOException, Exception
    {
        // load file
        String infile = null;
        String outfile = null;

        if(args.length > 0) {
            infile = args[0];
            if(args.length > 1) {
                outfile = args[1];
            }
            final BufferedPGM pgm = new BufferedPGM();
            // The suffix check is case-sensitive, so a .PGM file goes through ImageIO.
            if(infile.endsWith(".pgm")) {
                if(outfile == null) {
                    outfile = infile+".bmp";
                }
                pgm.readPGM(infile);
                pgm.toBMP(outfile);
            }
            else {
                if(outfile == null) {
                    outfile = infile+".pgm";
                }
                pgm.readImage(infile);
                pgm.toFile(outfile);
            }
        }
        else {
            throw new Exception("Please input a file");
        }
    }
}
