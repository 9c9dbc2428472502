package com.galvizo.wakevoice.deskclock.libraries.reveal.action;

/**
 * A class that handles the creation of the plus action line segments
 */
public class PlusAction extends Action{

    public PlusAction() {
        // The vertical stroke runs along x 0.5 from y 0.2083 to 0.7917. The horizontal stroke runs
        // along y 0.5 over the same span. Since 0.2083 + 0.7917 = 1.0, both strokes are about
        // 0.5833 long and centred. The third line repeats the first, keeping the three-line,
        // twelve-value count of the other actions.
        lineData = new float[] {0.500000f, 0.20833331f, 0.500000f, 0.7916667f,  // 1. draw
                                                                             // vertical
                                                                             // line of
                                                                             // the '+'
                                0.20833333f, 0.500000f, 0.7916667f, 0.500000f,  // 2. draw
                                                                             // horizontal
                                                                             // line of
                                                                             // the '+'
                                0.500000f, 0.20833331f, 0.500000f, 0.7916667f}; // 3. draw
                                                                             // vertical
                                                                             // line of
                                                                             // the '+'
                                                                             // again
                                                                             // so it
                                                                             // has same
                                                                             // count
                                                                             // as the
                                                                             // line
                                                                             // being
                                                                             // transformed
    }
}
