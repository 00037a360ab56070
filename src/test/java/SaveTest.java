import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;

import org.junit.Test;

public class SaveTest {
    static final File DIR=new File(System.getProperty("user.home"),".microemulator/filesystem/c/save");
    static final int W=24, H=16;

    /** Save -> JPEG, BMP, PNG from the menu: tmp0.jpg, tmp1.bmp, tmp2.png read back. */
    @Test
    public void saveMenuWritesEachFormat() throws Exception {
        PhotoEditorMIDlet m=start();
        int[] p=picture();
        // An older, longer file under the BMP name: the save overwrites it.
        FileOutputStream old=new FileOutputStream(new File(DIR,"tmp1.bmp"));
        old.write(new byte[9000]);
        old.close();
        PhotoCanvas c=m.canvas;
        Command[] items={c.saveCommand1,c.saveCommand2,c.saveCommand3};
        String[] names={"tmp0.jpg","tmp1.bmp","tmp2.png"};
        for (int i=0;i<3;i++) {
            save(m,items[i],i+1);
            BufferedImage b=ImageIO.read(new File(DIR,names[i]));
            assertEquals(W,b.getWidth());
            assertEquals(H,b.getHeight());
            int tolerance=i==0 ? 16 : 0;
            for (int k=0;k<W*H;k++) {
                int q=b.getRGB(k%W,k/W);
                for (int s=0;s<32;s+=8) {
                    assertTrue(names[i]+" pixel "+k,Math.abs((q>>s&255)-(p[k]>>s&255))<=tolerance);
                }
            }
        }
        assertEquals(54+W*3*H,new File(DIR,"tmp1.bmp").length());
        // Deflate's header and checksum make a one-pixel PNG's data longer than its raw bytes.
        Editor.picture(new int[]{0xff123456},1,1);
        save(m,c.saveCommand3,4);
        assertEquals(0xff123456,ImageIO.read(new File(DIR,"tmp3.png")).getRGB(0,0));
        assertFalse(PhotoCanvas.encoding||PhotoCanvas.saving);
    }

    /** A folder that does not exist: error 1 shown, flags cleared, and the next save takes the same number. */
    @Test
    public void failedSaveKeepsNumber() throws Exception {
        PhotoEditorMIDlet m=start();
        picture();
        m.IDimg=5;
        m.save_dir="file:///c/save/none/";
        Editor.press(-7);
        m.canvas.commandAction(m.canvas.saveCommand,m.canvas);
        m.canvas.commandAction(m.canvas.saveCommand2,m.canvas);
        for (int t=0;t<200 && !(m.display.getCurrent() instanceof Alert);t++) Thread.sleep(50);
        assertTrue(m.display.getCurrent() instanceof Alert);
        assertEquals(1,m.error);
        assertFalse(PhotoCanvas.encoding||PhotoCanvas.saving);
        m.display.setCurrent(m.canvas);
        for (int t=0;t<200 && m.display.getCurrent()!=m.canvas;t++) Thread.sleep(50);
        m.save_dir="file:///c/save/";
        save(m,m.canvas.saveCommand3,6);
        assertTrue(new File(DIR,"tmp5.png").exists());
        assertEquals(0,m.error);
    }

    static PhotoEditorMIDlet start() {
        PhotoEditorMIDlet m=Editor.start();
        DIR.mkdirs();
        File[] old=DIR.listFiles();
        for (int i=0;i<old.length;i++) old[i].delete();
        m.save_dir="file:///c/save/";
        m.IDimg=0;
        return m;
    }

    /** A W x H gradient that no turn leaves the same. */
    static int[] picture() {
        int[] p=new int[W*H];
        for (int k=0;k<p.length;k++) p[k]=0xff000040|(k%W*10)<<16|(k/W*15)<<8;
        Editor.picture(p,W,H);
        return p;
    }

    /** Picks a Save item as the menu does and waits for its thread to count the file. */
    static void save(PhotoEditorMIDlet m, Command item, int id) throws InterruptedException {
        Editor.press(-7);
        m.canvas.commandAction(m.canvas.saveCommand,m.canvas);
        m.canvas.commandAction(item,m.canvas);
        for (int t=0;t<200 && m.IDimg<id;t++) Thread.sleep(50);
        assertEquals(id,m.IDimg);
    }
}
