package com.galvizo.wakevoice.deskclock.libraries.reveal.action;

/**
 * A class that handles the creation of the back arrow action line segments
 */
public class BackAction extends Action {

    /**
     * Each group of four values is one line as x1, y1, x2, y2. All three lines start at the arrow
     * tip (0.21875, 0.5).
     */
    public BackAction() {
        lineData = new float[] {0.218750f, 0.5f, 0.520000f, 0.200000f, // 1. draw the
                                                                       // upper part of
                                                                       // the arrow
                                0.218750f, 0.5f, 0.820000f, 0.5f,      // 2. draw the
                                                                       // horizontal
                                                                       // middle line
                                0.218750f, 0.5f, 0.520000f, 0.800000f};// 3. draw the
                                                                       // lower part of
                                                                       // the arrow

        lineSegments.add(new LineSegment(0,8));
        // Offsets 0 and 8 are the upper and lower strokes, which are grouped together. Offset 4,
        // the middle line, forms a segment of its own.
        lineSegments.add(new LineSegment(4));
    }
}
