/*
 * Enum of three constants, tStein, tSchere and tPapier, in the same order as cSSP.
 */
package de.meltanor.ssp;

enum tSSP{
	tStein,
	tSchere,
	tPapier
}
