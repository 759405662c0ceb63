/*
 * Stand-in for the JavaPOS API (the jpos controls the app calls are not served in this form):
 * the POSPrinter constant the app names.
 */
package jpos;

public interface POSPrinterConst {
	int PTR_S_RECEIPT = 2;
}
