/*
 * Applies whole-image effects to MIDP images by copying the pixels into an int array, changing
 * them and building a new image from the result. setEffect picks one mode: it sends the kernel,
 * edge and glass modes to their own methods and does the per-pixel colour modes in its own loop.
 * resizeImage scales with fixed-point arithmetic. initLens fills the shared static offset tables
 * that imageLens then reads, so it must run first and must be given the same width as the image.
 * The remaining methods draw a checkerboard, draw an outlined string and give the glass effect its
 * random offsets.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageEffects {
 /**
  * Mode codes compared by setEffect; a value that matches no mode returns an unchanged copy of the
  * pixels.
  */
 public static int GRAY_SCALE_MODE = 1;
 public static int INVERT_COLOURS_MODE = 2;
 public static int SEPIA_MODE = 3;
 public static int SOFTEN_MODE = 4;
 public static int EMBOSS_MODE = 5;
 public static int STATIC_MODE = 6;
 public static int EDGE_SOB_MODE = 7;
 public static int EDGE_LAP_MODE = 8;
 public static int GLASS_MODE = 9;
 public static int WAVE_MODE = 10;
 public static int SWIRL_MODE = 11;
 
 
 //-------------------------------------------
 //Lens
 public static double PI=3.1415926;
 public static int max;
 public static int[] picture;
 public static int[] buffer;
 public static int[][] glassnew;
 public static int[][] glassold;
 /**
  * Kernel format: row 0 is {columns, rows, divisor, offset} and row 1 holds the weights row by
  * row; the weights here sum to 9, so dividing by 9 gives a weighted average.
  */
 public static int[][] CORE_SOFTEN=
 {{3,3,9,0},
  {0,1,0,
   1,5,1,
   0,1,0}
 };
 /**
  * Result is the centre pixel minus the pixel one step right and down, plus 128, so flat areas
  * come out mid-grey.
  */
 public static int[][] CORE_EMBOSS=
 {{3,3,1,128},
  {0,0,0,
   0,1,0,
   0,0,-1}
 };
 public static Image setEffect(Image image, int mode){
  
  if(mode == SOFTEN_MODE){
	  return core(image, CORE_SOFTEN);
  }
  if(mode == EMBOSS_MODE){
	  return core(image, CORE_EMBOSS);
  }
  if(mode == EDGE_SOB_MODE){
	 return supSobelEdge(image);
  }
  if(mode == EDGE_LAP_MODE){
	  return supLaplaceEdge(image);
  }
  if(mode == GLASS_MODE){
	  return supGlass(image);
  }
  
  int width =image.getWidth();
  int height=image.getHeight();
  int[] rgb = new int[width*height];
  // The source reference is dropped after copying so only the pixel array stays alive while
  // working.
  image.getRGB(rgb,0,width,0,0,width,height);
  image=null;
  System.gc();
  for(int i=0;i<rgb.length;i++){
	  // The shift sign-extends when alpha is 128 or more, but shifting back by 24 below gives the
	  // same top byte.
	  int a=(rgb[i] & 0xFF000000) >> 24;
	  int r=(rgb[i] & 0x00FF0000) >> 16;
	  int g=(rgb[i] & 0x0000FF00) >> 8;
	  int b=(rgb[i] & 0x000000FF);
	  if(mode == GRAY_SCALE_MODE){
	   int lum = (int)((0.30 * r) + (0.59 * g) + (0.11 * b));
	   r=lum;
	   g=lum;
	   b=lum;
	  }else
	  if(mode == INVERT_COLOURS_MODE){
	   r=255-r;
	   g=255-g;
	   b=255-b;
	  }else
	  if(mode == SEPIA_MODE){
	   // Example: r=200, g=100, b=50 gives lum 124, so the pixel becomes (158, 124, 75); red is
	   // capped at 255 and blue floored at 0.
	   int lum = (int)((0.30 * r) + (0.59 * g) + (0.11 * b));
	   r=lum + 34;
	   if(r > 255){
	    r=255;
	   }
	   g=lum;
	   b=lum - 49;
	   if(b < 0){
	    b=0;
	   }
	  }else
	  if(mode == STATIC_MODE){
	   int lum = (int)((0.30 * r) + (0.59 * g) + (0.11 * b));
	   // Thresholds the luminance into pure black or white.
	   if(lum > 128){
	    lum=255;
	   }else{
	    lum=0;
	   }
	   r=lum;
	   g=lum;
	   b=lum;
	  }
	 
	  rgb[i]=(a << 24);
	  rgb[i]|=(r << 16);
	  rgb[i]|=(g << 8 );
	  rgb[i]|=(b);
	 }
  // Alpha is kept (true) because setEffect copies each pixel's original alpha byte.
  image=Image.createRGBImage(rgb,width,height,true);
  rgb=null;
  System.gc();
  return image;
	 
	 
 }
 
//-------------------------------------------
 //LaplaceEdge
 public static Image supLaplaceEdge(Image image){
  int width =image.getWidth();
  int height=image.getHeight();
  int[] rgb = new int[width*height];
  int[] newrgb = new int[width*height];
  image.getRGB(rgb,0,width,0,0,width,height);
  image=null;
  System.gc();
  int summ=0;
  int[][] maskX ={{-1,-1,-1,-1,-1},
                  {-1,-1,-1,-1,-1},
                  {-1,-1, 24, -1,-1},
                  {-1,-1,-1,-1,-1},
                  {-1,-1,-1,-1,-1}};
  int tempX=0;
  int rangeX=(maskX.length-1)/2;
  for(int y=0;y<=height-1;y++){
   for(int x=0;x<=width-1;x++){
    tempX=0;
    summ=0;
    // The two-pixel border that the 5x5 mask cannot cover gets sum 0, which inverts to white.
    if( (y==0) || (y==1) || (y==height-2) || (y==height-1) ){
     summ=0;
    }else
    if( (x==0) || (x==1) || (x==width -2) || (x==width -1) ){
     summ=0;
    }else{
     for(int i=-rangeX;i<=rangeX;i++){
      for(int j=-rangeX;j<=rangeX;j++){
       tempX=(int)((0.30 * ((rgb[x+i + (y+j) * width] & 0x00FF0000) >> 16)) +(0.59 * ((rgb[x+i + (y+j) * width] & 0x0000FF00) >> 8)) +(0.11 * (rgb[x+i + (y+j) * width] & 0x000000FF)));
       // The weights sum to zero (24 minus 24 neighbours), so a flat area gives 0 and ends white;
       // the result is clamped and then inverted, so strong edges come out dark.
       summ+=tempX*maskX[i+rangeX][j+rangeX];
      }
     }
    }
    if(summ > 255){summ=255;}
    if(summ <   0){summ=0;  }
    summ=255-summ;
    newrgb[x + y*width] = 0xFF000000;
    newrgb[x + y*width]|=summ<< 16;
    newrgb[x + y*width]|=summ<<  8;
    newrgb[x + y*width]|=summ;
   }
  }
  image=Image.createRGBImage(newrgb,width,height,false);
  rgb=null;
  newrgb=null;
  maskX=null;
  System.gc();
  return image;
 }
//-------------------------------------------
 //SobelEdge
 public static Image supSobelEdge(Image image){
  int width =image.getWidth();
  int height=image.getHeight();
  int[] rgb = new int[width*height];
  int[] newrgb = new int[width*height];
  image.getRGB(rgb,0,width,0,0,width,height);
  image=null;
  System.gc();
  int summx=0;
  int summy=0;
  int[][] maskX ={{-1,0,1},
                  {-2,0,2},
                  {-1,0,1}};
  int[][] maskY ={{1,2,1},
                  {0,0,0},
                  {-1,-2,-1}};                 
  int tempXY=0;
  int rangeXY=(maskX.length-1)/2;
  for(int y=0;y<=height-1;y++){
   for(int x=0;x<=width-1;x++){
    tempXY=0;
    summx=0;
    summy=0;
    // Only the one-pixel border is skipped for the 3x3 masks; those pixels end up white.
    if( (y==0) || (y==height-1) ){
     summx=0;
     summy=0;
    }else
    if( (x==0) || (x==width -1) ){
     summx=0;
     summy=0;
    }else{
     for(int i=-rangeXY;i<=rangeXY;i++){
      for(int j=-rangeXY;j<=rangeXY;j++){
       tempXY=(int)((0.30 * ((rgb[x+i + (y+j) * width] & 0x00FF0000) >> 16)) +(0.59 * ((rgb[x+i + (y+j) * width] & 0x0000FF00) >> 8)) +(0.11 * (rgb[x+i + (y+j) * width] & 0x000000FF)));
       summx+=tempXY*maskX[i+rangeXY][j+rangeXY];
      }
     }
     for(int i=-rangeXY;i<=rangeXY;i++){
      for(int j=-rangeXY;j<=rangeXY;j++){
       tempXY=(int)((0.30 * ((rgb[x+i + (y+j) * width] & 0x00FF0000) >> 16)) +(0.59 * ((rgb[x+i + (y+j) * width] & 0x0000FF00) >> 8)) +(0.11 * (rgb[x+i + (y+j) * width] & 0x000000FF)));
       summy+=tempXY*maskY[i+rangeXY][j+rangeXY];
      }
     }
    }
    
    // Example: summx=100 and summy=-60 give 255-160=95; any sum of 255 or more clamps to black.
    summx=255-(Math.abs(summx) + Math.abs(summy));
    if(summx > 255){summx=255;}
    if(summx <   0){summx=0;  }
    
    newrgb[x + y*width] = 0xFF000000;
    newrgb[x + y*width]|=summx<< 16;
    newrgb[x + y*width]|=summx<< 8;
    newrgb[x + y*width]|=summx;
   }
  }
  image=Image.createRGBImage(newrgb,width,height,false);
  rgb=null;
  newrgb=null;
  maskX=null;
  System.gc();
  return image;
 }
 
//-------------------------------------------
 //Glass
 //Rnd :)
 static Random rnd = null;
 public static Image supGlass(Image image){
  int width =image.getWidth();
  int height=image.getHeight();
  int[] rgb = new int[width*height];
  int[] newrgb = new int[width*height];
  image.getRGB(rgb,0,width,0,0,width,height);
  image=null;
  System.gc();
  rnd = new Random();
 
  for(int x=0;x<width;x++){
   for(int y=0;y<height;y++){
    int xr,yr;
    // The offset comes from random, which gives -5 to 4; adding width before taking the modulus
    // keeps the index non-negative, so shifts past an edge wrap to the other side.
    xr=(width +x+random(-5, +5))%width; 
    yr=(height+y+random(-5, +5))%height; 
    if( (xr >= 0) && (xr < width) ){
     if( (yr >= 0) && (yr < height) ){
      newrgb[x + y*width]=rgb[xr + yr*width];
     }
    }
   }
  }

  rgb=null;
  rnd=null;
  image=Image.createRGBImage(newrgb,width,height,true);
  System.gc();
  return image;
 }
//-------------------------------------------
 //Core  
 public static Image core(Image image, int[][] core){
  int width =image.getWidth();
  int height=image.getHeight();
  int[] rgb = new int[width*height];
  image.getRGB(rgb,0,width,0,0,width,height);
  image=null;
  System.gc();
  // the result goes to a copy, so every pixel reads its neighbours as they were
  int[] inp=new int[rgb.length];
  System.arraycopy(rgb,0,inp,0,rgb.length);
  int a=0,r=0,g=0,b=0;
  
  int rr=0,gg=0,bb=0;
  // Only pixels at least half a kernel width from every edge are computed; the border keeps its
  // original values in inp.
  int x_max=width - (core[0][0])/2;
  int y_max=height- (core[0][1])/2;
  int x_drv=(core[0][0])/2;
  int y_drv=(core[0][1])/2;
  int index=0;
  int ai,ri,gi,bi;
  for(int x=x_drv;x<x_max;x++){
   for(int y=y_drv;y<y_max;y++){
    index=x + y*width;
    rr=0;
    gg=0;
    bb=0;
    for(int i=0;i<core[0][0];i++){
     for(int j=0;j<core[0][1];j++){
      // Offset (i-x_drv, j-y_drv) walks the kernel window centred on index; weight i+j*columns
      // matches the row-by-row layout of core[1].
      ai=(rgb[index+(i-x_drv) + (j-y_drv)*width] & 0xFF000000) >> 24;
      ri=(rgb[index+(i-x_drv) + (j-y_drv)*width] & 0x00FF0000) >> 16;
      gi=(rgb[index+(i-x_drv) + (j-y_drv)*width] & 0x0000FF00) >> 8;
      bi=(rgb[index+(i-x_drv) + (j-y_drv)*width] & 0x000000FF);
      ri*=core[1][i+j*core[0][0]];
      gi*=core[1][i+j*core[0][0]];
      bi*=core[1][i+j*core[0][0]];
      rr+=ri;
      gg+=gi;
      bb+=bi;
     }
    }
    a=(rgb[index  ] & 0xFF000000) >> 24;
    // Divide and add the offset, then clamp to 0..255; for SOFTEN a uniform value of 90 gives
    // 810/9 = 90.
    r=rr/core[0][2]+core[0][3];
    g=gg/core[0][2]+core[0][3];
    b=bb/core[0][2]+core[0][3];
    if(r>255){r=255;}
    if(g>255){g=255;}
    if(b>255){b=255;}
    if(r<0){r=0;}
    if(g<0){g=0;}
    if(b<0){b=0;}
    inp[index] = (a << 24);
    inp[index]|= (r << 16);
    inp[index]|= (g << 8);
    inp[index]|= (b);
   }
  }
  rgb=null;
  System.gc();
  image=Image.createRGBImage(inp,width,height,true);
  inp=null;
  System.gc();
  return image;
  
 }
 
//-------------------------------------------
 //Resize
 public static final Image resizeImage(Image INimg, int newWidth, int newHeight, boolean bilinear) {
  if(INimg != null){
  int W = INimg.getWidth();
  int H = INimg.getHeight();
  int[] pixels = new int[W*H];
  INimg.getRGB(pixels,0,W,0,0,W,H);
  INimg=null;
  System.gc();
  Image OUTimg = null;
  int[] temp   = new int[newWidth*newHeight];
  if (pixels != null && temp != null) {
   // Source steps in 20.12 fixed point: for W=100 and newWidth=50, (99<<12)/50 = 8110, about 1.98
   // source pixels for each output pixel.
   int xRatio = ((W - 1) << 12) / newWidth;
   int yRatio = ((H - 1) << 12) / newHeight;
   int srcRow = 0;
   int destRow= 0;
   int xpos, ypos;
   // source sample points, effectively multiplied by 4096
   if (bilinear) {
    ypos = 0;
    for (int y=0; y<newHeight; y++) {
     xpos = 0;
     for (int x=0; x<newWidth; x++) {
      // bilinear interpolation summing 4 points
      int ix = srcRow + (xpos>>12);
      int c00 = pixels[ix];
      int c01 = pixels[ix+1];
      int c10 = pixels[ix+W];
      int c11 = pixels[ix+W+1];
      // c = mix(mix(c00,c01,xWeight,0x1000), mix(c10,c11,xWeight,0x1000),yWeight,0x1000)
      // so pixel densities are 4096 x 4096 = 16777216
      int ix2 = xpos&4095;
      int xWeight = 4096-ix2;
      int iy2 = ypos&4095;
      int yWeight = 4096-iy2;
      temp[destRow+x] = ( (((((c00&0xFF000000)>>>24)*xWeight
        + ((c01&0xFF000000)>>>24)*ix2)>>>12)*yWeight
        + ((((c10&0xFF000000)>>>24)*xWeight
        + ((c11&0xFF000000)>>>24)*ix2)>>>12)*iy2)>>>12<<24 )
        + ( (((((c00&  0xFF0000)>>> 16)*xWeight
        + ((c01&  0xFF0000)>>> 16)*ix2)>>>12)*yWeight
        + ((((c10&  0xFF0000)>>> 16)*xWeight
        + ((c11&  0xFF0000)>>> 16)*ix2)>>>12)*iy2)>>>12<<16 )
        + ( (((((c00&    0xFF00)>>>  8)*xWeight
        + ((c01&    0xFF00)>>>  8)*ix2)>>>12)*yWeight
        + ((((c10&    0xFF00)>>>  8)*xWeight
        + ((c11&    0xFF00)>>>  8)*ix2)>>>12)*iy2)>>>12<<8 )
        + ( ((((c00&      0xFF)*xWeight
        + (c01&      0xFF)*ix2)>>>12)*yWeight
        + (((c10&      0xFF)*xWeight
        + (c11&      0xFF)*ix2)>>>12)*iy2)>>>12 );
      xpos += xRatio;
      }
     // The new source row comes from the integer part of the accumulated y position.
     srcRow = ((ypos += yRatio)>>12) * W;
     destRow += newWidth;
    }
   } else {
    //use nearest neighbour
    ypos = 1<<11;
    for (int y=0; y<newHeight; y++) {
     xpos = 1<<11;
     for (int x=0; x<newWidth; x++) {
      temp[destRow + x] = pixels[srcRow + (xpos>>12)];
      xpos += xRatio;
     }
     srcRow = ((ypos += yRatio)>>12) * W;
     destRow += newWidth;
    }
   }
  }
  pixels=null;
  System.gc();
  OUTimg=Image.createRGBImage(temp,newWidth,newHeight,true);
  temp=null;
  System.gc();
  return OUTimg;
  }
  return null;
 }

 //-------------------------------------------
 //LENS
 public static final void initLens(int maxh,int width){
  // Radius is at least 5, and each table is 2*max square.
  max=maxh;
  if(max<5){max=5;}
  glassnew=new int[2*max][2*max];
  glassold=new int[2*max][2*max];
  double corf;
  for(int y=-max;y<max;y++){
   for(int x=-max;x<max;x++){
    // The angle starts at PI/2 at the centre, where sin is 1, and reaches PI at distance 2.2*max,
    // so the sine factor shrinks toward the rim.
    corf=(PI/2) + (PI/2/(max*2.2)*Math.sqrt(x*x+y*y));
    // Both tables hold flattened pixel offsets built with the width given here, so imageLens is
    // only correct for images of that width.
    glassnew[y+max][x+max]=(int)(((int)(y*Math.sin(corf)))+((int)(x*Math.sin(corf)))*width);
    // The source offset halves the distance, which magnifies the area around the centre.
    glassold[y+max][x+max]=y/2+(x/2)*width;
   }
  }
 }
 public static final Image imageLens(Image image){
  // Flattened index of the image centre, which the lens offsets are added to.
  int center= (image.getWidth()/2)+(image.getHeight()/2)*image.getWidth();
  picture = new int[image.getWidth()*image.getHeight()];
  // Only the lens square is written, so the rest of buffer stays zero, which is transparent once
  // alpha is used.
  buffer  = new int[image.getWidth()*image.getHeight()];
  image.getRGB(picture,0,image.getWidth(),0,0,image.getWidth(),image.getHeight());
  for (int y=0; y < 2*max; y++){
   for (int x=0; x < 2*max; x++){
    buffer[center+glassnew[y][x]]=picture[center+glassold[y][x]];
   }
  }
  return Image.createRGBImage(buffer,image.getWidth(),image.getHeight(),true);
 }

 //-------------------------------------------
 //Image draw
 public static Image createCheckedField(int bg, int fg, int width, int height, int box)
 {
  Image returnimage = Image.createImage(width,height);
  Graphics g = returnimage.getGraphics();
  g.setColor(bg);
  g.fillRect(0,0,width,height);
  g.setColor(fg);
  boolean switchover = false;
  int skip = box*2;
  // Columns are box wide and alternately start at 0 or at box, with filled squares 2*box apart;
  // with box=10, column 0 fills y=0,20,40 and column 10 fills y=10,30.
  for(int x=0; x<width; x=x+box)
  {
   int y;
   if(switchover)
   {
    switchover = false;
    y = box;
   }
   else
   {
    switchover = true;
    y = 0;
   }
   for(; y<height; y=y+skip)
   {
    g.fillRect(x,y,box,box);
   }
  }
 return returnimage;
 }
 /**
  * Draws the string at the eight one-pixel offsets around (x,y) but not at (x,y) itself, forming a
  * one-pixel halo around the text position.
  */
 public static void drawString(Graphics g, String st, int x, int y, int a){
  g.drawString(st, x,  y-1, a);
  g.drawString(st, x+1,y-1, a);
  g.drawString(st, x+1,y, a);
  g.drawString(st, x+1,y+1, a);
  g.drawString(st, x,  y+1, a);
  g.drawString(st, x-1,y+1, a);
  g.drawString(st, x-1,y, a);
  g.drawString(st, x-1,y-1, a);
 }
 //-------------------------------------------
 //Rnd :)
 public static int random(int mini , int maxi) { return mini + rnd.nextInt(10);}
 //-------------------------------------------
 ImageEffects(){
  System.out.println("JANE ROE");
  System.out.println("ROE IS NOT FREE SOFTWARE");
 }
}
