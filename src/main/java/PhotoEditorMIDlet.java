/*
 * Starts the photo editor and keeps the state its screens share. On the first startApp it builds
 * the canvas and every form, then runs two timers: one repaints through PhotoRepaint every 50 ms
 * and one calls canvas.inversCur every 400 ms. The forms share one OK and one Back command with
 * this listener, and commandAction sends the typed values to the canvas. adjust opens a
 * PhotoAdjust screen, and each result method forwards its values to the canvas before closeAdjust
 * returns to it. The save methods store the target path and run a save task on the caller's
 * thread, then read the shared error field that alertError sets.
 */
import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the phone starts: it makes the editor canvas and its timers, and holds the forms,
 * the save path and the key tests the screens share.
 */
public class PhotoEditorMIDlet extends MIDlet implements CommandListener {
    Display display;
    Language lng;
    PhotoCanvas canvas;
    PhotoAdjust photoadjust;
    Timer timer;
    Timer curtimer;
    /**
     * 4 on Siemens phones, whose soft keys are -1 and -4; 0 otherwise.
     */
    int PLATFORM=0;

    //сохранение
    String save_dir;
    String patch_save;
    int quality=80;
    int IDimg=0;
    int error=0;
    boolean wri_alive=false;
    boolean wri_pid=false;
    boolean wri_png=false;
    boolean wri_jpg=false;
    boolean wri_bmp=false;

    //шрифт
    int FONT_SIZE=Font.SIZE_MEDIUM;
    int FONT_STYLE=Font.STYLE_PLAIN;
    int color=0;

    Form form_setting;
    Form form_text;
    Form form_info;
    Form form_heap;
    Form frm_wp;
    Form frm_color;
    TextField tf_dir;
    TextField tf_text;
    TextField tf_ttf;
    TextField tf_wpW;
    TextField tf_wpH;
    TextField tf_color;
    ChoiceGroup cg_font;
    ChoiceGroup cg_size;
    ChoiceGroup cg_style;
    StringItem si_total;
    StringItem si_free;
    Command okCommand;
    Command backCommand;
    Command gcCommand;

    public void startApp() {
        // startApp can run again after pauseApp; returning here keeps a second call from making
        // another canvas and another pair of timers.
        if (display!=null) return;
        display=Display.getDisplay(this);
        lng=new Language();
        String platform=System.getProperty("microedition.platform");
        // Only a platform string starting with "SIE" sets PLATFORM to 4, which switches the soft
        // key codes tested below.
        if (platform!=null && platform.startsWith("SIE")) PLATFORM=4;
        canvas=new PhotoCanvas(this);
        // The forms are built before the canvas is shown, so the fields that changeColor and
        // createWP fill exist before any key can reach the canvas.
        createForms();
        display.setCurrent(canvas);
        timer=new Timer();
        // The first repaint runs at once, then one every 50 ms on the timer's own thread.
        timer.schedule(new PhotoRepaint(canvas),0,50);
        curtimer=new Timer();
        // The cursor toggles every 400 ms on a second timer, separate from the repaints.
        curtimer.schedule(new TimerTask(){
            public void run(){
                canvas.inversCur();
            }//run
        },0,400);
    }//startApp

    public void pauseApp() {
    }//pauseApp

    public void destroyApp(boolean unconditional) {
        // Both timers are cancelled so their threads stop; the null checks cover a destroy that
        // comes before startApp.
        if (timer!=null) timer.cancel();
        if (curtimer!=null) curtimer.cancel();
        notifyDestroyed();
    }//destroyApp

    public boolean LEFT_SOFT_KEY(int key) {
        // Siemens phones use -1 for left and -4 for right, and other phones use -6 and -7.
        if (PLATFORM==4) return key==-1;
        return key==-6;
    }//LEFT_SOFT_KEY

    public boolean RIGHT_SOFT_KEY(int key) {
        if (PLATFORM==4) return key==-4;
        return key==-7;
    }//RIGHT_SOFT_KEY

    public boolean CLEAR_KEY(int key) {
        return key==-8;
    }//CLEAR_KEY

    public boolean BACK_KEY(int key) {
        return key==-11;
    }//BACK_KEY

    /**
     * 0 is success and shows nothing; 1 cannot write, 2 no memory, 3 cannot read, 4 no new
     * picture. The alert returns to the screen that was shown.
     */
    public void alertError(int code) {
        // error is stored even for 0, because the save methods read it back as their result.
        error=code;
        if (code==0) return;
        // The message is picked by offset from TXT_ERROR_1, so code 1 gives TXT_ERROR_1 and code 3
        // gives TXT_ERROR_1+2.
        Alert alert=new Alert(lng.getString(Language.TXT_ERROR),
        lng.getString(Language.TXT_ERROR_1+code-1),null,AlertType.ERROR);
        alert.setTimeout(Alert.FOREVER);
        display.setCurrent(alert);
    }//alertError

    //корректировка изображения
    public void adjust(Image image) {
        // Each call makes a new PhotoAdjust over the given image, and the display switches to it.
        photoadjust=new PhotoAdjust(this,image);
        display.setCurrent(photoadjust);
    }//adjust

    public void closeAdjust() {
        // PhotoAdjust's run loop ends once started is set again.
        if (photoadjust!=null) photoadjust.started=true;
        // Dropping the reference here means the next adjust always starts from a fresh screen.
        photoadjust=null;
        display.setCurrent(canvas);
    }//closeAdjust

    /**
     * setAdjust, setHistogram, invertChanels and rotateImage all pass their result to the canvas
     * first and then close the adjust screen.
     */
    public void setAdjust(int value, int mode) {
        canvas.setAdjust(value,mode);
        closeAdjust();
    }//setAdjust

    public void setHistogram(int white, int black) {
        canvas.setHistogram(white,black);
        closeAdjust();
    }//setHistogram

    public void invertChanels(boolean r, boolean g, boolean b) {
        canvas.invertChanels(r,g,b);
        closeAdjust();
    }//invertChanels

    public void rotateImage(int angle) {
        canvas.rotateImage(angle);
        closeAdjust();
    }//rotateImage

    //сохранение; вызывается из потока канвы
    public boolean saveJPEG(Image img, String name, int quality) {
        // The path is save_dir plus the file name. The save task reads it from this field, and
        // also reads quality.
        patch_save=save_dir+name;
        this.quality=quality;
        // run is called directly rather than started as a thread, so the save has finished before
        // error is read on the next line.
        new PhotoCanvasSaveJpeg(canvas).run();
        return error==0;
    }//saveJPEG

    public boolean saveBMP(Image img, String name, boolean flag) {
        patch_save=save_dir+name;
        new PhotoCanvasSaveBmp(canvas).run();
        return error==0;
    }//saveBMP

    public boolean savePNG(Image img, String name) {
        patch_save=save_dir+name;
        new PhotoCanvasSavePng(canvas).run();
        return error==0;
    }//savePNG

    //графический шрифт
    public void setColor(int color) {
        this.color=color;
    }//setColor

    /**
     * Draws the text twice: first in dark grey through ImageEffects, then in the chosen colour
     * with the plain font call on top.
     */
    public void drawString(Graphics g, String s, int x, int y, int anchor) {
        g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_LARGE));
        g.setColor(0x404040);
        ImageEffects.drawString(g,s,x,y,anchor);
        g.setColor(color);
        g.drawString(s,x,y,anchor);
    }//drawString

    public void changeColor(int colour) {
        // The mask drops the alpha byte and the loop pads to six digits, so 0xFF00 gives "ff00",
        // then "00ff00", and the field shows "00FF00".
        String hex=Integer.toHexString(colour&0xffffff);
        while (hex.length()<6) hex="0"+hex;
        tf_color.setString(hex.toUpperCase());
        display.setCurrent(frm_color);
    }//changeColor

    public void createWP(int w, int h) {
        // Only fills the white paper fields; the picture itself is made when that form's OK is
        // pressed.
        tf_wpW.setString(Integer.toString(w));
        tf_wpH.setString(Integer.toString(h));
    }//createWP

    /**
     * A number typed in a form; an empty or unreadable field reads as 0.
     */
    public int toInt(String s) {
        try {
            return Integer.parseInt(s);
        }//try
        catch(NumberFormatException e) {
            return 0;
        }//catch
    }//toInt

    void heapInfo() {
        Runtime rt=Runtime.getRuntime();
        si_total.setText(Long.toString(rt.totalMemory()));
        si_free.setText(Long.toString(rt.freeMemory()));
    }//heapInfo

    /**
     * Each form built here gets the same OK and Back commands, so commandAction tells the forms
     * apart by the Displayable it receives.
     */
    private Form newForm(int title) {
        Form form=new Form(lng.getString(title));
        form.addCommand(okCommand);
        form.addCommand(backCommand);
        form.setCommandListener(this);
        return form;
    }//newForm

    void createForms() {
        okCommand=new Command(lng.getString(Language.TXT_RESIZE_SAVE),Command.OK,1);
        backCommand=new Command(lng.getString(Language.TXT_RESIZE_BACK),Command.BACK,2);
        gcCommand=new Command(lng.getString(Language.TXT_HEAP_CLEAN),Command.SCREEN,1);

        save_dir="file:///";
        Enumeration roots=FileSystemRegistry.listRoots();
        if (roots.hasMoreElements()) save_dir+=(String)roots.nextElement();
        form_setting=newForm(Language.TXT_MENU_SETTINGS);
        tf_dir=new TextField(lng.getString(Language.TXT_SAVE_FOLDER),save_dir,256,TextField.URL);
        form_setting.append(tf_dir);

        form_text=newForm(Language.TXT_MENU_ADD_TEXT);
        tf_text=new TextField(lng.getString(Language.TXT_TEXT),"",128,TextField.ANY);
        cg_font=new ChoiceGroup(lng.getString(Language.TXT_FONT),ChoiceGroup.EXCLUSIVE);
        cg_font.append(lng.getString(Language.TXT_FONT_SYSTEM),null);
        cg_font.append(lng.getString(Language.TXT_FONT_GRAPHIC),null);
        cg_font.append(lng.getString(Language.TXT_FONT_TRUETYPE),null);
        cg_size=new ChoiceGroup(lng.getString(Language.TXT_FONT_SIZE),ChoiceGroup.EXCLUSIVE);
        cg_size.append(lng.getString(Language.TXT_SIZE_SMALL),null);
        cg_size.append(lng.getString(Language.TXT_SIZE_MEDIUM),null);
        cg_size.append(lng.getString(Language.TXT_SIZE_LARGE),null);
        // The medium size is preselected to match the default FONT_SIZE; the other groups keep
        // their first entry.
        cg_size.setSelectedIndex(1,true);
        cg_style=new ChoiceGroup(lng.getString(Language.TXT_FONT_STYLE),ChoiceGroup.EXCLUSIVE);
        cg_style.append(lng.getString(Language.TXT_STYLE_PLAIN),null);
        cg_style.append(lng.getString(Language.TXT_STYLE_BOLD),null);
        cg_style.append(lng.getString(Language.TXT_STYLE_ITALIC),null);
        // The font file field starts at the same folder as the save path.
        tf_ttf=new TextField(lng.getString(Language.TXT_TTF_FILE),save_dir,256,TextField.URL);
        form_text.append(tf_text);
        form_text.append(cg_font);
        form_text.append(cg_size);
        form_text.append(cg_style);
        form_text.append(tf_ttf);

        form_info=new Form(lng.getString(Language.TXT_MENU_ABOUT));
        form_info.append(new StringItem(null,lng.getString(Language.TXT_ABOUT_NAME)));
        form_info.append(new StringItem(null,lng.getString(Language.TXT_VERSION)
        +getAppProperty("MIDlet-Version")));
        // The about form has only Back, so its commands just return to the canvas.
        form_info.addCommand(backCommand);
        form_info.setCommandListener(this);

        form_heap=new Form(lng.getString(Language.TXT_MENU_HEAP_CONTROL));
        si_total=new StringItem(lng.getString(Language.TXT_HEAP_TOTAL),"");
        si_free=new StringItem(lng.getString(Language.TXT_HEAP_FREE),"");
        form_heap.append(si_total);
        form_heap.append(si_free);
        // The heap figures are filled once here; the gc command refreshes them later.
        heapInfo();
        form_heap.addCommand(gcCommand);
        form_heap.addCommand(backCommand);
        form_heap.setCommandListener(this);

        frm_wp=newForm(Language.TXT_MENU_WHITE_PAPER);
        // Four digits cap each white paper side at 9999.
        tf_wpW=new TextField(lng.getString(Language.TXT_RESIZE_WIDTH),"",4,TextField.NUMERIC);
        tf_wpH=new TextField(lng.getString(Language.TXT_RESIZE_HEIGHT),"",4,TextField.NUMERIC);
        frm_wp.append(tf_wpW);
        frm_wp.append(tf_wpH);

        frm_color=newForm(Language.TXT_COLOUR);
        // Six characters are enough for an RRGGBB value typed in hex.
        tf_color=new TextField(lng.getString(Language.TXT_COLOUR),"",6,TextField.ANY);
        frm_color.append(tf_color);
    }//createForms

    public void commandAction(Command c, Displayable d) {
        // Garbage collection keeps the heap form on screen and only updates its figures.
        if (c==gcCommand) {
            System.gc();
            heapInfo();
            return;
        }//if
        if (d==form_setting) {
            // On the settings form OK keeps the typed folder, while any other command puts the
            // field back to the folder last saved.
            if (c==okCommand) save_dir=tf_dir.getString();
            else tf_dir.setString(save_dir);
        }//if
        // Every command except gc returns to the canvas; only OK goes on to apply a form.
        display.setCurrent(canvas);
        if (c!=okCommand) return;
        if (d==form_text) {
            // Choice 0 is the system font, 1 the graphic font and 2 TrueType, so srcString gets
            // true for any choice but the system font.
            int font=cg_font.getSelectedIndex();
            int[] sizes={Font.SIZE_SMALL,Font.SIZE_MEDIUM,Font.SIZE_LARGE};
            int[] styles={Font.STYLE_PLAIN,Font.STYLE_BOLD,Font.STYLE_ITALIC};
            // Each index picks from arrays listed in the same order as the form's choices.
            FONT_SIZE=sizes[cg_size.getSelectedIndex()];
            FONT_STYLE=styles[cg_style.getSelectedIndex()];
            if (font==2) canvas.loadTrueType(tf_ttf.getString());
            else if (canvas.truetype) canvas.closeTrueType();
            canvas.srcString(tf_text.getString(),font!=0);
        }//if
        if (d==frm_wp) {
            // An empty or bad field reaches createImage as 0 through toInt.
            canvas.createImage(toInt(tf_wpW.getString()),toInt(tf_wpH.getString()));
        }//if
        if (d==frm_color) {
            try {
                // The field is read as hex: "FF8000" becomes 0xFF8000. Text that does not parse is
                // ignored and the pen keeps its colour.
                canvas.stringColor(Integer.parseInt(tf_color.getString(),16));
            }//try
            catch(NumberFormatException e) { }//catch
        }//if
    }//commandAction
}//PhotoEditorMIDlet
