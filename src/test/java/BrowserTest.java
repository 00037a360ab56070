/*
 * Drives the editor's file browser by keys over files that a class setup writes into the
 * emulator's c/browsertest folder: two pictures, an icon, a frame with a see-through inside, and a
 * text file that is no image. Each test first picks an editor menu item on a fresh white picture
 * with menu(), then reaches a file with open() and pick(). The tests check that pictures open at
 * their own size, that icons and frames wait as previews until select, and that a bad file raises
 * an error alert after which key 55 climbs out.
 */
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Alert;

import org.junit.BeforeClass;
import org.junit.Test;

/** The file browser through the canvas keys, over files written into the emulator's root c/. */
public class BrowserTest {
    /**
     * Opaque white, the fill of the 20 x 20 picture that menu() starts from.
     */
    static final int WHITE=0xffffffff;

    @BeforeClass
    public static void files() throws Exception {
        File dir=new File(System.getProperty("user.home"),".microemulator/filesystem/c/browsertest");
        // The result of mkdirs is not checked; the writes below overwrite any files left from an
        // earlier run.
        dir.mkdirs();
        write(dir,"a.png",40,30,0xffff0000,0xffff0000);
        write(dir,"b.jpg",24,50,0xff0000ff,0xff0000ff);
        write(dir,"icon.png",4,4,0xff00ff00,0xff00ff00);
        // An inside of 0 has alpha 0, so after placing the frame the white picture shows through
        // its middle.
        write(dir,"frame.png",10,10,0xffff0000,0);
        // Plain bytes that no image decoder accepts, for the error test.
        FileOutputStream out=new FileOutputStream(new File(dir,"bad.txt"));
        out.write("not an image".getBytes());
        out.close();
    }

    /** A w x h image of colour inside, with a one pixel border of colour border. */
    static void write(File dir, String name, int w, int h, int border, int inside) throws Exception {
        BufferedImage im=new BufferedImage(w,h,BufferedImage.TYPE_INT_ARGB);
        for (int y=0;y<h;y++)
            for (int x=0;x<w;x++)
                im.setRGB(x,y,x==0||y==0||x==w-1||y==h-1 ? border : inside);
        // JPEG has no alpha channel, so the ARGB image is drawn onto an RGB one before it is
        // written.
        if (name.endsWith(".jpg")) {
            BufferedImage rgb=new BufferedImage(w,h,BufferedImage.TYPE_INT_RGB);
            rgb.getGraphics().drawImage(im,0,0,null);
            im=rgb;
        }
        // The last three letters of the name give the ImageIO format: "png" or "jpg".
        ImageIO.write(im,name.substring(name.length()-3),new File(dir,name));
    }

    /** On a white 20 x 20 picture, opens the editor menu item, then the sub-menu item (or none when sub is -1). */
    static void menu(int item, int sub) {
        int[] white=new int[20*20];
        java.util.Arrays.fill(white,WHITE);
        Editor.picture(white,20,20);
        Editor.press(-7);
        while (Editor.canvas.editormenu.index!=item) Editor.press(-2);
        Editor.press(-5);
        // A sub of -1 stops after the first choice, as menu(0,-1) does for plain opening.
        if (sub<0) return;
        while (Editor.canvas.itemsmenu.index!=sub) Editor.press(-2);
        Editor.press(-5);
    }

    /** Walks from the roots (or from browsertest/) to the file and selects it. */
    static void open(String name) {
        assertTrue(Editor.canvas.fileexplo);
        // When the listing already holds the name, the walk through c/ and browsertest/ is
        // skipped.
        if (!Editor.canvas.fb.entries.contains(name)) {
            pick("c/");
            pick("browsertest/");
        }
        pick(name);
    }

    static void pick(String name) {
        FileBrowser fb=Editor.canvas.fb;
        // Counts the -2 presses: once they reach the number of entries, the assertion fails with
        // the name as its message, so a missing file ends the test instead of looping.
        for (int i=0;!name.equals(fb.entries.elementAt(fb.index));i++) {
            assertTrue(name, i<fb.entries.size());
            Editor.press(-2);
        }
        Editor.press(-5);
    }

    @Test
    public void opensPngAndJpegAtTheirSize() {
        menu(0,-1);
        open("a.png");
        assertFalse(Editor.canvas.fileexplo);
        assertEquals(40, Editor.canvas.screenW);
        assertEquals(30, Editor.canvas.screenH);
        assertEquals(0xffff0000, Editor.pixel(0,0));
        menu(0,-1);
        open("b.jpg");
        assertEquals(24, Editor.canvas.screenW);
        assertEquals(50, Editor.canvas.screenH);
        // JPEG is lossy, so only the blue channel at the centre is checked, against a bound of
        // 200.
        assertTrue((Editor.pixel(12,25)&0xff)>200);
    }

    @Test
    public void iconIsPlacedAtTheCursor() {
        menu(1,0);
        Editor.cursor(5,5);
        open("icon.png");
        assertTrue(Editor.canvas.previcon);
        // The icon is only a preview, so the picture stays white until select commits it.
        assertEquals(WHITE, Editor.pixel(5,5));
        Editor.press(-5);
        assertEquals(0xff00ff00, Editor.pixel(5,5));
        assertEquals(WHITE, Editor.pixel(15,15));
    }

    @Test
    public void frameIsScaledToThePicture() {
        menu(1,1);
        open("frame.png");
        assertTrue(Editor.canvas.prevframe);
        // The 10 x 10 frame is scaled to the 20-pixel picture width.
        assertEquals(20, Editor.canvas.srcframe.getWidth());
        Editor.press(-5);
        assertEquals(0xffff0000, Editor.pixel(0,0));
        // The transparent inside of the frame leaves the picture's white at (10,10).
        assertEquals(WHITE, Editor.pixel(10,10));
    }

    @Test
    public void badFileShowsErrorAndBackClimbsOut() {
        menu(0,-1);
        open("bad.txt");
        PhotoEditorMIDlet m=Editor.midlet;
        // current() waits 200 ms so that the display has taken the alert.
        assertTrue(Editor.current() instanceof Alert);
        assertEquals(m.lng.getString(Language.TXT_ERROR_3), ((Alert)m.display.getCurrent()).getString());
        m.display.setCurrent(Editor.canvas);
        assertTrue(Editor.canvas.fileexplo);
        // Key 55 goes up a folder each time: from browsertest/ to the c/ listing, then to the
        // roots, and a third press closes the browser.
        Editor.press(55);
        assertTrue(Editor.canvas.fb.entries.contains("browsertest/"));
        Editor.press(55);
        assertTrue(Editor.canvas.fb.entries.contains("c/"));
        assertTrue(Editor.canvas.fileexplo);
        Editor.press(55);
        assertFalse(Editor.canvas.fileexplo);
    }
}
