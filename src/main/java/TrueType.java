/*
 * Renders text from a TrueType file or resource without platform font support. read loads the
 * whole font into data, and parse finds the head, hhea, cmap, loca, glyf and hmtx tables and a
 * format 4 character map; if any is missing, data is cleared. drawString turns each character into
 * a glyph index with glyph, then outline reads that glyph's points, including composite glyphs,
 * and maps them to the screen through a 2x3 matrix. contour, quad and line flatten the curves into
 * the shared edge buffer, which drawString then strokes and fills row by row. edge, edges, curX
 * and curY are reused by every drawString call.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Graphics;

/**
 * A TrueType font read whole into memory and drawn from its own glyph outlines: the quadratic
 * contours are flattened to edges, filled by scanlines (non-zero winding) and outlined.
 */
public class TrueType {
    /**
     * A null data means no font is loaded; isRegister and isAlive both test only this.
     */
    byte[] data;
    /**
     * The view offset is added to every position given to drawString.
     */
    int viewX=0;
    int viewY=0;
    int unitsPerEm;
    int locFormat;
    int cmap;
    int loca;
    int glyf;
    int hmtx;
    int hmetrics;
    // edges as x0,y0,x1,y1 in screen coordinates
    double[] edge=new double[256];
    int edges;
    double curX;
    double curY;

    public void inFile(String url) {
        // The old font is dropped first, so a load that fails leaves no font at all.
        destroy();
        try {
            FileConnection fc=(FileConnection)Connector.open(url,Connector.READ);
            try {
                // read closes the stream; the finally block closes the file connection even when
                // reading throws.
                read(fc.openInputStream());
            }//try
            finally {
                fc.close();
            }//finally
        }//try
        catch(Exception e) {
            destroy();
        }//catch
    }//inFile

    public void inResource(String name) {
        destroy();
        try {
            read(getClass().getResourceAsStream(name));
        }//try
        catch(Exception e) {
            destroy();
        }//catch
    }//inResource

    public boolean isRegister() {
        return data!=null;
    }//isRegister

    public boolean isAlive() {
        return data!=null;
    }//isAlive

    public void destroy() {
        data=null;
    }//destroy

    public void setView(int x, int y) {
        viewX=x;
        viewY=y;
    }//setView

    /**
     * Reads to the end of the stream in 4 KB blocks; if parse rejects the bytes, data goes back to
     * null.
     */
    private void read(InputStream is) throws IOException {
        ByteArrayOutputStream bo=new ByteArrayOutputStream();
        byte[] buf=new byte[4096];
        int n;
        while ((n=is.read(buf))>0) bo.write(buf,0,n);
        is.close();
        data=bo.toByteArray();
        if (!parse()) data=null;
    }//read

    private int u8(int p) {
        return data[p]&0xff;
    }//u8

    /**
     * Font data is big-endian, so bytes 0x01 0x02 read as 0x0102.
     */
    private int u16(int p) {
        return (data[p]&0xff)<<8|data[p+1]&0xff;
    }//u16

    private int u32(int p) {
        return u16(p)<<16|u16(p+2);
    }//u32

    /**
     * F2Dot14 is a signed 16-bit value over 16384, so 0x4000 is 1.0 and 0xC000 is -1.0.
     */
    private double f2dot14(int p) {
        return (short)u16(p)/16384.0;
    }//f2dot14

    /**
     * Finds the tables the outlines need and a format 4 (BMP) character map.
     */
    private boolean parse() {
        int head=0;
        int hhea=0;
        int cmaps=0;
        cmap=loca=glyf=hmtx=0;
        // The table count is at offset 4. Records of 16 bytes start at offset 12, each holding a
        // tag, a checksum, an offset and a length, so the offset sits at byte 8 of its record.
        for (int i=0; i<u16(4); i++) {
            String tag=new String(data,12+16*i,4);
            int off=u32(12+16*i+8);
            if (tag.equals("head")) head=off;
            if (tag.equals("hhea")) hhea=off;
            if (tag.equals("cmap")) cmaps=off;
            if (tag.equals("loca")) loca=off;
            if (tag.equals("glyf")) glyf=off;
            if (tag.equals("hmtx")) hmtx=off;
        }//for
        if (head==0 || hhea==0 || cmaps==0 || loca==0 || glyf==0 || hmtx==0) return false;
        // unitsPerEm is at head+18, the loca format at head+50 and the number of horizontal
        // metrics at hhea+34.
        unitsPerEm=u16(head+18);
        locFormat=u16(head+50);
        hmetrics=u16(hhea+34);
        // Each 8-byte encoding record holds a platform, an encoding and an offset from the start
        // of cmap. Platform 0 with any encoding, or platform 3 with encoding 1, is accepted, and a
        // later match replaces an earlier one.
        for (int i=0; i<u16(cmaps+2); i++) {
            int r=cmaps+4+8*i;
            int sub=cmaps+u32(r+4);
            if (u16(sub)==4 && (u16(r)==0 || u16(r)==3 && u16(r+2)==1)) cmap=sub;
        }//for
        return cmap!=0 && unitsPerEm>0 && hmetrics>0;
    }//parse

    private int glyph(int c) {
        int seg2=u16(cmap+6);
        // s walks the endCode array that starts at cmap+14 and stops at the first segment whose
        // end is at least c. The start codes lie seg2+2 bytes further on, the deltas 2*seg2+2
        // further and the range offsets 3*seg2+2 further.
        for (int s=cmap+14; s<cmap+14+seg2; s+=2) {
            if (u16(s)<c) continue;
            int start=u16(s+seg2+2);
            // c falls in a gap below this segment's start, so it maps to glyph 0.
            if (start>c) return 0;
            int delta=u16(s+seg2*2+2);
            int ro=s+seg2*3+2;
            // With no range offset the glyph is c plus delta modulo 65536: c=0x41 and delta 0xFFE3
            // give (65+65507)&0xffff = 36.
            if (u16(ro)==0) return (c+delta)&0xffff;
            // The range offset counts from its own word, and each code past start moves 2 bytes
            // further into the glyph array.
            int g=u16(ro+u16(ro)+2*(c-start));
            return g==0 ? 0 : (g+delta)&0xffff;
        }//for
        return 0;
    }//glyph

    private int advance(int g) {
        // Glyphs past the last full metric reuse its advance; each metric takes 4 bytes, the
        // advance first.
        return u16(hmtx+4*(g<hmetrics ? g : hmetrics-1));
    }//advance

    /**
     * Adds the edges of glyph g, its font units mapped to the screen by
     * (x,y) -> (m0*x+m2*y+m4, m1*x+m3*y+m5).
     */
    private void outline(int g, double[] m, int depth) {
        // The short loca format stores offsets halved, so they are doubled here; the long format
        // stores them as they are.
        int off=locFormat==0 ? u16(loca+2*g)*2 : u32(loca+4*g);
        int end=locFormat==0 ? u16(loca+2*g+2)*2 : u32(loca+4*g+4);
        // A glyph with no data, such as a space, adds no edges, but drawString still adds its
        // advance.
        if (end<=off) return;
        int p=glyf+off;
        // A negative contour count marks a composite glyph. The 10 bytes skipped next are the
        // count and the bounding box.
        int nc=(short)u16(p);
        p+=10;
        if (nc<0) {
            int flags;
            do {
                flags=u16(p);
                int sub=u16(p+2);
                double dx;
                double dy;
                // Flag 1 gives 16-bit component offsets; otherwise they are single signed bytes.
                if ((flags&1)!=0) {
                    dx=(short)u16(p+4);
                    dy=(short)u16(p+6);
                    p+=8;
                }//if
                else {
                    dx=data[p+4];
                    dy=data[p+5];
                    p+=6;
                }//else
                // Offsets matched by point numbers are not followed.
                if ((flags&2)==0) dx=dy=0;
                double a=1, b=0, c=0, d=1;
                // Flag 8 gives one scale, 0x40 separate x and y scales, and 0x80 a full 2x2
                // matrix; with none of these the part keeps the identity.
                if ((flags&8)!=0) {
                    a=d=f2dot14(p);
                    p+=2;
                }//if
                else if ((flags&0x40)!=0) {
                    a=f2dot14(p);
                    d=f2dot14(p+2);
                    p+=4;
                }//else if
                else if ((flags&0x80)!=0) {
                    a=f2dot14(p);
                    b=f2dot14(p+2);
                    c=f2dot14(p+4);
                    d=f2dot14(p+6);
                    p+=8;
                }//else if
                // The part's matrix is combined with m so its points land in screen space. The
                // depth limit of 8 stops a glyph that refers back to itself.
                if (depth<8) outline(sub,new double[]{m[0]*a+m[2]*b,m[1]*a+m[3]*b,
                m[0]*c+m[2]*d,m[1]*c+m[3]*d,m[0]*dx+m[2]*dy+m[4],m[1]*dx+m[3]*dy+m[5]},depth+1);
            } while ((flags&0x20)!=0);
            return;
        }//if
        if (nc==0) return;
        // The point count is the last contour's end index plus one.
        int n=u16(p+2*nc-2)+1;
        int q=p+2*nc;
        // Skips the instruction length and the instructions to reach the flags.
        q+=2+u16(q);
        byte[] f=new byte[n];
        for (int i=0; i<n;) {
            byte b=data[q++];
            f[i++]=b;
            // With flag 8 the next byte counts extra copies: flag 0x09 followed by 3 fills four
            // points.
            if ((b&8)!=0) for (int r=u8(q++); r>0; r--) f[i++]=b;
        }//for
        double[] xs=new double[n];
        double[] ys=new double[n];
        // The x values use flag bits 2 and 16 and the y values bits 4 and 32; y follows straight
        // after the x data.
        q=coords(f,q,2,16,xs);
        coords(f,q,4,32,ys);
        for (int i=0; i<n; i++) {
            double x=xs[i];
            xs[i]=m[0]*x+m[2]*ys[i]+m[4];
            ys[i]=m[1]*x+m[3]*ys[i]+m[5];
        }//for
        int s=0;
        // Contours are consecutive, each running from the point after the previous end up to its
        // own end index.
        for (int i=0; i<nc; i++) {
            int e=u16(p+2*i);
            contour(xs,ys,f,s,e);
            s=e+1;
        }//for
    }//outline

    private int coords(byte[] f, int q, int shortBit, int sameBit, double[] out) {
        int v=0;
        for (int i=0; i<f.length; i++) {
            if ((f[i]&shortBit)!=0) {
                // A one-byte delta is positive only when the same bit is set, so byte 5 without it
                // gives -5.
                v+=(f[i]&sameBit)!=0 ? u8(q) : -u8(q);
                q++;
            }//if
            else if ((f[i]&sameBit)==0) {
                v+=(short)u16(q);
                q+=2;
            }//else if
            out[i]=v;
        }//for
        return q;
    }//coords

    /**
     * One closed contour; between two off-curve points an on-curve point is implied midway.
     */
    private void contour(double[] x, double[] y, byte[] f, int s, int e) {
        // A contour with a single point has no edges.
        if (e<=s) return;
        int first=s;
        int last=e;
        double sx=(x[s]+x[e])/2;
        double sy=(y[s]+y[e])/2;
        // Flag bit 1 marks an on-curve point. The start is the first point if it is on the curve,
        // else the last; if neither is, it is the midpoint between them.
        if ((f[s]&1)!=0) {
            sx=x[s];
            sy=y[s];
            first=s+1;
        }//if
        else if ((f[e]&1)!=0) {
            sx=x[e];
            sy=y[e];
            last=e-1;
        }//else if
        curX=sx;
        curY=sy;
        boolean ctrl=false;
        double kx=0, ky=0;
        for (int i=first; i<=last; i++) {
            if ((f[i]&1)!=0) {
                if (ctrl) quad(kx,ky,x[i],y[i]);
                else line(x[i],y[i]);
                ctrl=false;
            }//if
            else {
                // Two off-curve points in a row imply an on-curve point halfway between them,
                // where the first curve ends.
                if (ctrl) quad(kx,ky,(kx+x[i])/2,(ky+y[i])/2);
                kx=x[i];
                ky=y[i];
                ctrl=true;
            }//else
        }//for
        // Closes the contour back to its start, through a curve if a control point is still open.
        if (ctrl) quad(kx,ky,sx,sy);
        else line(sx,sy);
    }//contour

    private void line(double x, double y) {
        if (edges*4+4>edge.length) {
            double[] e=new double[edge.length*2];
            System.arraycopy(edge,0,e,0,edge.length);
            edge=e;
        }//if
        edge[edges*4]=curX;
        edge[edges*4+1]=curY;
        edge[edges*4+2]=x;
        edge[edges*4+3]=y;
        edges++;
        curX=x;
        curY=y;
    }//line

    private void quad(double kx, double ky, double x, double y) {
        double x0=curX, y0=curY;
        // Enough steps to keep the chords within about a quarter pixel of the curve.
        int n=1+(int)Math.sqrt(Math.abs(x0-2*kx+x)+Math.abs(y0-2*ky+y));
        for (int i=1; i<=n; i++) {
            double t=(double)i/n, u=1-t;
            line(u*u*x0+2*u*t*kx+t*t*x,u*u*y0+2*u*t*ky+t*t*y);
        }//for
    }//quad

    /**
     * Draws s with its baseline centred on (x, y), size pixels to the em, turned angle degrees
     * anticlockwise about (x, y): filled in color, outlined in color1.
     */
    public void drawString(Graphics g, String s, int x, int y, int size, int angle,
    int color, int color1) {
        if (data==null) return;
        // k turns font units into pixels: size 16 on a 2048-unit em gives 0.0078125.
        double k=(double)size/unitsPerEm;
        double cos=Math.cos(Math.toRadians(angle))*k;
        double sin=Math.sin(Math.toRadians(angle))*k;
        double pen=0;
        // The pen starts at minus half the total advance, which centres the string on x.
        for (int i=0; i<s.length(); i++) pen-=advance(glyph(s.charAt(i)));
        pen/=2;
        x+=viewX;
        y+=viewY;
        edges=0;
        for (int i=0; i<s.length(); i++) {
            int gl=glyph(s.charAt(i));
            // The matrix scales, turns and flips y, because font y grows upward and screen y grows
            // down; at angle 0 it is {k,0,0,-k,x+k*pen,y}.
            outline(gl,new double[]{cos,-sin,-sin,-cos,x+cos*pen,y-sin*pen},0);
            pen+=advance(gl);
        }//for
        double top=Integer.MAX_VALUE, bottom=Integer.MIN_VALUE;
        g.setColor(color1);
        // The outline is drawn first, and the fill goes over it afterwards.
        for (int i=0; i<edges*4; i+=4) {
            g.drawLine((int)Math.floor(edge[i]),(int)Math.floor(edge[i+1]),
            (int)Math.floor(edge[i+2]),(int)Math.floor(edge[i+3]));
            top=Math.min(top,edge[i+1]);
            bottom=Math.max(bottom,edge[i+1]);
        }//for
        g.setColor(color);
        // Only rows inside both the glyph edges' vertical extent and the clip are scanned.
        int r0=Math.max((int)Math.floor(top),g.getClipY());
        int r1=Math.min((int)Math.ceil(bottom),g.getClipY()+g.getClipHeight());
        double[] cx=new double[16];
        int[] cw=new int[16];
        for (int row=r0; row<r1; row++) {
            // Each row is sampled at its pixel centre.
            double yc=row+0.5;
            int n=0;
            for (int i=0; i<edges*4; i+=4) {
                double y0=edge[i+1], y1=edge[i+3];
                // The half-open test skips horizontal edges and counts an endpoint shared by two
                // edges only once.
                if ((y0<=yc)==(y1<=yc)) continue;
                double xc=edge[i]+(yc-y0)*(edge[i+2]-edge[i])/(y1-y0);
                if (n==cx.length) {
                    double[] nx=new double[n*2];
                    int[] nw=new int[n*2];
                    System.arraycopy(cx,0,nx,0,n);
                    System.arraycopy(cw,0,nw,0,n);
                    cx=nx;
                    cw=nw;
                }//if
                int j=n++;
                // Insertion sort keeps the crossings ordered by x, each with its direction.
                for (; j>0 && cx[j-1]>xc; j--) {
                    cx[j]=cx[j-1];
                    cw[j]=cw[j-1];
                }//for
                cx[j]=xc;
                cw[j]=y1>y0 ? 1 : -1;
            }//for
            int w=0;
            double start=0;
            // Non-zero winding: a span opens where the sum leaves 0 and closes where it returns to
            // 0.
            for (int j=0; j<n; j++) {
                if (w==0) start=cx[j];
                w+=cw[j];
                if (w!=0) continue;
                // Fills the pixels whose centres lie in the span: 2.3 to 5.6 gives a=2 and b=6, so
                // columns 2 to 5.
                int a=(int)Math.ceil(start-0.5), b=(int)Math.ceil(cx[j]-0.5);
                if (b>a) g.fillRect(a,row,b-a,1);
            }//for
        }//for
    }//drawString
}//TrueType
