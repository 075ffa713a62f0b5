/*
 * A public static array of four fixed integers, shared through Images.mPics.
 */
package com.drarivia.user.util;

public class Images
{
  public static final int[] mPics =
  { 2130837602, 2130837603, 2130837604,
      2130837605 };
}
