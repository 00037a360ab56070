/*
 * A full-screen adjustment screen that previews one of eight edits on a scaled copy of the photo
 * and passes the chosen value back to the midlet. The modes are labelled saturation, contrast,
 * brightness, alpha, histogram white and black range, rotation and channel inversion. The
 * constructor shrinks the image to fit between the title and softkey bars and starts a worker
 * thread. Roughly every 50 ms that thread repaints and, through processKeyState, steps the held
 * up/down value and writes it into the current mode's setting. Key handling changes the mode,
 * toggles and flags, and sets remember, which makes the next spaint rebuild the preview through
 * ImageChanels before it clears the flag again.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PhotoAdjust extends Canvas implements Runnable
{
	/**
	 * Owner that supplies the strings and key classification, and receives the committed edit or
	 * the close request.
	 */
	PhotoEditorMIDlet midlet;
	
	/**
	 * Offscreen buffer the size of the canvas: spaint draws into gdshot, then paint copies dshot
	 * in one call, so the screen never shows a half-drawn frame.
	 */
	Graphics gdshot;
	Image dshot;
	int width, height;
	
	/**
	 * started is true while no worker runs: starttread launches one only then, and run exits once
	 * it turns true again. in is set during spaint so the worker skips a tick instead of painting
	 * mid-frame. remember forces the next spaint to rebuild the preview.
	 */
	boolean started = true, in = false, remember=true;
	Thread thread;
	/**
	 * valueX is the value being edited for the current mode, kept by processKeyState within
	 * valMin..valMax; histY is the horizontal offset of the histogram graph while it is being
	 * moved.
	 */
	int valueX=0, histY=0, valMin = -128, valMax = 128;
	/**
	 * Per-mode settings: processKeyState copies valueX into the one matching mode, and nextMode
	 * copies it back out when the mode is entered.
	 */
	int saturation=0, contrast=0, brightness=0, alpha=255, histwhite=0, histblack=0, rotate=0;
	/**
	 * image is the scaled source that every preview is built from; show is the latest preview,
	 * rebuilt only when remember is set.
	 */
	Image image, show;
	/**
	 * mode selects the edit from 1 to 8, wrapping in keyPressed; newW and newH matter only when
	 * the constructor shrinks the image.
	 */
	int newW = 128, newH = 128, mode=1;
	String type;
	/**
	 * graph and histmove switch the histogram between its plain view, its graph view and moving
	 * the graph; red, gray and blue are the toggles for mode 8.
	 */
	boolean graph=false, histmove=false, red=false, gray=false, blue=false;
	int histmode=0;
	/**
	 * Held-key flags set in keyPressed and cleared in keyReleased, so holding a key steps valueX
	 * once per worker tick.
	 */
	boolean PRESS_UP=false, PRESS_DOWN=false, PRESS_LEFT=false, PRESS_RIGHT=false;
	
	Font small_bold_Font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
	/**
	 * Height of one text bar; the title bar at the top and the softkey bar at the bottom each take
	 * this much.
	 */
	int font_small_bold_Height = small_bold_Font.getHeight(); 

	public void paint(Graphics g)
	{
		spaint(gdshot);
		g.drawImage(dshot, 0, 0, Graphics.LEFT|Graphics.TOP);
	}
	
	public void spaint(Graphics g)
	{
		in = true;
		g.setColor(0x222426);
		g.fillRect(0, 0, width, height);
		
		// Modes 5 and 6 show a histogram view; every other mode previews image with its edit
		// applied.
		if(mode != 5 && mode != 6)
		{
			if(mode == 7)
			{	
				// The preview is rebuilt only after an input change; otherwise the cached show is
				// redrawn, which keeps the frequent repaints cheap.
				if(remember)
				show = ImageChanels.rotateImage(image, valueX);
			}
			else if(mode == 8)
			{
				if(remember)
				show = ImageChanels.invertChanels(image, red, gray, blue);
			}
			else
			{
				if(remember)
				show = ImageChanels.chanel(image, valueX, mode);
			}
			
			if(mode == 4)
			{
				// In alpha mode an image from ImageEffects.createCheckedField, sized to the
				// preview, is drawn underneath first so the transparency of show can be seen.
				g.drawImage(ImageEffects.createCheckedField(0x555555, 0xffffff, show.getWidth(), show.getHeight(), 10), width/2, height/2, Graphics.HCENTER|Graphics.VCENTER);	
			}
			
			g.drawImage(show, width/2, height/2, Graphics.HCENTER|Graphics.VCENTER);
		}
		else
		{
			if(remember)
			show = ImageChanels.histogram(image, histwhite, histblack, graph);
			// If graph was switched off while the graph was being moved, drop the move state and
			// call nextMode so valueX and the label go back to the white or black range.
			if(graph==false && histmove==true){histmove=false; nextMode();}
			// Only a graph that is being moved is shifted by histY, and the frame below uses the
			// same offset.
			if(histmove==true && graph==true)
			g.drawImage(show, width/2+histY, height/2, Graphics.HCENTER|Graphics.VCENTER);
			else
			g.drawImage(show, width/2, height/2, Graphics.HCENTER|Graphics.VCENTER);
		}
		
		g.setColor(0x656565);
		// One-pixel frame just outside the preview.
		if((mode == 5 || mode == 6) && histmove==true && graph==true)
		g.drawRect(width/2-show.getWidth()/2 - 1+histY, height/2-show.getHeight()/2 - 1, show.getWidth()+1, show.getHeight()+1);
		else
		g.drawRect(width/2-show.getWidth()/2 - 1, height/2-show.getHeight()/2 - 1, show.getWidth()+1, show.getHeight()+1);
		
		// Frame around the area between the two text bars.
		g.drawRect(1, font_small_bold_Height - 1, width - 3, height - (font_small_bold_Height*2));
		g.setColor(0xCECBCE);
		g.drawLine(0, 0, 0, height);
		g.drawLine(width-1, 0, width-1, height);
		
		// The top bar fades from black to light grey, and the bottom bar does the reverse.
		drawGradient(g, 0, 0, width, font_small_bold_Height , 0x000000, 0xCECECE );
		drawGradient(g, 0, height-font_small_bold_Height , width, font_small_bold_Height+1 , 0xCECECE, 0x000000 );
		
		g.setFont(small_bold_Font);
		g.setColor(0xEEEEEE);
		// Anchor 20 is TOP|LEFT.
		g.drawString(midlet.lng.getString(Language.TXT_ADJUST_TITLE),2,0,20);
	    // Inversion mode has no number, so only its label is shown; the other modes append valueX.
	    if(mode==8)
	    {
	     // The label is drawn first in dark grey through ImageEffects.drawString, then again in
	     // the saved colour with the plain drawString.
	     int c=g.getColor();
	     g.setColor(30, 30, 30);
		 ImageEffects.drawString(g, type, width/2, height-font_small_bold_Height-2,Graphics.HCENTER|Graphics.BOTTOM);
	    g.setColor(c); g.drawString(type, width/2, height-font_small_bold_Height-2,Graphics.HCENTER|Graphics.BOTTOM);
	    }
	    else
	    {
	    int c=g.getColor(); g.setColor(30, 30, 30); ImageEffects.drawString(g, type+Integer.toString(valueX), width/2, height-font_small_bold_Height-2,Graphics.HCENTER|Graphics.BOTTOM); g.setColor(c); g.drawString(type+Integer.toString(valueX), width/2, height-font_small_bold_Height-2,Graphics.HCENTER|Graphics.BOTTOM);
	    }
        
        g.drawString(midlet.lng.getString(Language.TXT_ADJUST_OK),2,height,Graphics.BOTTOM|Graphics.LEFT);
	    g.drawString(midlet.lng.getString(Language.TXT_ADJUST_CANCEL),width-2,height,Graphics.BOTTOM|Graphics.RIGHT);
	    
	    // This frame reflects all input so far, so later frames reuse show until some key sets
	    // remember again.
	    remember=false;
	    in = false;
	}
	
	/**
	 * Fills rows from y up to but not including y+h-1 with a colour stepping linearly from col1
	 * toward col2. Each channel is held as value×256 in bits 8–15, so the per-row step keeps 8
	 * fractional bits: for black to 0xCECECE over h = 14, the red step is 0xCE00/14 = 3766, about
	 * 14.7 per row. h must not be zero.
	 */
	public void drawGradient(Graphics g, int x, int y, int w, int h, int col1, int col2) 
	{
		
		int r1 = CH_RE( col1 );  // RRR
		int g1 = CH_GR( col1 );
		int b1 = CH_BL( col1 );  // BBB
		
		int r2 = CH_RE( col2 );  // RRR
		int g2 = CH_GR( col2 );
		int b2 = CH_BL( col2 );  // BBB
		
		int dr = (r2-r1)/h;
		int dg = (g2-g1)/h;
		int db = (b2-b1)/h;
		
		int g_end = y+h-1;
		int w_end = x+w-1;
		while (y < g_end) {
			
			// Rebuild 0xRRGGBB from the integer parts: red moves from bits 8–15 up to 16–23, green
			// stays where it is and blue moves down to 0–7.
			int c = (r1&0xff00)<<8 | (g1)&0xff00 | (b1>>8);
			
			g.setColor( c );
			g.drawLine( x, y, w_end, y );
			
			r1 += dr;
			g1 += dg;
			b1 += db;

			y++;
		}
		
	}
	
	/**
	 * Each CH_ helper returns its channel moved into bits 8–15, so the byte sits above 8
	 * fractional bits for drawGradient.
	 */
	private int  CH_RE( int argbColor)
	{
		return argbColor >> 8 &0x00ff00;
	}

	private int  CH_GR( int argbColor)
	{
		return argbColor & 0x00ff00;
	}

	private int  CH_BL( int argbColor)
	{
		return argbColor << 8 &0x00ff00;
	}

	/**
	 * Enters the current mode: loads its stored setting into valueX, sets the range that
	 * processKeyState clamps to and fetches the label. Mode 8 changes only the label, leaving
	 * valueX and the range as the previous mode left them.
	 */
	public void nextMode()
	{
		if(mode == 2)
		{
			valueX=contrast;
			valMin = -128;
			valMax = 128;
			type = midlet.lng.getString(Language.TXT_ADJUST_CONTRAST);
		}
		else if(mode == 3)
		{
			valueX=brightness;
			valMin = -128;
			valMax = 128;
			type = midlet.lng.getString(Language.TXT_ADJUST_BRIGHTNESS);
		}
		else if(mode == 1)
		{
			valueX=saturation;
			valMin = -128;
			valMax = 128;
			type = midlet.lng.getString(Language.TXT_ADJUST_SATURATION);
		}
		else if(mode == 4)
		{
			valueX=alpha;
			valMin = 0;
			valMax = 255;
			type = midlet.lng.getString(Language.TXT_ADJUST_ALPHA);
		}
		else if(mode == 5)
		{
			valMin = -128;
			valMax = 128;
			// In the histogram modes the up and down keys edit either the graph offset or the end
			// of the range, chosen by histmove.
			if(histmove)
			{
				valueX=histY;
				type = midlet.lng.getString(Language.TXT_ADJUST_HISTOGRAM);
			}
			else
			{
				valueX=histwhite;
				type = midlet.lng.getString(Language.TXT_ADJUST_RANGE_WHITE);
			}
		}
		else if(mode == 6)
		{
			valMin = -128;
			valMax = 128;
			if(histmove)
			{
				valueX=histY;
				type = midlet.lng.getString(Language.TXT_ADJUST_HISTOGRAM);
			}
			else
			{
				valueX=histblack;
				type = midlet.lng.getString(Language.TXT_ADJUST_RANGE_BLACK);
			}
		}
		else if(mode == 7)
		{
			valueX=rotate;
			valMin = 0;
			valMax = 360;
			type = midlet.lng.getString(Language.TXT_ADJUST_ROTATE);
		}
		else if(mode == 8)
		{
			type = midlet.lng.getString(Language.TXT_ADJUST_INVERS);
		}
	}
    /**
     * Soft, clear and back keys are checked through the midlet before game actions, so a key the
     * midlet classes as one of them never reaches mode or value handling. Every handled key
     * returns at once, so at most one action fires per press.
     */
    public synchronized void keyPressed(int keyCode)
    {
    	if(midlet.RIGHT_SOFT_KEY(keyCode))
        {
    		midlet.closeAdjust();
        	return;
        }
        else if(midlet.LEFT_SOFT_KEY(keyCode))
        {
        	select();
        	return;
        }
        else if(midlet.CLEAR_KEY(keyCode))
        {
        	// Resetting valueX resets the current mode's setting too, because processKeyState
        	// copies valueX back on its next tick.
        	valueX=0;
        	remember = true;
        	return;
        }
        else if(midlet.BACK_KEY(keyCode)) 
        {
        	midlet.closeAdjust();
        	return;
        }
    	//select-----------------------------
    	if(getGameAction(keyCode) == FIRE) 
        {
    		select();
    		return;
        }
        //UP---------------------------
        if(getGameAction(keyCode) == UP) 
        {
    		// Up and down only set a flag; the value itself changes in processKeyState, once per
    		// worker tick while the key stays down.
    		PRESS_UP=true;
    		remember = true;
    		return;
        }
        //DOWN-----------------------------
        if(getGameAction(keyCode) == DOWN) 
        {
    		PRESS_DOWN=true;
    		remember = true;
    		return;
        }
        //LEFT------------------------------
        if(getGameAction(keyCode) == LEFT) 
        {
    		// Step to the previous mode, wrapping from 1 to 8, and load that mode's value and
    		// label.
    		mode--;
    		if(mode < 1) mode=8;
    		nextMode();
    		remember = true;
    		return;
        }
        //RIGHT
        if(getGameAction(keyCode) == RIGHT) 
        {
    		mode++;
    		if(mode > 8) mode=1;
    		nextMode();
    		remember = true;
    		return;
        }
        if(keyCode == KEY_NUM1) 
        {
        	if(mode == 5 || mode == 6)
    		{
        		// Key 1 toggles the graph view in the histogram modes and the red flag in mode 8.
        		if(!graph)
        		graph=true;
        		else
        		graph=false;
        		remember = true;
    			// nextMode refreshes the label. If histmove was on, spaint resets it on the next
    			// paint.
    			nextMode();
    		}
        	else if(mode == 8)
        	{
        		if(!red)
        		red=true;
        		else
        		red=false;
        		nextMode();
    			remember = true;
        	}
    		return;
        }
        if(keyCode == KEY_NUM3) 
        {
        	// The graph can be moved only while the graph view is on; nextMode then switches
        	// valueX between histY and the end of the range.
        	if((mode == 5 || mode == 6) && graph)
    		{
        		if(!histmove)
        		histmove=true;
        		else
        		histmove=false;
    			nextMode();
    			remember = true;
    		}
        	else if(mode == 8)
        	{
        		if(!gray)
        		gray=true;
        		else
        		gray=false;
        		nextMode();
    			remember = true;
        	}
        	return;
        }
        if(keyCode == KEY_NUM9) 
        {
        	if(mode == 8)
        	{
        		if(!blue)
        		blue=true;
        		else
        		blue=false;
        		nextMode();
    			remember = true;
        	}
        
        	return;
        }
    }
	/**
	 * Clears the held-key flags; no other key has release handling.
	 */
	public void keyReleased(int keyCode)
	{
		if(getGameAction(keyCode) == UP) 
        {
			PRESS_UP=false;
			return;
        }
		if(getGameAction(keyCode) == DOWN) 
        {
			PRESS_DOWN=false;
			return;
        }
	}

	/**
	 * Runs once per worker tick. While up or down is held, valueX moves by one per call and is
	 * clamped to valMin..valMax; valueX is then copied into the current mode's setting, so that
	 * field always follows the edited value (mode 8 has none). Being synchronized with keyPressed
	 * keeps a mode change and this copy from running at the same time.
	 */
	synchronized void processKeyState()
	{
		if(PRESS_UP) 
		{
			valueX++;
			if(valueX > valMax)
			valueX = valMax;
			remember = true;
        }
		
		if(PRESS_DOWN) 
		{
			valueX--;
			if(valueX < valMin)
			valueX = valMin;
			remember = true;
        }

		if(mode == 1)
		{
			saturation=valueX;
		}
		else if(mode == 2)
		{
			contrast=valueX;
		}
		else if(mode == 3)
		{
			brightness=valueX;
		}
		else if(mode == 4)
		{
			alpha=valueX;
		}
		else if(mode == 5)
		{ 
			if(histmove)
			histY = valueX;
			else
			histwhite=valueX;
		}
		else if(mode == 6)
		{
			if(histmove)
			histY = valueX;
			else
			histblack=valueX;
		}
		else if(mode == 7)
		{
			rotate=valueX;
		}
	}
	
    /**
     * Commits the current edit to the midlet: both histogram ends in modes 5 and 6, the three
     * flags in mode 8, the angle in mode 7, and valueX with its mode in modes 1 to 4.
     */
    public void select()
    {
    	if(mode == 5 || mode == 6)
        {
    		 midlet.setHistogram(histwhite, histblack);
        }
    	else if(mode == 8)
    	 midlet.invertChanels(red, gray, blue);
    	else if(mode == 7)
    		midlet.rotateImage(valueX);
    	else 
    		midlet.setAdjust(valueX, mode);
        
    }
    
    /**
     * Launches the worker only when none is running; clearing started keeps a second call from
     * starting another.
     */
    void starttread()
    {
    	if (started) 
    	{
            thread = new Thread(this);
            started = false;
            thread.start();
        }
    }
    
    /**
     * Loops until started is set true again; while spaint is running it skips the repaint and key
     * step, and it sleeps 50 ms either way.
     */
    public void run()
    {
    	while (true) 
    	{
			if (started) break;
			if(!in)
			{
			repaint();
			processKeyState();
			}
	        try {Thread.sleep(50);} catch (InterruptedException ie) { }
	    } 
    
    }
    
    
/**
 * Bilinear scaling into a new opaque image, in 8-bit fixed point; returns null for a null image.
 * For a 480-row source scaled to 177 rows, ratio = 122880/177 = 694, so target pixel 1 samples
 * source pixel 2 (694>>8) at 694−512 = 182/256 of the way to the next one.
 */
public Image resizeImage(Image img,int newWidth, int newHeight)
{
 if(img==null) return null;
 
 int srcWidth = img.getWidth();
 int srcHeight = img.getHeight();
 int[] rgb=new int[0];

  
 // one fixed-point step (8 fractional bits) is used for both axes
 int ratio = (srcHeight<<8)/newHeight;
    int x2, y2;
  
    try
    {
 int srcRGB[]=new int[srcWidth * srcHeight];
 rgb=new int[newWidth * newHeight];
 img.getRGB(srcRGB,0,srcWidth,0,0,srcWidth, srcHeight);
    for (int i=0;i<newHeight;i++) 
    {
            for (int j=0;j<newWidth;j++) 
            {
                // Source pixel to the left of and above the sample point, clamped to the last
                // column or row.
                x2 = min(((j*ratio)>>8) ,srcWidth-1);
                y2 = min(((i*ratio)>>8) ,srcHeight-1);
                // Fraction from 0 to 255 toward the next pixel; the four weights below sum to
                // 255×255, hence the division.
                int x_diff=(j*ratio)-(x2<<8);
                int y_diff=(i*ratio)-(y2<<8);
                int x_1=min(x2+1,srcWidth-1); //to avoid exceeding row length
                int y_1=min(y2+1,srcHeight-1);
 int rgb1 = srcRGB[x2 + srcWidth*y2];
                int rgb2 = srcRGB[x_1 + srcWidth*y2];
                int rgb3 = srcRGB[x2 + srcWidth*y_1];
                int rgb4 = srcRGB[x_1 + srcWidth*y_1];
                rgb[i*newWidth + j]=0;
 // Blue, green and red are blended separately and the alpha byte stays zero; createRGBImage with
 // processAlpha false treats every pixel as opaque.
 for(int bit=0; bit<=16; bit=bit+8)
 {
    rgb[i*newWidth + j]+= (((channelByte(rgb1,bit)*(255-x_diff)*(255-y_diff)
                + channelByte(rgb2,bit)*(x_diff)*(255-y_diff)
                + channelByte(rgb3,bit)*(255-x_diff)*(y_diff)
                + channelByte(rgb4,bit)*(x_diff*y_diff))/(255*255))<<bit);
 }
            } 
     }
    }
    catch(Throwable error)
    {
     // no room for the scaled copy: the picture is shown as it is
     return img;
    }
  
        return Image.createRGBImage(rgb,newWidth, newHeight, false);
}
  
/**
 * Returns value capped at limit.
 */
public int min(int value, int limit) 
{
        if(value>limit)
   return limit;
  else
   return value;
}

  /**
   * Byte at the given bit offset of an ARGB int: 0 for blue, 8 for green, 16 for red.
   */
  static int channelByte(int int_rgb, int channel)
 {
  return (int_rgb>>channel)&0xff;
 } 
    /**
     * Sizes the offscreen buffer to the canvas, then shrinks the photo if it is wider than width−4
     * or taller than the space between the two bars. Scaling keeps the aspect ratio, fitting the
     * width for a landscape image and the height otherwise: on a 240×320 screen with 14-pixel
     * bars, a 640×480 photo becomes 236×177. The worker starts last because spaint reads image.
     */
    public PhotoAdjust(PhotoEditorMIDlet midlet, Image image) 
    {
    	this.midlet=midlet;
    	// Full-screen mode is set before getWidth and getHeight so the buffer covers the whole
    	// display.
    	this.setFullScreenMode(true);
    	width=getWidth();
		height=getHeight();
		dshot = Image.createImage(width, height);
		gdshot = dshot.getGraphics();
		type = midlet.lng.getString(Language.TXT_ADJUST_SATURATION);
		
		this.image=image;
		//resize image
		if((this.image.getWidth()>width-4) || (this.image.getHeight()>height-font_small_bold_Height*2))
		{
			//image aspect ratio
			if(this.image.getWidth()>this.image.getHeight())
			{
				newW = width-4;
				newH = (this.image.getHeight()*newW)/this.image.getWidth();
			}
			else
			{
				newH = height-font_small_bold_Height*2;
				newW= (this.image.getWidth()*newH)/this.image.getHeight();
			}
			this.image=resizeImage(image, newW, newH);
		}
		show=this.image;
		starttread();
    }
}
