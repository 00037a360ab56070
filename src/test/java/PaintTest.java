import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;

import org.junit.Test;

public class PaintTest {
    static final int RED=ToolsTest.RED, BLUE=ToolsTest.BLUE, YELLOW=ToolsTest.YELLOW;
    static final int BLACK=0xff000000, WHITE=0xffffffff;

    static void paint(Command cmd) {
        ToolsTest.tool(Editor.canvas.toolCommand6,Editor.canvas.paintmenu,cmd);
    }//paint

    static void toolite(Command cmd) {
        ToolsTest.tool(Editor.canvas.toolCommand3,Editor.canvas.toolitemenu,cmd);
    }//toolite

    @Test
    public void shapes() {
        PhotoCanvas c=ToolsTest.quad();
        paint(c.paintCommand1);
        ToolsTest.place(2,2,30,2);
        assertEquals(BLACK,Editor.pixel(2,2));
        assertEquals(BLACK,Editor.pixel(25,2));
        assertEquals(BLUE,Editor.pixel(31,2));
        assertEquals(RED,Editor.pixel(2,3));
        // Rectangle with corners rounded by 3 and 9.
        paint(c.paintCommand2);
        for (int i=0;i<10;i++) {
            Editor.press(51);
            Editor.press(57);
        }//for
        ToolsTest.place(5,5,15,25);
        assertEquals(RED,Editor.pixel(5,5));
        assertEquals(BLACK,Editor.pixel(10,5));
        assertEquals(BLACK,Editor.pixel(15,15));
        assertEquals(RED,Editor.pixel(10,10));
        c=ToolsTest.quad();
        paint(c.paintCommand4);
        ToolsTest.place(0,0,20,20);
        assertEquals(BLACK,Editor.pixel(10,0));
        assertEquals(BLACK,Editor.pixel(0,10));
        assertEquals(RED,Editor.pixel(1,1));
        assertEquals(RED,Editor.pixel(10,10));
        c=ToolsTest.quad();
        paint(c.paintCommand6);
        ToolsTest.place(2,2,30,2);
        Editor.cursor(2,30);
        Editor.press(-5);
        assertEquals(BLACK,Editor.pixel(2,20));
        assertEquals(BLACK,Editor.pixel(16,16));
        assertEquals(RED,Editor.pixel(8,8));
        paint(c.paintCommand8);
        Editor.cursor(7,7);
        Editor.press(-5);
        assertEquals(BLACK,Editor.pixel(7,7));
        assertEquals(RED,Editor.pixel(8,7));
        // Filled rectangle, arc and triangle: the inside in the pen colour.
        c=ToolsTest.quad();
        paint(c.paintCommand3);
        ToolsTest.place(22,2,37,17);
        assertEquals(BLACK,Editor.pixel(30,10));
        assertEquals(BLUE,Editor.pixel(38,10));
        paint(c.paintCommand5);
        ToolsTest.place(0,0,20,20);
        assertEquals(BLACK,Editor.pixel(10,10));
        assertEquals(RED,Editor.pixel(1,1));
        paint(c.paintCommand7);
        ToolsTest.place(22,22,38,22);
        Editor.cursor(22,38);
        Editor.press(-5);
        assertEquals(BLACK,Editor.pixel(26,26));
        assertEquals(YELLOW,Editor.pixel(36,36));
    }

    @Test
    public void bezier() {
        PhotoCanvas c=ToolsTest.quad();
        // Ends at the first two points, bent towards the third.
        paint(c.paintCommand9);
        ToolsTest.place(0,2,30,2);
        Editor.cursor(15,18);
        Editor.press(-5);
        assertEquals(BLACK,Editor.pixel(0,2));
        assertEquals(BLACK,Editor.pixel(30,2));
        assertEquals(BLACK,Editor.pixel(15,13));
        assertEquals(RED,Editor.pixel(15,2));
        paint(c.paintCommand10);
        ToolsTest.place(0,30,30,30);
        Editor.cursor(10,30);
        Editor.press(-5);
        Editor.cursor(20,30);
        Editor.press(-5);
        assertEquals(BLACK,Editor.pixel(15,30));
        assertEquals(BLACK,Editor.pixel(30,30));
    }

    @Test
    public void vortex() {
        // Red, a white wall at column 1 from row 5 down, a blue square in the middle.
        int[] p=new int[20*20];
        for (int i=0;i<p.length;i++) {
            int x=i%20, y=i/20;
            p[i]=x==1 && y>=5 ? WHITE : (x>=9 && x<12 && y>=9 && y<12 ? BLUE : RED);
        }//for
        Editor.picture(p,20,20);
        PhotoCanvas c=Editor.canvas;
        paint(c.paintCommand11);
        assertEquals(1,c.VORTYPE);
        Editor.cursor(10,2);
        Editor.press(-5);
        // The red area is black, down the left edge too; the wall and the blue stay.
        assertEquals(BLACK,Editor.pixel(0,15));
        assertEquals(BLACK,Editor.pixel(19,19));
        assertEquals(WHITE,Editor.pixel(1,15));
        assertEquals(BLUE,Editor.pixel(10,10));
        // 1: fill up to the second colour, white, over the blue as well.
        Editor.picture(p,20,20);
        paint(c.paintCommand11);
        Editor.press(49);
        assertEquals(2,c.VORTYPE);
        Editor.cursor(10,2);
        Editor.press(-5);
        assertEquals(BLACK,Editor.pixel(0,15));
        assertEquals(BLACK,Editor.pixel(10,10));
        assertEquals(WHITE,Editor.pixel(1,15));
        Editor.press(51);
        assertEquals(1,c.VORTYPE);
    }

    @Test
    public void changeColourAndSoftPen() {
        PhotoCanvas c=ToolsTest.quad();
        toolite(c.tooliteCommand2);
        Editor.cursor(25,25);
        Editor.press(-5);
        assertEquals(BLACK,Editor.pixel(39,39));
        assertEquals(BLACK,Editor.pixel(20,20));
        assertEquals(RED,Editor.pixel(5,5));
        // Soft pen, size 2 by 3: the 3 x 3 inside of the 5 x 5 square round the cursor is
        // softened, across the red/blue edge at column 20.
        c=ToolsTest.quad();
        toolite(c.tooliteCommand3);
        Editor.press(51);
        assertEquals(5,c.spenW);
        Editor.press(55);
        assertEquals(19,c.CORE_SOFPEN[0][2]);
        Editor.press(57);
        assertEquals(18,c.CORE_SOFPEN[0][2]);
        Editor.cursor(20,10);
        Editor.press(-5);
        int a=Editor.pixel(19,10), b=Editor.pixel(20,10);
        assertTrue(a!=RED && (a&0xff)>0);
        assertTrue(b!=BLUE && (b&0xff0000)>0);
        assertEquals(RED,Editor.pixel(18,10));
        // Its neighbours are read as they were, so column 21 sees no red.
        assertEquals(BLUE,Editor.pixel(21,10));
        assertEquals(BLUE,Editor.pixel(22,10));
        assertEquals(RED,Editor.pixel(19,8));
        Editor.press(49);
        assertEquals(3,c.spenW);
    }

    @Test
    public void gradients() {
        // Pen black to second colour white.
        PhotoCanvas c=ToolsTest.quad();
        toolite(c.tooliteCommand5);
        ToolsTest.place(0,0,10,10);
        assertEquals(BLACK,Editor.pixel(5,0));
        assertEquals(0xff7f7f7f,Editor.pixel(5,5));
        assertEquals(RED,Editor.pixel(5,10));
        // 1 turns it to run across.
        Editor.press(49);
        ToolsTest.place(20,20,30,30);
        assertEquals(BLACK,Editor.pixel(20,25));
        assertEquals(0xff7f7f7f,Editor.pixel(25,25));
        assertEquals(YELLOW,Editor.pixel(30,25));
        Editor.press(49);
        // Radial: white outside ring to black centre, corners left.
        c=ToolsTest.quad();
        toolite(c.tooliteCommand6);
        ToolsTest.place(0,0,20,20);
        assertEquals(RED,Editor.pixel(0,0));
        assertEquals(WHITE,Editor.pixel(0,10));
        assertEquals(0xff191919,Editor.pixel(10,10));
        // Round: square corners fill the corner, rounding by 3 and 9 leaves it.
        toolite(c.tooliteCommand7);
        ToolsTest.place(20,0,39,19);
        assertEquals(WHITE,Editor.pixel(20,0));
        c=ToolsTest.quad();
        toolite(c.tooliteCommand7);
        for (int i=0;i<10;i++) {
            Editor.press(51);
            Editor.press(57);
        }//for
        ToolsTest.place(20,0,39,19);
        assertEquals(BLUE,Editor.pixel(20,0));
        assertEquals(WHITE,Editor.pixel(30,0));
        assertEquals(0xff282828,Editor.pixel(29,9));
    }
}
