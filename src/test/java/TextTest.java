import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class TextTest {
    static final int RED=0xffff0000;

    /** Counts pixels of colour c in the picture, or above/below row y when y is given. */
    static int count(int c, int y, boolean above) {
        int n=0;
        for (int j=0; j<80; j++) for (int i=0; i<80; i++)
            if (Editor.pixel(i,j)==c && (y<0 || above==(j<y))) n++;
        return n;
    }

    /** Text in font kind font (0 system, 1 graphic, 2 TrueType) through form_text, previewed at (40,60). */
    static PhotoEditorMIDlet text(int font, String url) {
        PhotoEditorMIDlet m=Editor.start();
        int[] white=new int[80*80];
        java.util.Arrays.fill(white,-1);
        Editor.picture(white,80,80);
        m.canvas.stringColor(0xff0000);
        Editor.cursor(40,60);
        m.tf_text.setString("IO");
        m.cg_font.setSelectedIndex(font,true);
        m.tf_ttf.setString(url);
        m.commandAction(m.okCommand,m.form_text);
        Editor.tick();
        return m;
    }

    @Test
    public void placesTextInEachFont() {
        for (int font=2; font>=0; font--) {
            PhotoEditorMIDlet m=text(font,"file:///c/ttf/none.ttf");
            // the preview sits at the screen centre, in the pen colour
            int[] p=new int[40*20];
            Editor.frame.getRGB(p,0,40,m.canvas.width/2-20,m.canvas.height/2-20,40,20);
            int red=0;
            for (int j=0; j<p.length; j++) if (p[j]==RED) red++;
            assertTrue("preview "+font,red>4);
            if (font==2) {
                Editor.press(51);
                Editor.press(51);
                Editor.press(49);
                Editor.press(57);
                assertEquals(25,m.canvas.ttfSize);
                assertEquals(1,m.canvas.ttfAngle);
                Editor.press(55);
            }
            assertEquals(0,count(RED,-1,false));
            Editor.press(-5);
            assertFalse(m.canvas.prevstring);
            assertTrue("placed "+font,count(RED,60,true)>4);
            assertEquals(0,count(RED,62,false));
            // the graphic font alone is outlined in dark grey
            assertEquals(font==1,count(0xff404040,-1,false)>0);
        }
    }

    static Image draw(String s, int size, int angle) {
        Editor.start();
        Image im=Image.createImage(100,100);
        TrueType t=new TrueType();
        t.inResource("font/truetype.ttf");
        t.drawString(im.getGraphics(),s,50,80,size,angle,0xff0000,0x0000ff);
        return im;
    }

    static boolean red(Image im, int x, int y) {
        int[] p=new int[1];
        im.getRGB(p,0,1,x,y,1,1);
        return p[0]==RED;
    }

    static boolean white(Image im, int x, int y) {
        int[] p=new int[1];
        im.getRGB(p,0,1,x,y,1,1);
        return p[0]==-1;
    }

    @Test
    public void glyphOutlinesSizeAndAngle() {
        // DejaVu Sans 'I': stem 201..403 of 604 units across, 0..1493 of 2048 up
        Image i=draw("I",100,0);
        assertTrue(red(i,46,10) && red(i,53,78) && red(i,50,40));
        assertTrue(white(i,42,40) && white(i,57,40) && white(i,50,4) && white(i,50,84));
        i=draw("I",50,0);
        assertTrue(red(i,50,50) && white(i,50,40));
        // turned 90 degrees anticlockwise: wide, reaching left of (50, 80)
        i=draw("I",100,90);
        assertTrue(red(i,10,80) && red(i,45,80) && white(i,50,50) && white(i,60,80));
        // the inner contour of 'O' leaves its hole empty
        i=draw("O",100,0);
        assertTrue(white(i,50,45) && red(i,50,8) && red(i,50,79) && red(i,17,45));
        // 'é' is a composite: the base glyph and the accent moved above it
        i=draw("\u00e9",100,0);
        assertTrue(red(i,50,50) && red(i,55,8) && white(i,50,40));
    }

    @Test
    public void loadsFileOrFallsBack() throws Exception {
        File dir=new File(System.getProperty("user.home"),".microemulator/filesystem/c/ttf");
        dir.mkdirs();
        byte[] b=new byte[800000];
        InputStream in=getClass().getResourceAsStream("/font/truetype.ttf");
        int n=0;
        for (int r; (r=in.read(b,n,b.length-n))>0; ) n+=r;
        FileOutputStream out=new FileOutputStream(new File(dir,"font.ttf"));
        out.write(b,0,n);
        out.close();
        out=new FileOutputStream(new File(dir,"bad.ttf"));
        out.write(b,0,12);
        out.close();
        PhotoEditorMIDlet m=Editor.start();
        TrueType t=new TrueType();
        t.inFile("file:///c/ttf/font.ttf");
        assertTrue(t.isRegister() && t.isAlive());
        t.destroy();
        assertFalse(t.isAlive());
        t.inFile("file:///c/ttf/bad.ttf");
        assertFalse(t.isRegister() || t.isAlive());
        t.inFile("file:///c/ttf/none.ttf");
        assertFalse(t.isRegister() || t.isAlive());
        // the canvas falls back to the bundled font for a missing or broken file
        m.canvas.loadTrueType("file:///c/ttf/bad.ttf");
        assertTrue(m.canvas.truetype && m.canvas.ttf.isAlive());
        m.canvas.closeTrueType();
        assertFalse(m.canvas.ttf.isAlive());
    }
}
