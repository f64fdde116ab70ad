package ir.pelrinex.rahyab;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PicCanvasTest extends MidletCase {

    /**
     * Where the picture is drawn. districts.png (400x500) covers the whole screen wherever it is, so
     * the offsets are read from the canvas.
     */
    private int[] offset() throws Exception {
        Field xd = PicCanvas.class.getDeclaredField("xd");
        Field yd = PicCanvas.class.getDeclaredField("yd");
        xd.setAccessible(true);
        yd.setAccessible(true);
        return new int[] {xd.getInt(midlet.pic), yd.getInt(midlet.pic)};
    }


    @Test
    public void menuItemsOpenTheirPicturesAndAKeyReturns() {
        int[] colours = {0xF0E0C0, 0xC0F0F0, 0xF0C0F0, 0xC0C0F0};
        for (int item = 6; item <= 9; item++) {
            openMenuItem(item);
            assertSame(midlet.pic, current());
            assertEquals(colours[item - 6], rgb(screen(), 88, 110));
            press(FIRE);
            assertSame(midlet.menu, current());
        }
    }


    @Test
    public void districtsScrollWithinItsEdges() throws Exception {
        openMenuItem(6);
        screen();
        // Centred at first: 88-200, 110-250.
        assertArrayEquals(new int[] {-112, -140}, offset());
        press(LEFT, Canvas.KEY_NUM2);
        assertArrayEquals(new int[] {-102, -130}, offset());
        // 6 pairs with right and 4 with left, as on the map.
        press(Canvas.KEY_NUM6);
        assertArrayEquals(new int[] {-112, -130}, offset());
        press(Canvas.KEY_NUM4);
        drag(100, 100, 0, 0);
        assertArrayEquals(new int[] {-202, -230}, offset());
        drag(100, 100, 0, 0);
        assertArrayEquals(new int[] {-224, -280}, offset());
        press(Canvas.KEY_NUM0);
        assertArrayEquals(new int[] {0, 0}, offset());
        press(Canvas.KEY_NUM4, UP);
        assertArrayEquals(new int[] {0, 0}, offset());
        // A tap on the red triangle in the lower-left corner returns to the menu.
        tap(6, 214);
        assertSame(midlet.menu, current());
    }
}
