/*
 * Stand-in for the calculator emulator core, which cannot be had here (it needs the calculator's
 * ROM): the 50 keys of the calculator's keypad, in keypad order from top left to bottom right.
 */
package com.ti.eps.emu;

/**
 * The keys of the emulated calculator. The name of a key (toString) is what scripts store;
 * findKey reads it back.
 */
public enum TIEmulator84Key implements TIEmulatorKey
{
   YEQUALS, WINDOW, ZOOM, TRACE, GRAPH,
   SECOND, MODE, DEL,
   LEFTARROW, RIGHTARROW, UPARROW, DOWNARROW,
   ALPHA, XTTHETAN, STAT,
   MATH, APPS, PRGM, VARS, CLEAR,
   XINVERSE, SIN, COS, TAN, CARET,
   XSQUARED, COMMA, LEFTPAREN, RIGHTPAREN, DIVIDE,
   LOG, SEVEN, EIGHT, NINE, MULTIPLY,
   LN, FOUR, FIVE, SIX, SUBTRACT,
   STO, ONE, TWO, THREE, ADD,
   ON, ZERO, DECIMAL, NEGATIVE, ENTER;

   /** Key glyphs sit in the private-use area of the key font, one per key in keypad order. */
   private static final int FIRST_GLYPH = 0xE000;

   public int getKeyCode()
   {
      return FIRST_GLYPH + ordinal();
   }

   /**
    * @param name a key name as given by toString()
    * @return the key of that name, or null if there is none
    */
   public static TIEmulator84Key findKey(String name)
   {
      for (TIEmulator84Key key : values())
      {
         if (key.name().equals(name))
            return key;
      }
      return null;
   }
}
