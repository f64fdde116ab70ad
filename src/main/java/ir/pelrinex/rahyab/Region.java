package ir.pelrinex.rahyab;

/**
 * Rectangular tap area of a canvas.
 */
public class Region {

    private int x;
    private int y;
    private int width;
    private int height;


    public Region(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }


    /**
     * The left and top edges are inside, the right and bottom edges are not. A region at 0,210
     * of size 12x10 holds 11,219 but not 12,219.
     */
    public boolean checkInside(int x, int y) {
        return x >= this.x && x < this.x + width && y >= this.y && y < this.y + height;
    }
}
