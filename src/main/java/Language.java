/**
 * User-visible text: one id per string, getString gives its English text.
 */
public class Language {
    /**
     * Ids run from 0 without gaps, and each one is the index of its text in TEXT, so getString is
     * a plain array lookup. A new string must be appended to TEXT at the position of a new id.
     * Putting a text in the middle of TEXT shifts every later text onto the wrong id.
     */
    public static final int TXT_MENU_OPEN_NEW=0;
    public static final int TXT_MENU_ADD=1;
    public static final int TXT_MENU_EFFECTS=2;
    public static final int TXT_MENU_TOOLS=3;
    public static final int TXT_MENU_SAVE_PIC=4;
    public static final int TXT_MENU_INTERFACE=5;
    public static final int TXT_MENU_ADD_ICON=6;
    public static final int TXT_MENU_ADD_FRAME=7;
    public static final int TXT_MENU_ADD_TEXT=8;
    public static final int TXT_MENU_ADJUST=9;
    public static final int TXT_MENU_GRAY_SCALE=10;
    public static final int TXT_MENU_INVERT_COLOURS=11;
    public static final int TXT_MENU_SEPIA=12;
    public static final int TXT_MENU_SOFTEN=13;
    public static final int TXT_MENU_EMBOSS=14;
    public static final int TXT_MENU_STATIC=15;
    public static final int TXT_MENU_SOBEL=16;
    public static final int TXT_MENU_LAPLACE=17;
    public static final int TXT_MENU_GLASS=18;
    public static final int TXT_MENU_SETTINGS=19;
    public static final int TXT_MENU_ABOUT=20;
    public static final int TXT_MENU_HEAP_CONTROL=21;
    public static final int TXT_MENU_EXIT=22;
    public static final int TXT_MENU_ROTATE_90_RIGHT=23;
    public static final int TXT_MENU_ROTATE_90_LEFT=24;
    public static final int TXT_MENU_ROTATE_180=25;
    public static final int TXT_MENU_FLIP_HORIZONTAL=26;
    public static final int TXT_MENU_FLIP_VERTICAL=27;
    public static final int TXT_MENU_ROTATE_PICTURE=28;
    public static final int TXT_MENU_RESIZE_PICTURE=29;
    public static final int TXT_MENU_TOOLITE=30;
    /**
     * CoreForm uses this id for its title, so the kernel form is headed "Core".
     */
    public static final int TXT_MENU_CORE=31;
    public static final int TXT_MENU_ZOOM=32;
    public static final int TXT_MENU_EDIT=33;
    public static final int TXT_MENU_FAST_BUF=34;
    public static final int TXT_MENU_PAINT_MODE=35;
    public static final int TXT_MENU_SAVE_TO_JPEG=36;
    public static final int TXT_MENU_SAVE_TO_BMP=37;
    public static final int TXT_MENU_SAVE_TO_PNG=38;
    public static final int TXT_MENU_MARK=39;
    public static final int TXT_MENU_COPY=40;
    public static final int TXT_MENU_PASTE=41;
    public static final int TXT_MENU_CLEAR_BUF=42;
    public static final int TXT_MENU_CLIP=43;
    public static final int TXT_MENU_CUT=44;
    public static final int TXT_MENU_WHITE_PAPER=45;
    public static final int TXT_MENU_LINE=46;
    public static final int TXT_MENU_DRAWRECT=47;
    public static final int TXT_MENU_FILLRECT=48;
    public static final int TXT_MENU_DRAWARC=49;
    public static final int TXT_MENU_FILLARC=50;
    public static final int TXT_MENU_DRAWTRIANGLE=51;
    public static final int TXT_MENU_FILLTRIANGLE=52;
    public static final int TXT_MENU_PEN=53;
    public static final int TXT_MENU_BEZIER_3=54;
    public static final int TXT_MENU_BEZIER_4=55;
    public static final int TXT_MENU_VORTEX=56;
    public static final int TXT_MENU_TO_FAST_BUF=57;
    public static final int TXT_MENU_IN_FAST_BUF=58;
    public static final int TXT_MENU_FAST_BUF_COPY=59;
    public static final int TXT_MENU_FAST_BUF_CLEAR=60;
    public static final int TXT_MENU_ZOOM_OFF=61;
    public static final int TXT_MENU_ZOOM_2=62;
    public static final int TXT_MENU_ZOOM_4=63;
    public static final int TXT_MENU_ZOOM_8=64;
    public static final int TXT_MENU_ZOOM_16=65;
    public static final int TXT_MENU_LENS=66;
    public static final int TXT_MENU_CHAINGECOL=67;
    public static final int TXT_MENU_SOFTPEN=68;
    public static final int TXT_MENU_ALPHA=69;
    public static final int TXT_MENU_LINEARGRAD=70;
    public static final int TXT_MENU_RADIALGRAD=71;
    public static final int TXT_MENU_RUNNINGRAD=72;
    public static final int TXT_LS_SELECT=73;
    public static final int TXT_RS_CANCEL=74;
    public static final int TXT_RS_MENU=75;
    public static final int TXT_LS_DRAW=76;
    /**
     * TXT_LS_PAINT and TXT_MENU_PAINT_MODE both give "Paint". Several other texts repeat too
     * ("OK", "Cancel", "Adjust", "Text", "Resize"). Each keeps its own id and its own entry, so
     * one can be reworded without changing the other.
     */
    public static final int TXT_LS_PAINT=77;
    public static final int TXT_ADJUST_TITLE=78;
    public static final int TXT_ADJUST_OK=79;
    public static final int TXT_ADJUST_CANCEL=80;
    /**
     * The labels from TXT_ADJUST_SATURATION to TXT_ADJUST_ROTATE end with ": ", so a value written
     * right after one of them stays apart from the word.
     */
    public static final int TXT_ADJUST_SATURATION=81;
    public static final int TXT_ADJUST_CONTRAST=82;
    public static final int TXT_ADJUST_BRIGHTNESS=83;
    public static final int TXT_ADJUST_ALPHA=84;
    public static final int TXT_ADJUST_HISTOGRAM=85;
    public static final int TXT_ADJUST_RANGE_WHITE=86;
    public static final int TXT_ADJUST_RANGE_BLACK=87;
    public static final int TXT_ADJUST_ROTATE=88;
    public static final int TXT_ADJUST_INVERS=89;
    public static final int TXT_TITLE_RESIZE_PIC_FORM=90;
    public static final int TXT_RESIZE_SAVE=91;
    public static final int TXT_RESIZE_BACK=92;
    public static final int TXT_RESIZE_WIDTH=93;
    public static final int TXT_RESIZE_HEIGHT=94;
    public static final int TXT_RESIZE_OPTIONS=95;
    public static final int TXT_RESIZE_KEEP_ASPECT=96;
    public static final int TXT_RESIZE_HQ=97;
    /**
     * TXT_ERROR heads the error texts that follow. Their wording lines up with the codes used
     * elsewhere in the document. ImageProperty's save returns 1 when it cannot encode or write the
     * file and 2 when memory runs out. FileBrowser passes 3 whenever listing a folder or reading a
     * picture fails.
     */
    public static final int TXT_ERROR=98;
    /**
     * ERROR_1 to ERROR_4 are the consecutive ids 99 to 102, so a code n from 1 to 4 added to
     * TXT_ERROR lands on TXT_ERROR_n. For example, 98+2=100 gives "Not enough memory".
     */
    public static final int TXT_ERROR_1=99;
    public static final int TXT_ERROR_2=100;
    public static final int TXT_ERROR_3=101;
    public static final int TXT_ERROR_4=102;
    public static final int TXT_TEXT=103;
    public static final int TXT_FONT=104;
    public static final int TXT_FONT_SYSTEM=105;
    public static final int TXT_FONT_GRAPHIC=106;
    public static final int TXT_FONT_TRUETYPE=107;
    public static final int TXT_FONT_SIZE=108;
    public static final int TXT_SIZE_SMALL=109;
    public static final int TXT_SIZE_MEDIUM=110;
    public static final int TXT_SIZE_LARGE=111;
    public static final int TXT_FONT_STYLE=112;
    public static final int TXT_STYLE_PLAIN=113;
    public static final int TXT_STYLE_BOLD=114;
    public static final int TXT_STYLE_ITALIC=115;
    public static final int TXT_TTF_FILE=116;
    public static final int TXT_SAVE_FOLDER=117;
    public static final int TXT_COLOUR=118;
    public static final int TXT_ABOUT_NAME=119;
    public static final int TXT_VERSION=120;
    public static final int TXT_HEAP_TOTAL=121;
    public static final int TXT_HEAP_FREE=122;
    public static final int TXT_HEAP_CLEAN=123;
    /**
     * CoreForm appends the kernel position i+1 to this text, and the trailing space in "Weight "
     * keeps the number apart, giving the labels "Weight 1" to "Weight 9".
     */
    public static final int TXT_CORE_WEIGHT=124;
    /**
     * The divisor and offset texts have no trailing space because CoreForm uses each one as a
     * whole label, with nothing appended.
     */
    public static final int TXT_CORE_DIVISOR=125;
    /**
     * This is the highest id. TEXT holds 127 entries, one more than this value, so every id from 0
     * to 126 resolves to a text.
     */
    public static final int TXT_CORE_OFFSET=126;

    /**
     * The array is private and static, so all Language objects share it and only getString reads
     * it. Its order is what ties it to the ids above. For example, the 32nd entry, at index 31, is
     * "Core" for TXT_MENU_CORE, and the last entry, at index 126, is "Offset" for TXT_CORE_OFFSET.
     */
    private static final String[] TEXT={
        "Open",
        "Add",
        "Effects",
        "Tools",
        "Save",
        "Interface",
        "Icon",
        "Frame",
        "Text",
        "Adjust",
        "Gray scale",
        "Invert colours",
        "Sepia",
        "Soften",
        "Emboss",
        "Static",
        "Sobel",
        "Laplace",
        "Glass",
        "Settings",
        "About",
        "Heap control",
        "Exit",
        "90 right",
        "90 left",
        "180",
        "Flip horizontal",
        "Flip vertical",
        "Rotate",
        "Resize",
        "Toolite",
        "Core",
        "Zoom",
        "Edit",
        "Fast buffer",
        "Paint",
        "JPEG",
        "BMP",
        "PNG",
        "Mark",
        "Copy",
        "Paste",
        "Clear buffer",
        "Clip",
        "Cut",
        "White paper",
        "Line",
        "Rectangle",
        "Filled rectangle",
        "Arc",
        "Filled arc",
        "Triangle",
        "Filled triangle",
        "Pen",
        "Bezier 3 points",
        "Bezier 4 points",
        "Vortex fill",
        "Store",
        "Restore",
        "To clipboard",
        "Clear",
        "Off",
        "x2",
        "x4",
        "x8",
        "x16",
        "Lens",
        "Change colour",
        "Soft pen",
        "Alpha",
        "Linear gradient",
        "Radial gradient",
        "Round gradient",
        "Select",
        "Cancel",
        "Menu",
        "Draw",
        "Paint",
        "Adjust",
        "OK",
        "Cancel",
        "Saturation: ",
        "Contrast: ",
        "Brightness: ",
        "Alpha: ",
        "Histogram: ",
        "White: ",
        "Black: ",
        "Rotate: ",
        "Invert: 1 red, 3 green, 9 blue",
        "Resize",
        "OK",
        "Back",
        "Width",
        "Height",
        "Options",
        "Keep aspect",
        "High quality",
        "Error",
        "Cannot write the file",
        "Not enough memory",
        "Cannot read the file",
        "Cannot create the picture",
        "Text",
        "Font",
        "System",
        "Graphic",
        "TrueType",
        "Size",
        "Small",
        "Medium",
        "Large",
        "Style",
        "Plain",
        "Bold",
        "Italic",
        "TrueType file",
        "Save folder",
        "Colour (RRGGBB)",
        "Photo editor",
        "Version ",
        "Total memory: ",
        "Free memory: ",
        "Clean up",
        "Weight ",
        "Divisor",
        "Offset"
    };

    /**
     * Returns TEXT[id] with no range check and no fallback, so an id below 0 or above 126 throws
     * ArrayIndexOutOfBoundsException instead of giving a default text. It is an instance method
     * but reads only the static array, so every Language object gives the same result. For
     * example, getString(TXT_CORE_DIVISOR) reads TEXT[125] and returns "Divisor".
     */
    public String getString(int id) {
        return TEXT[id];
    }//getString
}//Language
