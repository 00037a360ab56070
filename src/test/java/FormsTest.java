/*
 * Fills the editor's forms through their text fields and commands: a 3 x 3 kernel form, the white
 * paper size form, the settings folder form and the heap figures form. Each test starts from
 * Editor.picture, opens a form by a canvas command or by the Interface menu, sets fields, sends
 * ok, back or gc through commandAction, then checks the canvas, the MIDlet fields and the screen
 * shown.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class FormsTest {
    @Test
    public void coreKernelApplied() {
        PhotoEditorMIDlet m=Editor.start();
        PhotoCanvas c=Editor.canvas;
        int[] p=new int[5*5];
        java.util.Arrays.fill(p,0xff404040);
        // Index 12 is row 2, column 2: a lighter centre in a dark grey 5 x 5.
        p[12]=0xff808080;
        Editor.picture(p,5,5);
        c.showmenu=true;
        c.menumode=5;
        c.commandAction(c.toolCommand4,null);
        CoreForm f=(CoreForm)Editor.current();
        // sharpen: 5 in the centre, -1 on the four sides, divisor left empty
        f.tf_core[4].setString("5");
        f.tf_core[1].setString("-1");
        f.tf_core[3].setString("-1");
        f.tf_core[5].setString("-1");
        f.tf_core[7].setString("-1");
        f.tf_divisor.setString("");
        f.commandAction(m.okCommand,f);
        assertSame(c,Editor.current());
        // After ok the effect is only a preview, so the centre still reads 0x808080 until select.
        assertTrue(c.preveffect);
        assertEquals(0xff808080,Editor.pixel(2,2));
        Editor.press(-5);
        // The expected pixels come from running ImageEffects.core directly on the same picture and
        // kernel.
        Image want=ImageEffects.core(Image.createRGBImage(p,5,5,true),
            new int[][]{{3,3,1,0},{0,-1,0,-1,5,-1,0,-1,0}});
        int[] w=new int[25];
        want.getRGB(w,0,5,0,0,5,5);
        for (int i=0;i<25;i++) assertEquals(w[i],Editor.pixel(i%5,i/5));
        // Per channel, 5*0x80 minus 4*0x40 is 384, past 255, and the centre is asserted full
        // white.
        assertEquals(0xffffffff,Editor.pixel(2,2));
    }

    @Test
    public void whitePaperAndRefusedSize() {
        PhotoEditorMIDlet m=Editor.start();
        PhotoCanvas c=Editor.canvas;
        Editor.picture(new int[8*8],8,8);
        c.showmenu=true;
        c.menumode=7;
        c.commandAction(c.editCommand7,null);
        assertSame(m.frm_wp,Editor.current());
        m.tf_wpW.setString("100");
        m.tf_wpH.setString("60");
        m.commandAction(m.okCommand,m.frm_wp);
        assertEquals(100,c.screenW);
        assertEquals(60,c.screenH);
        // The far corner of the 100 x 60 paper is white.
        assertEquals(0xffffffff,Editor.pixel(99,59));
        m.createWP(10,10);
        m.tf_wpW.setString("0");
        // A width of 0 is refused: an alert, error 4, and the picture keeps its width of 100.
        m.commandAction(m.okCommand,m.frm_wp);
        assertTrue(Editor.current() instanceof Alert);
        assertEquals(4,m.error);
        assertEquals(100,c.thisScreen().getWidth());
    }

    /** Menu -> Interface -> cmd, by the keys. */
    static void interfaceItem(Command cmd) {
        PhotoCanvas c=Editor.canvas;
        Editor.press(-7);
        // In the editor menu the exitCommand item leads on to the main menu, where cmd is picked.
        ToolsTest.pick(c.editormenu,c.exitCommand);
        ToolsTest.pick(c.mainmenu,cmd);
    }

    @Test
    public void settingsOkTakesTheFolderBackKeepsIt() {
        PhotoEditorMIDlet m=Editor.start();
        Editor.picture(new int[4*4],4,4);
        interfaceItem(Editor.canvas.mainCommand1);
        assertSame(m.form_setting,Editor.current());
        m.tf_dir.setString("file:///e/");
        m.commandAction(m.okCommand,m.form_setting);
        assertEquals("file:///e/",m.save_dir);
        assertSame(Editor.canvas,Editor.current());
        interfaceItem(Editor.canvas.mainCommand1);
        m.tf_dir.setString("file:///c/none/");
        // Back drops the typed folder and resets the field to the saved save_dir.
        m.commandAction(m.backCommand,m.form_setting);
        assertEquals("file:///e/",m.save_dir);
        assertEquals("file:///e/",m.tf_dir.getString());
    }

    @Test
    public void heapControlShowsTheFiguresOfNow() {
        PhotoEditorMIDlet m=Editor.start();
        Editor.picture(new int[4*4],4,4);
        // The fields are emptied so that the parse below passes only if opening the form wrote
        // fresh figures; the same holds for gc at 499.
        m.si_total.setText("");
        m.si_free.setText("");
        interfaceItem(Editor.canvas.mainCommand4);
        assertSame(m.form_heap,Editor.current());
        long free=Long.parseLong(m.si_free.getText());
        assertTrue(free>0 && free<=Long.parseLong(m.si_total.getText()));
        m.si_free.setText("");
        m.commandAction(m.gcCommand,m.form_heap);
        assertTrue(Long.parseLong(m.si_free.getText())>0);
        m.commandAction(m.backCommand,m.form_heap);
        assertSame(Editor.canvas,Editor.current());
    }
}
