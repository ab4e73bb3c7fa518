/*
 * Constant index arrays inherited by every implementing class; groupI lists 13 through 17, groupL
 * lists 21 through 27, and all the other groups are empty.
 */
package app;

interface IndexTables extends GameConstants
{
    public static final int[] groupA = { };

    public static final int[] groupB = { };

    public static final int[] groupC = { };

    public static final int[] groupD = { };

    public static final int[] groupE = { };

    public static final int[] groupF = { };

    public static final int[] groupG = { };

    public static final int[] groupH = { };

    public static final int[] groupI = {
            13, 14, 15, 16, 17
    };

    public static final int[] groupJ = { };

    public static final int[] groupK = { };

    public static final int[] groupL = {
            21, 22, 23, 24, 25, 26, 27
    };

    public static final int[] groupM = { };
    public static final int[] groupN = { };
}
