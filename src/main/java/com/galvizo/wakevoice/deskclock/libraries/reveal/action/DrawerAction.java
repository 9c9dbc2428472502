package com.galvizo.wakevoice.deskclock.libraries.reveal.action;

/**
 * A class that handles the creation of the drawer action line segments
 */
public class DrawerAction extends Action{

    public DrawerAction() {
        // Three horizontal lines run from x 0.1375 to 0.8625, which sum to 1.0, so they are
        // centred on 0.5. Their y values 0.293, 0.5 and 0.707 are 0.207 apart, so the middle line
        // sits exactly between the other two. Keep twelve values, as in the other actions.
        lineData = new float[] {0.137500f, 0.29299998f, 0.862500f, 0.29299998f, // 1. draw
                                                                            // upper part
                                                                            // of the
                                                                            // hamburger
                                                                            // menu
                                0.137500f, 0.500000f, 0.862500f, 0.500000f, // 2. draw
                                                                            // horizontal
                                                                            // middle
                                                                            // line of
                                                                            // the
                                                                            // hamburger
                                                                            // menu
                                0.137500f, 0.707000f, 0.862500f, 0.707000f};// 3. draw
                                                                            // lower part
                                                                            // of the
                                                                            // hamburger
                                                                            // menu
    }
}
