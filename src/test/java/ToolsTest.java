import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class ToolsTest {
    static final int RED=0xffff0000, GREEN=0xff00ff00, BLUE=0xff0000ff, YELLOW=0xffffff00;

    /** A 40 x 40 picture: red, blue on top, green, yellow below. */
    static PhotoCanvas quad() {
        int[] p=new int[40*40];
        for (int i=0;i<p.length;i++) {
            int x=i%40, y=i/40;
            p[i]=x<20 ? (y<20 ? RED : GREEN) : (y<20 ? BLUE : YELLOW);
        }//for
        Editor.picture(p,40,40);
        return Editor.canvas;
    }//quad

    /** Moves down a menu to the command and selects it. */
    static void pick(GraphMenu m, Command cmd) {
        for (int i=0;i<m.commands.size() && m.commands.elementAt(m.index)!=cmd;i++) Editor.press(-2);
        assertSame(cmd,m.commands.elementAt(m.index));
        Editor.press(-5);
    }//pick

    /** Menu -> Tools -> sub, then cmd in menu m when given. */
    static void tool(Command sub, GraphMenu m, Command cmd) {
        PhotoCanvas c=Editor.canvas;
        Editor.press(-7);
        pick(c.editormenu,c.toolsCommand);
        pick(c.toolsmenu,sub);
        if (m!=null) pick(m,cmd);
    }//tool

    /** Marks the box (x1,y1)-(x2,y2) with two selects. */
    static void place(int x1, int y1, int x2, int y2) {
        Editor.cursor(x1,y1);
        Editor.press(-5);
        Editor.cursor(x2,y2);
        Editor.press(-5);
    }//place

    static int argb(Image img, int x, int y) {
        int[] p=new int[1];
        img.getRGB(p,0,1,x,y,1,1);
        return p[0];
    }//argb

    static ImageResizeForm resizeForm() throws InterruptedException {
        PhotoCanvas c=Editor.canvas;
        tool(c.toolCommand2,null,null);
        for (int i=0;i<100 && !(Editor.midlet.display.getCurrent() instanceof ImageResizeForm);i++)
            Thread.sleep(20);
        ImageResizeForm f=(ImageResizeForm)Editor.midlet.display.getCurrent();
        f.stopped=true;
        return f;
    }//resizeForm

    @Test
    public void resize() throws InterruptedException {
        PhotoCanvas c=quad();
        // Keep aspect and high quality, as the form starts: width 20 gives height 20.
        ImageResizeForm f=resizeForm();
        f.tf_width.setString("20");
        f.updateData();
        assertEquals("20",f.tf_height.getString());
        f.commandAction(f.saveCommand,null);
        assertEquals(20,c.screenW);
        assertEquals(20,c.screenH);
        assertEquals(RED,Editor.pixel(4,4));
        assertEquals(YELLOW,Editor.pixel(15,15));
        assertEquals(BLUE,Editor.pixel(15,4));
        // Both options off: the fields are taken as typed.
        f=resizeForm();
        f.cg.setSelectedIndex(0,false);
        f.cg.setSelectedIndex(1,false);
        f.tf_width.setString("30");
        f.tf_height.setString("5");
        f.updateData();
        f.commandAction(f.saveCommand,null);
        assertEquals(30,c.screenW);
        assertEquals(5,c.screenH);
        assertEquals(RED,Editor.pixel(0,0));
        assertEquals(YELLOW,Editor.pixel(29,4));
    }

    @Test
    public void zoom() {
        PhotoCanvas c=quad();
        Editor.cursor(17,17);
        // The cursor sits at screen x 88; the first blue column, three pixels right of it, moves
        // out by the zoom factor.
        Command[] cmds={c.zoomCommand2,c.zoomCommand3,c.zoomCommand4,c.zoomCommand5,c.zoomCommand1};
        int[] zooms={2,4,8,16,0};
        int[] row=new int[176];
        for (int i=0;i<cmds.length;i++) {
            tool(c.toolCommand8,c.zoommenu,cmds[i]);
            assertEquals(zooms[i],c.ZOOMSET);
            Editor.frame.getRGB(row,0,176,0,100,176,1);
            int b=88+3*zooms[i]-zooms[i]/2+(zooms[i]==0 ? 3 : 0);
            assertEquals(RED,row[b-1]);
            assertEquals(BLUE,row[b]);
        }//for
    }

    @Test
    public void lens() {
        PhotoCanvas c=quad();
        Editor.cursor(17,17);
        tool(c.toolCommand3,c.toolitemenu,c.tooliteCommand1);
        assertTrue(c.prevlens);
        for (int i=0;i<31;i++) Editor.press(49);
        Editor.press(51);
        assertEquals(10,c.lensR);
        Editor.press(-5);
        // Doubled around the cursor: red spreads over the blue and green edges.
        assertEquals(RED,Editor.pixel(20,17));
        assertEquals(RED,Editor.pixel(17,20));
        assertEquals(BLUE,Editor.pixel(25,10));
        assertFalse(c.prevlens);
        c.lensR=40;
    }

    @Test
    public void alpha() {
        PhotoCanvas c=quad();
        tool(c.toolCommand3,c.toolitemenu,c.tooliteCommand4);
        assertTrue(c.alphamode);
        c.valAlpha=0;
        Editor.press(51);
        Editor.press(51);
        Editor.press(49);
        Editor.cursor(5,5);
        Editor.press(-5);
        // Every red pixel, and only those, takes alpha 5.
        assertEquals(0x05ff0000,Editor.pixel(5,5));
        assertEquals(0x05ff0000,Editor.pixel(19,0));
        assertEquals(BLUE,Editor.pixel(30,5));
        // The left soft key applies: the layer goes to the clipboard, the picture stays.
        Editor.press(-6);
        assertFalse(c.alphamode);
        assertEquals(0x05ff0000,argb(c.copybuf,5,5));
        assertEquals(RED,Editor.pixel(5,5));
        // 7 leaves without applying.
        tool(c.toolCommand3,c.toolitemenu,c.tooliteCommand4);
        Editor.press(55);
        assertFalse(c.alphamode);
        assertEquals(40,c.screenW);
    }
}
