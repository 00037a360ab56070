import javax.microedition.lcdui.Graphics;

/**
 * The colour grid shown while painting (key 0). The arrows move the mark, wrapping at the edges;
 * select makes the marked colour the pen.
 */
public class Palette {
    PhotoCanvas canvas;
    int[] colors={
        0x000000,0x808080,0xc0c0c0,0xffffff,
        0x800000,0xff0000,0x808000,0xffff00,
        0x008000,0x00ff00,0x008080,0x00ffff,
        0x000080,0x0000ff,0x800080,0xff00ff};
    final int COLS=4;
    final int CELL=12;
    int index=0;

    public Palette(PhotoCanvas canvas) {
        this.canvas=canvas;
    }//Palette

    /**
     * The grid's right edge is at x and its top at y.
     */
    public void drawPalette(Graphics g, int x, int y) {
        int left=x-COLS*CELL;
        g.setColor(0x222426);
        g.fillRect(left-2,y-2,COLS*CELL+3,(colors.length/COLS)*CELL+3);
        for (int i=0;i<colors.length;i++) {
            g.setColor(colors[i]);
            g.fillRect(left+(i%COLS)*CELL,y+(i/COLS)*CELL,CELL-1,CELL-1);
        }//for
        g.setColor(0xffffff);
        g.drawRect(left+(index%COLS)*CELL-1,y+(index/COLS)*CELL-1,CELL,CELL);
        g.setColor(0);
        g.drawRect(left+(index%COLS)*CELL,y+(index/COLS)*CELL,CELL-2,CELL-2);
    }//drawPalette

    public void moveUp() {
        index=(index-COLS+colors.length)%colors.length;
    }//moveUp

    public void moveDown() {
        index=(index+COLS)%colors.length;
    }//moveDown

    public void moveLeft() {
        index=index-index%COLS+(index+COLS-1)%COLS;
    }//moveLeft

    public void moveRight() {
        index=index-index%COLS+(index+1)%COLS;
    }//moveRight

    public void select() {
        canvas.stringColor(colors[index]);
    }//select
}//Palette
