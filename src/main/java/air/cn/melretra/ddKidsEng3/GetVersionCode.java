/*
 * Prints a hard-coded version string to standard output, then exits.
 */
package air.cn.melretra.ddKidsEng3;

public class GetVersionCode {
    public static void main(final String[] args) {
    	// Literal value, so it must be edited by hand here.
    	String origin_version_code = "1.3.5";
    	System.out.println(origin_version_code);
    }
}
