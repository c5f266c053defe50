/*
 * Enum of three constants, cStein, cSchere and cPapier, with no fields.
 */
package de.meltanor.ssp;

enum cSSP{//computerdingens
	cStein,
	cSchere,
	cPapier
}
