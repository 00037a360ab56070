import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts the MIDlet once in MicroEmulator, headless, and drives its canvas as the
 * repaint timer and the keys do.
 */
public class Editor {
    static PhotoEditorMIDlet midlet;
    static PhotoCanvas canvas;
    static Image frame;

    /** The started MIDlet; its timers are stopped so that tick() paces the canvas. */
    static synchronized PhotoEditorMIDlet start() {
        if (midlet==null) {
            Headless.main(new String[]{"--rms","memory","--appclassloader","system",
                "--impl","org.microemu.cldc.file.FileSystem",
                "--propertiesjad","src/main/manifest/MANIFEST.MF","PhotoEditorMIDlet"});
            midlet=(PhotoEditorMIDlet)MIDletBridge.getCurrentMIDlet();
            midlet.timer.cancel();
            midlet.curtimer.cancel();
            canvas=midlet.canvas;
            frame=Image.createImage(canvas.width,canvas.height);
        }
        return midlet;
    }

    /**
     * One beat of the repaint timer: key state, then a frame painted. While the MIDlet runs, its
     * event thread paints the canvas too: the beat runs there, so that two paints never overlap.
     */
    static void tick() {
        FutureTask beat=new FutureTask(new Runnable() {
            public void run() {
                canvas.processKeyState();
                canvas.paint(frame.getGraphics());
            }
        },null);
        if (MIDletBridge.getCurrentMIDlet()==midlet) midlet.display.callSerially(beat);
        else beat.run();
        try {
            beat.get(10,TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The screen shown, once the display has taken the last setCurrent. */
    static Object current() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
        }
        return midlet.display.getCurrent();
    }

    /** A key as the phone hands it over: key state and the queued key events, then a beat. */
    static void key(int key) {
        DisplayAccess da=MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        da.keyPressed(key);
        da.keyReleased(key);
        current();
        tick();
    }

    static void press(int key) {
        canvas.keyPressed(key);
        canvas.keyReleased(key);
        tick();
    }

    /** A new picture of the given ARGB pixels, no tool or preview left open. */
    static void picture(int[] argb, int w, int h) {
        start();
        canvas.abort();
        canvas.abort();
        if (canvas.alphamode) canvas.offAlpha();
        canvas.showmenu=false;
        canvas.fileexplo=false;
        canvas.menumode=0;
        canvas.ZOOMSET=0;
        canvas.revcol=false;
        canvas.stringcolor=canvas.thiscolor=0;
        canvas.stringcolor1=canvas.thiscolor1=0xffffff;
        canvas.newimage=true;
        canvas.srcImage(Image.createRGBImage(argb,w,h,true));
        tick();
    }

    /** Puts the cursor on picture pixel (x, y). */
    static void cursor(int x, int y) {
        canvas.posX=canvas.screenW/2-x+canvas.centerX;
        canvas.posY=canvas.screenH/2-y+canvas.centerY;
        tick();
    }

    static int pixel(int x, int y) {
        int[] p=new int[1];
        canvas.thisScreen().getRGB(p,0,1,x,y,1,1);
        return p[0];
    }
}
