/*
 * Drives the menu canvas with keys, drags and taps, and reads the selected row back from the
 * painted screen rather than from the canvas fields. Each test starts at the menu with row 0
 * selected, reached by two fire presses through the start-up pictures.
 */
package ir.pelrinex.rahyab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

public class MenuCanvasTest extends MidletCase {

    @Before
    public void toMenu() {
        press(FIRE, FIRE);
        assertSame(midlet.menu, current());
    }


    /**
     * The menu picture (100x198, grey) slides up 18 px a row; its bottom edge tells the row.
     */
    private int selected() {
        // Row 3 puts the bottom at 233 - 54 = 179, giving 3. At row 0 the formula's 233 lies below
        // the screen, so the box ends on the screen's last line, 219.
        int bottom = box(screen(), 0xA0A0A0)[3];
        return bottom == 219 ? 0 : (233 - bottom) / 18;
    }


    @Test
    public void keysMoveWrapAndJump() {
        // Up from row 0 wraps to row 10, the last of the 11 rows.
        press(UP);
        assertEquals(10, selected());
        press(DOWN);
        assertEquals(0, selected());
        press(Canvas.KEY_NUM8, Canvas.KEY_NUM8);
        assertEquals(2, selected());
        press(Canvas.KEY_NUM2);
        assertEquals(1, selected());
        press(Canvas.KEY_NUM7);
        assertEquals(10, selected());
        press(DOWN);
        assertEquals(0, selected());
        press(Canvas.KEY_NUM7, Canvas.KEY_NUM0);
        assertEquals(0, selected());
        press(Canvas.KEY_NUM7, Canvas.KEY_NUM1);
        assertEquals(0, selected());
    }


    @Test
    public void dragMovesAndClamps() {
        // A drag of 54 px upward moves three rows. The later drags run past either end and stop at
        // row 0 or row 10.
        drag(88, 150, 88, 150 - 18 * 3);
        assertEquals(3, selected());
        drag(88, 150, 88, 150 + 18 * 5);
        assertEquals(0, selected());
        drag(88, 200, 88, 0);
        assertEquals(10, selected());
    }


    @Test
    public void fireOpensTheSelectedItemAndSoft1TheMap() {
        press(FIRE);
        assertSame(midlet.map, current());
        press(SOFT1);
        assertSame(midlet.menu, current());
        press(SOFT1);
        assertSame(midlet.map, current());
    }


    @Test
    public void tapOpensTheRowTapped() {
        // Rows from y=36 count from the selected one; the band above it opens the row before.
        press(DOWN);
        tap(88, 36 + 18 * 5 + 4);
        assertSame(midlet.pic, current());
        assertEquals(0xF0E0C0, rgb(screen(), 88, 110));
        press(Canvas.KEY_NUM5);
        assertSame(midlet.menu, current());
        tap(88, 20);
        assertSame(midlet.map, current());
    }
}
