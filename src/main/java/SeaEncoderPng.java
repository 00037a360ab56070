/*
 * Encodes a MIDP Image as a PNG file on an output stream: the signature, an IHDR chunk for 8-bit
 * RGBA, one IDAT chunk with every row zlib-compressed through JZlib, then IEND. compressPng drives
 * these steps in order. writeData fills raw with unfiltered rows, compresses it and releases it,
 * and writeChunk adds the length and CRC-32 to each chunk, building the CRC table on first use.
 * While it runs, PhotoCanvas.progressbar is true and calc keeps PhotoCanvas.pbpos as a percentage.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import com.jcraft.jzlib.JZlib;
import com.jcraft.jzlib.ZStream;

import javax.microedition.lcdui.Image;

public class SeaEncoderPng
{
    	
    	/**
    	 * Reads one 0xAARRGGBB pixel per call, so packing makes one getRGB call per pixel and
    	 * needs no full-image int buffer.
    	 */
    	static int getPixel(SeaEncoderPng png, int x, int y)
    	{
    		int[] pixel = new int[1];
    		png.image.getRGB(pixel, 0, png.width, x, y, 1, 1);
    		return pixel[0];
    	}
  
        /**
         * Records the image, its size and the wrapped stream; nothing is written until
         * compressPng.
         */
        SeaEncoderPng(Image img, OutputStream out)
        {
            image = img;
            width = image.getWidth();
            height = image.getHeight();
            fpos=0;
            // fstep is the length of raw (4 bytes per pixel plus a filter byte per row); fsize
            // adds one unit per pixel and per row so packing and compression share one progress
            // scale. For a 10×10 image, fstep = 410 and fsize = 520.
            fstep = width * height * 4 + height;
            fsize = (width * height) + height + fstep;
            dos = new DataOutputStream(out); 
            System.out.println("CHANGED 24-JUL-2009. JOHN SAMPLE");
            System.out.println("FOR PSM");
        }

    /**
     * Writes the whole file in order; on an IOException it clears progressbar before rethrowing,
     * so the progress display does not stay on after an I/O failure.
     */
    public void compressPng()
        throws IOException
    {
        // Unfiltered RGBA rows, each preceded by a filter byte.
        raw = new byte[width * height * 4 + height];
        PhotoCanvas.progressbar=true;
        
        try
        {
            dos.write(signature, 0, signature.length);
            SeaEncoderPng.writeHeader(this);
            SeaEncoderPng.writeData(this);
            SeaEncoderPng.writeTrailer(this);
        
        } catch(IOException e)
        {
            PhotoCanvas.progressbar=false;
            System.out.println("IOError in encode image\n" + e.getMessage());
            throw e;
        }
        try
        {
            dos.flush();
        }
        catch(IOException e)
        {
            PhotoCanvas.progressbar=false;
            System.out.println("IO Error: " + e.getMessage());
            throw e;
        }
        PhotoCanvas.progressbar=false;
    }

    static void writeHeader(SeaEncoderPng png)
        throws IOException
    {
        // IHDR is 13 bytes: width and height, then bit depth 8, colour type 6 (truecolour with
        // alpha), and zero for the compression, filter and interlace methods.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(13);
        DataOutputStream header = new DataOutputStream(bytes);
        header.writeInt(png.width);
        header.writeInt(png.height);
        header.writeByte(8);
        header.writeByte(6);
        header.writeByte(0);
        header.writeByte(0);
        header.writeByte(0);
        SeaEncoderPng.writeChunk(png, "IHDR", bytes.toByteArray());
    }

    static void writeTrailer(SeaEncoderPng png)
        throws IOException
    {
        SeaEncoderPng.writeChunk(png, "IEND", new byte[0]);
    }

    /**
     * A chunk is its length, a four-byte type, the data and a CRC-32 over the type and data only;
     * starting from all ones and inverting at the end is the standard CRC-32. The chunk is
     * assembled in memory and written with one call.
     */
    static void writeChunk(SeaEncoderPng png, String name, byte data[])
        throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(data.length + 12);
        DataOutputStream chunkout = new DataOutputStream(bytes);
        chunkout.writeInt(data.length);
        byte type[] = new byte[4];
        for(int i = 0; i < 4; i++)
        {
            // Chunk names are ASCII, so each char fits in one byte.
            type[i] = (byte)name.charAt(i);
        }

        chunkout.write(type);
        chunkout.write(data);
        int crc = -1;
        crc = updateCrc(png, crc, type);
        crc = updateCrc(png, crc, data);
        crc = ~crc;
        chunkout.writeInt(crc);
        byte chunk[] = bytes.toByteArray();
        png.dos.write(chunk, 0, chunk.length);
        chunk = null;
        System.gc();
    }

    /**
     * Table for the reflected CRC-32 polynomial 0xedb88320: each entry is its index run through
     * eight shift-and-xor steps.
     */
    static void buildCrcTable(SeaEncoderPng png)
    {
        png.crcTable = new int[256];
        for(int i = 0; i < 256; i++)
        {
            int j = i;
            for(int k = 0; k < 8; k++)
            {
                if((j & 1) > 0)
                {
                    // >>> binds tighter than ^, so j is shifted before the xor.
                    j = 0xedb88320 ^ j >>> 1;
                } else
                {
                    j >>>= 1;
                }
            }

            png.crcTable[i] = j;
        }

    }

    static int updateCrc(SeaEncoderPng png, int crc, byte data[])
    {
        if(png.crcTable == null)
        {
            buildCrcTable(png);
        }
        for(int j = 0; j < data.length; j++)
        {
            // crc ^ data[j] is masked to 0..255 so that negative bytes still index the table
            // correctly.
            crc = png.crcTable[(crc ^ data[j]) & 0xff] ^ crc >>> 8;
        }

        return crc;
    }

    /**
     * Packs every pixel into raw, deflates raw one byte at a time so progress can be updated after
     * each step, and writes the result as a single IDAT chunk.
     */
    static void writeData(SeaEncoderPng png)
        throws IOException
    {
        int i = 0;
        for(int j = 0; j < png.height; j++)
        {
            // Filter type 0: the row is stored as it is.
            png.raw[i++] = (byte)0;
            for(int k = 0; k < png.width; k++)
            {
                int l = getPixel(png, k, j);
                // PNG stores R, G, B, A, while getRGB gives 0xAARRGGBB.
                png.raw[i++] = (byte)((l & 0xff0000) >>> 16);
                png.raw[i++] = (byte)((l & 0xff00) >>> 8);
                png.raw[i++] = (byte)(l & 0xff);
                png.raw[i++] = (byte)((l & 0xff000000) >>> 24);
                // During packing, progress is the pixel index; for 10×10 it ends at 99, which is
                // 19% of 520.
                png.fpos = k + j * png.width;
                png.calc();
            }
        }

        int till = 0;
        ZStream zstream = new ZStream();
        int err;
  
        if((err = zstream.deflateInit(JZlib.Z_BEST_COMPRESSION)) != JZlib.Z_OK)
            throw new IOException("Failure in deflateInit(JZlib.Z_BEST_COMPRESSION)");
        
        // compressed output goes to its own buffer: written back into raw, the zlib header
        // would overwrite the first bytes before deflate reads them. Input that does not
        // compress grows by the stored blocks' headers, the zlib header and the checksum.
        int zlen = png.raw.length;
        byte zout[] = new byte[zlen + (zlen >> 12) + (zlen >> 14) + 13];
        zstream.next_in = png.raw;
        zstream.next_in_index = 0;
        zstream.next_out = zout;
        zstream.next_out_index = 0;
  
        // Compression progress continues from the last pixel index and adds the input bytes
        // consumed; a 10×10 image ends at 99 + 410 = 509, or 97%.
        int done_front = png.fpos;
        while(zstream.total_in != png.raw.length && zstream.total_out < zout.length)
        {
            // One byte in and one byte out per call keeps each step small enough to refresh
            // progress after it.
            zstream.avail_out = 1;
            zstream.avail_in = 1;
            if((err = zstream.deflate(JZlib.Z_NO_FLUSH)) != JZlib.Z_OK)
                throw new IOException("Failure in deflate(JZlib.Z_NO_FLUSH)");

            png.fpos = done_front + (int)zstream.total_in;
            png.calc();

        }
       
        // Z_FINISH is called with one byte of output room at a time until deflate reports the end
        // of the stream.
        do
        {
            zstream.avail_out = 1;
            if((err = zstream.deflate(JZlib.Z_FINISH)) == JZlib.Z_STREAM_END) 
            	break;
            if(err != JZlib.Z_OK)
                throw new IOException("Failure in deflate(JZlib.Z_FINISH)");
        } while(true);
        
        if((err = zstream.deflateEnd()) != JZlib.Z_OK)
            throw new IOException("Failure in deflateEnd()");
        
        // Only the compressed prefix of zout is copied into the single IDAT chunk.
        byte idat[] = new byte[(int)zstream.total_out];
        System.arraycopy(zout, 0, idat, 0, (int)zstream.total_out);
        // The large buffers are dropped before writeChunk copies idat again, which lowers peak
        // memory.
        png.raw = null;
        zout = null;
        zstream.free();
        zstream = null;
        System.gc();
        SeaEncoderPng.writeChunk(png, "IDAT", idat);
        idat = null;
        System.gc();
    }

    /**
     * Publishes fpos as a whole percentage of fsize to PhotoCanvas.pbpos.
     */
    public void calc()
    {
        PhotoCanvas.pbpos=(fpos*100)/fsize;
    }
    
    DataOutputStream dos;
    Image image;
    int width;
    int height;
    byte raw[];
    int fpos;
    int fsize;
    int fstep;
    /**
     * The standard PNG file signature; 0x89 appears as -119 because Java bytes are signed.
     */
    byte signature[] = {
        -119, 80, 78, 71, 13, 10, 26, 10
    };
    /**
     * Built by updateCrc on first use and reused for every chunk.
     */
    int crcTable[];
}
