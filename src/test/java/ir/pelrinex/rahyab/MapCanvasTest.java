package ir.pelrinex.rahyab;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class MapCanvasTest extends MidletCase {

    @Before
    public void toMap() {
        openMenuItem(0);
        assertSame(midlet.map, current());
    }


    /**
     * The map point at the screen centre (87,109), read off the edges of the green test tile whose
     * top-left map pixel is tileLeft,tileTop: /map/7/7_01_01.png at 0,0 on the first level, or
     * /map/100/100_05_03.png at 240,480 on the top level. Tiles are 120 px square.
     */
    static int[] centre(Image img, int tileLeft, int tileTop) {
        int[] b = box(img, 0x008000);
        return new int[] {tileLeft + (b[0] > 0 ? 87 - b[0] : 206 - b[2]),
                tileTop + (b[1] > 0 ? 109 - b[1] : 228 - b[3])};
    }


    private int[] centre() {
        return centre(screen(), 0, 0);
    }


    /**
     * Width of the blue outline of the area that the next zoom-in fills the screen with.
     */
    private int zoomArea() {
        int[] b = box(screen(), 0x0000FF);
        return b == null ? 0 : b[2] - b[0];
    }


    private boolean infoShown() {
        return rgb(screen(), 7, 214) == 0xFF0000;
    }


    @Test
    public void keysPanByTheStep() {
        assertArrayEquals(new int[] {90, 100}, centre());
        press(RIGHT, Canvas.KEY_NUM6, DOWN);
        assertArrayEquals(new int[] {122, 116}, centre());
        press(LEFT, Canvas.KEY_NUM2, Canvas.KEY_NUM8, Canvas.KEY_NUM8);
        assertArrayEquals(new int[] {106, 132}, centre());
        press(Canvas.KEY_NUM1, Canvas.KEY_NUM3, Canvas.KEY_NUM3, Canvas.KEY_NUM9, Canvas.KEY_NUM7,
                UP, Canvas.KEY_NUM4);
        assertArrayEquals(new int[] {106, 100}, centre());
    }


    @Test
    public void dragPansAgainstTheFinger() {
        drag(100, 100, 60, 90);
        assertArrayEquals(new int[] {130, 110}, centre());
    }


    @Test
    public void panningStopsAtTheMapEdges() {
        press(LEFT, LEFT, LEFT, LEFT, LEFT, LEFT, UP, UP, UP, UP, UP, UP, UP);
        assertArrayEquals(new int[] {0, 0}, centre());
        // The first level is 182 wide: the far tile comes in and the centre stops at 181.
        press(RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT);
        assertArrayEquals(new int[] {181, 0}, centre());
        press(Canvas.KEY_NUM0);
        assertArrayEquals(new int[] {90, 100}, centre());
    }


    @Test
    public void zoomScalesTheCentre() {
        // 176x220 shown at 7 of 60 is 20 wide; at 60 of 100, 105; the top level has none.
        assertEquals(20, zoomArea());
        press(FIRE);
        assertEquals(105, zoomArea());
        press(Canvas.KEY_NUM5);
        assertEquals(0, zoomArea());
        press(Canvas.KEY_NUM5);
        assertEquals(0xFF0000, rgb(screen(), 80, 109));
        press(STAR);
        assertEquals(105, zoomArea());
        assertNotEquals(0xFF0000, rgb(screen(), 80, 109));
        press(Def.KEY_BACK);
        // 90,100 became 1285,1428 and comes back a pixel short.
        assertArrayEquals(new int[] {89, 99}, centre());
        press(STAR);
        assertArrayEquals(new int[] {89, 99}, centre());
    }


    @Test
    public void poundShowsTheInfoThenDoublesTheStep() {
        assertTrue(infoShown());
        press(RIGHT);
        assertFalse(infoShown());
        press(POUND);
        assertTrue(infoShown());
        press(RIGHT);
        assertArrayEquals(new int[] {122, 100}, centre());
        press(POUND, POUND, LEFT);
        assertArrayEquals(new int[] {90, 100}, centre());
        // 32 doubles to 64, 128, 256, 512, then wraps to 1.
        press(POUND, POUND, POUND, POUND, POUND, POUND, RIGHT);
        assertArrayEquals(new int[] {91, 100}, centre());
    }


    @Test
    public void cornerTaps() {
        tap(170, 4);
        assertFalse(infoShown());
        tap(170, 4);
        assertTrue(infoShown());
        tap(168, 212);
        assertEquals(105, zoomArea());
        tap(152, 212);
        assertArrayEquals(new int[] {89, 99}, centre());
        tap(4, 215);
        assertSame(midlet.menu, current());
        press(Canvas.KEY_NUM5);
        press(SOFT1);
        assertSame(midlet.menu, current());
    }
}
