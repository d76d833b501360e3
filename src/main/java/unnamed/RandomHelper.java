/*
 * Holds one shared java.util.Random and one shared call counter, used for random picks and
 * periodic triggers. cinitclone, run from the static initializer, creates the generator and resets
 * the counter. clears drops the generator, so cinitclone must run again before randomIndex or
 * randomSigned is called, or they fail with NullPointerException.
 */
package unnamed;

import java.util.Random;

public final class RandomHelper
{
  private static Random random;
  /**
   * Calls counted by tick since it last fired. One counter is shared by every caller, whatever
   * interval each passes, so interleaved callers advance each other's count.
   */
  private static int counter;
  private static int[] thresholds;

  static
  {
    Static.regClass(11);
    cinitclone();
  }

  public static void cinitclone()
  {
    random = new Random();
    counter = 0;
    thresholds = new int[]{64, 173, 472, 1285, 3494};
    // the two tables below are built but never stored
    short[] rampTable = new short[91];
    rampTable[1] = 1;
    rampTable[2] = 2;
    rampTable[3] = 3;
    rampTable[4] = 4;
    rampTable[5] = 5;
    rampTable[6] = 6;
    rampTable[7] = 7;
    rampTable[8] = 8;
    rampTable[9] = 10;
    rampTable[10] = 11;
    rampTable[11] = 12;
    rampTable[12] = 13;
    rampTable[13] = 14;
    rampTable[14] = 15;
    rampTable[15] = 16;
    rampTable[16] = 17;
    rampTable[17] = 18;
    rampTable[18] = 19;
    rampTable[19] = 20;
    rampTable[20] = 21;
    rampTable[21] = 22;
    rampTable[22] = 23;
    rampTable[23] = 25;
    rampTable[24] = 26;
    rampTable[25] = 27;
    rampTable[26] = 28;
    rampTable[27] = 29;
    rampTable[28] = 30;
    rampTable[29] = 31;
    rampTable[30] = 32;
    rampTable[31] = 32;
    rampTable[32] = 33;
    rampTable[33] = 34;
    rampTable[34] = 35;
    rampTable[35] = 36;
    rampTable[36] = 37;
    rampTable[37] = 38;
    rampTable[38] = 39;
    rampTable[39] = 40;
    rampTable[40] = 41;
    rampTable[41] = 41;
    rampTable[42] = 42;
    rampTable[43] = 43;
    rampTable[44] = 44;
    rampTable[45] = 45;
    rampTable[46] = 46;
    rampTable[47] = 46;
    rampTable[48] = 47;
    rampTable[49] = 48;
    rampTable[50] = 49;
    rampTable[51] = 49;
    rampTable[52] = 50;
    rampTable[53] = 51;
    rampTable[54] = 51;
    rampTable[55] = 52;
    rampTable[56] = 53;
    rampTable[57] = 53;
    rampTable[58] = 54;
    rampTable[59] = 54;
    rampTable[60] = 55;
    rampTable[61] = 55;
    rampTable[62] = 56;
    rampTable[63] = 57;
    rampTable[64] = 57;
    rampTable[65] = 58;
    rampTable[66] = 58;
    rampTable[67] = 58;
    rampTable[68] = 59;
    rampTable[69] = 59;
    rampTable[70] = 60;
    rampTable[71] = 60;
    rampTable[72] = 60;
    rampTable[73] = 61;
    rampTable[74] = 61;
    rampTable[75] = 61;
    rampTable[76] = 62;
    rampTable[77] = 62;
    rampTable[78] = 62;
    rampTable[79] = 62;
    rampTable[80] = 63;
    rampTable[81] = 63;
    rampTable[82] = 63;
    rampTable[83] = 63;
    rampTable[84] = 63;
    rampTable[85] = 63;
    rampTable[86] = 63;
    rampTable[87] = 63;
    rampTable[88] = 63;
    rampTable[89] = 63;
    rampTable[90] = 64;

    int[] growthTable = new int[92];
    growthTable[2] = 1;
    growthTable[3] = 2;
    growthTable[4] = 3;
    growthTable[5] = 5;
    growthTable[6] = 6;
    growthTable[7] = 7;
    growthTable[8] = 8;
    growthTable[9] = 9;
    growthTable[10] = 10;
    growthTable[11] = 11;
    growthTable[12] = 13;
    growthTable[13] = 14;
    growthTable[14] = 15;
    growthTable[15] = 16;
    growthTable[16] = 17;
    growthTable[17] = 18;
    growthTable[18] = 20;
    growthTable[19] = 21;
    growthTable[20] = 22;
    growthTable[21] = 23;
    growthTable[22] = 25;
    growthTable[23] = 26;
    growthTable[24] = 27;
    growthTable[25] = 29;
    growthTable[26] = 30;
    growthTable[27] = 31;
    growthTable[28] = 33;
    growthTable[29] = 34;
    growthTable[30] = 36;
    growthTable[31] = 37;
    growthTable[32] = 39;
    growthTable[33] = 40;
    growthTable[34] = 42;
    growthTable[35] = 43;
    growthTable[36] = 45;
    growthTable[37] = 47;
    growthTable[38] = 49;
    growthTable[39] = 50;
    growthTable[40] = 52;
    growthTable[41] = 54;
    growthTable[42] = 56;
    growthTable[43] = 58;
    growthTable[44] = 60;
    growthTable[45] = 62;
    growthTable[46] = 65;
    growthTable[47] = 67;
    growthTable[48] = 69;
    growthTable[49] = 72;
    growthTable[50] = 74;
    growthTable[51] = 77;
    growthTable[52] = 80;
    growthTable[53] = 83;
    growthTable[54] = 86;
    growthTable[55] = 89;
    growthTable[56] = 93;
    growthTable[57] = 96;
    growthTable[58] = 100;
    growthTable[59] = 104;
    growthTable[60] = 108;
    growthTable[61] = 113;
    growthTable[62] = 117;
    growthTable[63] = 122;
    growthTable[64] = 128;
    growthTable[65] = 134;
    growthTable[66] = 140;
    growthTable[67] = 147;
    growthTable[68] = 154;
    growthTable[69] = 162;
    growthTable[70] = 171;
    growthTable[71] = 180;
    growthTable[72] = 191;
    growthTable[73] = 202;
    growthTable[74] = 216;
    growthTable[75] = 230;
    growthTable[76] = 247;
    growthTable[77] = 266;
    growthTable[78] = 288;
    growthTable[79] = 314;
    growthTable[80] = 345;
    growthTable[81] = 382;
    growthTable[82] = 428;
    growthTable[83] = 486;
    growthTable[84] = 561;
    growthTable[85] = 664;
    growthTable[86] = 813;
    growthTable[87] = 1046;
    growthTable[88] = 1465;
    growthTable[89] = 2444;
    growthTable[90] = 7333;
    growthTable[91] = 33554431;
  }

  /**
   * Returns 0 to bound - 1 for a positive bound. % keeps the sign of nextInt, giving -(bound - 1)
   * to bound - 1, and Math.abs folds the negatives up. For example, nextInt -7 with bound 5 gives
   * -2 and then 2. A bound of 0 throws ArithmeticException.
   */
  public static int randomIndex(int bound)
  {
    return Math.abs(random.nextInt() % bound);
  }

  /**
   * Same remainder without Math.abs, so the result lies in -(bound - 1) to bound - 1. A negative
   * nextInt gives a negative result, for example -7 with bound 5 gives -2.
   */
  public static int randomSigned(int bound)
  {
    return random.nextInt() % bound;
  }

  /**
   * Returns true on every interval-th call and false otherwise, resetting the counter when it
   * fires. With interval 3, the first and second calls return false and the third returns true. An
   * interval of 1 or less fires on each call.
   */
  public static boolean tick(int interval)
  {
    counter += 1;
    if (counter >= interval)
    {
      counter = 0;
      return true;
    }
    return false;
  }

  public static void clears()
  {
    random = null;
    counter = 0;
    thresholds = null;
  }
}
