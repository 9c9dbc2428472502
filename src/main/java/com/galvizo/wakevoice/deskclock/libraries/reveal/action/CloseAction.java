package com.galvizo.wakevoice.deskclock.libraries.reveal.action;

/**
 * A class that handles the creation of the close action line segments
 */
public class CloseAction extends Action {

    public CloseAction() {
        // Both diagonals span 0.239375 to 0.760625. Those two values sum to 1.0, so the 'X' is
        // centred on 0.5 on each axis. Keep twelve values, three lines of x1, y1, x2, y2, like the
        // other actions. The repeated third line lies exactly over the first. Unlike BackAction,
        // no line segments are added here.
        lineData = new float[] {0.239375f, 0.239375f, 0.760625f, 0.760625f, // 1. draw
                                                                             // first
                                                                             // line of
                                                                             // the 'X'
                                0.239375f, 0.760625f, 0.760625f, 0.239375f, // 2. draw
                                                                             // second
                                                                             // line of
                                                                             // the 'X'
                                0.239375f, 0.239375f, 0.760625f, 0.760625f};// 3. draw
                                                                             // first
                                                                             // line of
                                                                             // the 'X'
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
