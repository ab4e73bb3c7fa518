/*
 * Marker interface that adds nothing beyond what it inherits from GameConstants.
 */
package app;

interface Actions extends GameConstants
{
}
