import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Image;

/**
 * Turns regions of an image and writes images as JPEG, BMP or PNG files. The save calls return
 * the code alertError shows: 0 done, 1 cannot encode or write the file, 2 not enough memory.
 */
public class ImageProperty {
    /**
     * Zig-zag order: ZIGZAG[k] is the natural index of the k-th coefficient.
     */
    private static final int[] ZIGZAG={
        0,1,8,16,9,2,3,10,17,24,32,25,18,11,4,5,12,19,26,33,40,48,41,34,27,20,13,6,7,14,21,28,
        35,42,49,56,57,50,43,36,29,22,15,23,30,37,44,51,58,59,52,45,38,31,39,46,53,60,61,54,47,55,62,63};
    /**
     * The standard luminance, then chrominance quantisation tables, in natural order.
     */
    private static final int[] QUANT={
        16,11,10,16,24,40,51,61, 12,12,14,19,26,58,60,55, 14,13,16,24,40,57,69,56,
        14,17,22,29,51,87,80,62, 18,22,37,56,68,109,103,77, 24,35,55,64,81,104,113,92,
        49,64,78,87,103,121,120,101, 72,92,95,98,112,100,103,99,
        17,18,24,47,99,99,99,99, 18,21,26,66,99,99,99,99, 24,26,56,99,99,99,99,99,
        47,66,99,99,99,99,99,99, 99,99,99,99,99,99,99,99, 99,99,99,99,99,99,99,99,
        99,99,99,99,99,99,99,99, 99,99,99,99,99,99,99,99};
    /**
     * The standard Huffman tables DC and AC luminance, DC and AC chrominance: the number of codes
     * of each length 1..16, then the symbols. An AC table lists only its shorter codes' symbols;
     * the rest, all of length 16, follow in ascending order.
     */
    private static final int[][] HUFF={
        {0,1,5,1,1,1,1,1,1,0,0,0,0,0,0,0, 0,1,2,3,4,5,6,7,8,9,10,11},
        {0,2,1,3,3,2,4,3,5,5,4,4,0,0,1,0x7d,
         0x01,0x02,0x03,0x00,0x04,0x11,0x05,0x12,0x21,0x31,0x41,0x06,0x13,0x51,0x61,0x07,
         0x22,0x71,0x14,0x32,0x81,0x91,0xa1,0x08,0x23,0x42,0xb1,0xc1,0x15,0x52,0xd1,0xf0,
         0x24,0x33,0x62,0x72,0x82},
        {0,3,1,1,1,1,1,1,1,1,1,0,0,0,0,0, 0,1,2,3,4,5,6,7,8,9,10,11},
        {0,2,1,2,4,4,3,4,7,5,4,4,0,1,2,0x77,
         0x00,0x01,0x02,0x03,0x11,0x04,0x05,0x21,0x31,0x06,0x12,0x41,0x51,0x07,0x61,0x71,
         0x13,0x22,0x32,0x81,0x08,0x14,0x42,0x91,0xa1,0xb1,0xc1,0x09,0x23,0x33,0x52,0xf0,
         0x15,0x62,0x72,0xd1,0x0a,0x16,0x24,0x34,0xe1,0x25,0xf1}};

    /**
     * The region of img turned by a Sprite transform; TRANS_NONE gives a plain copy. A region
     * that does not fit in img gives null.
     */
    public static Image rotateImage(Image img, int x, int y, int w, int h, int transform) {
        try {
            return Image.createImage(img,x,y,w,h,transform);
        }//try
        catch(Exception e) {
            return null;
        }//catch
    }//rotateImage

    public static int saveJpeg(Image img, int quality, String path) {
        return save(img,quality,path,1);
    }//saveJpeg

    public static int saveBmp(Image img, String path) {
        return save(img,0,path,2);
    }//saveBmp

    public static int savePng(Image img, String path) {
        return save(img,0,path,3);
    }//savePng

    /**
     * Encodes img as JPEG (format 1), BMP (2) or PNG (3) and writes it to path.
     */
    private static int save(Image img, int quality, String path, int format) {
        PhotoCanvas.encoding=true;
        try {
            if (format==1) return write(encodeJpeg(img,quality),path);
            if (format==2) return write(encodeBmp(img),path);
            ByteArrayOutputStream out=new ByteArrayOutputStream();
            new SeaEncoderPng(img,out).compressPng();
            return write(out.toByteArray(),path);
        }//try
        catch(OutOfMemoryError e) {
            return 2;
        }//catch
        catch(IOException e) {
            return 1;
        }//catch
        finally {
            PhotoCanvas.encoding=false;
            PhotoCanvas.saving=false;
            PhotoCanvas.progressbar=false;
        }//finally
    }//save

    /**
     * 24-bit uncompressed BMP: rows bottom-up, each padded to 4 bytes.
     */
    private static byte[] encodeBmp(Image img) {
        int w=img.getWidth();
        int h=img.getHeight();
        int pad=(4-w*3%4)%4;
        int size=(w*3+pad)*h;
        ByteArrayOutputStream out=new ByteArrayOutputStream(54+size);
        out.write('B');
        out.write('M');
        int[] head={54+size,4, 0,4, 54,4, 40,4, w,4, h,4, 1,2, 24,2, 0,4, size,4, 2835,4, 2835,4, 0,4, 0,4};
        for (int i=0;i<head.length;i+=2) putLE(out,head[i],head[i+1]);
        int[] row=new int[w];
        for (int y=h-1;y>=0;y--) {
            img.getRGB(row,0,w,0,y,w,1);
            for (int x=0;x<w;x++) putLE(out,row[x],3);
            putLE(out,0,pad);
        }//for
        return out.toByteArray();
    }//encodeBmp

    /**
     * Writes data to the file URL path, creating the file or cutting an existing one to 0 first.
     */
    private static int write(byte[] data, String path) {
        PhotoCanvas.encoding=false;
        PhotoCanvas.saving=true;
        FileConnection fc=null;
        try {
            fc=(FileConnection)Connector.open(path,Connector.READ_WRITE);
            if (fc.exists()) fc.truncate(0);
            else fc.create();
            OutputStream os=fc.openOutputStream();
            os.write(data);
            os.close();
            return 0;
        }//try
        catch(Exception e) {
            return 1;
        }//catch
        finally {
            try {
                if (fc!=null) fc.close();
            }//try
            catch(Exception e) { }//catch
        }//finally
    }//write

    private static void putLE(ByteArrayOutputStream out, int value, int bytes) {
        for (int i=0;i<bytes;i++) out.write(value>>(i*8));
    }//putLE

    /**
     * Baseline JFIF, YCbCr 4:4:4, the standard tables, quantisation scaled by quality 1..100 as
     * the IJG library does.
     */
    private static byte[] encodeJpeg(Image img, int quality) {
        int w=img.getWidth();
        int h=img.getHeight();
        ByteArrayOutputStream out=new ByteArrayOutputStream(w*h+1024);
        int scale=quality<50 ? 5000/quality : 200-quality*2;
        int[] q=new int[128];
        for (int i=0;i<128;i++) {
            q[i]=(QUANT[i]*scale+50)/100;
            if (q[i]<1) q[i]=1;
            if (q[i]>255) q[i]=255;
        }//for
        putBytes(out,new int[]{0xff,0xd8, 0xff,0xe0,0,16,'J','F','I','F',0,1,1,0,0,1,0,1,0,0,
            0xff,0xdb,0,132});
        for (int i=0;i<128;i++) {
            if (i%64==0) out.write(i/64);
            out.write(q[(i/64)*64+ZIGZAG[i%64]]);
        }//for
        putBytes(out,new int[]{0xff,0xc0,0,17,8,h>>8,h,w>>8,w,3,1,0x11,0,2,0x11,1,3,0x11,1,
            0xff,0xc4,418>>8,418});
        // Canonical codes, stored as length<<16|code by symbol.
        int[][] codes=new int[4][256];
        for (int t=0;t<4;t++) {
            int[] sym=new int[162];
            int n=HUFF[t].length-16;
            System.arraycopy(HUFF[t],16,sym,0,n);
            boolean[] listed=new boolean[256];
            for (int i=0;i<n;i++) listed[sym[i]]=true;
            for (int v=0;v<256 && t%2==1;v++) {
                if (!listed[v] && ((v&15)>0 && (v&15)<11 || v==0 || v==0xf0)) sym[n++]=v;
            }//for
            out.write((t%2)<<4|t/2);
            for (int i=0;i<16;i++) out.write(HUFF[t][i]);
            for (int i=0;i<n;i++) out.write(sym[i]);
            int code=0;
            int k=0;
            for (int len=1;len<=16;len++) {
                for (int i=0;i<HUFF[t][len-1];i++) codes[t][sym[k++]]=len<<16|code++;
                code<<=1;
            }//for
        }//for
        putBytes(out,new int[]{0xff,0xda,0,12,3,1,0,2,0x11,3,0x11,0,63,0});
        double[][] cos=new double[8][8];
        for (int u=0;u<8;u++) {
            for (int x=0;x<8;x++) {
                cos[u][x]=(u==0 ? Math.sqrt(0.125) : 0.5)*Math.cos((2*x+1)*u*Math.PI/16);
            }//for
        }//for
        int[] strip=new int[w*8];
        double[] blk=new double[64];
        double[] tmp=new double[64];
        int[] pred=new int[3];
        int[] acc=new int[2];
        for (int by=0;by<h;by+=8) {
            img.getRGB(strip,0,w,0,by,w,Math.min(8,h-by));
            for (int bx=0;bx<w;bx+=8) {
                for (int c=0;c<3;c++) {
                    // Blocks past the right or bottom edge repeat the edge pixels.
                    for (int i=0;i<64;i++) {
                        int x=Math.min(bx+i%8,w-1);
                        int y=Math.min(i/8,h-1-by);
                        int p=strip[y*w+x];
                        int r=(p>>16)&255;
                        int g=(p>>8)&255;
                        int b=p&255;
                        if (c==0) blk[i]=0.299*r+0.587*g+0.114*b-128;
                        else if (c==1) blk[i]=-0.168736*r-0.331264*g+0.5*b;
                        else blk[i]=0.5*r-0.418688*g-0.081312*b;
                    }//for
                    // Forward DCT: rows, then columns.
                    for (int i=0;i<64;i++) {
                        double s=0;
                        for (int x=0;x<8;x++) s+=cos[i%8][x]*blk[i/8*8+x];
                        tmp[i]=s;
                    }//for
                    for (int i=0;i<64;i++) {
                        double s=0;
                        for (int y=0;y<8;y++) s+=cos[i/8][y]*tmp[y*8+i%8];
                        blk[i]=s;
                    }//for
                    int[] dc=codes[c==0 ? 0 : 2];
                    int[] ac=codes[c==0 ? 1 : 3];
                    int run=0;
                    for (int k=0;k<64;k++) {
                        double f=blk[ZIGZAG[k]]/q[(c==0 ? 0 : 64)+ZIGZAG[k]];
                        int a=(int)(f<0 ? f-0.5 : f+0.5);
                        if (k==0) {
                            putValue(out,acc,dc,0,a-pred[c]);
                            pred[c]=a;
                        }//if
                        else if (a==0) run++;
                        else {
                            for (;run>15;run-=16) putValue(out,acc,ac,0xf0,0);
                            putValue(out,acc,ac,run<<4,a);
                            run=0;
                        }//else
                    }//for
                    if (run>0) putValue(out,acc,ac,0,0);
                }//for
            }//for
        }//for
        // Pad the last byte with 1 bits.
        putBits(out,acc,0x7f,7);
        putBytes(out,new int[]{0xff,0xd9});
        return out.toByteArray();
    }//encodeJpeg

    private static void putBytes(ByteArrayOutputStream out, int[] b) {
        for (int i=0;i<b.length;i++) out.write(b[i]);
    }//putBytes

    /**
     * The Huffman code of run<<4|size, then the size low bits of v (v-1 when negative).
     */
    private static void putValue(ByteArrayOutputStream out, int[] acc, int[] table, int run, int v) {
        int s=0;
        for (int a=v<0 ? -v : v;a>0;a>>=1) s++;
        putBits(out,acc,table[run|s]&0xffff,table[run|s]>>16);
        putBits(out,acc,v<0 ? v-1 : v,s);
    }//putValue

    /**
     * acc holds the pending bits and their count. Full bytes go out, 0xff followed by a 0 byte.
     */
    private static void putBits(ByteArrayOutputStream out, int[] acc, int code, int len) {
        acc[0]=(acc[0]<<len)|(code&((1<<len)-1));
        acc[1]+=len;
        while (acc[1]>=8) {
            int b=(acc[0]>>(acc[1]-8))&255;
            out.write(b);
            if (b==255) out.write(0);
            acc[1]-=8;
        }//while
    }//putBits
}//ImageProperty
