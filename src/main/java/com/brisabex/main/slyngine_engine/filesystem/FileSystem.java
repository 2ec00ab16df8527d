/*
 * Static file helpers: whole-file text read and write in an app folder on external storage, a
 * shared pair of private app-file streams opened by FileOpen and used by FileWrite, FileRead and
 * FileClose, one raw-resource stream for binary loading, and settings kept in a private app file.
 * The streamed helpers keep their state in static fields, so only one read and one write stream
 * can be open at a time and calls must go open, then read or write, then close. Most I/O errors
 * are caught and printed or ignored rather than passed to the caller.
 */
package com.brisabex.main.slyngine_engine.filesystem;

import android.content.Context;
import android.os.Environment;

import com.brisabex.main.slyngine_engine.render.SlyRender;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FileSystem {

	static public final int FILE_READ		= 0;
	static public final int FILE_WRITE		= 1;
	
	public static FileOutputStream fOut = null;
	public static FileInputStream fIn = null;
	public static OutputStreamWriter fOutputStream = null;
	public static InputStreamReader fInputStream = null;

	public static String SettingsFileName 			= "slygamesettings.sly";
	public static String SettingsUserFileName 		= "slygamesettings.sly";
	public static File textfile = null;
	public static File APPDIR = null;
	public static File SDCARD = null;
	
	/**
	 * Reads line by line, turning every line ending into '\n' and adding one after the last line;
	 * a missing or unreadable file yields whatever was read so far, often an empty string.
	 */
	public static String ReadTextFile(Context pContext, String textfilename, String app_folder) {
		SDCARD = Environment.getExternalStorageDirectory();
		// The folder comes from the main object's APP_DIR, and the result is also cached in the
		// static APPDIR and SDCARD.
		APPDIR = new File(SDCARD, String.format("/%s/", SlyRender.pSlyMain.APP_DIR));

    	File file = new File(APPDIR, textfilename);
	
    	// Read text from file
    	StringBuilder text = new StringBuilder();

    	BufferedReader br = null;
    	try {
    	    br = new BufferedReader(new FileReader(file));
    	    String line;

    	    while ((line = br.readLine()) != null) {
    	        text.append(line);
    	        text.append('\n');
    	    }
    	}
    	catch (IOException e) {
    	}
    	finally {
    	    if (br != null) {
    	        try {
    	            br.close();
    	        } catch (IOException e) {
    	        }
    	    }
    	}
	
    	return text.toString();
	}

	/**
	 * Creates the app folder if needed, then overwrites the file with textstring; write failures
	 * are dropped silently.
	 */
	public static void WriteTextFile(Context pContext, String textfilename, String textstring) {
		SDCARD = Environment.getExternalStorageDirectory();
		APPDIR = new File(SDCARD, String.format("/%s/", SlyRender.pSlyMain.APP_DIR));
	
		APPDIR.mkdirs();
	
		File file = new File(APPDIR, textfilename);
	
    	BufferedWriter wr = null;
    	try {
    	    wr = new BufferedWriter(new FileWriter(file));

    	    wr.write(textstring);
    	}
    	catch (IOException e) {
    	}
    	finally {
    	    if (wr != null) {
    	        try {
    	            wr.close();
    	        } catch (IOException e) {
    	        }
    	    }
    	}
	}
	
	/**
	 * Opens the private file only to test that it exists and closes it at once; a non-null return
	 * means the file existed, but that stream, also left in fIn, is already closed and cannot be
	 * read.
	 */
	public static FileInputStream FileExists(Context pContext, String filename) {
		
		fIn = null;
		try {
			fIn = pContext.openFileInput(filename);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		finally {
			try {
				{ if(fIn != null) fIn.close(); }
			} catch (IOException e) {
				e.printStackTrace();
			}
		
		}

		return fIn;
	}
	
	public static boolean FileDelete(Context pContext, String filename) {
		return pContext.deleteFile(filename);
	}
	
	/**
	 * Read mode replaces fIn on each call; write mode opens only when no write stream is open, so
	 * a second write open is ignored until FileClose.
	 */
	public static void FileOpen(Context pContext, String filename, int mode) {

		if(mode == FILE_READ) {
			try {
				fIn = pContext.openFileInput(filename);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		else if(mode == FILE_WRITE) {
			if(fOut == null) {
				try {
					fOut = pContext.openFileOutput(filename, Context.MODE_PRIVATE);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	/**
	 * Closing a wrapping reader or writer also closes the stream under it; fields are nulled so
	 * the next FileOpen starts fresh.
	 */
	public static void FileClose()
	{
		
		if (fOut != null)
		{
       		try {
       			if (fOutputStream != null) fOutputStream.close(); else fOut.close();
       			fOutputStream = null;
       			fOut = null;
       		} catch (Exception e) {
                e.printStackTrace();
            }
		}
        
       	if (fIn != null)
       	{
       		try {
       			if (fInputStream != null) fInputStream.close(); else fIn.close();
       			fInputStream = null;
       			fIn = null;
       		} catch (Exception e) {
                e.printStackTrace();
            }        	
        }

	}

	/**
	 * Wraps fOut in a writer on first use and flushes after each write; does nothing when no write
	 * stream is open.
	 */
	public static void FileWrite(String iwrite)
	{
		
		if(fOut != null) {
			if(fOutputStream == null)
				fOutputStream = new OutputStreamWriter(fOut);
			try {
				fOutputStream.write(iwrite);
				fOutputStream.flush();
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
	}
	
	public static String FileRead(int length)
	{
        char[] inputBuffer = new char[length];  
		String iread = null;
		if(fIn != null) {
			if(fInputStream == null)
	        	fInputStream = new InputStreamReader(fIn);
			try {
				fInputStream.read(inputBuffer);
				iread = new String(inputBuffer);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return iread;
	}
	
	/**
	 * Only one raw-resource stream may be open; FileOpenStream returns null while fstream is still
	 * set.
	 */
	public static InputStream fstream = null;
	public static int byteoffset = 0;
	public static BufferedInputStream FileOpenStream(Context pContext, int id) {
		BufferedInputStream pBuffer = null;
		if(fstream == null) {
			fstream = pContext.getResources().openRawResource(id);
			pBuffer = new BufferedInputStream(fstream);
			byteoffset = 0;
		}
		return pBuffer;
	}
	
	/**
	 * Reads up to size bytes from fstream and adds the count actually read to byteoffset; end of
	 * stream (-1) leaves it unchanged.
	 */
	public static void FileReadStream(BufferedInputStream filestream, byte[] buffer, int size) {
		try {
			int count = fstream.read(buffer, 0, size);
			if (count > 0)
				byteoffset += count;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void FileCloseStream() {
		if(fstream != null) {
			try {
				fstream.close();
				fstream = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Same existence check as FileExists, applied to the settings file.
	 */
	public static FileInputStream SettingsFileExists(Context pContext) {
		fIn = FileExists(pContext, SettingsUserFileName);
		return fIn;
	}

	/**
	 * Writes the whole settings string in one go and closes both streams, so each call replaces
	 * the file's contents; an already open fOut is reused.
	 */
	public static void WriteSettings(Context pContext, String iwrite)
	{
		if(fOut == null) {
			try {
				fOut = pContext.openFileOutput(SettingsUserFileName, Context.MODE_PRIVATE);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			}
		}
		
        // This local writer hides the static fOutputStream, which is cleared once fOut is closed.
        OutputStreamWriter fOutputStream = null;    
  
        try {
        	fOutputStream = new OutputStreamWriter(fOut);
            fOutputStream.write(iwrite);
            fOutputStream.flush();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            try {
                fOutputStream.close();
                fOut.close();
                fOut = null;
                // The static writer is cleared too, since it may wrap the fOut just closed.
                FileSystem.fOutputStream = null;
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
	}
	
	public static String ReadSettings(Context pContext)
	{
        String iread = null;           
        InputStreamReader fInputStream = null;    
        char[] inputBuffer = new char[255];  
  
        try {
        	fIn = pContext.openFileInput(SettingsUserFileName);
        	fInputStream = new InputStreamReader(fIn);
        	
        	fInputStream.read(inputBuffer);
        	iread = new String(inputBuffer);	
        
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            try {
            	// Nothing to close when the settings file could not be opened
            	if (fInputStream != null) {
            		fInputStream.close();
            		fIn.close();
            	}
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
		return iread;
	}
	
	
}
