/*
 * Computes the same threshold entropies as BufferedPGM, but from the image's per-level count table
 * instead of rescanning pixels. The constructor keeps a reference to that table, so the image must
 * have been read first, and later matrix edits or reads do not reach this object.
 */
package hanu.image.rec;

public class Entropy
{

    private int _width;
    private int _height;
    private int _N;
    private int[] _fq;
    private double _minH = 0.00001;
    private int _L = 255;

    public Entropy(final BufferedPGM pgm)
    {
        _width = pgm.getWidth();
        _height = pgm.getHeight();
        _fq = pgm.getColorFreq();
        _N = _height * _width;
    }

    public double calc_Entropy(final int[] t)
    {
        double result;
        switch(t.length) {
            case 1:
                result = calc_Entropy_One(t[0]);
                break;
            default:
                result = calc_Entropy_Many(t);
                break;
        }
        return result;
    }

    public double calc_Entropy_Many(final int[] t)
    {
        // Classes are (-1,t0], (t0,t1], ..., (tn,_L]; with t = {80, 160} that is levels 0–80,
        // 81–160 and 161–255.
        double result = 0.0;
        // Object o init
        result += calc_Ht(-1, t[0]);
        // Object many init
        for(int i=0; i<t.length-1; i++) {
            result += calc_Ht(t[i], t[i+1]);
        }
        // Background init
        result += calc_Ht(t[t.length-1], _L);
        return result;
    }

    public double calc_Ht(final int t0, final int t1)
    {
        double result = 0.0;
        // The class total is computed once and reused for every level in the class.
        final double pt = this.calc_P_t(t0, t1);
        for(int i=t0+1; i <= t1; i++) {
            result += calc_H_item(calc_p_i(i), pt);
        }
        return result * -1.0;
    }

    public double calc_Entropy_One(final int t)
    {
        return calc_Ho(t) + calc_Hb(t);
    }

    public double calc_Hb(final int t)
    {
        double result = 0.0;
        // Background mass is one minus the mass of levels 0..t.
        final double pt = 1.0 - calc_P_t(t);
        for(int i=t+1; i <= _L; i++) {
            result += calc_H_item(calc_p_i(i), pt);
        }
        return result * -1.0;
    }

    public double calc_Ho(final int t)
    {
        double result = 0.0;
        final double pt = calc_P_t(t);
        for(int i=0; i<=t; i++) {
            result += this.calc_H_item(calc_p_i(i), pt);
        }
        return result * -1.0;
    }

    public double calc_H_item(final double pi, final double pt)
    {
        // A zero level or zero class returns _minH, which the callers' sign flip turns into a
        // subtraction of 0.00001.
        if(pi == 0.0 || pt == 0.0) {
            return _minH;
        }
        // With pi 0.1 and pt 0.4 this is 0.25 × ln 0.25, about -0.3466.
        return pi/pt * Math.log(pi/pt);
    }

    public double calc_P_t(final int t0, final int t1)
    {
        double result = 0.0;
        for(int i=t0+1; i <= t1; i++) {
            result += this.calc_p_i(i);
        }
        return result;
    }

    public double calc_P_t(final int t)
    {
        double result = 0.0;
        for(int i=0; i<=t; i++) {
            result += this.calc_p_i(i);
        }
        return result;
    }

    public double calc_p_i(final int i)
    {
        // An empty image makes _N zero, and 0/0 gives NaN.
        return (double)_fq[i]/_N;
    }
}
