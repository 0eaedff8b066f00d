/*
 * Checks that ReplaceInputStream swaps text between '{' and '}' for the replacements added to it.
 */
package util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;

public class ReplaceInputStreamTest {

	@Test
	public void replacesKnownNamesDropsEmptyOnesAndPassesUnknownOnes() throws IOException {
		ReplaceInputStream in = new ReplaceInputStream(
				new ByteArrayInputStream("Hi {name}{gone}, {who}!".getBytes()), '{', '}');
		in.addReplacement("name", "Ada");
		in.addReplacement("gone", "");
		byte[] buf = new byte[64];
		// "Hi {name}{gone}, {who}!" reads back as "Hi Ada, {who}!": gone becomes empty, and who
		// has no replacement so it passes unchanged.
		int n = in.read(buf);
		assertEquals("Hi Ada, {who}!", new String(buf, 0, n));
		assertEquals(0, in.skip(5));
	}
}
