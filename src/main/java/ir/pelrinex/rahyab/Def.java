/*
 * Shared constants for the map viewer: start position and pan steps, slice size in pixels, step
 * and collection limits, input lengths, search categories, key codes and the per-zoom map table.
 * The arrow and fire key fields are not final, so they hold zero until something assigns them.
 */
package ir.pelrinex.rahyab;

final class Def {
    static final boolean DEBUG = false;

    static final String VER = "1.1";
    static final String SERIE = "298";

    static final int XFIRST = 90;
    static final int YFIRST = 100;
    static final int XSTEP = 16;
    static final int YSTEP = 16;
    static final int SLICE_WIDTH = 120;
    static final int SLICE_HEIGHT = 120;
    static final int TOL = 5;
    static final int MAX_STEP = 512;
    static final int MAX_GCC = 5;

    static final String MOBILE_PREFIX = "09";
    static final int MOBILE_LENGTH = 11;
    static final int PSS_LENGTH = 8;
    static final int SERIAL_LENGTH = 14;
    /**
     * The array reference is final but its entries are not; MapCanvas increments entry 2 and
     * MenuCanvas sets entry 3 from it.
     */
    static final int[] PK = {0,0,0,0,0,0,0,0,0,0,
    0,0,0,0,0,0};

    // Searchables
    static final String[] SEARCHABLES = {
        "hotels", "museums", "embassies", "agencies"
    };

    // Key definitions
    static final int KEY_BACKSP = 8; // backspace ASCII
    static final int KEY_CLEAR = -8;
    static final int KEY_SOFT1 = -6;
    static final int KEY_SOFT2 = -7;
    static final int KEY_ENTER = 10; // enter ASCII
    static final int KEY_ALTFIRE = -5; // alternate fire key
    static final int KEY_BACK = -11;
    static final int KEY_PICKUP = -10;

    /**
     * Not final and never initialised here, so each defaults to zero.
     */
    static int KEY_LEFT; // left
    static int KEY_RIGHT; // right
    static int KEY_UP; // up
    static int KEY_DOWN; // down
    static int KEY_FIRE; // fire button

    // zoom level, map width, map height
    static final int[][] MAPS = {
        {7, 182, 265},
        {60, 1558, 2267},
        {100, 2598, 3780},
    };
}
