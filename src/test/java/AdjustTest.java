/*
 * Tests the effects menu, the adjust screen and the ImageChanels functions pixel by pixel. It
 * drives the editor through Editor helpers with key codes, or calls PhotoAdjust's key methods and
 * ImageChanels directly, and reads pixels back with getRGB. open stops the adjust thread so that
 * each processKeyState beat runs only when the test calls it, and shown waits for setCurrent to
 * take effect.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class AdjustTest {
    /**
     * colours(n) repeats these six opaque colours, so pixel i has COLOURS[i%6].
     */
    static final int[] COLOURS={0xffff0000,0xff00ff00,0xff0000ff,0xff808040,0xffffffff,0xff000000};

    static int[] colours(int n) {
        int[] p=new int[n];
        for (int i=0;i<n;i++) p[i]=COLOURS[i%6];
        return p;
    }

    static int[] rgb(Image img) {
        // Pixels come back row by row with scanlength equal to the width.
        int[] p=new int[img.getWidth()*img.getHeight()];
        img.getRGB(p,0,img.getWidth(),0,0,img.getWidth(),img.getHeight());
        return p;
    }

    /** Menu -> Effects, then the entry at index of the effects menu. */
    static void effect(int index) {
        Editor.press(-7);
        // The menu marks are reset before moving, so the key count alone picks the entry.
        Editor.canvas.editormenu.index=0;
        Editor.press(-2);
        Editor.press(-2);
        Editor.press(-5);
        Editor.canvas.effectmenu.index=0;
        for (int i=0;i<index;i++) Editor.press(-2);
        Editor.press(-5);
    }

    @Test
    public void effectsPreviewThenApply() {
        // For effects 1 to 9 the result must appear in srceffect, differ from the picture, and
        // leave screen unchanged until select places it.
        for (int e=1;e<=9;e++) {
            Editor.picture(colours(64),8,8);
            effect(e);
            PhotoCanvas c=Editor.canvas;
            assertTrue(c.preveffect);
            int[] prev=rgb(c.srceffect);
            assertArrayEquals(colours(64),rgb(c.screen));
            assertFalse(java.util.Arrays.equals(prev,colours(64)));
            Editor.press(-5);
            assertFalse(c.preveffect);
            assertArrayEquals("effect "+e,prev,rgb(c.screen));
        }
        // Soften reads each neighbour as it was: 90 in the centre gives 50 there and 10 below.
        int[] p=new int[12];
        java.util.Arrays.fill(p,0xff000000);
        p[4]=0xff5a5a5a;
        Editor.picture(p,3,4);
        effect(4);
        Editor.press(-5);
        assertEquals(0xff323232,Editor.pixel(1,1));
        assertEquals(0xff0a0a0a,Editor.pixel(1,2));
    }

    static PhotoAdjust open() throws Exception {
        effect(0);
        PhotoAdjust a=Editor.midlet.photoadjust;
        // Stop its thread so that processKeyState runs only when called here.
        a.started=true;
        shown(a);
        return a;
    }

    /** setCurrent goes through the emulator's event thread. */
    static void shown(Object d) throws Exception {
        Thread.sleep(150);
        assertSame(d,Editor.midlet.display.getCurrent());
    }

    /**
     * Each beat is one processKeyState while the key is held: holding -1 for 4 beats moves histY
     * to 4.
     */
    static void hold(PhotoAdjust a, int key, int beats) {
        a.keyPressed(key);
        for (int i=0;i<beats;i++) a.processKeyState();
        a.keyReleased(key);
    }

    @Test
    public void adjustScreen() throws Exception {
        Editor.picture(colours(64),8,8);
        PhotoCanvas c=Editor.canvas;
        PhotoAdjust a=open();
        assertSame(c.screen,a.image);
        a.keyPressed(-3);
        assertEquals(8,a.mode);
        // In mode 8, keys 1 and 9 (codes 49 and 57) end with red and blue set and gray clear.
        a.keyPressed(49);
        a.keyPressed(57);
        assertTrue(a.red && !a.gray && a.blue);
        for (int i=0;i<5;i++) a.keyPressed(-4);
        assertEquals(5,a.mode);
        // Key 3 turns on histmove only once key 1 has turned graph on.
        a.keyPressed(51);
        assertFalse(a.histmove);
        a.keyPressed(49);
        a.keyPressed(51);
        assertTrue(a.graph && a.histmove);
        hold(a,-1,4);
        assertEquals(4,a.histY);
        assertEquals(0,a.histwhite);
        a.keyPressed(51);
        // Three beats of -2 move histwhite from 0 to -3.
        hold(a,-2,3);
        assertEquals(-3,a.histwhite);
        // Cancel: nothing changes.
        a.keyPressed(-7);
        shown(c);
        assertFalse(c.preveffect);
        assertArrayEquals(colours(64),rgb(c.screen));

        // Brightness +10 comes back as a preview that select places.
        a=open();
        a.keyPressed(-4);
        a.keyPressed(-4);
        hold(a,-1,10);
        assertEquals(10,a.brightness);
        a.keyPressed(-6);
        shown(c);
        assertTrue(c.preveffect);
        Editor.press(-5);
        // Brightness 10 adds 10 to each channel: 0xff0000 becomes 0xff0a0a, 0x808040 becomes
        // 0x8a8a4a and black becomes 0x0a0a0a.
        assertEquals(0xffff0a0a,Editor.pixel(0,0));
        assertEquals(0xff8a8a4a,Editor.pixel(3,0));
        assertEquals(0xff0a0a0a,Editor.pixel(5,0));

        // A turn replaces the picture at once.
        Editor.picture(colours(32),8,4);
        a=open();
        a.keyPressed(-3);
        a.keyPressed(-3);
        hold(a,-1,90);
        a.keyPressed(-5);
        assertFalse(c.preveffect);
        assertEquals(4,c.screenW);
        assertEquals(8,c.screenH);
        // On the 8x4 picture the bottom-left pixel is index 24, which holds COLOURS[0], and a
        // clockwise turn puts it at the top left.
        assertEquals(COLOURS[0],Editor.pixel(0,0));

        // A wide picture is scaled by the height's step: its right edge repeats the last column.
        int[] wide=new int[600*101];
        java.util.Arrays.fill(wide,0xffffffff);
        // Only column 0 is black, so every row's last column must still be white after scaling.
        for (int y=0;y<101;y++) wide[y*600]=0xff000000;
        Editor.picture(wide,600,101);
        a=open();
        int w=a.image.getWidth();
        int[] q=rgb(a.image);
        for (int y=0;y<a.image.getHeight();y++) assertEquals(0xffffffff,q[y*w+w-1]);
        a.keyPressed(-7);
        shown(c);
    }

    @Test
    public void chanelRules() {
        Image img=Image.createRGBImage(new int[]{0x80ff4010,0xff102030},2,1,true);
        // Amount 0 in modes 1 to 3, amount 255 in mode 4, and levels of 0 and 0 all leave the
        // pixels unchanged.
        for (int m=1;m<=3;m++) assertArrayEquals(rgb(img),rgb(ImageChanels.chanel(img,0,m)));
        assertArrayEquals(rgb(img),rgb(ImageChanels.chanel(img,255,4)));
        assertArrayEquals(rgb(img),rgb(ImageChanels.chaingeGistogram(img,0,0)));
        // Grey weights 30, 59 and 11 give (7650+3776+176)/100 = 116 for red 255, green 64 and blue
        // 16.
        int gray=(255*30+64*59+16*11)/100;
        assertEquals(0x80000000|gray*0x10101,rgb(ImageChanels.chanel(img,-128,1))[0]);
        assertArrayEquals(new int[]{0x80808080,0xff808080},rgb(ImageChanels.chanel(img,-128,2)));
        assertArrayEquals(new int[]{0x80ff9060,0xff607080},rgb(ImageChanels.chanel(img,80,3)));
        assertArrayEquals(new int[]{0x80bf0000,0xff000000},rgb(ImageChanels.chanel(img,-64,3)));
        // Mode 4 with 128 halves alpha: 0x80 becomes 0x40 and 0xff becomes 0x80.
        assertArrayEquals(new int[]{0x40ff4010,0x80102030},rgb(ImageChanels.chanel(img,128,4)));
        // Levels: black point 16, white point 255-15=240 are stretched to 0 and 255.
        Image lv=Image.createRGBImage(new int[]{0xff10f0ff,0x80800000},2,1,true);
        // Channels are stretched as (v-16)*255/224: 0x10 gives 0, 0xf0 gives 255 and 0x80 gives
        // 127.
        assertArrayEquals(new int[]{0xff00ffff,0x807f0000},rgb(ImageChanels.chaingeGistogram(lv,15,16)));
    }

    @Test
    public void histogramInvertAndRotate() {
        Image img=Image.createRGBImage(colours(6),3,2,true);
        assertArrayEquals(rgb(ImageChanels.chaingeGistogram(img,20,10)),
            rgb(ImageChanels.histogram(img,20,10,false)));
        Image g=ImageChanels.histogram(img,20,10,true);
        assertEquals(256,g.getWidth());
        int[] p=rgb(g);
        // Bounds at 10 and 255-20; the black pixel's bar in column 0, none in column 100.
        assertEquals(0xffff0000,p[10]);
        assertEquals(0xffff0000,p[235]);
        assertEquals(0xff000000,p[99*256]);
        assertEquals(0xffffffff,p[99*256+100]);
        // Inverting red alone turns 0xff0000 into black, 0x00ff00 into 0xffff00 and 0x808040 into
        // 0x7f8040.
        assertArrayEquals(new int[]{0xff000000,0xffffff00,0xffff00ff,0xff7f8040,0xff00ffff,0xffff0000},
            rgb(ImageChanels.invertChanels(img,true,false,false)));
        assertEquals(0xffffffff,rgb(ImageChanels.invertChanels(img,false,true,true))[0]);
        assertArrayEquals(rgb(img),rgb(ImageChanels.rotateImage(img,0)));
        assertArrayEquals(rgb(img),rgb(ImageChanels.rotateImage(img,360)));
        Image r=ImageChanels.rotateImage(img,90);
        assertEquals(2,r.getWidth());
        assertEquals(3,r.getHeight());
        // Clockwise: the bottom-left pixel goes to the top-left.
        assertEquals(COLOURS[3],rgb(r)[0]);
        // A 10x10 picture turned 45 degrees needs about 14.1 pixels a side, so 14. Its corner is
        // transparent and the centre pixel keeps COLOURS[1].
        Image d=ImageChanels.rotateImage(Image.createRGBImage(colours(100),10,10,true),45);
        assertEquals(14,d.getWidth());
        assertEquals(14,d.getHeight());
        assertEquals(0,rgb(d)[0]);
        assertEquals(COLOURS[1],rgb(d)[7*14+7]);
    }
}
