/*
 * Declares an empty package-private interface in package app, with no members.
 */
package app;

interface GameConstants
{
}
