/*
 * Filters a byte stream, replacing text between two bracket characters with a looked-up string. On
 * a start bracket it marks the input and reads ahead at most one byte more than the longest
 * target. If an end bracket closes a known target, the replacement is emitted instead. Otherwise
 * the input is reset and the bracket passes through. Pending replacement text is served from
 * currentReplacement before more input is read.
 */
package util;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;


public class ReplaceInputStream extends FilterInputStream {

	BufferedInputStream bis;
	InputStream input;
	int startBracket;
	int endBracket;
    Hashtable table = new Hashtable();
	int maxTargetLength;
	String currentReplacement;
	int currentPos;


    public ReplaceInputStream(InputStream in, char startBracket, char endBracket) {

		super(in);

		// Look-ahead needs mark and reset, so a stream lacking them is wrapped in a buffer.
		if (!in.markSupported()) {

			bis = new BufferedInputStream(in);
			input = bis;
		}
		else {
			input = in;
		}

		this.startBracket = startBracket;
		this.endBracket = endBracket;
	}


    public void addReplacement(String target, String result) {

		table.put(target, result);

		if (target.length() > maxTargetLength)
			maxTargetLength = target.length();
	}



    // Text between the brackets is replaced by its table entry; unknown targets are passed through unchanged.
    public int read() throws IOException {

		int character;

		if (currentReplacement != null) {

			character = currentReplacement.charAt(currentPos);

			currentPos++;
			if (currentPos == currentReplacement.length())
				currentReplacement = null;
		}
		else {
			character = input.read();
	
			if (character == -1)
				return(character);
			else if (character == startBracket) {
	
				StringBuffer buf;
	
				// The limit covers the longest target plus its end bracket, so a longer bracketed
				// run never matches.
				input.mark(maxTargetLength + 1);
	
				buf = new StringBuffer(maxTargetLength + 1);
	
				// For example, with brackets { and } and targets "name" and "x", maxTargetLength
				// is 4. After "{", at most five bytes are read: "name}" is found, but "names}"
				// stops at "s" and passes through.
				for (int i=0; i<maxTargetLength + 1; i++) {
	
					int newChar = input.read();
	
					if (newChar == -1) {
						break;
					}
					else if (newChar == endBracket) {
						currentReplacement = (String)table.get(buf.toString());
						break;
					}
					else {
						buf.append((char)newChar);
					}
				}
	
				if (currentReplacement == null) {

					input.reset();


				    return(character);
				}
				else if (currentReplacement.equals("")) {

					// An empty replacement simply drops the bracketed text.
					currentReplacement = null;
				}
				else if (currentReplacement != null)
					currentPos = 0;
	
				// Recursing returns the first replacement char, or, for an empty replacement, the
				// next input byte, which may itself open another bracket.
				character = read();
			}
		}

		return(character);
	}


	public int read(byte b[]) throws IOException {
		return read(b, 0, b.length);
	}


	public int read(byte b[], int off, int len) throws IOException {
		int c;

        if (len <= 0) {
			return(0);
		}


        // Only a -1 on the first byte means end of stream. A later -1 ends the batch and returns
        // the count so far.
        if ((c = read()) == -1) {
			return(-1);
		}

		b[off] = (byte)c;


        int i = 1;

        try {
            for (; i < len ; i++) {

				if ((c = read()) == -1) {
					return(i);
				}

				if (b != null) {
					b[off + i] = (byte)c;
				}
			}
		} catch (IOException ee) {
		}

        return(i);
    }


	public long skip(long n)  throws IOException {

		// Skipping is done by reading n bytes into a scratch array, so bracketed text is still
		// replaced and counted as output. At end of stream nothing is skipped.
		return(Math.max(0, read(new byte[(int)n])));
	}


	public int available() throws IOException {
		return 0;
	}


	public void close() throws IOException {
		if (bis != null)
			bis.close();
		in.close();
	}

	public synchronized void mark(int readlimit)
	{
	}

	public synchronized void reset() throws IOException {
		throw new IOException("mark/reset not supported");
	}

	public boolean markSupported() {
		return false;
	}
}
