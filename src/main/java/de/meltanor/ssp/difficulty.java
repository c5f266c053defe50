/*
 * Three difficulty levels; their ordinals run from 0 for easy to 2 for hard.
 */
package de.meltanor.ssp;

enum difficulty{
	easy,
	normal,
	hard
}
