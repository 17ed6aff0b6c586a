/*
 * Declares an empty class with only a no-argument constructor.
 */
package hanu.image.rec;

public class ExtractHelper
{

    public ExtractHelper()
    {
    }
}
