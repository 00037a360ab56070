import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

/**
 * The canvas listens for its own menu commands, because the constructor passes this to every
 * GraphMenu's setCommandListener. It is built with key events left on, so keyPressed, keyRepeated
 * and keyReleased run alongside getKeyStates polling.
 */
public class PhotoCanvas extends GameCanvas implements CommandListener {
    /**
     * gdshot draws into dshot, the display-sized frame that spaint renders. paint copies dshot to
     * the real screen with one drawImage, so the device only ever receives a finished frame.
     */
    Graphics gdshot;
    Image dshot;
    PhotoEditorMIDlet midlet;
    /**
     * dispbuf is a second display-sized buffer that drawDisplay fills through dbuffer on every
     * frame. spaint either places it centred or hands it to zoomImage, which crops and enlarges
     * it.
     */
    Image dispbuf;
    Graphics dbuffer;
    FileBrowser fb;
    Palette palette;
    /**
     * ttf renders text only while truetype is set. loadTrueType falls back to a bundled font
     * resource when the chosen file does not register.
     */
    TrueType ttf;

    // menu
    GraphMenu editormenu;
    GraphMenu itemsmenu;
    GraphMenu effectmenu;
    GraphMenu mainmenu;
    GraphMenu rotatemenu;
    GraphMenu toolsmenu;
    GraphMenu savemenu;
    GraphMenu editmenu;
    GraphMenu paintmenu;
    GraphMenu fastbufmenu;
    GraphMenu zoommenu;
    GraphMenu toolitemenu;
    /**
     * These are the values held by menumode. Each one picks a GraphMenu in spaint, select, moveUp,
     * moveDown and setCurrent, and 0 stands for the editor's top menu.
     */
    final int ITEMS_MENU=1;
    final int EFFECTS_MENU=2;
    final int MAIN_MENU=3;
    final int ROTATE_MENU=4;
    final int TOOLS_MENU=5;
    final int SAVE_MENU=6;
    final int EDIT_MENU=7;
    final int PAINT_MENU=8;
    final int FASTBUF_MENU=9;
    final int ZOOM_MENU=10;
    final int TOOLITE_MENU=11;
    /**
     * showmenu decides whether the menu chosen by menumode is drawn open and receives the keys.
     * The right soft key, and pound outside painting, toggle it and reset menumode to 0.
     */
    boolean showmenu=false;
    int menumode=0;
    
    Command exitCommand;
    Command selectCommand;
    Command effectsCommand;
    Command openCommand;
    Command saveCommand;
    Command toolsCommand;

    Command itemCommand1;
    Command itemCommand2;
    Command itemCommand3;

    Command effectCommand1;
    Command effectCommand2;
    Command effectCommand3;
    Command effectCommand4;
    Command effectCommand5;
    Command effectCommand6;
    Command effectCommand7;
    Command effectCommand8;
    Command effectCommand9;
    Command effectCommand10;

    Command mainCommand1;
    Command mainCommand2;
    Command mainCommand3;
    Command mainCommand4;

    Command rotateCommand2;
    Command rotateCommand3;
    Command rotateCommand4;
    Command rotateCommand5;
    Command rotateCommand6;

    Command toolCommand1;
    Command toolCommand2;
    Command toolCommand3;
    Command toolCommand4;
    Command toolCommand5;
    Command toolCommand6;
    Command toolCommand7;
    Command toolCommand8;

    Command saveCommand1;
    Command saveCommand2;
    Command saveCommand3;

    Command editCommand1;
    Command editCommand2;
    Command editCommand3;
    Command editCommand4;
    Command editCommand5;
    Command editCommand6;
    Command editCommand7;

    Command paintCommand1;
    Command paintCommand2;
    Command paintCommand3;
    Command paintCommand4;
    Command paintCommand5;
    Command paintCommand6;
    Command paintCommand7;
    Command paintCommand8;
    Command paintCommand9;
    Command paintCommand10;
    Command paintCommand11;

    Command fastbufCommand1;
    Command fastbufCommand2;
    Command fastbufCommand3;
    Command fastbufCommand4;

    Command zoomCommand1;
    Command zoomCommand2;
    Command zoomCommand3;
    Command zoomCommand4;
    Command zoomCommand5;

    Command tooliteCommand1;
    Command tooliteCommand2;
    Command tooliteCommand3;
    Command tooliteCommand4;
    Command tooliteCommand5;
    Command tooliteCommand6;
    Command tooliteCommand7;
    
    /**
     * width and height are the canvas size, read in the constructor after setFullScreenMode so
     * they cover the whole display.
     */
    int width,height; //размер canvas
    /**
     * invers alternates the cursor graphics and is flipped by inversCur.
     */
    boolean stopped=true,invers=false;
    /**
     * srcimage is an image waiting to be copied into screen. draw copies it once, while newimage
     * is set, and then drops the reference.
     */
    Image srcimage;
    Image srcicon;
    Image srcframe;
    Image srceffect;
    Image lens;
    /**
     * lensR is the lens radius in pixels, held between 5 and 128 by volDown and volUp. lensW is
     * the side of the square cut around the cursor, (lensR+1)*2, which is 82 for the default
     * radius of 40.
     */
    int lensR=40;
    int lensW;

    /**
     * softpen holds the last filtered patch under the cursor. spenW is the patch side, 2*spenR+1.
     * spenRZ and spenWZ size the pen box drawn over the display and are multiplied by ZOOMSET
     * while zoomed.
     */
    Image softpen;
    int spenR=1;
    int spenW=3;
    int spenRZ=spenR;
    int spenWZ=spenW;
    /**
     * spenP is the centre weight of the soft pen kernel, moved between 1 and 45 by keyAction9 and
     * keyAction7.
     */
    int spenP=10;
    /**
     * Row 0 of the kernel starts with 3,3, followed by a total that keyAction7 and keyAction9 keep
     * equal to the sum of the nine weights in row 1 (eight ones plus spenP, 18 for spenP 10). The
     * whole array goes to ImageEffects.core.
     */
    int [][] CORE_SOFPEN={{3,3,18,0},{1,1,1,1,10,1,1,1,1}};
    
    /**
     * srcstring is the text to place. It is drawn with the system font, or through ttf or the
     * midlet when graphfont is set.
     */
    String srcstring="";
    /**
     * stringcolor is the pen colour and stringcolor1 the background colour. revCol copies them
     * into thiscolor and thiscolor1, swapped while revcol is set, and all drawing reads only that
     * pair.
     */
    int stringcolor=0x000000;
    int stringcolor1=0xffffff;
    int thiscolor=stringcolor;
    int thiscolor1=stringcolor1; 
    boolean revcol=false;

    /**
     * The canvas centre is where the cursor sits; panning moves the image under it rather than
     * moving the cursor.
     */
    int centerX; //центр канвас по x
    int centerY; //центр канвас по y
    int step=1; //перемещение за один раз
    /**
     * posX and posY are the display position of the image's centre. drawX =
     * screenW/2-(posX-centerX) is the image pixel under the cursor: with screenW 100 and posX =
     * centerX+10, drawX is 40.
     */
    int posX; //текущая позиция по x
    int posY; //текущая позиция по y
    int drawX; // позиция для рисования по x
    int drawY; // позиция для рисования по y
    int curX; // позиция курсора по x
    int curY; // позиция курсора по y
    /**
     * tsc adds 1 so the Pos label numbers pixels from 1. stins widens the edge tests in the scrol
     * methods; at 0 the cursor wraps as soon as it steps off an edge.
     */
    int tsc=1; //координата для дисплея
    int stins=0; //табуляция на экране
    /**
     * When scroltype is true, held direction keys pan continuously through processKeyState. When
     * it is false, each press or repeat moves one step through moveUp and its siblings. Pound
     * toggles it while painting, and leaving painting restores true.
     */
    boolean scroltype=true; //режим перемещения
    /**
     * in is true only while spaint is running.
     */
    boolean in=false;

    /**
     * While saving or encoding is set, spaint shows the wait animation instead of the cursor.
     * pbpos is a percentage from 0 to 100, drawn by progressBar when progressbar is set.
     */
    static public boolean encoding=false;
    static public boolean saving=false;
    public static boolean progressbar=false;//показать индикатор выполнения
    public static int pbpos=0; //положение индикатора выполнения

    //фон для рисования
    Graphics gbuffer;
    /**
     * screen is the mutable working image behind gbuffer. screenW and screenH normally mirror its
     * size, but hold alscreen's size while alphamode is on.
     */
    Image screen;
    /**
     * When newimage is set, the next srcImage allocates a fresh buffer sized to the incoming image
     * and draw copies the image into it; draw then clears the flag.
     */
    boolean newimage=true; //признак нового изображения
    //возможные размеры экрана
    int screenW;
    int screenH;

    //переменные заливки
    int [] pixels=new int[1];
    /**
     * These hold the flood-fill working state. gor_max and ver_max copy screenW and screenH.
     * pi_stk keeps x in row 0 and y in row 1 for up to stk_max seeds, glu is the stack depth, and
     * xtek/ytek hold the last popped seed.
     */
    int gor_max,ver_max,stk_max;
    int [][] pi_stk;
    int xtek, ytek;
    int glu=0;

    //фон для прозрачности
    Image alscreen;
    /**
     * copybuf is the clipboard that pasteBuf turns into an icon preview. fastimage is a separate
     * snapshot slot used by the fast-buffer menu.
     */
    Image copybuf;
    Image fastimage=null;
    Image cursor;
    Image cursor1;
    /**
     * waitimg is a horizontal strip of square frames, each as wide as the strip is high. waitindex
     * picks the frame, cycling from 0 to 3.
     */
    Image waitimg;    
    int waitindex=0;
    
    /**
     * ALPHAMODE records where alscreen came from: 0 the main image, 1 the icon, 2 the frame, 3 the
     * effect result. valAlpha ranges from 0 to 255 in steps of 5.
     */
    boolean alphamode=false;
    int ALPHAMODE=0;
    int valAlpha=0;
    
    /**
     * Each prev* flag shows an overlay preview in drawDisplay. select sets the matching draw* flag
     * together with drawelement so that draw commits it to gbuffer, after which abort clears them
     * all.
     */
    boolean fileexplo=true; //файловый менеджер
    boolean previcon=false;
    boolean drawicon=false;
    boolean prevstring=false;
    boolean drawstring=false;
    boolean prevframe=false;
    boolean drawframe=false;
    boolean preveffect=false;
    boolean draweffect=false;
    boolean prevlens=false;
    boolean drawlens=false;
    boolean drawelement=false;
    /**
     * While setpalette is set, the palette is drawn and both the arrow keys and select go to it
     * instead of the image.
     */
    boolean setpalette=false;
    boolean graphfont=false;
    boolean truetype=false;
    /**
     * Keys 1 and 3 change ttfSize within 1 to 500, and keys 7 and 9 change ttfAngle within 0 to
     * 360. abort resets them to 40 and 0, and loadTrueType to 24 and 0.
     */
    int ttfSize=40;
    int ttfAngle=0;

    //рисование
    //общие переменные
    boolean painting=false;
    /**
     * mark records that a region has been copied. cutmark makes the next draw fill the marked
     * rectangle with grey and then clears itself.
     */
    boolean mark=false;
    boolean cutmark=false;
    /**
     * These shape points are in image coordinates and are filled in by setPoints. x1,y1 is the
     * first point, x2,y2 the end point, and x3..y4 the third triangle corner or the Bezier
     * controls. w1,h1 and r1,r2 are the absolute differences between the first two points.
     */
    int x1,y1,x2,y2,x3,y3,x4,y4,w1,h1,r1,r2;
    /**
     * click counts the points already confirmed for the current tool. nextPoint raises it, and
     * abort or a commit sets it back to 0.
     */
    int click=0; //счетчик нажатий при рисовании
    
    /**
     * PAINTING holds the active tool constant, or -1 after painting ends. MARK is 0, the same
     * value PAINTING starts with. ZOOMSET is 0 when zoom is off, or the zoom factor.
     */
    int PAINTING=0;
    int MARK=0;
    int ZOOMSET=0;
    final int ZOOMX2=2;
    final int ZOOMX4=4;
    final int ZOOMX8=8;
    final int ZOOMX16=16;
    //координаты выделения
    int markX,markY,markW,markH;
    //плавность скругления прямоугольника или выбор угла дуги
    int arcrect1=0;
    /**
     * arcrect1 and arcrect2 are the corner arc width and height (0 to 100) for rectangles and the
     * round gradient. arcut1 and arcut2 are the start angle and arc angle in degrees (0 to 360)
     * for arcs and the radial gradient, and the default 360 gives a full ellipse.
     */
    int arcrect2=0;
    int arcut1=0;
    int arcut2=360;
    //признак рисования
    boolean drawpaint=false;
    //константы рисования
    final int DRAWLINE=1;
    final int DRAWRECT=2;
    final int FILLRECT=3;
    final int DRAWARC=4;
    final int FILLARC=5;
    final int DRAWTRIANGLE=6;
    final int FILLTRIANGLE=7;
    final int PEN=8;
    final int BEZIER_3=9;
    final int BEZIER_4=10;
    final int VORTEX=11;
    /**
     * VORTYPE 1 fills with V_FAST, replacing the colour under the cursor. VORTYPE 2 fills with
     * VA_FAST, which stops at the background colour, and spaint labels it "VA".
     */
    int VORTYPE=1;
    final int CHAINGECOL=12;
    final int SOFTPEN=13;
    final int LINEARGRAD=14;
    /**
     * gradtype picks the direction of the linear gradient: true draws vertical lines stepping
     * across the width, false draws horizontal lines stepping down the height.
     */
    boolean gradtype=false;
    final int RADIALGRAD=15;
    final int ROUNDGRAD=16;
    //для кривой безье 
    int bezierpoints=0;
    /**
     * When beziermode is true, every curve uses the fixed bezierpoints segment count taken from
     * the application property. When it is false, drawBezier derives the count from the length of
     * the control polygon.
     */
    boolean beziermode=false;

    // the fonts to be used for rendering onto the canvas
    Font small_Font = Font.getFont(Font.FACE_SYSTEM,
    Font.STYLE_PLAIN,Font.SIZE_SMALL);
    Font small_bold_Font = Font.getFont(Font.FACE_SYSTEM,
    Font.STYLE_BOLD,Font.SIZE_SMALL);
    Font medium_Font = Font.getFont(Font.FACE_SYSTEM,
    Font.STYLE_PLAIN,Font.SIZE_MEDIUM);
    Font small_italic_bold_Font = Font.getFont(Font.FACE_SYSTEM,
    Font.STYLE_BOLD|Font.STYLE_ITALIC,Font.SIZE_SMALL);

    // Устанавливаем значения для следующих переменных
    // для соответствующих шрифтов.
    int font_medium_Height;
    int font_small_Height;
    int font_small_bold_Height;
    /**
     * browser_board is the top and bottom margin of the file browser box, two medium font heights,
     * set in setProperties.
     */
    int browser_board;
    
    /**
     * Passes mode to the browser and shows it. commandAction uses 1 to open a new picture, 2 for
     * an icon and 3 for a frame.
     */
    public void openBrowser(int mode) { //Открыть файл
        fb.setType(mode);
        fileexplo=true;
    }//openBrowser
 
    /**
     * Reads the font from fileName and, if that does not register, loads the bundled resource
     * instead. It then starts text at size 24 and angle 0 and enables TrueType rendering for
     * graphic-font strings.
     */
    public void loadTrueType(String fileName){
        ttfSize=24;
        ttfAngle=0;
        ttf.inFile(fileName);
        if (!ttf.isRegister())
           ttf.inResource("font/truetype.ttf");
        ttf.setView(0,0);
        truetype=true;
    }
    
    /**
     * Clears truetype before destroying the font, so the draw paths, which check truetype, stop
     * using ttf.
     */
    public void closeTrueType(){
        truetype=false;
        ttf.destroy();
    }
    
    /**
     * Replaces screen with a blank w×h buffer, points gbuffer at it and recentres the view. If the
     * allocation throws, the midlet shows error 4 and the previous fields are left as they were.
     */
    public void createImage(int w, int h) { //создать нулевое изображение
        try {
            screen = Image.createImage(w,h);
            //получение графического объекта для рисования
            gbuffer=screen.getGraphics();
            //определение возможных размеров изображения
            screenW = (screen.getWidth());
            screenH = (screen.getHeight());
            posX=centerX;
            posY=centerY;
        }
        catch(Exception e) {
            midlet.alertError(4);
        }//catch
    }//createImage
    
    /**
     * Installs a new working image. With newimage set and a non-null image, it allocates a buffer
     * of the image's size; otherwise it keeps the current buffer. It then recentres the view, lets
     * draw copy the image in, and closes the menu and browser.
     */
    public void srcImage(Image srcimage) { //обработка входного изображения
        // abort runs first so that overlays pending on the old image are never stamped onto the
        // new one.
        abort();
        this.srcimage=srcimage;
        if (srcimage!=null) {
            if (newimage){
                //создать буфер для рисования
                int iW=srcimage.getWidth();
                int iH=srcimage.getHeight();
                screen=Image.createImage(iW,iH);
            }//if
        }//if
        //получение графического объекта для рисования
        gbuffer=screen.getGraphics();
        //определение возможных размеров изображения
        screenW = (screen.getWidth());
        screenH = (screen.getHeight());
        posX=centerX;
        posY=centerY;
        // draw copies srcimage centred only while newimage is set. Because the buffer was just
        // sized to the image, the centred copy fills it exactly.
        draw(gbuffer);
        System.gc();
        showmenu=false;
        fileexplo=false;
    }//srcImage
    
    /**
     * Makes the image the icon preview. drawDisplay shows it at the screen centre until select
     * stamps it into the image centred on the cursor.
     */
    public void srcIcon(Image srcicon) { //обработка иконки
        this.srcicon=srcicon;
        showmenu=false;
        fileexplo=false;
        previcon=true;
    }//srcIcon
    
    /**
     * Scales the frame to the working image size when its dimensions differ, so that draw, which
     * centres it, covers the image edge to edge.
     */
    public void srcFrame(Image srcframe) { //обработка фрейма
        int icW=srcframe.getWidth();
        int icH=srcframe.getHeight();
        if (!(icW==screenW && icH==screenH)) {
            this.srcframe=ImageEffects.resizeImage(srcframe,screenW,screenH,true);
        }
        else {
            this.srcframe=srcframe;
        }
        showmenu=false;
        fileexplo=false;
        prevframe=true;
    }//srcFrame
    
    public void srcString(String srcstring, boolean graphfont) {
        this.srcstring=srcstring;
        this.graphfont=graphfont;
        showmenu=false;
        prevstring=true;
    }//srcString
    
    /**
     * Sets whichever colour is currently the pen: stringcolor normally, or stringcolor1 while
     * revcol swaps them. It then closes the palette and refreshes the thiscolor pair.
     */
    public void stringColor(int color) { //изменить цвет
        if (!revcol)
            stringcolor=color;
        else 
            stringcolor1=color;
        setpalette=false;
        revCol();
    }//stringColor
    
    private void revCol() {
      if (!revcol){
          thiscolor=stringcolor;
          thiscolor1=stringcolor1;
      }//if
      else {
          thiscolor=stringcolor1;
          thiscolor1=stringcolor;
      }//else      
    }//revCol
    
    /**
     * Resizes the layer being edited: alscreen in alpha mode, the icon preview while one is shown,
     * otherwise the whole working image.
     */
    public void setResize(final int width, final int height,
    final boolean keepRatio){
        Image image=null;
        // The alpha copy changes size, so screenW, screenH and the view centre are updated to
        // match it.
        if (alphamode){
            alscreen=ImageEffects.resizeImage(alscreen,width,height,keepRatio);
            screenW = alscreen.getWidth();
            screenH = alscreen.getHeight();
            posX=centerX;
            posY=centerY;
        }
        else if (previcon){
            srcIcon(ImageEffects.resizeImage(srcicon,width,height,keepRatio));
        }//else if
        else {
            image=ImageEffects.resizeImage(screen,width,height,keepRatio);
            // newimage makes srcImage allocate a buffer of the resized dimensions instead of
            // drawing into the old one.
            newimage=true;
            srcImage(image);
            image=null;
        }//else
        System.gc();
    }//setResize
    
    /**
     * Uses the same three-way dispatch as setCore, setAdjust, setHistogram and invertChanels. The
     * alpha copy is replaced at once, an icon preview is replaced through srcIcon, and otherwise
     * the result becomes an effect preview that select commits over the image.
     */
    public void setEffect(final int effect){
        if (alphamode){
            alscreen=ImageEffects.setEffect(alscreen,effect);
        }//if
        else if(previcon){
            srcIcon(ImageEffects.setEffect(srcicon,effect));
        }//else if
        else {
            srceffect=ImageEffects.setEffect(screen,effect);
            showmenu=false;
            preveffect=true;
        }//else
    }//setEffect

    public void setCore(final int [][] core){
        if (alphamode){
            alscreen=ImageEffects.core(alscreen,core);
        }//if
        else if(previcon){
            srcIcon(ImageEffects.core(srcicon,core));
        }//else if
        else {
            srceffect=ImageEffects.core(screen,core);
            preveffect=true;
        }//else
    }//setCore
    
    public void setAdjust(final int a,final int b){
         if (alphamode){
            alscreen=ImageChanels.chanel(alscreen,a,b);
         }//if
         else if(previcon){
            srcIcon(ImageChanels.chanel(srcicon,a,b));
         }//else if
         else {
           srceffect=ImageChanels.chanel(screen,a,b);
           preveffect=true;
         }//else
    }//setAdjust
    
    public void setHistogram(int a, int b){
        if (alphamode){
            alscreen=ImageChanels.chaingeGistogram(alscreen,a,b);
        }//if
        else if(previcon){
            srcIcon(ImageChanels.chaingeGistogram(srcicon,a,b));
        }//else if
        else {
            srceffect=ImageChanels.chaingeGistogram(screen,a,b);
            preveffect=true;
        }//else
    }//setHistogram
    
    public void invertChanels(final boolean r,final boolean g,final boolean b){
         if (alphamode){
            alscreen=ImageChanels.invertChanels(alscreen,r,g,b);
         }//if
         else if(previcon){
            srcIcon(ImageChanels.invertChanels(srcicon,r,g,b));
         }//else if
         else {
           srceffect=ImageChanels.invertChanels(screen,r,g,b);
           preveffect=true;
         }//else
    }//invertChanels
    
    /**
     * Maps mode to a Sprite transform: 2 ROT90, 3 ROT270, 4 ROT180, 5 MIRROR, 6 MIRROR_ROT180. Any
     * other mode leaves 0, which is TRANS_NONE.
     */
    public void setRotate(final int mode) { //получить повернутое изображение
        int rotation=0;
        if (mode==2) rotation=Sprite.TRANS_ROT90;
        if (mode==3) rotation=Sprite.TRANS_ROT270;
        if (mode==4) rotation=Sprite.TRANS_ROT180;
        if (mode==5) rotation=Sprite.TRANS_MIRROR;
        if (mode==6) rotation=Sprite.TRANS_MIRROR_ROT180;
        // A quarter turn swaps width and height, so the alpha branch re-reads the size and
        // recentres the view.
        if (alphamode){
            alscreen = ImageProperty.rotateImage(alscreen, 0, 0,
            alscreen.getWidth(), alscreen.getHeight(), rotation);
            screenW = alscreen.getWidth();
            screenH = alscreen.getHeight();
            posX=centerX;
            posY=centerY;
        }//if
        else if (previcon){
            srcIcon(ImageProperty.rotateImage(srcicon,0,0,
            srcicon.getWidth(), srcicon.getHeight(), rotation));
        }//if
        else {
            // newimage makes srcImage allocate a buffer with the rotated dimensions.
            newimage=true;
            srcImage(ImageProperty.rotateImage(screen, 0, 0,
            screen.getWidth(), screen.getHeight(), rotation));
        }//else
    }//setRotate

    /**
     * Rotates by an arbitrary angle through ImageChanels.rotateImage, using the same dispatch as
     * setRotate; for the main image, a new buffer is sized to the result.
     */
    public void rotateImage(final int angle) { //наклонить изображение
        if (alphamode){
            alscreen=ImageChanels.rotateImage(alscreen, angle);
        }//if
        else if (previcon){
            srcIcon(ImageChanels.rotateImage(srcicon,angle));
        }//else if
        else {
            newimage=true;
            srcImage(ImageChanels.rotateImage(screen,angle));
        }//else
    }//rotateImage
    
    /**
     * Copies a region of screen into a new image by drawing screen at negative offsets, so
     * (cutX,cutY) lands on the clip's origin. Pixels outside screen stay as the new mutable image
     * was created, which is white in MIDP. Returns null if allocation fails.
     */
    public Image cutImage(int cutX,int cutY,int cutW,int cutH){ //вырезать изображение
        try {
            Image clip=Image.createImage(cutW,cutH);
            Graphics cgraph=clip.getGraphics();
            cgraph.drawImage(screen,-cutX,-cutY,Graphics.LEFT|Graphics.TOP);
            return clip;
        }//try
        catch(Exception e){
            return null;
        }//catch
    }//cutImage
    
    /**
     * Returns an enlarged crop of dispbuf centred on the cursor for the zoom view, scaled by
     * nearest neighbour.
     */
    public Image zoomImage(int zoom) {
        // The crop size is forced odd so a middle pixel exists: width 240 and zoom 4 give
        // 236/4=59, /2=29, *2=58, +3=61 columns.
        int cw=((width-4)/zoom/2)*2+3;
        int ch=((height-font_small_bold_Height*2)/zoom/2)*2+3;
        try {
            Image zimage=Image.createImage(cw,ch);
            Graphics graphics = zimage.getGraphics();
            graphics.setColor(0x222426);
            // The unused border is painted with the same fill as the display background before
            // dispbuf is placed.
            graphics.fillRect(0, 0, cw+3, ch+3);
            // Offsetting by half the crop minus the canvas centre puts the canvas centre, where
            // the cursor is, at the crop's middle pixel.
            graphics.drawImage(dispbuf, (cw/2)-centerX, (ch/2)-centerY, Graphics.TOP | Graphics.LEFT);
            int w = zimage.getWidth();
            int h = zimage.getHeight();
            int ww = cw * zoom;
            int hh = ch * zoom;
            int[] srcpix = new int[w * h];
            int[] dstpix = new int[ww * hh];
            zimage.getRGB(srcpix, 0, w, 0, 0, w, h);
            // Every destination pixel reads source (x*w/ww, y*h/hh). At zoom 4 with w=61 and
            // ww=244, destination columns 0 to 3 all read column 0, giving square blocks.
            for (int y = 0; y < hh; y++) {
                int srcy = y * h / hh;
                for (int x = 0; x < ww; x++) {
                    int srcx = x * w / ww;
                    int dstindex = ww * y + x;
                    int srcindex = w * srcy + srcx;
                    dstpix[dstindex] = srcpix[srcindex];
                }//for
            }//for
            zimage=null;
            Image resized = Image.createRGBImage(dstpix, ww, hh, true);
            srcpix = null;
            dstpix = null;
            System.gc();
            return resized;
        }//try
        catch(Exception e){
            // Any failure, such as running out of memory for the scaled pixels, switches zoom off
            // so the next frame draws unzoomed; the caller receives null.
            ZOOMSET=0;
            System.gc();
            return null;
        }//catch
    }//zoomImage

    /**
     * Sets the alpha byte of every pixel in alscreen whose RGB equals the pixel under the cursor,
     * then rebuilds alscreen from the array with alpha processing on.
     */
    public void setAlpha(int alpha){
        int w=screenW;
        int h=screenH;
        int[] rgb = new int[w*h];
        alscreen.getRGB(rgb,0,w,0,0,w,h);
        // The cursor pixel is read at drawX + drawY*w, with its alpha masked off so pixels match
        // on colour alone.
        int pixel=rgb[drawX+drawY*w]&0x00ffffff;
        for (int y=0;y<h;y++){
            for (int x=0;x<w;x++){
                int i=x+(y*w);
                if ((rgb[i]&0x00ffffff)==pixel){
                    // The alpha is OR'ed into the top byte: pixel 0xff336699 with alpha 128
                    // becomes 0x80336699.
                    rgb[i]= rgb[i]&0x00ffffff | alpha<<24;
                }//if
            }//for
        }//for
        alscreen = Image.createRGBImage(rgb,w,h,true);
        rgb=null;
        System.gc();
    }//setAlpha
    
    /**
     * Enters alpha editing. It ends any painting tool, then copies the active layer into alscreen
     * and records its source in ALPHAMODE, checking icon first, then frame, then effect, then the
     * main image.
     */
    public void onAlpha(){ //включить непрозрачнось
        if (painting){
            click=0;
            scroltype=true;
            painting=false;
            PAINTING=-1;
        }//if
        if (previcon){
            alscreen=Image.createImage(srcicon);
            ALPHAMODE=1;
            screenW = srcicon.getWidth();
            screenH = srcicon.getHeight();
        }//if
        else if (prevframe){
            alscreen=Image.createImage(srcframe);
            ALPHAMODE=2;
            screenW = srcframe.getWidth();
            screenH = srcframe.getHeight();
        }//if
        else if (preveffect){
            alscreen=Image.createImage(srceffect);
            ALPHAMODE=3;
            screenW = srceffect.getWidth();
            screenH = srceffect.getHeight();
        }//if
        else {
            alscreen=Image.createImage(screen);
            ALPHAMODE=0;
            screenW = (screen.getWidth());
            screenH = (screen.getHeight());
        }//else
        posX=centerX;
        posY=centerY;
        // abort clears the preview flags only after ALPHAMODE has been recorded; the source image
        // fields themselves are left as they were for createAlpha to replace.
        abort();
        alphamode=true;
    }//onAlpha
    
    /**
     * Leaves alpha mode without applying it. The edited copy is dropped and the view returns to
     * the main image's size.
     */
    public void offAlpha(){ //выключить непрозрачность
        screenW = screen.getWidth();
        screenH = screen.getHeight();
        posX=centerX;
        posY=centerY;
        alscreen=null;
        alphamode=false;
        System.gc();
    }//offAlpha
    
    /**
     * Applies the alpha edit by copying alscreen back into the slot ALPHAMODE names and reopening
     * its preview, so select can then stamp it. It does nothing when no alpha copy exists.
     */
    public void createAlpha(){ //преобразовать непрозрачность
        if (alscreen==null) return;
        if (ALPHAMODE==1){
            srcicon=Image.createImage(alscreen);
            previcon=true;
        }//if
        else if (ALPHAMODE==2){
            srcframe=Image.createImage(alscreen);
            prevframe=true;
        }//else if
        else if (ALPHAMODE==3){
            srceffect=Image.createImage(alscreen);
            preveffect=true;
        }//else if
        // An edit of the main image is not written back into screen; it goes to the clipboard, and
        // Paste then offers it as an icon.
        if (ALPHAMODE==0){
            copybuf=Image.createImage(alscreen);
        }//if
        screenW = (screen.getWidth());
        screenH = (screen.getHeight());
        posX=centerX;
        posY=centerY;
        alscreen=null;
        alphamode=false;
        System.gc();
    }//createAlpha
    
    /**
     * Builds the lens: it sets the lens tables for the current radius, cuts a lensW square centred
     * on the cursor pixel and turns on the preview. drawDisplay recomputes it on every frame as
     * the cursor moves.
     */
    public void setLens(){ //сформировать линзу
        lensW=(lensR+1)*2;
        ImageEffects.initLens(lensR,lensW);
        lens=ImageEffects.imageLens(
        cutImage(drawX-lensR-1,drawY-lensR-1,lensW,lensW));
        prevlens=true;
    }//setLens
    
    /**
     * Recomputes the soft pen side from its radius: radius 1 gives 3.
     */
    public void setSoftpen(){ //размер пера
        spenW=spenR*2+1;
    }//setSoftpen
    
    /**
     * Copies the marked rectangle (top-left from X1/Y1, size w1×h1) into the clipboard through
     * ImageProperty.rotateImage with no transform. It records the mark and leaves painting with
     * free scrolling.
     */
    public void copyBuf(){ //копировать в буфер обмена
        markX=X1();
        markY=Y1();
        markW=w1;
        markH=h1;
        copybuf=ImageProperty.rotateImage(screen,markX,markY,markW,markH,Sprite.TRANS_NONE);
        mark=true;
        scroltype=true;
        painting=false;
    }//copyBuf
    
    /**
     * Pasting shows the clipboard as an icon preview, placed with select like any icon.
     */
    public void pasteBuf(){ //вставить из буфера обмена 
        if (copybuf!=null) {
            srcIcon(copybuf);
        }//if
    }//pasteBuf

    /**
     * Drops the clipboard and resets the mark to an empty rectangle at -1,-1.
     */
    public void clearBuf(){ //очистить буфер обмена
        if (copybuf!=null) {
            copybuf=null;
        }//if
        markX=-1;
        markY=-1;
        markW=0;
        markH=0;
        mark=false;
    }//clearBuf
    
    /**
     * Copies the marked region and, if that produced a clipboard image, lets draw fill the region
     * with grey through cutmark.
     */
    public void cutBuf(){ //вырезать в буфер обмена
        copyBuf();
        if (mark && copybuf!=null){
            cutmark=true;
            draw(gbuffer);
        }//if
    }//cutBuf
    
    /**
     * Runs on every drawDisplay frame while painting. Points not yet confirmed follow the cursor,
     * and confirmed ones stay fixed. At click 0 everything sits on the cursor; at click 1 the
     * second point tracks it and sizes w1,h1; at click 2 the third; at click 3 the fourth.
     */
    public void setPoints(){ //позиционирования фигур
        if (click==0) {
            x1=drawX; y1=drawY;
            x2=drawX; y2=drawY;
            x3=drawX; y3=drawY;
            x4=drawX; y4=drawY;
            w1=0; h1=0;
            r1=0; r2=0;
        }
        if (click==1) {
            x2=drawX; y2=drawY;
            x3=drawX; y3=drawY;
            x4=drawX; y4=drawY;
            w1=Math.abs(x1-x2); h1=Math.abs(y1-y2);
            r1=w1; r2=h1;
        }
        if (click==2) {
            x3=drawX; y3=drawY;
            x4=drawX; y4=drawY;
       }
        if (click==3) {
            x4=drawX; y4=drawY;
        }
    }//setpoint
    
    /**
     * X1 and Y1 give the top-left corner of the box spanned by points 1 and 2, so rectangles and
     * arcs work whichever way the user dragged.
     */
    public int X1(){ //начальная точка по Х
        if (x1<x2) return x1;
        else return x2;
    }//X1
    
    public int Y1(){ //начальная точка по Y
        if (y1<y2) return y1;
        else return y2;
    }//Y1
    
    /**
     * Confirms a point and commits the shape once the tool has enough points. Fills, colour
     * change, pen and soft pen need 1; marking and two-point shapes need 2; triangles and the
     * 3-point Bezier need 3; the 4-point Bezier needs 4. The abort after each commit only resets
     * click, so the tool stays active.
     */
    public void nextPoint(){ //перемещение к следующей точке
        click++;
        // abort resets click before the fill; the fill reads the cursor position directly, so it
        // is unaffected.
        if (PAINTING==VORTEX && click==1) {
            abort();
            if (VORTYPE==2)
                VA_FAST(thiscolor1,thiscolor,drawX,drawY);
            else V_FAST(getPixel(drawX,drawY),thiscolor,drawX,drawY);
        }//if
        if (PAINTING==CHAINGECOL && click==1) {
            chaingeColor(getPixel(drawX,drawY),thiscolor);
            abort();
        }//if
        if (PAINTING==MARK && click==2) { 
            copyBuf(); 
            abort();
        }//if
        if (PAINTING==PEN && click==1) { 
            draw(gbuffer); 
            abort();
        }//if
        if ((PAINTING==DRAWLINE||PAINTING==DRAWRECT||PAINTING==FILLRECT||
            PAINTING==DRAWARC||PAINTING==FILLARC||PAINTING==LINEARGRAD||
            PAINTING==RADIALGRAD||PAINTING==ROUNDGRAD) && click==2) {
            draw(gbuffer);
            abort();
        }//if        
        if ((PAINTING==DRAWTRIANGLE||PAINTING==FILLTRIANGLE||
           PAINTING==BEZIER_3) && click==3) {
             draw(gbuffer);
            abort();
        }//if       
        if (PAINTING==BEZIER_4 && click==4) {
            draw(gbuffer);
            abort();
        }//if
        if (PAINTING==SOFTPEN && click==1) {
            draw(gbuffer);
            abort();
        }//if
    }//nextPoint

    /**
     * Converts an image x to display x: with posX 120 and screenW 100, image column 0 is shown at
     * 70.
     */
    public int showX(int x1){ //экранная координата по Х
        return posX-(screenW/2-x1);
    }//showX
     
    public int showY(int y1){ //экранная координата по Y
        return posY-(screenH/2-y1);
    }//showY
    
    /**
     * Commits pending work into g, normally gbuffer. In order it copies a new source image, blanks
     * a cut region, draws the finished shape, and stamps the confirmed overlays. It does nothing
     * in alpha mode.
     */
    void draw(Graphics g) { //рисование
        if (alphamode) return;
        if (newimage && srcimage!=null) {
            g.drawImage(srcimage, screenW/2, screenH/2,
            Graphics.VCENTER|Graphics.HCENTER);
            newimage=false;
            srcimage=null;
        }//if
        // Light grey is used for the area left behind by a cut; the flag clears after a single
        // use.
        if (cutmark){
            g.setColor(200,200,200);
            g.fillRect(markX,markY,markW,markH);
            cutmark=false;
        }//if
        //распознать и нарисовать фигуру
        if (painting && !drawicon && !drawframe && !drawstring && !drawlens
        && !draweffect){
            // Shapes are drawn in image coordinates with the same cases as the live preview in
            // drawDisplay, which applies showX/showY instead.
            g.setColor(thiscolor);
            switch(PAINTING){
              case DRAWLINE:
                  g.drawLine(x1,y1,x2,y2);
                  break;
              case DRAWRECT:
                  g.drawRoundRect(X1(),Y1(),w1,h1,arcrect1,arcrect2);
                  break;
              case FILLRECT:
                  g.fillRoundRect(X1(),Y1(),w1,h1,arcrect1,arcrect2);
                  break;
              case DRAWARC:
                  g.drawArc(X1(),Y1(),r1,r2,arcut1,arcut2);
                  break;
              case FILLARC:
                  g.fillArc(X1(),Y1(),r1,r2,arcut1,arcut2);
                  break;
              case DRAWTRIANGLE:
                  g.drawLine(x1,y1,x2,y2);
                  g.drawLine(x3,y3,x2,y2);
                  g.drawLine(x1,y1,x3,y3);
                  break;
              case FILLTRIANGLE:
                  g.fillTriangle(x1,y1,x2,y2,x3,y3);
                  break;
              // A pen stroke is a single pixel at point 1, which setPoints kept on the cursor
              // until the click.
              case PEN:
                  g.drawLine(x1,y1,x1,y1);
                  break;
              case BEZIER_3:
                  drawBezier(g,x1,y1,x3,y3,x3,y3,x2,y2);
                  break;
              case BEZIER_4:
                  drawBezier(g,x1,y1,x3,y3,x4,y4,x2,y2);
                  break;
              // The soft pen stamps the filtered patch that drawDisplay last computed, centred on
              // the cursor pixel.
              case SOFTPEN:
                  g.drawImage(softpen,drawX,drawY,
                  Graphics.VCENTER|Graphics.HCENTER);
                  break;
              case LINEARGRAD:
                  fillLinearGradient(g,thiscolor,thiscolor1,X1(),Y1(),w1,h1,gradtype);
                  break;
              case RADIALGRAD:
                  fillRadialGradient(g,thiscolor,thiscolor1,X1(),Y1(),r1,r2,arcut1,arcut2);
                  break;
              case ROUNDGRAD:
                  fillRoundGradient(g,thiscolor,thiscolor1,X1(),Y1(),r1,r2,arcrect1,arcrect2);
                  break;
              default:
            }//switch
        }//if
        //нарисовать элементы
        if (drawelement){
            // The text anchor follows the font path: the BOTTOM anchor on the midlet path,
            // BASELINE with the system font, both centred on the cursor.
            if (drawstring){
                if (graphfont){
                    if (truetype && ttf.isAlive()){
                        ttf.drawString(g,srcstring,drawX,drawY,ttfSize,ttfAngle,thiscolor,thiscolor1);
                    }//if
                    else {
                        midlet.drawString(g,srcstring,drawX,drawY,Graphics.HCENTER|Graphics.BOTTOM);
                    }//else 
                }//if
                else {
                    g.setFont(Font.getFont(Font.FACE_SYSTEM,midlet.FONT_STYLE,midlet.FONT_SIZE));
                    g.setColor(thiscolor);
                    g.drawString(srcstring,drawX,drawY,Graphics.HCENTER|Graphics.BASELINE);
                }//else
            }//if
            // The icon is dropped once drawn, so it cannot be stamped twice; frames and effects
            // are dropped in the same way.
            if (drawicon) {
                g.drawImage(srcicon, drawX,drawY,
                Graphics.VCENTER|Graphics.HCENTER);
                srcicon=null;
            }//if 
            if (drawframe) {
                g.drawImage(srcframe, screenW/2, screenH/2,
                Graphics.VCENTER|Graphics.HCENTER);
                srcframe=null;
            }//if   
            if (draweffect) {
                g.drawImage(srceffect, screenW/2, screenH/2,
                Graphics.VCENTER|Graphics.HCENTER);
                srceffect=null;
            }//if               
            // The lens image is kept, because drawDisplay rebuilds it from screen anyway.
            if (drawlens) {
                g.drawImage(lens, drawX, drawY,
                Graphics.VCENTER|Graphics.HCENTER);
            }//if
            // abort clears every overlay flag, and for a painting tool with points it resets
            // click.
            abort();
        }//if
        System.gc();
    }//draw
    
    /**
     * Composes one frame into g (dbuffer): the background, then the image at posX,posY, then
     * previews. Shape previews are clipped to the image's rectangle on the display.
     */
    void drawDisplay(Graphics g) {
        g.setColor(0x222426);
        g.fillRect(0, 0, width, height);
        // In alpha mode a checked field is drawn under alscreen so transparent pixels show as a
        // pattern.
        if (alphamode) {
          g.drawImage(ImageEffects.createCheckedField
          (0x555555,0xffffff,alscreen.getWidth(),alscreen.getHeight(),10),
          posX,posY,Graphics.VCENTER|Graphics.HCENTER);
          g.drawImage(alscreen, posX,posY,
          Graphics.VCENTER|Graphics.HCENTER);
        }//if
        else g.drawImage(screen, posX,posY,
        Graphics.VCENTER|Graphics.HCENTER);
        // The clip's left edge, width/2-drawX, equals posX-screenW/2: with width 240, posX 120 and
        // screenW 100 it is 70, the image's left edge.
        g.setClip(width/2-drawX,height/2-drawY,screenW,screenH);
        if (painting && 
        !previcon && !prevframe && !prevstring && !prevlens && !preveffect) {
          g.setColor(thiscolor);
          // setPoints moves the unconfirmed points to the cursor before they are drawn, which
          // makes the preview follow the cursor.
          setPoints();
          if (click>0) {
            switch(PAINTING){
              case DRAWLINE:
                  g.drawLine(showX(x1),showY(y1),showX(x2),showY(y2));
                  break;
              case DRAWRECT:
                  g.drawRoundRect(showX(X1()),showY(Y1()),w1,h1,arcrect1,arcrect2);
                  break;
              case FILLRECT:
                  g.fillRoundRect(showX(X1()),showY(Y1()),w1,h1,arcrect1,arcrect2);
                  break;
              case DRAWARC:
                  g.drawArc(showX(X1()),showY(Y1()),r1,r2,arcut1,arcut2);
                  break;
              case FILLARC:
                  g.fillArc(showX(X1()),showY(Y1()),r1,r2,arcut1,arcut2);
                  break;
              case DRAWTRIANGLE:
                  g.drawLine(showX(x1),showY(y1),showX(x2),showY(y2));
                  g.drawLine(showX(x3),showY(y3),showX(x2),showY(y2));
                  g.drawLine(showX(x1),showY(y1),showX(x3),showY(y3));
                  break;
              case FILLTRIANGLE:
                  g.fillTriangle(showX(x1),showY(y1),showX(x2),showY(y2),showX(x3),showY(y3));
                  break;
              case PEN:
                  g.drawLine(showX(x1),showY(y1),showX(x1),showY(y1));
                  break;
              case BEZIER_3:
                  drawBezier(g,showX(x1),showY(y1),showX(x3),showY(y3),showX(x3),showY(y3),showX(x2),showY(y2));
                  break;
              case BEZIER_4:
                  drawBezier(g,showX(x1),showY(y1),showX(x3),showY(y3),showX(x4),showY(y4),showX(x2),showY(y2));
                  break;
              case LINEARGRAD:
                  fillLinearGradient(g,thiscolor,thiscolor1,showX(X1()),showY(Y1()),w1,h1,gradtype);
                  break;
              case RADIALGRAD:
                  fillRadialGradient(g,thiscolor,thiscolor1,showX(X1()),showY(Y1()),r1,r2,arcut1,arcut2);
                  break;
              case ROUNDGRAD:
                  fillRoundGradient(g,thiscolor,thiscolor1,showX(X1()),showY(Y1()),r1,r2,arcrect1,arcrect2);
                  break;
              default:
            }//switch
          }//if
               
			// Soft pen preview: the patch around the cursor pixel is run through the kernel and
			// drawn at the canvas centre, over the cursor.
			if (painting && PAINTING==SOFTPEN) {
                softpen=ImageEffects.core(
                cutImage(drawX-spenR,drawY-spenR,spenW,spenW),CORE_SOFPEN);
                g.drawImage(softpen,centerX,centerY,
                Graphics.VCENTER|Graphics.HCENTER);
            }//if
            // The selection box is drawn solid black and then dotted white on the same path, so it
            // shows on both light and dark pixels.
            if (PAINTING==MARK && click!=0){
                g.setColor(0x000000);
                g.drawRect(showX(X1()),showY(Y1()),w1,h1);
                g.setStrokeStyle(Graphics.DOTTED);
                g.setColor(0xffffff);
                g.drawRect(showX(X1()),showY(Y1()),w1,h1);
                g.setStrokeStyle(Graphics.SOLID);
            }//if
        }//if    
        // Text, icon and lens previews sit at the canvas centre, over the cursor; frame and effect
        // previews sit on the image itself.
        if (prevstring){
            if (graphfont){
                if (truetype && ttf.isAlive()){
                    ttf.drawString(g,srcstring,width/2,height/2,ttfSize,ttfAngle,thiscolor,thiscolor1);
                }//if
                else {
                    midlet.setColor(thiscolor);
                    midlet.drawString(g,srcstring,width/2,height/2,Graphics.HCENTER|Graphics.BOTTOM);
                }//else
            }//if
            else {
                g.setFont(Font.getFont(Font.FACE_SYSTEM,midlet.FONT_STYLE,midlet.FONT_SIZE));
                g.setColor(thiscolor);
                g.drawString(srcstring,width/2,height/2,Graphics.HCENTER|Graphics.BASELINE);
            }//else
        }//if
        if (previcon){
            g.drawImage(srcicon,width/2,height/2,
            Graphics.VCENTER|Graphics.HCENTER);
        }//if
        if (prevframe){
            g.drawImage(srcframe, posX, posY,
            Graphics.VCENTER|Graphics.HCENTER);
        }//if 
        if (preveffect){
            g.drawImage(srceffect, posX, posY,
            Graphics.VCENTER|Graphics.HCENTER);
        }//if               
        // The lens is rebuilt from screen under the cursor on every frame, so it magnifies
        // whatever is currently beneath it.
        if (prevlens) {
            lens=ImageEffects.imageLens(
            cutImage(drawX-lensR-1,drawY-lensR-1,lensW,lensW));
            g.drawImage(lens, width/2,height/2,
            Graphics.VCENTER|Graphics.HCENTER);
        }//if
        g.setClip(0,0,width,height);     
    }//drawDisplay
    
    /**
     * Renders the whole frame off-screen through spaint, then blits it.
     */
    public void paint(Graphics g) {
        spaint(gdshot);
        g.drawImage(dshot,0,0,Graphics.TOP|Graphics.LEFT);
    }//paint
    
    /**
     * Builds a frame in g. It fixes the cursor pixel first, because drawDisplay, the label and the
     * tools all read drawX/drawY, then adds the image view, bars, colour swatches, cursor, menu,
     * browser and soft-key labels.
     */
    public void spaint(Graphics g) {
        in=true;
        // The same formula as processKeyState's curX/curY, recomputed here so it reflects the
        // latest pan.
        drawX=(screenW/2)-(posX-centerX);
        drawY=(screenH/2)-(posY-centerY);
        g.setColor(0x222426);
        g.fillRect(0,0, width, height);
        drawDisplay(dbuffer);
        g.setColor(0x656565);
        // When zoomed, zoomImage replaces the plain copy of dispbuf, and the image border is not
        // drawn.
        if(ZOOMSET>0) {
            g.drawImage(zoomImage(ZOOMSET),width/2,height/2,
            Graphics.VCENTER|Graphics.HCENTER);
        }//if
        else {
            g.drawImage(dispbuf,width/2,height/2,
            Graphics.VCENTER|Graphics.HCENTER);
            // The border sits one pixel outside the image rectangle that drawDisplay clipped to.
            g.drawRect(width/2-drawX-1, height/2-drawY-1, screenW+1, screenH+1);
        }//else
        g.setColor(0x656565);
        g.drawRect(1,font_small_bold_Height-1,width-3,height-font_small_bold_Height*2);
        g.setColor(0xcecbce);
        g.drawLine(0,0,0,height);
        g.drawLine(width-1,0,width-1,height);
        // Header and footer bars are vertical gradients, each one small-bold font height tall.
        drawGradient(g,0,0,width,font_small_bold_Height,0,0xcecece);
        drawGradient(g,0,height-font_small_bold_Height,width,
        font_small_bold_Height+1,0xcecece,0);
        // Painting tools show a background swatch at width-24 and a pen swatch at width-48.
        // Marking has no colours, so it shows neither.
        if (painting && PAINTING!=MARK) {
            g.setColor(thiscolor1); //фон
            g.fillRect(width-24, 2, 20, font_small_bold_Height-4);
            g.setColor(thiscolor); //перо
            g.fillRect(width-48, 2, 20, font_small_bold_Height-4);
            g.setColor(0xcecbce);
            g.drawRect(width-24, 2, 20, font_small_bold_Height-4);
            g.drawRect(width-48, 2, 20, font_small_bold_Height-4);
            // A dotted outline over the swatches marks step mode, in which the direction keys move
            // one step per press.
            if (scroltype==false) {
                g.setStrokeStyle(Graphics.DOTTED); //стиль карандаша
                g.setColor(0x4e4b4e);
                g.drawRect(width-24, 2, 20, font_small_bold_Height-4);
                g.drawRect(width-48, 2, 20, font_small_bold_Height-4);
                g.setStrokeStyle(Graphics.SOLID);
            }//if
            if (PAINTING==VORTEX && VORTYPE==2){
              g.drawString("VA", width-54,0,Graphics.TOP|Graphics.RIGHT);
            }//if
        }//if    
        if (setpalette)
            palette.drawPalette(g,width-7,font_small_bold_Height+5);
        // Unless a save or encode is running, a cursor is drawn clipped to the view area. It is a
        // pen-sized box for the soft pen, a ZOOMSET-sized box while zoomed, and otherwise the
        // cursor image, in colours that swap with invers.
        if (saving==false && encoding==false) {
            g.setClip(2,font_small_bold_Height,width-4,height-font_small_bold_Height*2-2);
            g.setStrokeStyle(Graphics.DOTTED);
            if (invers==false) {
                if (PAINTING==SOFTPEN){
                    g.setColor(0xffffff);
                    g.drawRect((centerX-spenRZ)-1,(centerY-spenRZ)-1,spenWZ,spenWZ);
                }//if
                else if (ZOOMSET>0) {
                    g.setColor(0xffffff);
                    g.drawRect(width/2-ZOOMSET/2,height/2-ZOOMSET/2,ZOOMSET,ZOOMSET);
                }//else
                else {
                    g.drawImage(cursor,width/2,height/2,
                    Graphics.VCENTER|Graphics.HCENTER); //курсор
                }//else
            }//if
            else {
                if (PAINTING==SOFTPEN){
                    g.setColor(0x000);
                    g.drawRect(centerX-spenRZ,centerY-spenRZ,spenWZ,spenWZ);
                }//if
                else if (ZOOMSET>0) {
                    g.setColor(0x000);
                    g.drawRect(width/2-ZOOMSET/2,height/2-ZOOMSET/2,ZOOMSET,ZOOMSET);
                }//else
                else {
                    g.drawImage(cursor1,width/2,height/2,
                    Graphics.VCENTER|Graphics.HCENTER); //курсор
                }//else
            }//else
            g.setClip(0,0,width,height);
            g.setStrokeStyle(Graphics.SOLID);
        }//if
        else {
            // The wait frame is cut from the strip at x = height*waitindex: with a 16-pixel-high
            // strip, index 2 starts at x=32.
            g.drawRegion(waitimg,waitimg.getHeight()*waitindex,0,waitimg.getHeight(),waitimg.getHeight(),
            Sprite.TRANS_NONE,centerX, centerY,
            Graphics.VCENTER|Graphics.HCENTER);
        }//else
        if (progressbar) {
            progressBar(g);//индикатор выполнения
        }//if
        // menumode picks the menu to draw, 0 being the top menu.
        if (menumode==0) editormenu.drawMenu(g,showmenu);
        if (menumode==ITEMS_MENU) itemsmenu.drawMenu(g,showmenu);
        if (menumode==EFFECTS_MENU) effectmenu.drawMenu(g,showmenu);
        if (menumode==MAIN_MENU) mainmenu.drawMenu(g,showmenu);
        if (menumode==ROTATE_MENU) rotatemenu.drawMenu(g,showmenu);
        if (menumode==TOOLS_MENU) toolsmenu.drawMenu(g,showmenu);
        if (menumode==SAVE_MENU) savemenu.drawMenu(g,showmenu);
        if (menumode==EDIT_MENU) editmenu.drawMenu(g,showmenu);
        if (menumode==PAINT_MENU) paintmenu.drawMenu(g,showmenu);
        if (menumode==FASTBUF_MENU) fastbufmenu.drawMenu(g,showmenu);
        if (menumode==ZOOM_MENU) zoommenu.drawMenu(g,showmenu);
        if (menumode==TOOLITE_MENU) toolitemenu.drawMenu(g,showmenu);
        // The file browser is drawn over a translucent dark layer of the same size and position as
        // its box.
        if (fileexplo) {
            g.setFont(small_italic_bold_Font);
            g.setColor(0x656565);
            drawAlpha(g,width-10,height-(browser_board*2),0xa0000000);
            fb.fileBrowser(g,5,browser_board,width-10, height-(browser_board*2));
            g.drawRect(5,browser_board,width-10, height-(browser_board*2));
        }//if
        g.setFont(small_bold_Font);
        g.setColor(0xeeeeee);
        // The position shown is the cursor pixel counted from 1.
        g.drawString("Pos:"+Integer.toString(drawX+tsc)
        +"x"+Integer.toString(drawY+tsc),2,0,Graphics.TOP|Graphics.LEFT);
        // The left label names what select will do in the current state; the right one opens the
        // menu, or cancels while a menu or the browser is open.
        if (showmenu || fileexplo) {
            g.drawString(midlet.lng.getString(Language.TXT_LS_SELECT),2,height,
            Graphics.BOTTOM|Graphics.LEFT);
            g.drawString(midlet.lng.getString(Language.TXT_RS_CANCEL),width-2,height,
            Graphics.BOTTOM|Graphics.RIGHT);
        }//if
        else {
            if (alphamode) { 
                g.drawString(midlet.lng.getString(Language.TXT_ADJUST_OK),2,
                height,Graphics.BOTTOM|Graphics.LEFT);
                g.drawString("Alpha:".concat(Integer.toString(valAlpha)),width-2,0,
                Graphics.TOP|Graphics.RIGHT);
            }//if
            else {
                if ((painting && click>0 && PAINTING!=MARK) || 
                previcon || prevstring || prevframe || preveffect || prevlens) 
                    g.drawString(midlet.lng.getString(Language.TXT_LS_DRAW),2,height,
                    Graphics.BOTTOM|Graphics.LEFT);
                else if (painting && click==0 && PAINTING!=MARK)
                    g.drawString(midlet.lng.getString(Language.TXT_LS_PAINT),2,height,
                    Graphics.BOTTOM|Graphics.LEFT);
                else if (painting && PAINTING==MARK && click==0)
                    g.drawString(midlet.lng.getString(Language.TXT_MENU_MARK),2,height,
                    Graphics.BOTTOM|Graphics.LEFT); 
                else if (painting && PAINTING==MARK && click==1)
                    g.drawString(midlet.lng.getString(Language.TXT_MENU_COPY),2,height,
                    Graphics.BOTTOM|Graphics.LEFT);
            }//else    
            g.drawString(midlet.lng.getString(Language.TXT_RS_MENU),width-2,height,
            Graphics.BOTTOM|Graphics.RIGHT);
        }//else
        g.setFont(medium_Font);
        in=false;
    }//spaint
    
    /**
     * Draws a vertical gradient one line per row, keeping each channel as 8.8 fixed point in bits
     * 0..15 so fractional steps add up. h must be positive, because the per-row step divides by
     * it.
     */
    public void drawGradient(Graphics g, int x, int y, int w, int h,
    int startColor,int endColor){
        int sr=startColor>>8&0x00ff00;
        int sg=startColor&0x00ff00;
        int sb=startColor<<8&0x00ff00;
        int er=endColor>>8&0x00ff00;
        int eg=endColor&0x00ff00;
        int eb=endColor<<8&0x00ff00;
        // From 0 to 0xcecece over h=16: er is 0xce00 and dr = 0xce00/16 = 0xce0, which is 12.875
        // per row.
        int dr=(er-sr)/h;
        int dg=(eg-sg)/h;
        int db=(eb-sb)/h;
        int color;
        int ex = x+w-1;
        int ey = y+h-1;
        // The loop stops before ey = y+h-1, so h-1 rows are drawn; with h=16, rows 0 to 14.
        while(y<ey){
            color = ((sr&0x00ff00)<<8)
              |(sg&0x00ff00)
                  |(sb>>8);
            g.setColor(color);
            g.drawLine(x,y,ex,y);
            y++;
            sr+=dr;
            sg+=dg;
            sb+=db;
        }//while
    }//drawGradient
    
   /**
    * Fills nested arcs, each 1 pixel further in on every side, until width or height runs out. The
    * colour moves from colorEnded on the outer arc towards colorBegan at the centre, because depth
    * starts equal to total and shrinks.
    */
   public void fillRadialGradient(Graphics g, int colorBegan, int colorEnded,
   int x, int y, int width, int height,int startange, int arcange) {
       int colorBeganRed = (colorBegan >> 16) & 0xFF;
       int colorBeganGreen = (colorBegan >> 8) & 0xFF;
       int colorBeganBlue = colorBegan & 0xFF;
       int colorEndedRed = (colorEnded >> 16) & 0xFF;
       int colorEndedGreen = (colorEnded >> 8) & 0xFF;
       int colorEndedBlue = colorEnded & 0xFF;
       int oldColor = g.getColor();
       // iter keeps the starting height as the fixed total, while height is reused as the
       // shrinking depth.
       int iter = height;
       while (width>0 && height>0){
           g.setColor(updateGradientColor(colorBeganRed, colorBeganGreen, colorBeganBlue,
           colorEndedRed, colorEndedGreen, colorEndedBlue, iter, height));
           g.fillArc(x,y,width,height,startange,arcange);
           x++;
           y++;
           width-=2;
           height-=2;
       }//while
       g.setColor(oldColor);
    }//fillRadialGradient
    
    /**
     * Mixes the two colours channel by channel at depth/total of the way from the first towards
     * the second, then packs the result as 0xRRGGBB.
     */
    private int updateGradientColor(int red1, int green1, int blue1,
    int red2, int green2, int blue2, int total, int depth) {
        int newColor = calculateGraidentChannel(red1, red2, total, depth) << 16 & 0xFF0000;
        newColor |= calculateGraidentChannel(green1, green2, total, depth) << 8 & 0xFF00;
        newColor |= calculateGraidentChannel(blue1, blue2, total, depth) & 0xFF;
        return newColor;
    }//updateGradientColor

    /**
     * Moves linearly from channel1 towards channel2 by the fraction depth/total, truncated: 200
     * towards 100 at depth 10 of 40 gives 200-25 = 175.
     */
    private int calculateGraidentChannel(int channel1, int channel2, int total, int depth) {
        if (channel1 == channel2) {
          return channel1;
       } else {
           int newChannel = (int) ((Math.abs(channel1 - channel2)) * ((float) depth / total));
           if (channel1 > channel2) {
               return channel1 - newChannel;
           } else {
               return channel1 + newChannel;
           }//else
       }//else
   }//calculateGraidentChannel
            
   public void fillLinearGradient (Graphics g, int colorBegan, int colorEnded,
   int srcX, int srcY, int w, int h, boolean reflect) {
       int colorBeganRed = (colorBegan >> 16) & 0xFF;
        int colorBeganGreen = (colorBegan >> 8) & 0xFF;
        int colorBeganBlue = colorBegan & 0xFF;
        int colorEndedRed = (colorEnded >> 16) & 0xFF;
        int colorEndedGreen = (colorEnded >> 8) & 0xFF;
        int colorEndedBlue = colorEnded & 0xFF;
        int oldColor = g.getColor();
        if (reflect) {
            for (int i = 0; i < w; i++) {
                g.setColor(updateGradientColor(colorBeganRed, colorBeganGreen, colorBeganBlue,
                colorEndedRed, colorEndedGreen, colorEndedBlue, w, i));
                g.drawLine(srcX + i, srcY, srcX + i, srcY + h);
            }//for
        } else {
            for (int i = 0; i < h; i++) {
                g.setColor(updateGradientColor(colorBeganRed, colorBeganGreen, colorBeganBlue,
                colorEndedRed, colorEndedGreen, colorEndedBlue, h, i));
                g.drawLine(srcX, srcY + i, srcX + w, srcY + i);
            }//for
        }//else
        g.setColor(oldColor);
    }//fillLinearGradient
    
    /**
     * Same nesting scheme as fillRadialGradient, but with rounded rectangles using the given
     * corner arcs.
     */
    public void fillRoundGradient(Graphics g, int colorBegan, int colorEnded,
    int x, int y, int width, int height, int arcW, int arcH) {
        int colorBeganRed = (colorBegan >> 16) & 0xFF;
        int colorBeganGreen = (colorBegan >> 8) & 0xFF;
        int colorBeganBlue = colorBegan & 0xFF;
        int colorEndedRed = (colorEnded >> 16) & 0xFF;
        int colorEndedGreen = (colorEnded >> 8) & 0xFF;
        int colorEndedBlue = colorEnded & 0xFF;
        int oldColor = g.getColor();
        int iter = height;
        while(width>0 && height>0) {
            g.setColor(updateGradientColor(colorBeganRed, colorBeganGreen, colorBeganBlue,
            colorEndedRed, colorEndedGreen, colorEndedBlue, iter, height));
            g.fillRoundRect(x,y,width,height,arcW,arcH);
            x++;
            y++;
            width-=2;
            height-=2;
        }//while
        g.setColor(oldColor);
    }//fillRoundGradient
    
    /**
     * Fills an sW×sH array with one ARGB value and draws it with alpha processing on. The position
     * is fixed at (5, browser_board), matching the browser box.
     */
    public void drawAlpha(Graphics g,int sW,int sH,int rgb){
        int[] array = new int[sW*sH];
        for (int i=0;i<array.length;i++){
            array[i]=rgb;
        }//for
        g.drawRGB(array,0,sW,5,browser_board,sW,sH,true);
    }//drawAlpha
    
    /**
     * Approximates a cubic Bezier from (sx,sy) to (ex,ey) with control points m1 and m2 as a chain
     * of straight segments, truncating each point to int.
     */
    public void drawBezier(Graphics g,
    int sx,int sy,int mx1,int my1,int mx2,int my2,int ex,int ey){
        int  countpoints;
        if (beziermode==false) {
            long pointsdist=
            (Math.abs(mx1-sx)+Math.abs(my1-sy)+Math.abs(mx1-mx2)+
             Math.abs(my1-my2)+Math.abs(mx2-ex)+Math.abs(my2-ey));
            // 1/(2/d) equals d/2, so the segment count is half the Manhattan length of the control
            // polygon. For example, (0,0), (20,0), (20,0), (40,0) has length 40 and gives 20
            // segments.
            countpoints=(int)(1/(2/(double)pointsdist));
        }//if
        else countpoints=bezierpoints;
        double segStep=1/(double)countpoints;
        int xs=sx,ys=sy,xsp=sx,ysp=sy;//points
        double x,y;//текущая точка кривой
        // A zero-length polygon makes 2/d infinite and the count 0, so a single point is drawn at
        // the start instead of a curve.
        if (countpoints!=0) {
            for (int i=1; i<=countpoints; i++){
                double t=i*segStep;
                double t3=t*t*t;
                double t2=t*t;
                // a0..a3 are the expanded Bernstein weights (1-t)^3, 3t(1-t)^2, 3t^2(1-t) and t^3,
                // which sum to 1 for every t.
                double a0=(-t3)+3*t2+(-3*t)+1;
                double a1=3*t3-6*t2+3*t;
                double a2=(-3*t3)+3*t2;
                double a3=t3;
                x=a0*sx+a1*mx1+a2*mx2+a3*ex;
                y=a0*sy+a1*my1+a2*my2+a3*ey;
                xs=(int)x;
                ys=(int)y;
                g.drawLine(xsp,ysp,xs,ys);
                xsp=xs;
                ysp=ys;
            }//for
        }//if
        else {
            g.drawLine(xsp,ysp,sx,sy);
        }//else
    }//drawBezier

    /**
     * Draws a full-width track and then a brighter bar pbpos percent of it long: with width 240,
     * the track is 222 pixels and 50% fills 111.
     */
    public void progressBar(Graphics g) { //индикатор выполнения
        int promA=width-18;
        g.setColor(0x222426);
        g.fillRect(5, font_small_bold_Height*2, width-11, 15);
        g.setColor(0x656565);
        g.drawRect(5, font_small_bold_Height*2, width-11, 15);
        drawGradient(g,10,
    font_small_bold_Height*2+5,promA,7,0x2800,0x5A00);
    drawGradient(g,10,
    font_small_bold_Height*2+5,pbpos*promA/100,7,0xff00,0x4600);
        g.setColor(0x656565);
        g.drawRect(9, font_small_bold_Height*2+4, promA, 7);
    }//progressBar
    
    //заливка
    public int V_FAST(int col_old,int col_new,int x,int y) {
        // Scanline flood fill: replaces the 4-connected area of col_old around (x,y) with col_new,
        // painting through gbuffer into screen so later getPixel reads see the change. Returns 3
        // when there is nothing to do, 0 when finished, and -1, 1 or 2 when the seed stack is
        // exhausted.
        glu=0;//глубина стека
        // Nothing is filled when the seed already has the new colour, or is not the colour being
        // replaced.
        if(getPixel(x,y)==col_new || getPixel(x,y)!=col_old) return 3;//цвет не устанавливается
        gor_max=screenW; // Граница картинки по "x"
        ver_max=screenH; // Граница картинки по "y"
        // The stack holds at most screenW+screenH seeds. When a push would exceed it, the fill
        // stops with return 1, leaving the area as far as it got.
        stk_max=gor_max+ver_max;
        pi_stk=new int [2][stk_max];
        if (Push_Stk(x,y)!=0)return -1;//ошибка стека 
        // Each pass pops one seed, paints its whole horizontal run, and then scans the rows above
        // and below that run for more seeds. The fill ends when the stack is empty.
        do {
            if(glu>0){
                if(Pop_Stk()!=0) return 2;//ошибка стека
            }//if
            else{
                pi_stk=null;
                return 0;
            }//else 
            int l=xtek-1, r=xtek;
            // Extends right while the pixel is col_old. r stops advancing at the last column,
            // where the loop then ends because that pixel now holds col_new.
            while(getPixel(r,ytek)!=col_new && getPixel(r,ytek)==col_old && r<gor_max){
                putPixel(r,ytek,col_new);
                if(r<gor_max-1)r++;
            }//while
            // l ends one left of the span, -1 at the left edge, so l+1 is the first painted pixel
            // of this span.
            while(getPixel(l,ytek)!=col_new && getPixel(l,ytek)==col_old && l>=0){
                putPixel(l,ytek,col_new);
                l--;
            }//while 
            // Only columns l+1..r, the run just painted, are searched in the neighbouring rows;
            // rows outside the image are skipped.
            if(ytek<ver_max-1){
                if(vSearch(ytek+1,l+1,r, col_old,col_new)!=0) return 1;//строка ниже
            }//if 
            if(ytek>0){
                if(vSearch(ytek-1,l+1,r,col_old,col_new)!=0) return 1;//строка выше
            }//if 
        } while(true);
    }//V_FAST

    /**
     * Pushes one seed and returns 0. When the stack is full, it resets the depth to 0 and returns
     * -1.
     */
    public int Push_Stk(int x,int y){
        if(glu<stk_max){
            pi_stk[0][glu]=x;
            pi_stk[1][glu++]=y;
        }//if        
        else{
            glu=0;
            return -1;
        }//else
        return 0;
    }//Push_Stk
    
    /**
     * Pops the top seed into xtek/ytek and returns 0, or returns 1 on an empty stack.
     */
    public int Pop_Stk(){
        if(glu>0){
            glu--;
            ytek=pi_stk[1][glu];
            xtek=pi_stk[0][glu];
        }//if
        else{
            glu=0;
            return 1;
        }//else
       return 0;
   }//Pop_Stk
   
    /**
     * Walks row y from x_l to x_r, pushing the rightmost pixel of each run of col_old as a seed,
     * then skipping the pixels that are not col_old. For the row old,old,old,new with x_l=0 and
     * x_r=3, the run stops at x=3 on a new pixel, so (2,y) is pushed.
     */
    private int vSearch(int y,int x_l,int x_r,int col_old,int col_new) {
        int x,t,px,xs;
        while (x_l<=x_r) {
            x=x_l;
            while ((t=getPixel(x,y))==col_old && t!=col_new && x<x_r && x<gor_max) x++;
            if (x!=x_l) {
               if (x==x_r && t==col_old && t!=col_new) px=x;
               else px=x-1;
               if (Push_Stk(px,y)!=0){
                   glu=0;
                   return -1;
               }//if
            }//if
            xs=x;
            while (((t=getPixel(x,y))!=col_old || t==col_new) && x<x_r && x<gor_max) x++;
            // When the skip loop did not move, x is advanced anyway so the outer loop always makes
            // progress and ends.
            if (x==xs) x++;
            x_l=x;
        }//while
        return 0;
    }//vSearch
    
    //заливка до границы цвета
    public int VA_FAST(int col_old,int col_new,int x,int y) {
        // Boundary fill used by VORTYPE 2: it paints every 4-connected pixel that is neither
        // col_old, here the border colour, nor col_new. It has the same stack, limits and return
        // codes as V_FAST.
        glu=0;//глубина стека
        // Nothing is filled when the seed is already the new colour or lies on the border colour.
        if(getPixel(x,y)==col_new || getPixel(x,y)==col_old) return 3;//цвет не устанавливается
        gor_max=screenW; // Граница картинки по "x"
        ver_max=screenH; // Граница картинки по "y"
        stk_max=gor_max+ver_max;
        pi_stk=new int [2][stk_max];
        if (Push_Stk(x,y)!=0)return -1;//ошибка стека 
        do {
            if(glu>0){
                if(Pop_Stk()!=0) return 2;//ошибка стека
            }//if
            else{
                pi_stk=null;
                return 0;
            }//else 
            int l=xtek-1, r=xtek;
            while(getPixel(r,ytek)!=col_new && getPixel(r,ytek)!=col_old && r<gor_max){
                putPixel(r,ytek,col_new);
                if(r<gor_max-1)r++;
            }//while
            while(getPixel(l,ytek)!=col_new && getPixel(l,ytek)!=col_old && l>=0){
                putPixel(l,ytek,col_new);
                l--;
            }//while 
            if(ytek<ver_max-1){
                if(vaSearch(ytek+1,l+1,r, col_old,col_new)!=0) return 1;//строка ниже
            }//if 
            if(ytek>0){
                if(vaSearch(ytek-1,l+1,r,col_old,col_new)!=0) return 1;//строка выше
            }//if 
        } while(true);
    }//VA_FAST

    /**
     * The mirror of vSearch for the boundary fill. Runs are pixels that are neither the border
     * colour nor the new colour, and each run's rightmost pixel is pushed as a seed.
     */
    private int vaSearch(int y,int x_l,int x_r,int col_old,int col_new) {
        int x,t,px,xs;
        while (x_l<=x_r) {
            x=x_l;
            while ((t=getPixel(x,y))!=col_old && t!=col_new && x<x_r && x<gor_max) x++;
            if (x!=x_l) {
                if (x==x_r && t!=col_old && t!=col_new) px=x;
                 else px=x-1;
                 if (Push_Stk(px,y)!=0){
                     glu=0;
                     return -1;
                 }//if
            }//if
            xs=x;
            while (((t=getPixel(x,y))==col_old || t==col_new) && x<x_r && x<gor_max) x++;
            if (x==xs) x++;
            x_l=x;
        }//while
        return 0;
    }//vaSearch

    //получение информации о пикселе
    private int getPixel(int x,int y){
        // Reads a single pixel of screen through the shared one-element array and returns its RGB
        // with alpha removed. Coordinates outside the image return 0, which is why the fill loops
        // also test the bounds themselves.
        if (x>=0 && x<screenW && y>=0 && y<screenH) {
            screen.getRGB(pixels,0,screenW,x,y,1,1);
            return 0x00ffffff&pixels[0];
        }//if
        else return 0;
    }//getPixel

    //изменение цвета пикселя
    private void putPixel(int x,int y,int col){
        // Writes one pixel as a one-point line on gbuffer, so the change lands in screen.
        gbuffer.setColor(col);
        gbuffer.drawLine(x,y,x,y);
    }//putPixel

    //замена цвета
    public void chaingeColor(int oldcol,int newcol){
        // Repaints every pixel whose RGB equals oldcol, one getPixel per pixel, column by column.
        // Equal colours return at once.
        if (oldcol==newcol) return;
        gor_max=screenW; // Граница картинки по "x"
        ver_max=screenH; // Граница картинки по "y"
        for (int x=0; x<gor_max; x++){
            for (int y=0; y<ver_max; y++) {
                if (getPixel(x,y)==oldcol) putPixel(x,y,newcol);
            }//for
        }//for
    }//chaingeColor
    
    /**
     * Only switches which menu menumode points at; whether it is shown still depends on showmenu.
     */
    public void setCurrent(Object menu) {
        if (menu==editormenu) menumode=0;
        if (menu==itemsmenu) menumode=ITEMS_MENU;
        if (menu==effectmenu) menumode=EFFECTS_MENU;
        if (menu==mainmenu) menumode=MAIN_MENU;
        if (menu==rotatemenu) menumode=ROTATE_MENU;
        if (menu==toolsmenu) menumode=TOOLS_MENU;
        if (menu==savemenu) menumode=SAVE_MENU;
        if (menu==editmenu) menumode=EDIT_MENU;
        if (menu==paintmenu) menumode=PAINT_MENU;
        if (menu==fastbufmenu) menumode=FASTBUF_MENU;
        if (menu==zoommenu) menumode=ZOOM_MENU;
        if (menu==toolitemenu) menumode=TOOLITE_MENU;
    }//setCurrent
    
    /**
     * Forwards auto-repeat for keys other than star, pound, 0, fire, the soft keys, back and
     * clear, so holding those keys does not keep flipping the modes they toggle.
     */
    public void keyRepeated(int key){
        if (key!=KEY_STAR && key!=KEY_POUND && key!=KEY_NUM0 && 
        !midlet.BACK_KEY(key) && !midlet.LEFT_SOFT_KEY(key) &&
        !midlet.RIGHT_SOFT_KEY(key) && !midlet.CLEAR_KEY(key) &&
        getGameAction(key)!=FIRE) keyPressed(key);
        // Holding star while painting picks up the colour under the cursor as the current pen
        // colour.
        if (key==KEY_STAR && painting) {
            stringColor(getPixel(drawX,drawY));
        }//if
        // Holding 0 while painting closes the palette and opens the midlet's colour chooser for
        // the pen colour.
        if (key==KEY_NUM0 && painting) {
            setpalette=false; 
            midlet.changeColor(thiscolor);
        }//if
    }//keyRepeated

    /**
     * Pans continuously while direction keys are held, but only when no menu or browser is open.
     * If the palette is open, the keys move its selection instead, and scrolling happens only in
     * scroll mode.
     */
    public void processKeyState(){
        // curX/curY are the cursor pixel before this move, which the scrol methods use for their
        // wrap tests.
        curX=(screenW/2)-(posX-centerX);
        curY=(screenH/2)-(posY-centerY);
        int keyStates=getKeyStates();
        if (fileexplo==false && showmenu==false){
            // Without keyp[4], held keys are taken from getKeyStates. With it, they are taken from
            // the keyp flags that keyPressed sets and keyReleased clears.
            if (keyp[4]==false){
                //вверх
                if ((keyStates&GameCanvas.UP_PRESSED)!=0 ){
                    if (setpalette) {
                        palette.moveUp();
                    }//if
                    else 
                    if (scroltype) scrolUp();
                }//if
                //вниз
                if ((keyStates&GameCanvas.DOWN_PRESSED)!=0){
                    if (setpalette) {
                        palette.moveDown();
                    }//if
                    else 
                    if (scroltype) scrolDown();
                }//if
                //влево
                if ((keyStates&GameCanvas.LEFT_PRESSED)!=0){ 
                    if (setpalette) { 
                        palette.moveLeft();
                    }//if
                    else
                    if (scroltype) scrolLeft();
                }//if
                //вправо
                if ((keyStates&GameCanvas.RIGHT_PRESSED)!=0){ 
                    if (setpalette) {
                        palette.moveRight();
                    }//if
                    else 
                    if (scroltype) scrolRight();
                }//if
            }//if
            else{
                //вверх
                if (keyp[0]){
                    if (setpalette) {
                        palette.moveUp();
                    }//if
                    else 
                    if (scroltype) scrolUp();
                }//if
                //вниз
                if (keyp[1]){
                     if (setpalette) {
                        palette.moveDown();
                    }//if
                    else 
                    if (scroltype) scrolDown();
                }//if
                //влево
                if (keyp[2]){ 
                    if (setpalette) { 
                        palette.moveLeft();
                    }//if
                    else
                    if (scroltype) scrolLeft();
                }//if
                //вправо
                if (keyp[3]){ 
                    if (setpalette) {
                        palette.moveRight();
                    }//if
                    else 
                    if (scroltype) scrolRight();
                }//if
            }//else
        }//if
    }//processKeyState
    
    /**
     * Clears the held flag for a released direction key, whether it was the game action or the
     * matching number key.
     */
    public void keyReleased(int key){
        if (key==KEY_NUM2||getGameAction(key)==UP) 
            keyp[0]=false;
        if (key==KEY_NUM8||getGameAction(key)==DOWN) 
            keyp[1]=false;
        if (key==KEY_NUM4||getGameAction(key)==LEFT) 
            keyp[2]=false;
        if (key==KEY_NUM6||getGameAction(key)==RIGHT)
            keyp[3]=false;
    }//keyReleased
    
    /**
     * Dispatches one key press. Soft, clear and back keys come first, then game actions, and then
     * the number pad, which combines movement with tool adjustments.
     */
    protected void keyPressed(int key) {
        if (midlet.LEFT_SOFT_KEY(key)) {
            // In alpha mode the left soft key applies the edit instead of selecting, unless the
            // menu is open.
            if (alphamode && !showmenu) createAlpha();
            else select();
        }//if
        else if (midlet.RIGHT_SOFT_KEY(key)) {
            // The right soft key closes the browser if it is open, otherwise toggles the menu; in
            // both cases the next menu shown starts at the top menu.
            if (fileexplo==true) fileexplo=false;
            else
            if (showmenu==false) showmenu=true;
            else showmenu=false;
            menumode=0;
        }//else
        else if (midlet.CLEAR_KEY(key)) abort();
        else if (midlet.BACK_KEY(key)) back();
        else if (getGameAction(key)==FIRE) {
            select();
        }//else
        else if (getGameAction(key)==UP) {
            keyp[0]=true;
            moveUp();
        }//else
        else if (getGameAction(key)==DOWN) {
            keyp[1]=true;
            moveDown();
        }//else
        else if (getGameAction(key)==RIGHT) {
            keyp[3]=true;
            moveRight();
        }//else
        else if (getGameAction(key)==LEFT) {
            keyp[2]=true;
            moveLeft();
        }//else
        else
        switch (key) {
            // Keys 1 and 3 change the lens radius or the alpha value while those are active;
            // otherwise they adjust the current tool or the text, but only with the menu closed.
            case KEY_NUM1:
                if (prevlens || alphamode) volDown();
                else
                if (painting || prevstring) {
                    if (showmenu==false) keyAction1();
                }//if
                break;
            case KEY_NUM2:
                moveUp();
                break;
            case KEY_NUM3:
                if (prevlens || alphamode) volUp();
                else
                if (painting || prevstring) {
                    if (showmenu==false) keyAction3();
                }//if
                break;
            case KEY_NUM4:
                moveLeft();
                break;
            case KEY_NUM5:
                select();
                break;
            case KEY_NUM6:
                moveRight();
                break;
            // Keys 7 and 9 adjust the tool or text when one is active and the menu is closed;
            // otherwise they act as back and abort.
            case KEY_NUM7:
               if ((painting || prevstring) && showmenu==false) keyAction7();
               else back();
                break;
            case KEY_NUM8:
                moveDown();
                break;
            case KEY_NUM9:
                if ((painting || prevstring) && showmenu==false) keyAction9();
                else abort();
                break;
            // Key 0 toggles the palette while painting or placing text, provided no menu or
            // browser is open.
            case KEY_NUM0:
                if ((painting || prevstring) && (fileexplo==false && showmenu==false)) {
                    if (setpalette==false) setpalette=true;
                    else setpalette=false;
                }//if
                break;
            // Pound toggles between scroll and step mode while painting; otherwise it closes the
            // browser or toggles the menu, like the right soft key.
            case KEY_POUND:
                if (painting) {
                    if (scroltype==false) scroltype=true;
                    else scroltype=false;
                }//if
                else 
                if (fileexplo==true) fileexplo=false;
                else
                if (showmenu==false) showmenu=true;
                else showmenu=false;
                menumode=0;
                break;
            // Star swaps the pen and background colours while painting; otherwise it acts as
            // select.
            case KEY_STAR:
                if (painting){
                    if (revcol==false) revcol=true;
                    else revcol=false;
                    revCol();
                }//if
                else select();
                break;
        }//switch
    }//keyPressed

   /**
    * Moves the view one step so the cursor moves up. Stepping off the top row wraps it to the
    * bottom: with height 320 and screenH 100, posY becomes 111, which makes drawY 99.
    */
   void scrolUp() {
        posY+=step;
        if (curY<1-stins) {
            posY=height/2-screenH/2+1;
        }//if
    }//scrollUp

    /**
     * Moves the cursor down. Past the last row, posY is set so that drawY becomes 0, wrapping the
     * cursor to the top row.
     */
    void scrolDown() {
        posY-=step;
        if (curY>screenH-2+stins) {
            posY=height/2+screenH/2;
        }//if
    }//scrollDown

    /**
     * Moves the cursor left, wrapping to the right edge in the same way as scrolUp.
     */
    void scrolLeft() {
        posX+=step;
        if (curX<1-stins) {
            posX=width/2-screenW/2+1;
        }//if
    }//scrollLeft

    /**
     * Moves the cursor right. Past the last column, posX is set so that drawX becomes 0.
     */
    void scrolRight() {
        posX-=step;
        if (curX>=screenW-1+stins) { 
            posX=width/2+screenW/2;
        }//if
    }//scrollRight
    
    /**
     * Applies the confirm action for the current state: in alpha mode it sets alpha on the colour
     * under the cursor; otherwise it confirms a shape point or stamps the previews. It then
     * forwards to the browser, the open menu or the palette as their flags allow.
     */
    void select() {
        if (showmenu==false && fileexplo==false && setpalette==false && alphamode) setAlpha(valAlpha);
        else
        if (showmenu==false && fileexplo==false && setpalette==false && alphamode==false){
            // Shape points are confirmed only while no overlay preview is shown, so placing an
            // overlay never advances a shape.
            if (painting && !previcon && !prevframe && !prevstring && !prevlens && !preveffect) nextPoint();
            if (prevstring){
                drawelement=true;
                drawstring=true;
            }//if
            if (previcon) {
                drawelement=true;
                drawicon=true;
            }//if
            if (prevframe) {
                drawelement=true;
                drawframe=true;
            }//if
            if (preveffect) {
                drawelement=true;
                draweffect=true;
            }//if
            if (prevlens) {
                drawelement=true;
                drawlens=true;
            }//if
        }//if
        // draw runs only when something was marked for stamping; shape commits happen inside
        // nextPoint instead.
        if (drawelement) draw(gbuffer);
        if (fileexplo==true) {
            fb.select();
        }//if
        if (showmenu==true) {
            if (menumode==0) editormenu.select();
            else if (menumode==ITEMS_MENU) itemsmenu.select();
            else if (menumode==EFFECTS_MENU) effectmenu.select();
            else if (menumode==MAIN_MENU) mainmenu.select();
            else if (menumode==ROTATE_MENU) rotatemenu.select();
            else if (menumode==TOOLS_MENU) toolsmenu.select();
            else if (menumode==SAVE_MENU) savemenu.select();
            else if (menumode==EDIT_MENU) editmenu.select();
            else if (menumode==PAINT_MENU) paintmenu.select();
            else if (menumode==FASTBUF_MENU) fastbufmenu.select();
            else if (menumode==ZOOM_MENU) zoommenu.select();
            else if (menumode==TOOLITE_MENU) toolitemenu.select();
        }//if
        // The palette gets the press only while no browser or menu is on top of it.
        if (setpalette && fileexplo==false && showmenu==false) palette.select();
    }//select

    void back() {
        // Back order: the file browser first. Sub-menus opened from tools return to the tools menu;
        // other menus return to the top menu 0. After that it closes the menu, then the palette,
        // and finally leaves alpha mode without applying it.
        if (fileexplo==true) {
            fb.back();
        }//if
        else 
        if (showmenu && (menumode==ROTATE_MENU||menumode==EDIT_MENU||menumode==PAINT_MENU||
        menumode==FASTBUF_MENU||menumode==ZOOM_MENU||menumode==TOOLITE_MENU))
            menumode=TOOLS_MENU;
        else if (showmenu && menumode!=0) menumode=0;
        else if (showmenu && menumode==0) showmenu=false;
        else if (setpalette) setpalette=false;
        else if (alphamode) offAlpha();
    }//back

    /**
     * Moves one step only in step mode while painting. The browser and the current menu also
     * receive the key, each when shown.
     */
    void moveUp() {
          if  ((scroltype==false && painting && setpalette==false && 
          showmenu==false && fileexplo==false)) {
              scrolUp(); 
          }//if
          if (fileexplo==true) {
              fb.moveUp();
          }//if
          if (showmenu==true) {
            if (menumode==0) editormenu.moveUp();
            if (menumode==ITEMS_MENU) itemsmenu.moveUp();
            if (menumode==EFFECTS_MENU) effectmenu.moveUp();
            if (menumode==MAIN_MENU) mainmenu.moveUp();
            if (menumode==ROTATE_MENU) rotatemenu.moveUp();
            if (menumode==TOOLS_MENU) toolsmenu.moveUp();
            if (menumode==SAVE_MENU) savemenu.moveUp();
            if (menumode==EDIT_MENU) editmenu.moveUp();
            if (menumode==PAINT_MENU) paintmenu.moveUp();
            if (menumode==FASTBUF_MENU) fastbufmenu.moveUp();
            if (menumode==ZOOM_MENU) zoommenu.moveUp();
            if (menumode==TOOLITE_MENU) toolitemenu.moveUp();
          }//if
    }//moveUp

    void moveDown() {
          if  ((scroltype==false && painting && setpalette==false && 
          showmenu==false && fileexplo==false)) {
              scrolDown(); 
          }//if         
          if (fileexplo==true) {
              fb.moveDown();
          }//if
          if (showmenu==true) {
            if (menumode==0) editormenu.moveDown();
            if (menumode==ITEMS_MENU) itemsmenu.moveDown();
            if (menumode==EFFECTS_MENU) effectmenu.moveDown();
            if (menumode==MAIN_MENU) mainmenu.moveDown();
            if (menumode==ROTATE_MENU) rotatemenu.moveDown();
            if (menumode==TOOLS_MENU) toolsmenu.moveDown();
            if (menumode==SAVE_MENU) savemenu.moveDown();
            if (menumode==EDIT_MENU) editmenu.moveDown();
            if (menumode==PAINT_MENU) paintmenu.moveDown();
            if (menumode==FASTBUF_MENU) fastbufmenu.moveDown();
            if (menumode==ZOOM_MENU) zoommenu.moveDown();
            if (menumode==TOOLITE_MENU) toolitemenu.moveDown();
          }//if
    }//moveDown
    
    /**
     * Left and right page the browser and do not affect menus; in step mode while painting they
     * also move the cursor.
     */
    void moveLeft() {
        if (scroltype==false && painting && setpalette==false && 
        showmenu==false && fileexplo==false) {
            scrolLeft();
        }//if
        if (fileexplo==true) {
            fb.pageUp();
        }//if
    }//moveLeft
    
    void moveRight() {
        if (scroltype==false && painting && setpalette==false &&
        showmenu==false && fileexplo==false) {
            scrolRight(); 
        }//if
        if (fileexplo==true) {
            fb.pageDown();
        }//if
    }//moveRight
    
    /**
     * Cancels every overlay preview and closes the palette. While painting it works in two stages:
     * a shape with points is reset to click 0 and keeps its tool, and a second call, with no
     * points, leaves painting altogether.
     */
    public void abort() {
        drawstring=false;
        prevstring=false;
        drawicon=false;
        previcon=false;
        drawframe=false;
        prevframe=false;
        draweffect=false;
        preveffect=false;
        drawlens=false;
        prevlens=false;       
        drawelement=false;
        setpalette=false;
        if (painting && click>0) {
            click=0;
        }//if
        else
          if (painting) {
            scroltype=true;
            painting=false;
            PAINTING=-1;
        }//if
        ttfSize=40;
        ttfAngle=0;
        System.gc();
    }//abort

    /**
     * Raises alpha by 5, up to 255, in alpha mode, or grows the lens by one pixel, up to 128, and
     * rebuilds it.
     */
    public void volUp() {
        if (alphamode) {
            if (valAlpha<255) valAlpha+=5;
        }//if
        else if (prevlens) {
            if (lensR<128) lensR++;
            setLens();
        }//else if
    }//volUp

    /**
     * Lowers alpha by 5, down to 0, or shrinks the lens, down to 5, and rebuilds it.
     */
    public void volDown() {
        if (alphamode) {
            if (valAlpha>0) valAlpha-=5;
        }//if
        else if (prevlens) {
            if (lensR>5) lensR--;
            setLens();
        }//else if
   }//volDown

   /**
    * Key 1 makes TrueType text smaller and stops there. Otherwise it lowers the rectangle corner
    * width, the arc start angle or the soft pen radius, and toggles the fill type or gradient
    * direction.
    */
   void keyAction1() {
        if (prevstring && graphfont && truetype && ttf.isAlive()){
            if (ttfSize>1) ttfSize--;
            return;
        }//if
        if ((PAINTING==DRAWRECT||PAINTING==FILLRECT||PAINTING==ROUNDGRAD)
        && arcrect1>0)
           arcrect1--;
        if ((PAINTING==DRAWARC||PAINTING==FILLARC||PAINTING==RADIALGRAD)
        && arcut1>0)
           arcut1--;
        // The pen box shown unzoomed is spenW-1 wide. While zoomed, radius and box scale by
        // ZOOMSET: radius 2 at ×4 gives spenRZ 8 and spenWZ 5*4-4 = 16.
        if (PAINTING==SOFTPEN) {
            if (spenR>1) {
                spenR--;
                spenW=spenR*2+1;
                spenRZ=spenR;
                spenWZ=spenW-1;
            }//if
            if (ZOOMSET>0) {
              spenRZ=spenR*ZOOMSET;
              spenWZ=spenW*ZOOMSET-ZOOMSET;
            }//if
        }//if
        if (PAINTING==VORTEX) {
            if (VORTYPE==1) VORTYPE=2;
            else VORTYPE=1;
        }//if
        if (PAINTING==LINEARGRAD) {
            if (gradtype==false) gradtype=true;
            else gradtype=false;
        }//if
   }//keyAction1     

    /**
     * Key 3 mirrors keyAction1 upwards: text up to 500, corner width up to 100, start angle up to
     * 360, pen radius up to 15. It toggles the same two modes.
     */
    void keyAction3() {
        if (prevstring && graphfont && truetype && ttf.isAlive()){
            if (ttfSize<500) ttfSize++;
            return;
        }//if
        if ((PAINTING==DRAWRECT||PAINTING==FILLRECT||PAINTING==ROUNDGRAD)
        && arcrect1<100)
           arcrect1++;
        if ((PAINTING==DRAWARC||PAINTING==FILLARC||PAINTING==RADIALGRAD)
        && arcut1<360)
           arcut1++;
        if (PAINTING==SOFTPEN) {
            if (spenR<15) {
                spenR++;
                spenW=spenR*2+1;
                spenRZ=spenR;
                spenWZ=spenW-1;
            }//if
            if (ZOOMSET>0) {
              spenRZ=spenR*ZOOMSET;
              spenWZ=spenW*ZOOMSET-ZOOMSET;
            }//if
        }//if
        if (PAINTING==VORTEX) {
            if (VORTYPE==1) VORTYPE=2;
            else VORTYPE=1;
        }//if
        if (PAINTING==LINEARGRAD) {
            if (gradtype==false) gradtype=true;
            else gradtype=false;
        }//if
    }//keyAction3
    
    /**
     * Key 7 lowers the text angle, corner height or arc angle, or raises the soft pen's centre
     * weight up to 45. It keeps the kernel total equal to spenP+8.
     */
    void keyAction7() {
        if (prevstring && graphfont && truetype && ttf.isAlive()){
            if (ttfAngle>0) ttfAngle--;
            return;
        }//if
        if ((PAINTING==DRAWRECT||PAINTING==FILLRECT||PAINTING==ROUNDGRAD)
           && arcrect2>0)
            arcrect2--;
        if ((PAINTING==DRAWARC||PAINTING==FILLARC||PAINTING==RADIALGRAD)
           && arcut2>0)
            arcut2--;
        if (PAINTING==SOFTPEN  && spenP<45) {
            spenP++;
            CORE_SOFPEN[0][2]=spenP+8;
            CORE_SOFPEN[1][4]=spenP;
        }//if
    }//keyAction7
    
    /**
     * Key 9 raises the text angle, corner height or arc angle, or lowers the soft pen's centre
     * weight down to 1.
     */
    void keyAction9() {
        if (prevstring && graphfont && truetype){
            if (ttfAngle<360) ttfAngle++;
            return;
        }//if
        if ((PAINTING==DRAWRECT||PAINTING==FILLRECT||PAINTING==ROUNDGRAD)
           && arcrect2<100)
            arcrect2++;
        if ((PAINTING==DRAWARC||PAINTING==FILLARC||PAINTING==RADIALGRAD)
           && arcut2<360)
            arcut2++;
        if (PAINTING==SOFTPEN && spenP>1){
            spenP--;
            CORE_SOFPEN[0][2]=spenP+8;
            CORE_SOFPEN[1][4]=spenP;
        }//if
    }//keyAction9

    /**
     * Returns the image the user is currently editing, which is the alpha copy while in alpha
     * mode; the save threads read it when they run.
     */
    public Image thisScreen() {
        if (alphamode) return alscreen;
        else return screen;
    }//thisScreen
        
    /**
     * Top-level commands switch menus directly. Each later block acts only while its menu is both
     * current and open, so a command is handled only by the block whose menu it was added to.
     */
    public void commandAction(Command c, Displayable s) {
        if (c==exitCommand) setCurrent(mainmenu);
        if (c==openCommand) {
            if (alphamode==false) openBrowser(1);
            showmenu=false;
        }//if
        if (c==saveCommand) setCurrent(savemenu);
        if (c==effectsCommand) setCurrent(effectmenu);
        if (c==selectCommand) {
            if (alphamode==false) setCurrent(itemsmenu);
        }
        if (c==toolsCommand) setCurrent(toolsmenu);

        //работа с файлом и фреймом
        if (showmenu && menumode==SAVE_MENU) {
            if (c==saveCommand1) {
                // Encoding runs on its own thread, so this handler returns at once. thisScreen()
                // is read when the thread runs, not when the command fires. IDimg advances only on
                // success, so a failed save reuses the same name. Saves take turns on the midlet,
                // so two quick ones get two names.
                new Thread(new Runnable(){
                    public void run(){
                        synchronized(midlet) {
                            String filename="tmp"+String.valueOf(midlet.IDimg)+".jpg";
                            if (midlet.saveJPEG(thisScreen(),filename,80)) {
                                midlet.IDimg++;
                                midlet.wri_alive=true;
                                midlet.wri_pid=false;
                                midlet.wri_png=false;
                                midlet.wri_jpg=true;
                            }//if
                        }//synchronized
                    }//run
                }).start();
             showmenu=false;
            }//if
             // The BMP save follows the same thread pattern as JPEG. It also sets wri_bmp, which
             // the JPEG and PNG branches leave untouched.
             if (c==saveCommand2) {    
                new Thread(new Runnable(){
                    public void run(){
                        synchronized(midlet) {
                            String filename="tmp"+String.valueOf(midlet.IDimg)+".bmp";
                            if (midlet.saveBMP(thisScreen(),filename,false)) {
                                midlet.IDimg++;
                                midlet.wri_alive=true;
                                midlet.wri_pid=false;
                                midlet.wri_png=false;
                                midlet.wri_jpg=false;
                                midlet.wri_bmp=true;
                            }//if
                        }//synchronized
                    }//run
                }).start();
                showmenu=false;
            }//if
            if (c==saveCommand3) {
                new Thread(new Runnable(){
                    public void run(){
                        synchronized(midlet) {
                            String filename="tmp"+String.valueOf(midlet.IDimg)+".png";
                            if (midlet.savePNG(thisScreen(),filename)){
                                midlet.IDimg++;
                                midlet.wri_alive=true;
                                midlet.wri_pid=false;
                                midlet.wri_png=true;
                                midlet.wri_jpg=false;
                            }//if
                        }//synchronized
                    }//run
                }).start();
             showmenu=false;
            }//if
        }//if

        // Tools commands open sub-menus or forms; the tool, edit and paint sub-menus are refused
        // while alpha editing.
        if (showmenu && menumode==TOOLS_MENU) {
            if (c==toolCommand1) setCurrent(rotatemenu); 
            // The resize form starts with the size of whatever setResize will act on: the alpha
            // copy, the icon preview or the main image.
            if (c==toolCommand2){ 
                if (alphamode){
                    midlet.display.setCurrent(new
                    ImageResizeForm(midlet,PhotoCanvas.this,
                    alscreen.getWidth(),alscreen.getHeight()));
                }//if
                else if (previcon){
                    midlet.display.setCurrent(new
                    ImageResizeForm(midlet,PhotoCanvas.this,
                    srcicon.getWidth(),srcicon.getHeight()));
                }//if
                else {
                midlet.display.setCurrent(new
                ImageResizeForm(midlet,PhotoCanvas.this,
                screen.getWidth(),screen.getHeight()));
                }//else
                showmenu=false;
            }//if
            if (c==toolCommand3 && alphamode==false) setCurrent(toolitemenu);
            if (c==toolCommand4){ 
                midlet.display.setCurrent(new
                CoreForm(midlet,PhotoCanvas.this));
                showmenu=false;
            }//if
            if (c==toolCommand5 && alphamode==false) setCurrent(editmenu);
            if (c==toolCommand6 && alphamode==false) setCurrent(paintmenu);
            if (c==toolCommand7) setCurrent(fastbufmenu);
            if (c==toolCommand8) setCurrent(zoommenu);
        }//if

        // Adding an icon or a frame opens the browser in the matching mode; adding text switches
        // to the midlet's text form.
        if (showmenu && menumode==ITEMS_MENU) {
            fileexplo=false;
            if (c==itemCommand1) {
                openBrowser(2);
                showmenu=false; //добавить иконку
            }//if
            if (c==itemCommand2) { //добавить фрейм
                openBrowser(3);
                showmenu=false;
            }//if 
            if (c==itemCommand3) { //добавить текст
                midlet.display.setCurrent(midlet.form_text);
                showmenu=false;
            }//if 
        }//if
        // Each effect goes through setEffect and so follows its layer dispatch. Adjust hands the
        // active layer to the midlet's adjustment screen instead.
        if (showmenu && menumode==EFFECTS_MENU) {
            fileexplo=false;
            if (c==effectCommand1) {//изображение в серый цвет
                setEffect(ImageEffects.GRAY_SCALE_MODE);
                showmenu=false;
            }//if
            if (c==effectCommand2) { //инвертирование
                setEffect(ImageEffects.INVERT_COLOURS_MODE);
                showmenu=false;
            }//if
            if (c==effectCommand3) { //сепия
                setEffect(ImageEffects.SEPIA_MODE);
                showmenu=false;
            }//if
            if (c==effectCommand4) {
                setEffect(ImageEffects.SOFTEN_MODE);
                showmenu=false;
            }//if
            if (c==effectCommand5) {
                setEffect(ImageEffects.EMBOSS_MODE);
                showmenu=false;
            }//if
            if (c==effectCommand6) {
                setEffect(ImageEffects.STATIC_MODE);
                showmenu=false;
            }//if
            if (c==effectCommand7) {
                if (alphamode) midlet.adjust(alscreen);
                else if(previcon) midlet.adjust(srcicon);
                else midlet.adjust(screen);
                showmenu=false;
            }//if
             if (c==effectCommand8) {
                setEffect(ImageEffects.EDGE_SOB_MODE);
                showmenu=false;
            }//if
            if (c==effectCommand9) {
                setEffect(ImageEffects.EDGE_LAP_MODE);
                showmenu=false;
            }//if
             if (c==effectCommand10) {
                setEffect(ImageEffects.GLASS_MODE);
                showmenu=false;
            }//if
        }//if

        // Each rotate command passes its own number to setRotate, which maps it to the transform.
        if (showmenu && menumode==ROTATE_MENU) {
            if (c==rotateCommand2) {
                setRotate(2);
                showmenu=false;
            }//if
            if (c==rotateCommand3) {
                setRotate(3);
                showmenu=false;
            }//if
            if (c==rotateCommand4) {
                setRotate(4);
                showmenu=false;
            }//if
            if (c==rotateCommand5) {
                setRotate(5);
                showmenu=false;
            }//if
            if (c==rotateCommand6) {
                setRotate(6);
                showmenu=false;
            }//if
        }//if
        
        // Marking starts a MARK tool, whose second click copies the region. Command 5 replaces the
        // whole image with the clipboard, with newimage set so the buffer takes the clipboard's
        // size.
        if (showmenu && menumode==EDIT_MENU) {
            if (c==editCommand1) { //выделить
                PAINTING=MARK;
                painting=true;
                click=0;
                showmenu=false;
            }//if
            if (c==editCommand2) { //копировать
                copyBuf();
                showmenu=false;
            }//if
            if (c==editCommand3) { //вставка
                pasteBuf();
                showmenu=false;
            }//if
            if (c==editCommand4) { //очистить буфер
                clearBuf();
                showmenu=false;
            }//if
            if (c==editCommand5) { //вырезать
                if (copybuf!=null) {
                    newimage=true;
                    srcImage(copybuf);
                }//if
                showmenu=false;
            }//if
            if (c==editCommand6) { //вырезать в буфер
                cutBuf();
                showmenu=false;
            }//if
            // The blank page is created at the display size and edited in the midlet's own form.
            if (c==editCommand7) { //белый экран
                midlet.createWP(width,height);
                midlet.display.setCurrent(midlet.frm_wp);
                showmenu=false;
            }//if
        }//if

        // Main-menu commands switch to midlet forms; command 3 calls destroyApp.
        if (showmenu && menumode==MAIN_MENU) {
            fileexplo=false;
            if (c==mainCommand1) {
                midlet.display.setCurrent(midlet.form_setting);
                showmenu=false;
            }//if
            if (c==mainCommand2) { //о программе
                midlet.display.setCurrent(midlet.form_info);
                showmenu=false;
            }//if
            if (c==mainCommand3) {   //выход из программы
                midlet.destroyApp(true);
                showmenu=false;
            }//if
              if (c==mainCommand4) {   //управление памятью
                midlet.heapInfo();
                midlet.display.setCurrent(midlet.form_heap);
                showmenu=false;
            }//if
        }//if
        
        // Every tool selection starts from click 0. Rectangles reset their corner arcs and arcs
        // reset to a full 0–360 sweep, so settings from an earlier shape do not carry over.
        if (showmenu && menumode==PAINT_MENU) {
            //рисование
            if (c==paintCommand1) {
                PAINTING=DRAWLINE;
                painting=true;
                click=0;
                showmenu=false;
            }//if
            if (c==paintCommand2) {
                PAINTING=DRAWRECT;
                arcrect1=0;
                arcrect2=0;
                painting=true;
                click=0;
                showmenu=false;
            }//if
            if (c==paintCommand3) {
                PAINTING=FILLRECT;
                arcrect1=0;
                arcrect2=0;
                painting=true;
                click=0;
                showmenu=false;
            }//if
            if (c==paintCommand4) {
                PAINTING=DRAWARC;
                arcut1=0;
                arcut2=360;
                painting=true;
                click=0;
                showmenu=false;
            }//if
            if (c==paintCommand5) {
                PAINTING=FILLARC;
                arcut1=0;
                arcut2=360;
                painting=true;
                click=0;
                showmenu=false;
            }//if
            if (c==paintCommand6) {
                PAINTING=DRAWTRIANGLE;
                painting=true;
                click=0;
                showmenu=false;
            }//if
            if (c==paintCommand7) {
                PAINTING=FILLTRIANGLE;
                painting=true;
                click=0;
                showmenu=false;
            }//if
            if (c==paintCommand8) {
                PAINTING=PEN;
                painting=true;
                click=0;
                showmenu=false;
            }//if
            if (c==paintCommand9) {
                PAINTING=BEZIER_3;
                painting=true;
                click=0;
                showmenu=false;
            }//if
            if (c==paintCommand10) {
                PAINTING=BEZIER_4;
                painting=true;
                click=0;
                showmenu=false;
            }//if
            if (c==paintCommand11) {
                PAINTING=VORTEX;
                painting=true;
                click=0;
                showmenu=false;
            }//if
        }//if
        
        // The fast buffer holds one snapshot, of the alpha copy or the whole working image.
        // Restoring it goes through the effect preview, so select still has to stamp it. Command 3
        // makes it the clipboard.
        if (showmenu && menumode==FASTBUF_MENU) {
            if (c==fastbufCommand1) {
                // cutImage copies the working image at its own size, so the snapshot is
                // independent of later drawing.
                if (alphamode) fastimage=Image.createImage(alscreen);
                else fastimage=cutImage(0,0,screenW,screenH);
                showmenu=false;
            }//if
            if (c==fastbufCommand2) {
                if (fastimage!=null) {
                    srceffect=ImageProperty.rotateImage(fastimage,0,0,
                    fastimage.getWidth(),fastimage.getHeight(),Sprite.TRANS_NONE);
                    preveffect=true;
                }//if
                showmenu=false;
            }//if
            if (c==fastbufCommand3) {
                if (fastimage!=null) {
                    copybuf=fastimage;
                }//if
                showmenu=false;
            }//if
            if (c==fastbufCommand4) {
                if (fastimage!=null) {
                    fastimage=null;
                }//if
                System.gc();
                showmenu=false;
            }//if
        }//if
        
        // Each zoom level rescales the pen box to match: radius 3 at ×2 gives spenRZ 6 and spenWZ
        // 7*2-2 = 12.
        if (showmenu && menumode==ZOOM_MENU) {
            if (c==zoomCommand1) {
                ZOOMSET=0;
                spenRZ=spenR;
                spenWZ=spenW;
                showmenu=false;
            }//if
            if (c==zoomCommand2) {
                ZOOMSET=ZOOMX2;
                spenRZ=spenR*ZOOMSET;
                spenWZ=spenW*ZOOMSET-ZOOMSET;
                showmenu=false;
            }//if
            if (c==zoomCommand3) {
                ZOOMSET=ZOOMX4;
                spenRZ=spenR*ZOOMSET;
                spenWZ=spenW*ZOOMSET-ZOOMSET;
                showmenu=false;
            }//if
              if (c==zoomCommand4) {
                ZOOMSET=ZOOMX8;
                spenRZ=spenR*ZOOMSET;
                spenWZ=spenW*ZOOMSET-ZOOMSET;
                showmenu=false;
            }//if
              if (c==zoomCommand5) {
                ZOOMSET=ZOOMX16;
                spenRZ=spenR*ZOOMSET;
                spenWZ=spenW*ZOOMSET-ZOOMSET;
                showmenu=false;
            }//if
        }//if
        
        // These are the extra tools: lens, colour change, soft pen, alpha editing and three
        // gradient fills. The radial and round gradients reset their angles or corners like the
        // paint menu's shapes.
        if (showmenu && menumode==TOOLITE_MENU) {
            if (c==tooliteCommand1) {
                setLens();
                showmenu=false;
            }//if
            if (c==tooliteCommand2) {
                PAINTING=CHAINGECOL;
                painting=true;
                click=0;
                showmenu=false;
            }//if
            if (c==tooliteCommand3) {
                PAINTING=SOFTPEN;
                painting=true;
                click=0;
                showmenu=false;
            }//if
            if (c==tooliteCommand4) {
                onAlpha();
                showmenu=false;
            }//if
            if (c==tooliteCommand5) {
                PAINTING=LINEARGRAD;
                painting=true;
                click=0;
                showmenu=false;
            }//if
            if (c==tooliteCommand6) {
                PAINTING=RADIALGRAD;
                arcut1=0;
                arcut2=360;
                painting=true;
                click=0;
                showmenu=false;
            }//if
            if (c==tooliteCommand7) {
                PAINTING=ROUNDGRAD;
                arcrect1=0;
                arcrect2=0;
                painting=true;
                click=0;
                showmenu=false;
            }//if
        }//if
    }//commandAction

    /**
     * Loads the cursor and wait graphics from resources. Failures are ignored, leaving the fields
     * null.
     */
    public void loadImage() { //загрузка вспомогательных изображений
        try {
            cursor=Image.createImage("/res/cursor.png");
            cursor1=Image.createImage("/res/cursor1.png");
            waitimg=Image.createImage("/res/wait.png");
        }//try
        catch(Exception e) { }//catch
    }//loadImage
    
    /**
     * Caches the font heights used to lay out bars and the browser, then reads the Bezier segment
     * count from the application property. Counts of 1 or less, or a missing or unreadable value,
     * fall back to adaptive segments.
     */
    void setProperties(){
        font_medium_Height = medium_Font.getHeight();
        font_small_Height = small_Font.getHeight();
        font_small_bold_Height = small_bold_Font.getHeight();
        browser_board = font_medium_Height*2;
        //количество сегментов для кривой безье
        try{
            // When the property is absent, getAppProperty returns null and parseInt throws
            // NumberFormatException, which the catch turns into adaptive mode.
            bezierpoints=Integer.parseInt(midlet.getAppProperty("PSM-BezierPoints"));
            if (bezierpoints<=1) beziermode=false;
            else beziermode=true;
        }//try
        catch(NumberFormatException e) {
            bezierpoints=0;
            beziermode=false;
        }//catch
        //поддержка джойстика для некоторых моделей Siemens
        try{
            // If this vendor class can be loaded, held keys are taken from the keyp flags instead
            // of getKeyStates.
            Class.forName("com.siemens.mp.game.Light");
            keyp[4]=true;
        }//try
        catch(ClassNotFoundException err){}//catch
    }//setProperties

    /**
     * Flips the cursor colours; during a save or encode it also steps the wait animation through
     * frames 0 to 3.
     */
    public void inversCur() {
        if (invers==false) invers=true;
        else invers=false;
        if (saving==true || encoding==true) {
            if (waitindex<3) waitindex++;
            else waitindex=0;
        }//if
    }//inversCur

    /**
     * keyp[0..3] hold the up, down, left and right keys as set by keyPressed and cleared by
     * keyReleased. keyp[4] selects these flags over getKeyStates in processKeyState.
     */
    boolean keyp[]={false,false,false,false,false};
    
    /**
     * Builds the canvas in dependency order: resources and font sizes, full screen and its size,
     * the frame buffer, menus and commands, the view centre, the display buffer and browser, and
     * finally a default blank image.
     */
    public PhotoCanvas(PhotoEditorMIDlet midlet) {
        super(false);
        this.midlet=midlet;
        loadImage();
        setProperties();
        setFullScreenMode(true);
        // The size is read after setFullScreenMode, so every buffer and menu is sized to the whole
        // display.
        width=getWidth();
        height=getHeight(); //ширина и высота дисплея
        dshot=Image.createImage(width,height);
        gdshot=dshot.getGraphics();

        //Команды и меню
        editormenu=new GraphMenu(width,height);
        // Every menu is created at the canvas size and later receives its commands in the order it
        // lists them.
        itemsmenu=new GraphMenu(width,height);
        effectmenu=new GraphMenu(width,height);
        mainmenu=new GraphMenu(width,height);
        rotatemenu=new GraphMenu(width,height);
        toolsmenu=new GraphMenu(width,height);
        savemenu=new GraphMenu(width,height);
        editmenu=new GraphMenu(width,height);
        paintmenu=new GraphMenu(width,height);
        fastbufmenu=new GraphMenu(width,height);
        zoommenu=new GraphMenu(width,height);
        toolitemenu=new GraphMenu(width,height);
        
        exitCommand=new Command(midlet.lng.getString(
        Language.TXT_MENU_INTERFACE),Command.EXIT,5);
        selectCommand=new Command(midlet.lng.getString(
        Language.TXT_MENU_ADD),Command.ITEM,1);
        effectsCommand=new Command(midlet.lng.getString(
        Language.TXT_MENU_EFFECTS),Command.ITEM,2);
        openCommand=new Command(midlet.lng.getString(
        Language.TXT_MENU_OPEN_NEW),Command.ITEM,1);
        saveCommand=new Command(midlet.lng.getString(
        Language.TXT_MENU_SAVE_PIC),Command.ITEM,4);
        toolsCommand=new Command(midlet.lng.getString(
        Language.TXT_MENU_TOOLS),Command.ITEM,6);
      
        itemCommand1=new Command(midlet.lng.getString(
        Language.TXT_MENU_ADD_ICON),Command.ITEM,1);
        itemCommand2=new Command(midlet.lng.getString(
        Language.TXT_MENU_ADD_FRAME),Command.ITEM,2);
        itemCommand3=new Command(midlet.lng.getString(
        Language.TXT_MENU_ADD_TEXT),Command.ITEM,3);

        effectCommand1=new Command(midlet.lng.getString(
        Language.TXT_MENU_GRAY_SCALE),Command.ITEM,1);
        effectCommand2=new Command(midlet.lng.getString(
        Language.TXT_MENU_INVERT_COLOURS),Command.ITEM,2);
        effectCommand3=new Command(midlet.lng.getString(
        Language.TXT_MENU_SEPIA),Command.ITEM,3);
        effectCommand4=new Command(midlet.lng.getString(
        Language.TXT_MENU_SOFTEN),Command.ITEM,4);
        effectCommand5=new Command(midlet.lng.getString(
        Language.TXT_MENU_EMBOSS),Command.ITEM,5);
        effectCommand6=new Command(midlet.lng.getString(
        Language.TXT_MENU_STATIC),Command.ITEM,6);
        effectCommand7=new Command(midlet.lng.getString(
        Language.TXT_MENU_ADJUST),Command.ITEM,7);
        effectCommand8=new Command(midlet.lng.getString(
        Language.TXT_MENU_SOBEL),Command.ITEM,8);
        effectCommand9=new Command(midlet.lng.getString(
        Language.TXT_MENU_LAPLACE),Command.ITEM,9);
        effectCommand10=new Command(midlet.lng.getString(
        Language.TXT_MENU_GLASS),Command.ITEM,10);

        mainCommand1=new Command(midlet.lng.getString(
        Language.TXT_MENU_SETTINGS),Command.ITEM,1); //настройки
        mainCommand2=new Command(midlet.lng.getString(
        Language.TXT_MENU_ABOUT),Command.ITEM,2); //о программе
        mainCommand3=new Command(midlet.lng.getString(
        Language.TXT_MENU_EXIT),Command.ITEM,3); //выход из программы
        mainCommand4=new Command(midlet.lng.getString(
        Language.TXT_MENU_HEAP_CONTROL),Command.ITEM,4);
                                       
        rotateCommand2=new Command(midlet.lng.getString(
        Language.TXT_MENU_ROTATE_90_RIGHT),Command.ITEM,2);
        rotateCommand3=new Command(midlet.lng.getString(
        Language.TXT_MENU_ROTATE_90_LEFT),Command.ITEM,3);
        rotateCommand4=new Command(midlet.lng.getString(
        Language.TXT_MENU_ROTATE_180),Command.ITEM,4);
        rotateCommand5=new Command(midlet.lng.getString(
        Language.TXT_MENU_FLIP_HORIZONTAL),Command.ITEM,5);
        rotateCommand6=new Command(midlet.lng.getString(
        Language.TXT_MENU_FLIP_VERTICAL),Command.ITEM,6);

        toolCommand1=new Command(midlet.lng.getString(
        Language.TXT_MENU_ROTATE_PICTURE),Command.ITEM,1);
        toolCommand2=new Command(midlet.lng.getString(
        Language.TXT_MENU_RESIZE_PICTURE),Command.ITEM,2);
        toolCommand3=new Command(midlet.lng.getString(
        Language.TXT_MENU_TOOLITE),Command.ITEM,3);
        toolCommand4=new Command(midlet.lng.getString(
        Language.TXT_MENU_CORE),Command.ITEM,4);
        toolCommand5=new Command(midlet.lng.getString(
        Language.TXT_MENU_EDIT),Command.ITEM,5);
        toolCommand6=new Command(midlet.lng.getString(
        Language.TXT_MENU_PAINT_MODE),Command.ITEM,6);
        toolCommand7=new Command(midlet.lng.getString(
        Language.TXT_MENU_FAST_BUF),Command.ITEM,7);
        toolCommand8=new Command(midlet.lng.getString(
        Language.TXT_MENU_ZOOM),Command.ITEM,8);

        saveCommand1=new Command(midlet.lng.getString(
        Language.TXT_MENU_SAVE_TO_JPEG),Command.ITEM,1);
        saveCommand2=new Command(midlet.lng.getString(
        Language.TXT_MENU_SAVE_TO_BMP),Command.ITEM,2);
        saveCommand3=new Command(midlet.lng.getString(
        Language.TXT_MENU_SAVE_TO_PNG),Command.ITEM,3);

        editCommand1=new Command(midlet.lng.getString(
        Language.TXT_MENU_MARK),Command.ITEM, 1);
        editCommand2=new Command(midlet.lng.getString(
        Language.TXT_MENU_COPY),Command.ITEM, 2);
        editCommand3=new Command(midlet.lng.getString(
        Language.TXT_MENU_PASTE),Command.ITEM, 3);
        editCommand4=new Command(midlet.lng.getString(
        Language.TXT_MENU_CLEAR_BUF),Command.ITEM, 4);
        editCommand5=new Command(midlet.lng.getString(
        Language.TXT_MENU_CLIP),Command.ITEM, 5);
        editCommand6=new Command(midlet.lng.getString(
        Language.TXT_MENU_CUT),Command.ITEM, 6);
        editCommand7=new Command(midlet.lng.getString(
        Language.TXT_MENU_WHITE_PAPER),Command.ITEM, 7);
        
        paintCommand1=new Command(midlet.lng.getString(
        Language.TXT_MENU_LINE),Command.ITEM, 1);
        paintCommand2=new Command(midlet.lng.getString(
        Language.TXT_MENU_DRAWRECT),Command.ITEM, 2);
        paintCommand3=new Command(midlet.lng.getString(
        Language.TXT_MENU_FILLRECT),Command.ITEM, 3);
        paintCommand4=new Command(midlet.lng.getString(
        Language.TXT_MENU_DRAWARC),Command.ITEM, 4);
        paintCommand5=new Command(midlet.lng.getString(
        Language.TXT_MENU_FILLARC),Command.ITEM, 5);
        paintCommand6=new Command(midlet.lng.getString(
        Language.TXT_MENU_DRAWTRIANGLE),Command.ITEM, 6);
        paintCommand7=new Command(midlet.lng.getString(
        Language.TXT_MENU_FILLTRIANGLE),Command.ITEM, 7);
        paintCommand8=new Command(midlet.lng.getString(
        Language.TXT_MENU_PEN),Command.ITEM, 8);
        paintCommand9=new Command(midlet.lng.getString(
        Language.TXT_MENU_BEZIER_3),Command.ITEM, 9);
        paintCommand10=new Command(midlet.lng.getString(
        Language.TXT_MENU_BEZIER_4),Command.ITEM, 10);
        paintCommand11=new Command(midlet.lng.getString(
        Language.TXT_MENU_VORTEX),Command.ITEM, 11);

        fastbufCommand1=new Command(midlet.lng.getString(
        Language.TXT_MENU_TO_FAST_BUF),Command.ITEM, 1);
        fastbufCommand2=new Command(midlet.lng.getString(
        Language.TXT_MENU_IN_FAST_BUF),Command.ITEM, 2);
        fastbufCommand3=new Command(midlet.lng.getString(
        Language.TXT_MENU_FAST_BUF_COPY),Command.ITEM, 3);
        fastbufCommand4=new Command(midlet.lng.getString(
        Language.TXT_MENU_FAST_BUF_CLEAR),Command.ITEM, 4);

        zoomCommand1=new Command(midlet.lng.getString(
        Language.TXT_MENU_ZOOM_OFF),Command.ITEM,1);
        zoomCommand2=new Command(midlet.lng.getString(
        Language.TXT_MENU_ZOOM_2),Command.ITEM,2);
        zoomCommand3=new Command(midlet.lng.getString(
        Language.TXT_MENU_ZOOM_4),Command.ITEM,3);
        zoomCommand4=new Command(midlet.lng.getString(
        Language.TXT_MENU_ZOOM_8),Command.ITEM,4);
        zoomCommand5=new Command(midlet.lng.getString(
        Language.TXT_MENU_ZOOM_16),Command.ITEM,5);

        tooliteCommand1=new Command(midlet.lng.getString(
        Language.TXT_MENU_LENS),Command.ITEM,1);
        tooliteCommand2=new Command(midlet.lng.getString(
        Language.TXT_MENU_CHAINGECOL),Command.ITEM,2);
        tooliteCommand3=new Command(midlet.lng.getString(
        Language.TXT_MENU_SOFTPEN),Command.ITEM,3);
        tooliteCommand4=new Command(midlet.lng.getString(
        Language.TXT_MENU_ALPHA),Command.ITEM,4);
        tooliteCommand5=new Command(midlet.lng.getString(
        Language.TXT_MENU_LINEARGRAD),Command.ITEM,5);
        tooliteCommand6=new Command(midlet.lng.getString(
        Language.TXT_MENU_RADIALGRAD),Command.ITEM,6);
        tooliteCommand7=new Command(midlet.lng.getString(
        Language.TXT_MENU_RUNNINGRAD),Command.ITEM,7);

        editormenu.addCommand(openCommand);
        editormenu.addCommand(selectCommand);
        editormenu.addCommand(effectsCommand);
        editormenu.addCommand(toolsCommand);
        editormenu.addCommand(saveCommand);
        editormenu.addCommand(exitCommand);
        editormenu.setCommandListener(this);

        itemsmenu.addCommand(itemCommand1);
        itemsmenu.addCommand(itemCommand2);
        itemsmenu.addCommand(itemCommand3);
        itemsmenu.setCommandListener(this);

        effectmenu.addCommand(effectCommand7);
        effectmenu.addCommand(effectCommand1);
        effectmenu.addCommand(effectCommand2);
        effectmenu.addCommand(effectCommand3);
        effectmenu.addCommand(effectCommand4);
        effectmenu.addCommand(effectCommand5);
        effectmenu.addCommand(effectCommand6);
        effectmenu.addCommand(effectCommand8);
        effectmenu.addCommand(effectCommand9);
        effectmenu.addCommand(effectCommand10);
        effectmenu.setCommandListener(this);

        mainmenu.addCommand(mainCommand1);
        mainmenu.addCommand(mainCommand2);
        mainmenu.addCommand(mainCommand4);
        mainmenu.addCommand(mainCommand3);
        mainmenu.setCommandListener(this);

        rotatemenu.addCommand(rotateCommand2);
        rotatemenu.addCommand(rotateCommand3);
        rotatemenu.addCommand(rotateCommand4);
        rotatemenu.addCommand(rotateCommand5);
        rotatemenu.addCommand(rotateCommand6);
        rotatemenu.setCommandListener(this);

        toolsmenu.addCommand(toolCommand1);
        toolsmenu.addCommand(toolCommand2);
        toolsmenu.addCommand(toolCommand3);
        toolsmenu.addCommand(toolCommand4);
        toolsmenu.addCommand(toolCommand8);
        toolsmenu.addCommand(toolCommand5);
        toolsmenu.addCommand(toolCommand7);
        toolsmenu.addCommand(toolCommand6);
        toolsmenu.setCommandListener(this);

        savemenu.addCommand(saveCommand1);
        savemenu.addCommand(saveCommand2);
        savemenu.addCommand(saveCommand3);
        savemenu.setCommandListener(this);

        editmenu.addCommand(editCommand1);
        editmenu.addCommand(editCommand2);
        editmenu.addCommand(editCommand3);
        editmenu.addCommand(editCommand4);
        editmenu.addCommand(editCommand5);
        editmenu.addCommand(editCommand6);
        editmenu.addCommand(editCommand7);
        editmenu.setCommandListener(this);

        paintmenu.addCommand(paintCommand1);
        paintmenu.addCommand(paintCommand2);
        paintmenu.addCommand(paintCommand3);
        paintmenu.addCommand(paintCommand4);
        paintmenu.addCommand(paintCommand5);
        paintmenu.addCommand(paintCommand6);
        paintmenu.addCommand(paintCommand7);
        paintmenu.addCommand(paintCommand8);
        paintmenu.addCommand(paintCommand9);
        paintmenu.addCommand(paintCommand10);
        paintmenu.addCommand(paintCommand11);
        paintmenu.setCommandListener(this);

        fastbufmenu.addCommand(fastbufCommand1);
        fastbufmenu.addCommand(fastbufCommand2);
        fastbufmenu.addCommand(fastbufCommand3);
        fastbufmenu.addCommand(fastbufCommand4);
        fastbufmenu.setCommandListener(this);

         zoommenu.addCommand(zoomCommand1);
         zoommenu.addCommand(zoomCommand2);
         zoommenu.addCommand(zoomCommand3);
         zoommenu.addCommand(zoomCommand4);
         zoommenu.addCommand(zoomCommand5);
         zoommenu.setCommandListener(this);

        toolitemenu.addCommand(tooliteCommand1);
        toolitemenu.addCommand(tooliteCommand2);
        toolitemenu.addCommand(tooliteCommand3);
        toolitemenu.addCommand(tooliteCommand4);
        toolitemenu.addCommand(tooliteCommand5);
        toolitemenu.addCommand(tooliteCommand6);
        toolitemenu.addCommand(tooliteCommand7);
        toolitemenu.setCommandListener(this);
        //Вычисляем центр канвас
        centerX=width/2;
        // The centre must be set before srcImage runs, since srcImage copies it into posX/posY.
        centerY=height/2;
        posX=centerX;
        posY=centerY;

        // This platform value also switches held-key input to the keyp flags.
        if (midlet.PLATFORM==4)
            keyp[4]=true;
        
        dispbuf=Image.createImage(width,height);
        dbuffer=dispbuf.getGraphics();
        
        fb=new FileBrowser(midlet,this);
        fb.init(width,height);
        //дефолтный интерфейс
        srcImage(Image.createImage(32,32));
        // The default 32×32 image gives screen and gbuffer a real buffer before any frame is
        // painted; the palette and font renderer are created after it.
        palette=new Palette(this);
        ttf=new TrueType();
        System.out.println("JOHN DOE");
        System.out.println("DOE IS NOT FREE SOFTWARE");
    }//PhotoCanvas    
}//PhotoCanvas
