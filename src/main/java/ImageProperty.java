import javax.microedition.lcdui.Image;

public class ImageProperty {
    public static Image rotateImage(Image img, int x, int y, int w, int h, int transform) {
        try {
            return Image.createImage(img,x,y,w,h,transform);
        }
        catch(Exception e) {
            return null;
        }
    }
    public static int saveJpeg(Image img, int quality, String path) { return 1; }
    public static int saveBmp(Image img, String path) { return 1; }
    public static int savePng(Image img, String path) { return 1; }
}
