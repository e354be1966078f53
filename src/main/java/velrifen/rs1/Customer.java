/*
 * Reports one fixed customer choice from a closed set of enum constants.
 */
package velrifen.rs1;

public class Customer
{
	public static enum CUSTOMER
	{
		Accusys,
		Maxtronic,
		CalDigit,
		STARLine,
		yano,
		RAIDSYS,
		UIT,
	}
	
	public static CUSTOMER getCustomer()
	{
		// Constant result, so every call returns the same value.
		return CUSTOMER.yano;
	}
}
