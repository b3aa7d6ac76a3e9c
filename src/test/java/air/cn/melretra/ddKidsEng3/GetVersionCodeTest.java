/*
 * Captures standard output while GetVersionCode.main runs, and restores it even if main throws. It
 * then checks the printed text, trimmed of its line break, against the expected version string.
 */
package air.cn.melretra.ddKidsEng3;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class GetVersionCodeTest {
	@Test
	public void printsTheVersionCode() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			GetVersionCode.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals("1.3.5", printed.toString().trim());
	}
}
