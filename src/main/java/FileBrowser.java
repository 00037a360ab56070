import javax.microedition.lcdui.Graphics;

public class FileBrowser {
    public FileBrowser(PhotoEditorMIDlet midlet, PhotoCanvas canvas) { }
    public void init(int width, int height) { }
    public void setType(int mode) { }
    public void fileBrowser(Graphics g, int x, int y, int w, int h) { }
    public void moveUp() { }
    public void moveDown() { }
    public void pageUp() { }
    public void pageDown() { }
    public void select() { }
    public void back() { }
}
