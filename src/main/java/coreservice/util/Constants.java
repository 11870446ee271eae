/*
 * Holds two mutable numeric id constants: PRIVATE_ID is 1 and PUBLIC_ID is 2.
 */
package coreservice.util;

public class Constants {

	public static long PRIVATE_ID = 1L;
	public static long PUBLIC_ID = 2L;
}
