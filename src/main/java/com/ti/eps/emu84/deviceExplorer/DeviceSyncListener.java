package com.ti.eps.emu84.deviceExplorer;

/**
 * Told by a DeviceFileView when it has finished reading the calculator's file list.
 */
public interface DeviceSyncListener
{
   void syncDone();
}
