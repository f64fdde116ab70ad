package ir.pelrinex.rahyab;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class PlacesCanvasTest extends MidletCase {

    /**
     * The list picture (grey, 12 px a line) starts at y=31 less 12 px a selected line, so its bottom
     * edge is 30 + 12 * (lines - selected).
     */
    private int selected(int lines) {
        return lines - (box(screen(), 0xE8E8E8)[3] - 30) / 12;
    }


    /**
     * The group of places, from the shade of the triangle at the upper left: 220 * group / 11.
     */
    private int group() {
        return (rgb(screen(), 3, 8) & 0xFF) / 20;
    }


    private boolean crossShown(Image img) {
        return rgb(img, 80, 109) == 0xFF0000;
    }


    @Test
    public void menuItemsOpenTheirLists() {
        // places-0 has 12 lines, hotels 4, museums 5, embassies 2 and agencies 6.
        int[] lines = {12, 4, 5, 2, 6};
        for (int item = 1; item <= 5; item++) {
            openMenuItem(item);
            assertSame(midlet.places, current());
            assertEquals(0, selected(lines[item - 1]));
            press(SOFT1);
            assertSame(midlet.menu, current());
        }
    }


    @Test
    public void keysMoveAndWrap() {
        openMenuItem(1);
        press(DOWN, Canvas.KEY_NUM8);
        assertEquals(2, selected(12));
        press(Canvas.KEY_NUM2);
        assertEquals(1, selected(12));
        press(Canvas.KEY_NUM1, UP);
        assertEquals(11, selected(12));
        press(DOWN);
        assertEquals(0, selected(12));
        press(Canvas.KEY_NUM9);
        assertEquals(10, selected(12));
        press(Canvas.KEY_NUM9);
        assertEquals(0, selected(12));
        press(Canvas.KEY_NUM3);
        assertEquals(11, selected(12));
        press(Canvas.KEY_NUM7, Canvas.KEY_NUM3);
        assertEquals(1, selected(12));
    }


    @Test
    public void groupChangesAndWraps() {
        openMenuItem(1);
        press(DOWN);
        press(LEFT);
        assertEquals(1, group());
        assertEquals(0, selected(3));
        press(Canvas.KEY_NUM6, RIGHT);
        assertEquals(10, group());
        press(Canvas.KEY_NUM4);
        assertEquals(0, group());
        tap(100, 8);
        tap(100, 8);
        assertEquals(2, group());
        press(Canvas.KEY_NUM0);
        assertEquals(0, group());
        assertEquals(0, selected(12));
    }


    @Test
    public void fireAndTapShowThePlaceWithTheCross() {
        openMenuItem(1);
        press(FIRE);
        assertSame(midlet.map, current());
        Image img = screen();
        // places-0 line 0 is 2,300,500: the top level, inside test tile /map/100/100_05_03.png.
        assertArrayEquals(new int[] {300, 500}, MapCanvasTest.centre(img, 240, 480));
        assertTrue(crossShown(img));
        press(SOFT1);
        openMenuItem(1);
        // A tap on the row below the selected one.
        tap(88, 31 + 12 + 6);
        assertArrayEquals(new int[] {330, 560}, MapCanvasTest.centre(screen(), 240, 480));
    }


    @Test
    public void fireOnTheMapFindsTheListedPlaceNearTheCross() {
        openMenuItem(2);
        press(FIRE);
        // hotels line 0 is 2,320,520; with the cross the step is 4.
        press(RIGHT, FIRE);
        assertSame(midlet.places, current());
        assertEquals(0, selected(4));
        press(FIRE, RIGHT, RIGHT, FIRE);
        assertSame(midlet.map, current());
        Image img = screen();
        assertFalse(crossShown(img));
        press(RIGHT);
        // The step of 16 is back.
        assertArrayEquals(new int[] {344, 520}, MapCanvasTest.centre(screen(), 240, 480));
    }


    @Test
    public void tapOnTheMapFindsAPlaceInALaterList() {
        openMenuItem(5);
        press(FIRE);
        // agencies line 0 is 2,700,2900 and line 2 is 2,760,2950: 60 right and 50 down.
        tap(87 + 60 + 3, 109 + 50 - 2);
        assertSame(midlet.places, current());
        assertEquals(2, selected(6));
    }
}
