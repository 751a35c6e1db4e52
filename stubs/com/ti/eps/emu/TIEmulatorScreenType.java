/*
 * Stand-in for the calculator emulator core, which cannot be had here (it needs the calculator's
 * ROM): the calculator screens a key sequence may be expected to end on.
 */
package com.ti.eps.emu;

/**
 * The screen a non-persistent action is expected to end on; Unknown means no expectation.
 */
public enum TIEmulatorScreenType
{
   TICalcScreenType_Unknown,
   TICalcScreenType_EquationEditor,
   TICalcScreenType_TableEditor,
   TICalcScreenType_Graph,
   TICalcScreenType_GraphRangeEditor
}
