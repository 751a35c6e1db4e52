/*
 * Stand-in for the calculator emulator core, which cannot be had here (it needs the calculator's
 * ROM): a key of the emulated calculator's keypad. toString() gives the key's name.
 */
package com.ti.eps.emu;

import java.io.Serializable;

/**
 * A key of an emulated calculator. Keys are also used as ActionEvent sources and are kept in
 * serializable script elements.
 */
public interface TIEmulatorKey extends Serializable
{
   /**
    * @return the code point of the key's glyph in the key font
    */
   int getKeyCode();
}
