/*
 * Prints a float as a BigDecimal rounded half-up to three decimals, giving 10000000.000.
 */
package oracle.eclipse.tools.test;

import java.math.BigDecimal;

public class NumberFormat {
	public static void main(String[] args){
		float mynumber = 10000000;
		BigDecimal bd = new BigDecimal(mynumber);
		System.out.println( bd.setScale(3, BigDecimal.ROUND_HALF_UP) );
	}
}
