import javax.microedition.lcdui.Graphics;

public class Palette {
    public Palette(PhotoCanvas canvas) { }
    public void drawPalette(Graphics g, int x, int y) { }
    public void moveUp() { }
    public void moveDown() { }
    public void moveLeft() { }
    public void moveRight() { }
    public void select() { }
}
