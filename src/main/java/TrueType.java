import javax.microedition.lcdui.Graphics;

public class TrueType {
    public void inFile(String url) { }
    public void inResource(String name) { }
    public boolean isRegister() { return false; }
    public boolean isAlive() { return false; }
    public void destroy() { }
    public void setView(int x, int y) { }
    public void drawString(Graphics g, String s, int x, int y, int size, int angle, int color, int color1) { }
}
