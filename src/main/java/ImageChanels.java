import javax.microedition.lcdui.Image;

/**
 * Channel adjustments of the Adjust screen. Each method returns a new image and keeps the alpha
 * of every pixel unless it says otherwise.
 */
public class ImageChanels {

    static int[] pixels(Image img) {
        int[] rgb=new int[img.getWidth()*img.getHeight()];
        img.getRGB(rgb,0,img.getWidth(),0,0,img.getWidth(),img.getHeight());
        return rgb;
    }//pixels

    static int clamp(int c) {
        if (c<0) return 0;
        if (c>255) return 255;
        return c;
    }//clamp

    static int lum(int p) {
        return (((p>>16)&0xff)*30+((p>>8)&0xff)*59+(p&0xff)*11)/100;
    }//lum

    /**
     * Mode 1 saturation, 2 contrast, 3 brightness with value -128..128; 0 changes nothing. Mode 4
     * scales alpha by value/255.
     */
    public static Image chanel(Image img, int value, int mode) {
        int[] rgb=pixels(img);
        for (int i=0;i<rgb.length;i++) {
            if (mode==4) {
                rgb[i]=((rgb[i]>>>24)*value/255)<<24|(rgb[i]&0xffffff);
                continue;
            }//if
            // The point each channel moves away from; (128+value)/128 is the factor.
            int base=128;
            if (mode==1) base=lum(rgb[i]);
            int p=rgb[i]&0xff000000;
            for (int bit=0;bit<=16;bit+=8) {
                int ch=(rgb[i]>>bit)&0xff;
                if (mode==3) ch=clamp(ch+value);
                else ch=clamp(base+(ch-base)*(128+value)/128);
                p|=ch<<bit;
            }//for
            rgb[i]=p;
        }//for
        return Image.createRGBImage(rgb,img.getWidth(),img.getHeight(),true);
    }//chanel

    /**
     * Levels: the black point goes to black, the white point to 255-white, and every channel is
     * stretched between them.
     */
    public static Image chaingeGistogram(Image img, int white, int black) {
        int[] rgb=pixels(img);
        int d=255-white-black;
        if (d<1) d=1;
        for (int i=0;i<rgb.length;i++) {
            int p=rgb[i]&0xff000000;
            for (int bit=0;bit<=16;bit+=8) {
                p|=clamp((((rgb[i]>>bit)&0xff)-black)*255/d)<<bit;
            }//for
            rgb[i]=p;
        }//for
        return Image.createRGBImage(rgb,img.getWidth(),img.getHeight(),true);
    }//chaingeGistogram

    /**
     * With graph, the luminance histogram of the levels result: 256 columns, 100 rows, the black
     * and white points marked in red.
     */
    public static Image histogram(Image img, int white, int black, boolean graph) {
        Image res=chaingeGistogram(img,white,black);
        if (!graph) return res;
        int[] rgb=pixels(res);
        int[] count=new int[256];
        int max=1;
        for (int i=0;i<rgb.length;i++) {
            int l=lum(rgb[i]);
            count[l]++;
            if (count[l]>max) max=count[l];
        }//for
        int h=100;
        int[] graf=new int[256*h];
        black=clamp(black);
        white=clamp(255-white);
        for (int x=0;x<256;x++) {
            int top=h-count[x]*h/max;
            for (int y=0;y<h;y++) {
                if (x==black || x==white) graf[y*256+x]=0xffff0000;
                else if (y>=top) graf[y*256+x]=0xff000000;
                else graf[y*256+x]=0xffffffff;
            }//for
        }//for
        return Image.createRGBImage(graf,256,h,true);
    }//histogram

    public static Image invertChanels(Image img, boolean r, boolean g, boolean b) {
        int mask=(r ? 0xff0000 : 0)|(g ? 0xff00 : 0)|(b ? 0xff : 0);
        int[] rgb=pixels(img);
        for (int i=0;i<rgb.length;i++) rgb[i]^=mask;
        return Image.createRGBImage(rgb,img.getWidth(),img.getHeight(),true);
    }//invertChanels

    /**
     * Turns the image clockwise by angle degrees about its centre into its turned bounding box;
     * pixels outside the source stay transparent.
     */
    public static Image rotateImage(Image img, int angle) {
        int w=img.getWidth();
        int h=img.getHeight();
        double rad=Math.toRadians(angle);
        double sin=Math.sin(rad);
        double cos=Math.cos(rad);
        int nw=(int)(Math.abs(w*cos)+Math.abs(h*sin)+0.5);
        int nh=(int)(Math.abs(w*sin)+Math.abs(h*cos)+0.5);
        // Fixed point with 16 bits of fraction; coordinates are doubled so pixel centres are whole.
        int s=(int)(sin*65536);
        int c=(int)(cos*65536);
        int[] src=pixels(img);
        int[] rgb=new int[nw*nh];
        for (int y=0;y<nh;y++) {
            int dy=2*y+1-nh;
            for (int x=0;x<nw;x++) {
                int dx=2*x+1-nw;
                int sx=(dx*c+dy*s+w*65536)>>17;
                int sy=(dy*c-dx*s+h*65536)>>17;
                if (sx>=0 && sy>=0 && sx<w && sy<h) rgb[y*nw+x]=src[sy*w+sx];
            }//for
        }//for
        return Image.createRGBImage(rgb,nw,nh,true);
    }//rotateImage
}//ImageChanels
