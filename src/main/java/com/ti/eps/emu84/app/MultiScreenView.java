/*
 * Shows three thumbnails of emulator screens, each made by running a key sequence as a
 * non-persistent emulator action. The constructor turns six key sequences into ActionInfo entries
 * holding emulator action handles, then fills three slots with View3Screen panels and captions. A
 * refresh either blanks and redraws one slot on a new thread or walks all slots on the caller's
 * thread; each path prepares the emulator, runs the slot's action and copies the resulting image
 * in. syncObj guards the busy and restart flags, while the static s_CloneView3SyncObj serialises
 * the prepare, action and capture calls and, when both are held, is taken inside syncObj.
 */
package com.ti.eps.emu84.app;

import com.ti.eps.emu.IMultiScreenEmulator;
import com.ti.eps.emu.TIEmulator84Key;
import com.ti.eps.emu.TIEmulatorScreenType;
import com.ti.util.Logger;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MultiScreenView extends JPanel implements ActionListener
{
   /**
    * A non-static inner class, so its constructor can use the enclosing view's m_emu; one entry
    * per selectable view, built once in the MultiScreenView constructor.
    */
   public class ActionInfo
   {
      /**
       * Emulator handle for this key sequence, obtained from GetActionHandle and later passed to
       * DoNonPersistentAction and GetNonPersistentActionScreen.
       */
      public long    m_hAction = 0;

      public String[] m_keys = null;

      /**
       * Resource key of the view; it is also the key in m_actions and the value stored as a slot's
       * screen ID.
       */
      public String  m_id;
      public String  m_displayname;
      /**
       * Set true only for the equation, table and graph entries.
       */
      public boolean m_bObeysGraphDirty = false;
      public boolean m_bTurnCursorOff   = false; // as its name suggests, if
                                                 // true, cursor will be
                                                 // turned off as part of this
                                                 // action

      public ActionInfo(String[] keys, TIEmulatorScreenType resultScreen, String id, boolean bObeysGraphDirty,
            boolean bTurnCursorOff)
      {
         m_keys = keys;
         m_id = id;
         // The caption is looked up once here, so it follows the locale in force when the view is
         // built.
         m_displayname = ResourceManagement.getResources().getString(m_id);
         m_bObeysGraphDirty = bObeysGraphDirty;
         m_bTurnCursorOff = bTurnCursorOff;
         // Runs last and needs m_emu already set, which is why the enclosing constructor assigns
         // m_emu before creating any ActionInfo.
         m_hAction = m_emu.GetActionHandle(m_keys, resultScreen);
      }
   }

   // VARIABLES HARDWIRED TO MATCH UP WITH A DEFAULT VIEW
   protected static final String[]        EQUED_KEYS         = { TIEmulator84Key.MODE.toString(),
         TIEmulator84Key.YEQUALS.toString(), TIEmulator84Key.UPARROW.toString() };

   /**
    * Each action pairs its key sequence with the screen type passed to GetActionHandle and a
    * resource key that names it; the stat plot and list entries pass TICalcScreenType_Unknown.
    */
   protected static final TIEmulatorScreenType EQUED_SCREEN       = TIEmulatorScreenType.TICalcScreenType_EquationEditor;
   protected static final String          EQUED_ID           = "View3.Equation";

   protected static final String[]        GRPHTBL_KEYS       = { TIEmulator84Key.SECOND.toString(),
         TIEmulator84Key.GRAPH.toString() };

   protected static final TIEmulatorScreenType GRPHTBL_SCREEN     = TIEmulatorScreenType.TICalcScreenType_TableEditor;
   protected static final String          GRPHTBL_ID         = "View3.Table";

   protected static final String[]        GRAPH_KEYS         = { TIEmulator84Key.GRAPH.toString() };

   protected static final TIEmulatorScreenType GRAPH_SCREEN       = TIEmulatorScreenType.TICalcScreenType_Graph;
   protected static final String          GRAPH_ID           = "View3.Graph";

   protected static final String[]        STATPLOT_KEYS      = { TIEmulator84Key.SECOND.toString(),
         TIEmulator84Key.YEQUALS.toString() };

   protected static final TIEmulatorScreenType STATPLOT_SCREEN    = TIEmulatorScreenType.TICalcScreenType_Unknown;
   protected static final String          STATPLOT_ID        = "View3.StatPlot";

   protected static final String[]        LISTED_KEYS        = { TIEmulator84Key.STAT.toString(),
         TIEmulator84Key.ENTER.toString() };

   protected static final TIEmulatorScreenType LISTED_SCREEN      = TIEmulatorScreenType.TICalcScreenType_Unknown;
   protected static final String          LISTED_ID          = "View3.List";

   protected static final String[]        WINDOWSET_KEYS     = { TIEmulator84Key.WINDOW.toString() };

   protected static final TIEmulatorScreenType WINDOWSET_SCREEN   = TIEmulatorScreenType.TICalcScreenType_GraphRangeEditor;
   protected static final String          WINDOWSET_ID       = "View3.Window";

   /**
    * All six actions in order; m_actions holds the same objects keyed by m_id, for lookups from a
    * slot's screen ID.
    */
   protected ActionInfo[]                 m_actionslist      = null;
   protected Map                          m_actions          = new HashMap();

   /**
    * Actions shown in the three slots at start-up; its length fixes the slot count used for lb and
    * m_screenshots.
    */
   protected static final String[]        DEFAULT_ACTIONS    = { EQUED_ID, GRPHTBL_ID, GRAPH_ID };

   protected IMultiScreenEmulator         m_emu;

   protected JLabel                       lb[]               = new JLabel[DEFAULT_ACTIONS.length];
   protected View3Screen[]                m_screenshots      = new View3Screen[DEFAULT_ACTIONS.length];

   Timer                                  m_timerActions     = new Timer(true);
   Timer                                  m_timerRefresh     = new Timer(true);

   /**
    * m_bDoingActions is true while RefreshMultiScreens walks the slots, and m_bStartOver asks that
    * walk to abort and restart; both are read and written only under syncObj.
    */
   boolean                                m_bDoingActions    = false;
   boolean                                m_bStartOver       = false;

   /**
    * Built with new String, so the lock object is distinct from any interned literal that other
    * code might synchronise on.
    */
   private Object                         syncObj            = new String("syncObj");

   /**
    * Static, so the emulator calls of every MultiScreenView instance are serialised against each
    * other.
    */
   private static String                  s_CloneView3SyncObj = new String("CloneView3SyncObj");

   private static final Logger            LOG                = Logger.getInstance(MultiScreenView.class);

   /**
    * Last image fetched by doActionUpdateScreen, written only while s_CloneView3SyncObj is held.
    */
   private BufferedImage                  scr0;

   public MultiScreenView(IMultiScreenEmulator emu)
   {
      m_emu = emu;

      // HARDWIRE VARIABLES THAT WILL BE USED FOR VIEW 3
      m_actionslist = new ActionInfo[]{
            new ActionInfo(EQUED_KEYS, EQUED_SCREEN, EQUED_ID, true, false),
            new ActionInfo(GRPHTBL_KEYS, GRPHTBL_SCREEN, GRPHTBL_ID, true, false),
            new ActionInfo(GRAPH_KEYS, GRAPH_SCREEN, GRAPH_ID, true, false),
            new ActionInfo(STATPLOT_KEYS, STATPLOT_SCREEN, STATPLOT_ID, false, false),
            new ActionInfo(LISTED_KEYS, LISTED_SCREEN, LISTED_ID, false, false),
            new ActionInfo(WINDOWSET_KEYS, WINDOWSET_SCREEN, WINDOWSET_ID, false, true) };

      // The six ids are distinct, so the map ends with six entries; a repeated id would replace
      // the earlier one.
      for (int idx = 0; idx < m_actionslist.length; idx++)
         m_actions.put(m_actionslist[idx].m_id, m_actionslist[idx]);

      Dimension sizeScreen = m_emu.getScreenDimension();
      // White placeholder the size of the emulator screen, shown until the first refresh; the same
      // image object is handed to all three slots.
      BufferedImage scrBlank = new BufferedImage(sizeScreen.width, sizeScreen.height, BufferedImage.TYPE_BYTE_BINARY);

      Graphics2D grph = scrBlank.createGraphics();
      grph.setColor(Color.white);
      grph.fill(new Rectangle2D.Double(0, 0, scrBlank.getWidth(), scrBlank.getHeight()));

      // CREATE THE DEFAULT SCREENS
      for (int idx = 0; idx < DEFAULT_ACTIONS.length; idx++)
      {
         // Slot i starts on DEFAULT_ACTIONS[i], so the slots show Equation, Table and Graph in
         // that order.
         m_screenshots[idx] = new View3Screen(DEFAULT_ACTIONS[idx], scrBlank, this,
               ApplicationMainForm.m_mainFrame);
      }

      // createPane reads the slots' screen IDs, so it must follow the slot creation above.
      createPane();
      setVisible(true);

      grph.dispose();
   }

   // SEND A CAPTION TO ONE OF THE VIEWS IN THE MULTI-VIEW SECTION
   public void setViewName(String text, int index)
   {
      // An out-of-range index is logged and otherwise ignored; valid indexes are 0 to 2.
      try { lb[index].setText(text);  }
      catch(ArrayIndexOutOfBoundsException e)  {   LOG.error("Array Index Out of Bounds", e);   }
   }

   // RETURN THE ACTION ID ASSIGNED TO ONE OF THE VIEWS
   public String getViewIdentity(int index)
   {
      // Returns null, after logging, for an index outside the slots.
      try  {   return m_screenshots[index].getScreenID();   }
      catch(ArrayIndexOutOfBoundsException e)  {   LOG.error("Array Index Out of Bounds", e);   }
      return  null;
   }

   // ASSIGN AN ACTION TO ONE OF THE VIEWS
   public void setViewIdentity(String actionID, int index, boolean bRefresh)
   {
      try
      {
         // An unknown actionID leaves the slot and caption unchanged, yet the refresh below still
         // runs when bRefresh is true.
         ActionInfo action = (ActionInfo) m_actions.get(actionID);
         if(null != action)
         {
            m_screenshots[index].setScreenID(actionID);
            setViewName(action.m_displayname, index);
         }
         if(bRefresh)
         refreshSingleScreen(m_screenshots[index]);
      }
      catch(ArrayIndexOutOfBoundsException e)  {   LOG.error("Array Index Out of Bounds", e);   }
   }

   // CAPTION AND REFRESH THE GIVEN SCREEN
   public void selectScreen(View3Screen scr)
   {
      String actionID = scr.getScreenID();
      ActionInfo action = (ActionInfo) m_actions.get(actionID);
      try
      {
         // Matches by reference, so only a panel that is one of this view's slots is captioned and
         // refreshed; any other panel is ignored.
         for (int idx = 0; idx < DEFAULT_ACTIONS.length; idx++)
         {
            if(m_screenshots[idx] == scr)
               {
               setViewName(action.m_displayname, idx);
               refreshSingleScreen(scr);
            }
         }
      }
      catch(ArrayIndexOutOfBoundsException e)  {   LOG.error("Array Index Out of Bounds", e);   }
   }

   // REFRESH ONE SCREEN ON A BACKGROUND THREAD
   protected void refreshSingleScreen(final View3Screen scr)
   {
      // Each call starts a fresh thread, so single-slot refreshes can overlap; their emulator work
      // is still serialised by s_CloneView3SyncObj.
      new Thread()
      {
         public void run()
         {
            super.run();
            try
            {
                // Blanking comes first so the slot shows white rather than a stale image while the
                // emulator works; if preparation fails the slot stays white.
                clearScreenShot(scr);
                if (!prepForView3())
                  return;        // emulator could not be prepared
               doActionUpdateScreen(scr);
            }
            catch (Exception e)
            {
               // getId() here is the thread's ID, which tells overlapping refresh threads apart in
               // the log.
               LOG.error(" Error when Refreshing  - " + getId(), e);
            }
         }
      }.start();
   }

   public boolean prepForView3()
   {
      // Holding syncObj across the emulator call keeps RefreshMultiScreens from starting a pass
      // while preparation is under way.
      synchronized(syncObj)
      {
         if  (m_bDoingActions)
         return true;  // Claim it is OK, the running refresh will start over
         boolean rc;
         synchronized (s_CloneView3SyncObj)
         {
            LOG.info("PrepForNonPersistentActions()");
            rc = m_emu.PrepForNonPersistentActions();
            LOG.info("-> PrepForNonPersistentActions returned [" + rc + "]");
         }
         return  rc;
      }
   }

   /**
    * Looks up the slot's action by its screen ID, runs it and copies the resulting image into the
    * slot; both calls happen under one lock, so no other action can run between them.
    */
   protected void doActionUpdateScreen(View3Screen scr)
   {
      synchronized(s_CloneView3SyncObj)
      {
         String actionID = scr.getScreenID();
         ActionInfo action = (ActionInfo) m_actions.get(actionID);
         m_emu.DoNonPersistentAction(action.m_hAction, action.m_bTurnCursorOff);
         scr0 = m_emu.GetNonPersistentActionScreen(action.m_hAction);
         scr.setScreenShot(scr0);
      }
   }

   /**
    * Walks every slot in order on the caller's thread. A call arriving mid-walk only sets
    * m_bStartOver and returns; the running walk sees the flag before its next slot, leaves the for
    * loop, clears the flag, prepares the emulator again and repeats, so a request during slot 1
    * skips slot 2 and restarts at slot 0. m_bDoingActions is cleared only after a pass ends with
    * no restart pending.
    */
   protected void RefreshMultiScreens()
   {
      synchronized(syncObj)
      {
         if (m_bDoingActions)
         {
            m_bStartOver = true;
            return;
         }
         m_bDoingActions = true;
      }

      LOG.debug("RefreshMultiScreens");

      boolean again = true;
      while (again)
      {   // paces the requested graphs
         for (int idx = 0; idx < m_screenshots.length; idx++)
         {
            synchronized(syncObj)
            {
               if (m_bStartOver)  break;
            }
            try
            {
               doActionUpdateScreen(m_screenshots[idx]);
            }
            catch (Exception e)
            {
               // a failing screen is logged and skipped
               LOG.error("Refreshing a screen failed.", e);
            }
         }
         synchronized(syncObj)
         {
            if (!m_bStartOver)
            {
               again = false;
               m_bDoingActions = false;
            }
            else
            {
               m_bStartOver = false;
               // Preparation is redone before each restarted pass while syncObj is still held, so
               // no caller can change the flags in between.
               synchronized(s_CloneView3SyncObj)
               {
                  System.out.println("   REDO PrepForNonPersistenActions");
                  boolean rc = m_emu.PrepForNonPersistentActions();
                  System.out.println("   -> REDO PrepForNonPersistenActions returned [" + rc + "]");
               }
            }
         }
      }
      LOG.info("-> RefreshMultiScreens returned");
   }

   // CREATE THE OVERALL VIEW 3 PANEL
   protected void createPane()
   {
      // Vertical box layout: each slot adds its screen, its caption and a blank spacer label, in
      // that order, all centred by alignment 0.5.
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      setOpaque(true);
      setBackground(Color.white);

      // The loop below indexes this by screen.
      lb = new JLabel[DEFAULT_ACTIONS.length];

      for (int idxAction = 0; idxAction < m_screenshots.length; idxAction++)
      {
         try
         {
            String actionID = m_screenshots[idxAction].getScreenID();
            ActionInfo actioninfo = (ActionInfo) m_actions.get(actionID);
            // Captions are kept by slot index so setViewName can change them later.
            lb[idxAction] = new JLabel(actioninfo.m_displayname);
            JLabel lbSpacer = new JLabel(" ");

            View3Screen scrnshot = m_screenshots[idxAction];

            lb[idxAction].setAlignmentX(0.5F);
            lbSpacer.setAlignmentX(0.5F);
            scrnshot.setAlignmentX(0.5F);

            add(scrnshot);
            add(lb[idxAction]);
            add(lbSpacer);
         }
         catch(ArrayIndexOutOfBoundsException e)  {   LOG.error("Array Index Out of Bounds", e); }
      }
   }

   /**
    * Builds a new white image on each call, at the emulator's current screen size, instead of
    * reusing the constructor's placeholder.
    */
   protected void clearScreenShot(View3Screen scr)
   {
       Dimension sizeScreen = m_emu.getScreenDimension();
       BufferedImage scrBlank = new BufferedImage(sizeScreen.width, sizeScreen.height, BufferedImage.TYPE_BYTE_BINARY);
       Graphics2D grph = scrBlank.createGraphics();
       grph.setColor(Color.white);
       grph.fill(new Rectangle2D.Double(0, 0, scrBlank.getWidth(), scrBlank.getHeight()));
       grph.dispose();
       scr.setScreenShot(scrBlank);
   }

   // REFRESHES ALL SCREENS WHEN THE TRI-MODE VIEW UPDATE COMMAND ARRIVES
   public void actionPerformed(ActionEvent e)
   {
      final String cmd = e.getActionCommand();
      // Other action commands are ignored.
      if (EmuPane.UPDATE_TRI_MODE_VIEW.equals(cmd))
      {
         // Prepares once before the walk; RefreshMultiScreens prepares again itself only when a
         // pass restarts.
         if (!prepForView3())
            return;        // emulator could not be prepared
         RefreshMultiScreens();
      }
   }
}
