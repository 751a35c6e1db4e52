/*
 * A JTextPane script editor that stores each emulator key press or text point as a TIScriptIcon
 * occupying one document position, with plain characters allowed between icons. Key presses are
 * mapped to emulator keys and inserted as icons. Icons that allow repetition are merged with their
 * neighbours by CollapseRepeated, while the shared ScriptDocListener holds the collapse operation
 * until a finally block clears it. Playback walks the document through nextKeyIndex, and
 * GetNextKeyToPlay hands out each icon once per repeat. Scripts are written to and read from XML,
 * and document edits reach the UndoManager through MyUndoableEditListener, which also refreshes
 * the main form's undo and redo actions.
 */
package com.ti.eps.emu84.app;

import com.ti.eps.emu.TIEmulatorKey;
import com.ti.eps.emu84.app.dnd.ImageIconArraySelection;
import com.ti.eps.emu84.app.scripts.CollapseRepeated;
import com.ti.eps.emu84.app.scripts.IConXChangeSet;
import com.ti.eps.emu84.app.scripts.LetInvokeScript;
import com.ti.eps.emu84.app.scripts.ScriptDocListener;
import com.ti.eps.emu84.app.scripts.UndoableSet;
import com.ti.eps.emu84.util.ScriptUtil;
import com.ti.eps.fileUtilities.Filename;
import com.ti.util.Logger;
import com.ti.util.TIOptionPane;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.undo.UndoManager;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Only the mouse listeners are registered in the constructor; the key and action callbacks run
 * only where the panel has been added as that kind of listener.
 */
public class ScriptEditorPanel extends JTextPane implements KeyListener, ActionListener, MouseListener, ClipboardOwner
{
  
	private static final Logger LOG = Logger.getInstance(ScriptEditorPanel.class);
  /**
   * Set by both exportToXML and importFromXML before any reading or writing, so it keeps the last
   * path tried even when the save or load then fails.
   */
  private String filePath = null;
  protected ApplicationMainForm mainform = null; 
  protected ScriptEditorWnd parent; 
  /**
   * Receives every document edit through myUndoableListener, but only while
   * addUndoRedoStateListener has it attached.
   */
  protected UndoManager undo = new UndoManager();
  protected DragSource dragSource = new DragSource();
  protected DragGestureRecognizer recognizer;
  protected PictureTransferHandler scriptElementTransferHandler = new PictureTransferHandler();
  
  protected MyUndoableEditListener myUndoableListener=null;
  
  /**
   * Document offset where GetNextKeyToPlay resumes scanning; after each call it points just past
   * the icon last found.
   */
  private int nextKeyIndex=0;
  /**
   * Icon returned by the last GetNextKeyToPlay call; it is handed out again while
   * repeatPlayingValue counts down.
   */
  private TIScriptIcon m_PlayingKey;
  private int repeatPlayingValue=0;
	
  /**
   * Set true when a collapse completes in insertIcon, keyPressed or collapseAfterDelete; inserting
   * a non-repeating icon leaves it as it is.
   */
  private boolean f_dirty = false;
  
  /**
   * m_docListener is built by its field initializer, which runs before this body, so it is already
   * non-null when it is registered at the end.
   */
  ScriptEditorPanel(ApplicationMainForm mf,ScriptEditorWnd wnd){
	  mainform = mf;
	  parent  = wnd;
    myUndoableListener = new MyUndoableEditListener();
		addMouseListener(this);
		
		addMouseMotionListener(new MouseMotionAdapter()
		{
			public void mouseMoved(MouseEvent e)
			{
				// Hovering over a text point icon shows its HTML as the tooltip, and any other
				// position clears the tooltip.
				EmulatorTextPoint textPoint = getTextPointAtMouse(e.getPoint());
				if (textPoint != null)
				{
					setToolTipText(textPoint.getHTML());
				}
				else
				{
					setToolTipText(null);
				}
			}
		}); 
		
	(getDocument()).addDocumentListener(m_docListener);
  }

	public DocumentListener getDocumentListener()		{			return m_docListener;		}

	public Dimension getPreferredSize()
	{
	  return super.getPreferredSize();
  
	}


	/**
     * @return Returns the undoable edit listener.
     */
    public MyUndoableEditListener getMyUndoListener() {
        return myUndoableListener;
    }
	/**
	 * Finds the text point icon under a mouse position, or returns null when there is none or the
	 * offset cannot be mapped to a view rectangle.
	 */
	protected EmulatorTextPoint getTextPointAtMouse(Point mousePt)
	{
	  // viewToModel gives the nearest caret offset, which may be the boundary after the character
	  // the pointer is over; the x test below corrects this.
	  int index = viewToModel(mousePt);
	  int indexX, indexY;
	  try
	  {
		  indexX = modelToView(index).x;
		  indexY = modelToView(index).y;
	  }
	  catch (BadLocationException e1)
	  {
		return null;
	  }

      // Since the location the mouse is indicating is to the right of the
      // desired character, then if the cursor is on the left side of the
      // character's left bounds, back up 1 character in the text buffer.
      if (mousePt.x < indexX)
        index--;
      
      // Using the index into the text buffer, get the character the mouse
      // is indicating
      Element elem = getStyledDocument().getCharacterElement(index);
      
      // With the mouse left of the character at offset 6, the index backs up to 5, and the icon
      // there is read from that character element.
      if (null != elem)
      {
          Icon icon = StyleConstants.getIcon(elem.getAttributes());
          // Only script icons holding a text point are of interest.
          if (null != icon && icon instanceof TIScriptIcon
                  && ((TIScriptIcon)icon).getScriptElement() instanceof EmulatorTextPoint)
          {
              // The icon's indexY plus the icons height greater than mouse Y
		if (icon.getIconHeight() + indexY > mousePt.y) 
              {
                  return (EmulatorTextPoint)((TIScriptIcon)icon).getScriptElement();
              }
          }
      }
      return null;
	}
	
	/**
	 * Refreshes the shared undo and redo actions at once, so they show this panel's history before
	 * any new edit arrives.
	 */
	public void addUndoRedoStateListener()
	{
		getDocument().addUndoableEditListener(myUndoableListener);

		mainform.getUndoAction().updateUndoState(undo);
		mainform.getRedoAction().updateRedoState(undo);
	}
	
	/**
	 * Detaching stops new edits from being recorded, but the history already in the undo manager
	 * is kept.
	 */
	public void removeUndoRedoStateListener()
	{
		getDocument().removeUndoableEditListener(myUndoableListener);
	}
	/**
	 * Consumes every typed character except backspace, so keys never become plain text and enter
	 * the document only as icons from keyPressed.
	 */
	public void keyTyped(KeyEvent e) {
	    char key=e.getKeyChar();
		if (key!=KeyEvent.VK_BACK_SPACE) e.consume();
	  }

	/**
	 * Translates a physical key into an emulator key and inserts it as an icon; otherwise, with
	 * nothing selected, Backspace and Delete shrink a repeated icon's count instead of removing
	 * the icon.
	 */
	public void keyPressed(KeyEvent e) {
		int modifiers = e.getModifiersEx() + e.getModifiers();
		// Ignore a lone Meta modifier.
		if (modifiers == 260) return;
		// Map numeric keypad keys to their normal equivalents.
		EmuPane.transNumericPadToNormalKey(e);
		// Recomputed because the keypad translation above may have changed the event.
		modifiers = e.getModifiersEx() + e.getModifiers();
		// If the full key pressed sequence matches an emulator key,
		// then process it, ie. Ctrl-f ESC DELETE.
		TIEmulatorKey emuKey = EmuPane.keyboardStrokeToEmulatorKey.get(new Character(e.getKeyChar()));
		if (null == emuKey)
		{
			KeyStroke keystroke = KeyStroke.getKeyStroke(e.getKeyCode(),modifiers);
			emuKey = EmuPane.keyboardStrokeToEmulatorKey.get(keystroke);
		}
		// When the pane is not editable, the matched key is still consumed, so it neither adds an
		// icon nor reaches the default text handling.
		if (null !=emuKey && e.getSource() instanceof ScriptEditorPanel)
		{
			if (e.getID()==KeyEvent.KEY_PRESSED) {
				if (isEditable()) {
					IEmuScriptElement scriptElement  = new EmuScriptElementKey(emuKey);
					insertIcon(EmuFactory.createTIScriptIcon(scriptElement), true);
				}
				e.consume();
			}
		}
		else 
		if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE)
		{
			// With a selection, the key is left to the pane's default handling.
			if (0 == getSelectionLenght())
			{
				ScriptDocListener docListener = (ScriptDocListener)getDocumentListener();
				try
				{
					// leftPos is one before the leftmost of dot and mark, which is the character
					// Backspace would remove.
					int leftPos = getLeftPos();
					int currPos = getCurrPos();
					Element delElement    = getElementAtPosition(leftPos);
					Object iconObj        = getIconFromElement(delElement);
					// Only icons that qualify for repeat are decremented here; any other character
					// is deleted by the default handling.
					if (TIScriptIcon.isValidForRepeat(iconObj))
					{
						TIScriptIcon iconRep  = (TIScriptIcon)iconObj;
						iconRep.setTransitionPos(leftPos);
						CollapseRepeated collapseUtil = new CollapseRepeated(this);
						docListener.setCollapseOp(collapseUtil);
						// A null change set leaves the event unconsumed, so the pane's own
						// backspace removes the character.
						IConXChangeSet  nextSet = collapseUtil.Decrement(iconRep);
						if (null != nextSet)
						{
							e.consume();
							// The order matters: the start position is set first, then the change
							// cycle runs, then replaceIcons applies the result to the document.
							collapseUtil.setInitialPos(currPos);
							collapseUtil.collapseChangeCycle(nextSet);
							collapseUtil.replaceIcons();
							f_dirty = true;
						}
						repaint();
					}
				}
				catch (Exception ex) 
				{ 
					LOG.error("Error while deleting icon.", ex); 
				}
				finally 
				{
					// Clearing in finally takes the collapse operation off the listener on every
					// exit, including after an exception.
					if (null != docListener) docListener.clearCollapsing();
				}
			} 
		}
		else 
		if (e.getKeyCode() == KeyEvent.VK_DELETE)
		{
			// Delete mirrors the Backspace branch but acts on the icon at the caret, to the right,
			// instead of the one before it.
			if (0 == getSelectionLenght())
			{
				ScriptDocListener docListener = (ScriptDocListener)getDocumentListener();
				try
				{
					int currPos = getCurrPos();
					// Tagged with currPos, the position of the icon itself, whereas Backspace tags
					// its icon with leftPos.
					Object iconObj  = getIconAtPosition(currPos);
					if (TIScriptIcon.isValidForRepeat(iconObj))
					{
						TIScriptIcon iconRep  = (TIScriptIcon)iconObj;
						iconRep.setTransitionPos(currPos);
						CollapseRepeated collapseUtil = new CollapseRepeated(this);
						docListener.setCollapseOp(collapseUtil);
						IConXChangeSet  nextSet = collapseUtil.Decrement(iconRep);
						if (null != nextSet)
						{
							e.consume();
							collapseUtil.setInitialPos(currPos);
							collapseUtil.collapseChangeCycle(nextSet);
							collapseUtil.replaceIcons();
							f_dirty = true;
						}
						repaint();
					}
				}
				catch (Exception ex) 
				{ 
					LOG.error("Error while deleting icon.", ex); 
				}
				finally 
				{
					if (null != docListener) docListener.clearCollapsing();
				}
			}
		}
	}
	
	/**
	 * Returns one entry per selected character, so selecting offsets 3 to 6 gives three entries
	 * and an empty selection gives an empty array.
	 */
	public TIScriptIcon[] getSelectionFromScriptPanel()
	{
		int selectionstart = getSelectionStart();
		int selectionend   = getSelectionEnd();
		int selectionlength= selectionend - selectionstart;
		
		StyledDocument doc      = getStyledDocument();
		TIScriptIcon[]  iconArray= new TIScriptIcon[selectionlength];
			 
		Element element;
		AttributeSet attr=null;
		for (int i=0;i<selectionlength;i++)
			{  
				element =doc.getCharacterElement(selectionstart+i);
				attr = element.getAttributes(); 
				// The icon attribute is cast, so any icon in the selection must be a TIScriptIcon.
				iconArray[i] =(TIScriptIcon) attr.getAttribute(
				StyleConstants.IconAttribute);
				// Plain characters are wrapped as non-script icons, so the array can carry mixed
				// content; if the text cannot be read, the entry stays null.
				if(iconArray[i]==null)
					{
						String tempstr = " ";
						try
							{
								tempstr = doc.getText(selectionstart+i,1);
								iconArray[i] = EmuFactory.createTIScriptIconForNoneScriptElement(tempstr);
							}
						catch( BadLocationException ble )
							{
								System.err.println("Couldn't get initial text.");
							}
							
					}
			}
		return iconArray;
	}
	
	/**
	 * Places the selection on the system clipboard as an ImageIconArraySelection flagged to copy
	 * as font; the selection acts as both contents and owner.
	 */
	public void CopyAsFont()
	{
		TIScriptIcon[] iconArray = getSelectionFromScriptPanel();
		ImageIconArraySelection iias = new ImageIconArraySelection(iconArray); 	   
		iias.setCopyAsFont(true);
 	   
		// put array on clipboard  
		try 
		{       
			Clipboard clipboard = getToolkit().getSystemClipboard();       
			// A SecurityException from the clipboard is swallowed, so the copy silently does
			// nothing when the clipboard is unavailable.
			if (clipboard != null) clipboard.setContents(iias, iias); 
		} 
		catch (SecurityException e)
		{ 
		// just don't set contents if clipboard isn't accessible 
		} 
	 }
	     
  public void keyReleased(KeyEvent e) {
	  }
 
    /**
     * Listening for key events sent from the other windows.
     * While recording, a key event carrying a duration inserts the key icon.
     */
	public void actionPerformed(ActionEvent event)
	{
		// Only TIEmulatorKey sources are handled; any other source, or any state other than
		// recording, is ignored.
		Object actionSource = event.getSource();
		if (actionSource instanceof TIEmulatorKey)
		{
			final IEmuScriptElement scriptElement = new EmuScriptElementKey((TIEmulatorKey)actionSource);
			
			// state 1: recording; event id 43: the command holds the key duration
			if (parent.getCurrent_state() == ScriptEditorWnd.STATE_RECORDING) {
				// The action command must be an integer duration, or Integer.parseInt throws
				// NumberFormatException before anything is inserted.
				if (event.getID() == EmuPane.KEY_PRESS_DONE_ID) {
				((EmuScriptElementKey)scriptElement).setDuration(Integer.parseInt(event.getActionCommand()));
					
				// The insert is posted to the event dispatch thread and runs after the current
				// event finishes; failures there are only logged.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						try {
						insertIcon(EmuFactory.createTIScriptIcon(scriptElement),true);
						}
						catch(Exception ex) {
							LOG.error("Insertin a key issue.",ex);
						}
					}
				});
				}
			}	
		}
	}
	/**
	 * Swaps the single character at position for the given icon, then collapses the selection to
	 * endPosition.
	 */
	public void replaceIconOnDecrement(TIScriptIcon icon,int position,int endPosition)
	{
			
			// deletes the icon
			setSelectionStart(position);
			// Selecting exactly one character lets the inherited single-argument insertIcon
			// replace it without triggering the collapse logic of the overload below.
			setSelectionEnd(position+1);
			// When icon is null nothing replaces the selected character, so it stays in the
			// document and only the caret moves.
			if (null != icon) 
			 { 
				icon.refreshImage();
				insertIcon(icon); 
			 } 
			else
			{ LOG.error("New icon couldn't be created.");	 }
			//Restore dot at the end of all this.
			setSelectionStart(endPosition);
			setSelectionEnd(endPosition);
	}

    /**
     * Insert an Icon into this text editor.
     * Icons that allow repetition are collapsed with their neighbours.
     * 
     * @param g Icon to be inserted. If it is a TIScriptIcon then 
     *          the collapsing operation will be checked.
     *          
     */
     
    public synchronized void insertIcon(Icon g,boolean f_addEdit) 
    {
      int leftPos = getLeftPos();
      int currPos = getCurrPos();
      if (g instanceof TIScriptIcon)
      {
        TIScriptIcon toInsIcon =(TIScriptIcon) g;
        boolean toInsert = true;
        if (toInsIcon.allowsRepeat())
        {
          {
            CollapseRepeated collapseUtil = new CollapseRepeated(this);
            ScriptDocListener docListener = (ScriptDocListener)getDocumentListener();
            try 
            {
                // A caret at 0 gives leftPos -1, and getIconAtPosition returns null for it, just
                // as it does for a plain character.
                TIScriptIcon tmpLastIcon =getIconAtPosition(leftPos);
                if (null != tmpLastIcon) tmpLastIcon.setTransitionPos(leftPos);
                // With the caret at 5, the left neighbour is read at 4, the new icon is tagged 5,
                // and the right neighbour, which is currently at 5, is tagged 5 as well.
                toInsIcon.setTransitionPos(leftPos+1);
                TIScriptIcon tmpRightIcon=getIconAtPosition(currPos);
                if (null != tmpRightIcon) tmpRightIcon.setTransitionPos(currPos);
                //issue collapse
                docListener.setCollapseOp(collapseUtil);
                IConXChangeSet continueSet = collapseUtil.collapseThree(tmpLastIcon,toInsIcon, tmpRightIcon);

                collapseUtil.collapseInsCycle(continueSet);
                
				collapseUtil.replaceIcons();
				f_dirty = true;
            }
            catch (Exception ex) { LOG.error("Issue when inserting repeated key",ex); } 
            finally 
            {
				if (null != docListener) docListener.clearCollapsing();
			}
          }
        }
        else
        {
			// Captured before insertion because super.insertIcon replaces any selection; the caret
			// is then placed one past this point, just after the new icon.
			int leftMostDotOrMark=getCurrPos();
			super.insertIcon(toInsIcon);
         	toInsIcon.refreshImage();
         	getCaret().setDot(leftMostDotOrMark+1);
        }
       
        repaint();
      } 
    }
    /**
     * Returns the next icon to play, repeating it once per repeat count, or null when no icon
     * remains after nextKeyIndex.
     */
    public TIScriptIcon GetNextKeyToPlay()
    {
        StyledDocument doc = getStyledDocument();
        Element element=null;
         // Post-decrement in the test: for a count of 3, the first call sets the value to 3, the
         // next two calls return the same icon and leave 2 and then 1, and the fourth call fails
         // the test, leaves 0 and scans on. The icon is returned three times in all.
         if((m_PlayingKey!=null)&&(repeatPlayingValue-- >1)) return m_PlayingKey;
        // Skips plain characters. If the end is reached without finding an icon, element is the
        // last plain character, so m_PlayingKey becomes null below.
        while (nextKeyIndex<doc.getLength())
        {
              if ((element = doc.getCharacterElement(nextKeyIndex++))!=null)
              {
                  if (element.getAttributes().getAttribute(StyleConstants.IconAttribute)!=null)
                  {
                      break;
                  }
              }
              else break;
          }
         // element is null only when nextKeyIndex was already at or past the document length.
         if (null != element)
         {
                      AttributeSet attr = element.getAttributes();
                      Object tempObj    = attr.getAttribute(StyleConstants.IconAttribute);
                      if (tempObj == null) 
                      {
                           m_PlayingKey=null;
                            repeatPlayingValue=0;
                          
                      }                      
                      else
                      {
                          if (tempObj instanceof TIScriptIcon)
                          {
                              m_PlayingKey=(TIScriptIcon) tempObj;
                              repeatPlayingValue=m_PlayingKey.getRepeatCount();
                          }
                      }
        }
         else {m_PlayingKey=null;repeatPlayingValue=0;}
        return m_PlayingKey; 
     }

    public int getRepeatPlayingValue()
    {
        return repeatPlayingValue;
    }
    public void setRepeatPlayingValue(int value)
    {
        repeatPlayingValue=value;
    }
    
    /**
     * Refreshes the image of every icon in the document; each icon attribute is cast, so all icons
     * must be TIScriptIcon.
     */
    public void updateIcons()
    {
      StyledDocument doc = getStyledDocument();
      for (int i = 0; i < doc.getLength(); i++)
      { Element element = doc.getCharacterElement(i);
        TIScriptIcon tiScriptIcon = 
        (TIScriptIcon)element.getAttributes().getAttribute(StyleConstants.IconAttribute);
        if (tiScriptIcon != null)
         { tiScriptIcon.refreshImage(); }
      }
      repaint();
    }
	
    /**
     *
     * @return the undo manager of this editor.
     */
    public UndoManager getUndoManager(){
	return undo;
    }	
    
    //Callback from ClipBoard
    public void  lostOwnership(Clipboard arg0, Transferable arg1){}

	/**
	 * A double-click on a text point opens a TextPointDialog for its text; single clicks and
	 * clicks elsewhere return without doing anything.
	 */
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() < 2) { return; }
		EmulatorTextPoint tpt = getTextPointAtMouse(e.getPoint());

		if (tpt != null) {
			TextPointDialog textpointDialog = new TextPointDialog(mainform.m_mainFrame, parent);
			textpointDialog.pack();
			textpointDialog.setLocationRelativeTo(mainform.m_mainFrame);
			textpointDialog.setText(tpt.getText());
			textpointDialog.setVisible(true);

			// if OK button was pressed, process results
			String s = textpointDialog.getValidatedText();
			if (null != s) { tpt.setText(s); }
			e.consume();
		}
	}

	public void mouseEntered(MouseEvent e) {}

	public void mouseExited(MouseEvent e) {}

	public void mousePressed(MouseEvent e) {}

	public void mouseReleased(MouseEvent e) {}
	
    /**
     * Send the document contents to a Script XML file.
     * 
     * @param filePath The name of the XML file this script will be stored.
     * <p>
     * Note that if the file already exists it will be overwritten.
     * 
     */
    public boolean exportToXML(String filePath, boolean readOnly) {
      if (filePath.equals("")) return false;
      //prepare the file
      File file = new File(filePath);
      // filePath needs a parent component, because getParent returns null for a bare file name and
      // the File constructor rejects null.
      File parentDir = new File(file.getParent());
      //try to create directories if they don't exist;
      if( !parentDir.exists() ) {
          // mkdir creates only the last directory level; if a higher level is missing, it fails
          // and the FileOutputStream below throws an IOException that is handled further down.
          parentDir.mkdir();   //create dir
      }
      // The path is recorded before the write, so getFilePath reports it even when the save fails.
      this.setFilePath(filePath);

      try
      {
          DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
          DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
          Document domDocument = docBuilder.newDocument();
          StyledDocument textDocument	= getStyledDocument();
          //make the document node <emulatorScript>.
          org.w3c.dom.Element   rootElement = domDocument.createElement("emulatorScript");
          rootElement.setAttribute("version", "1.0");
          domDocument.appendChild(rootElement);
          
          Element textElement;
          // Repeats are expanded, so an icon with a count of 3 becomes three sibling elements.
          // importFromXML passes them back through insertIcon, where repeat-capable icons take the
          // collapse path again.
          for (int i = 0 ; i < textDocument.getLength() ; i++)
          { 
              textElement =textDocument.getCharacterElement(i);
              if(textElement ==null)break;
              AttributeSet textAttributeSet = textElement.getAttributes(); 
              Object tempObj =textAttributeSet.getAttribute(StyleConstants.IconAttribute);
              if(tempObj==null){
                  try 
                  {
                        Node textNode = domDocument.createCDATASection(
                            textDocument.getText(i,1));
                        // The first child is the emulatorScript root appended above, so every node
                        // lands directly under it.
                        domDocument.getFirstChild().appendChild(textNode);
                  }
                  catch (BadLocationException e1) 
                  { 
                        LOG.error(e1.getMessage());        
                  }
              }
              else if (tempObj instanceof TIScriptIcon) 
              {
                  TIScriptIcon scriptIcon =(TIScriptIcon)tempObj;
                  for(int j=0;j<scriptIcon.getRepeatCount();j++)
                  {
                     scriptIcon.getScriptElement().addToDocument(domDocument);
                  }
             }
          }
          OutputFormat format = new OutputFormat(domDocument);
          // The stream is closed in finally, even when serialize throws.
          FileOutputStream outStream = new FileOutputStream(file);
          try
          {
              XMLSerializer output = new XMLSerializer(outStream,format);
              output.serialize(domDocument);
          }
          finally
          {
              outStream.close();
          }
      }
      catch(ParserConfigurationException e)
      { 
          LOG.error("Error creating XML Document Builder",e);
          // Both failure paths pick their message by file name length, telling a name that is too
          // long apart from an unwritable location, and both return false.
          if( Filename.isValidFilenameLength(file))
          {
              JOptionPane.showConfirmDialog( mainform.m_mainFrame,
                                                 TIOptionPane.equalStringLength(ResourceManagement.getResources().getString("AppName"), ResourceManagement.getResources().getString("Error.CantSaveToLocation")),
                                                 ResourceManagement.getResources().getString("AppName"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE
                                               );
              
          }
          else
          {
              JOptionPane.showConfirmDialog( mainform.m_mainFrame,
                                                 TIOptionPane.equalStringLength(ResourceManagement.getResources().getString("AppName"), ResourceManagement.getResources().getString("Error.FileNameTooLong")),
                                                 ResourceManagement.getResources().getString("AppName"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE
                                               );
          }
          return false;
      }
      catch(IOException e)
      { 
          LOG.error("Error writing out XML Document",e);
          if( Filename.isValidFilenameLength(file))
          {
              JOptionPane.showConfirmDialog( mainform.m_mainFrame,
                                                 TIOptionPane.equalStringLength(ResourceManagement.getResources().getString("AppName"), ResourceManagement.getResources().getString("Error.CantSaveToLocation")),
                                                 ResourceManagement.getResources().getString("AppName"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE
                                               );
          }
          else
          {
              JOptionPane.showConfirmDialog( mainform.m_mainFrame,
                                                 TIOptionPane.equalStringLength(ResourceManagement.getResources().getString("AppName"), ResourceManagement.getResources().getString("Error.FileNameTooLong")),
                                                 ResourceManagement.getResources().getString("AppName"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE
                                               );
          }
          return false;
      }
      // The read-only flag is applied only after a successful write.
      if (readOnly) file.setReadOnly();
      return true;
    }
    
    /**
     * Inserts the parsed script at the current caret without clearing what is already there. Parse
     * and file errors go to the caller, while a failed string insert or an unexpected object is
     * only logged.
     */
    public void importFromXML(String filePath) throws FileNotFoundException,SAXException,IOException {
        this.setFilePath(filePath);
        DOMParser parser = new DOMParser();
        // do not resolve external entities or DTDs
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

        try (FileInputStream in = new FileInputStream(filePath)) {
            parser.parse(new InputSource(in));
        }
        Document domDocument = parser.getDocument();
        // documentToScriptIcons yields TIScriptIcon entries for script elements and String entries
        // for text, which is why both are handled below.
        Iterator scriptIconIterator= ScriptUtil.documentToScriptIcons(domDocument).iterator();
        while(scriptIconIterator.hasNext()) {
            Object scriptIconObject = scriptIconIterator.next();
            if(scriptIconObject instanceof TIScriptIcon)
                insertIcon((TIScriptIcon)scriptIconObject,true);
            else if(scriptIconObject instanceof String) {
                try {
                    getDocument().insertString(getCaretPosition() ,(String)scriptIconObject ,null);
                } catch (BadLocationException e1) {
                	LOG.error(e1.getMessage());        
                }
            } else {
                    LOG.error("importFromXML failed - non-TIScriptIcon objects are expected" );        
            }

        }
    }

    /** Set recording or playing index.
     *
     * @param nextKeyIndex new index of recording or playing.
     */
    public void setNextKeyIndex(int nextKeyIndex){
        this.nextKeyIndex=nextKeyIndex;
    }

    /** Get index of next key to be recorded of played.
     * @return index of next key.
     */
    public int getNextKeyIndex() {return nextKeyIndex;}

	
	/**
     * Indicate whenever this script has unsaved info or not.
	 * 
	 * @return a true if this window content has unsaved info.
	 */
	public boolean isDirty() {
		return f_dirty;
	}
	
	/**
	 * @param f_dirty true if this script has unsaved info.
	 */
	public void setDirty(boolean f_dirty) {
		this.f_dirty = f_dirty;
	}

	/**
	 * @param filePath The filePath to set.
	 */
	public void setFilePath(String filePath)
	{
		this.filePath = filePath;
	}
	
	/**
	 * @return Returns the filePath.
	 */
	public String getFilePath()
	{
		return filePath;
	}

  /**
   * Pastes an array of TIScriptIcons, which may wrap plain characters. Real icons are rebuilt and
   * cloned, text entries are inserted through their descriptions, and collapsing at both edges of
   * the block is left to tasks posted afterwards.
   */
  public void myinsertIcons(Icon[] g) 
  {
  int i=0;
  getCaret().getDot();
  int length =  g.length;
  

  TIScriptIcon [] new_icons =  new TIScriptIcon[length];
  
  for(i=0; i< length; i++)	
	{ 
		// Every entry is cast to TIScriptIcon, so the array must hold only that type.
		if (((TIScriptIcon)g[i]).isIcon()==true) 
		{
			IEmuScriptElement scriptElement  = ((TIScriptIcon)g[i]).getScriptElement();
			int repeatCount = ((TIScriptIcon)g[i]).getRepeatCount();
			//If this is a Text Point.
			if (scriptElement instanceof EmulatorTextPoint)
			{
				EmulatorTextPoint emuTextPoint = new EmulatorTextPoint();
				emuTextPoint.setText( ((EmulatorTextPoint)scriptElement).getText());
				new_icons[i] = EmuFactory.createTIScriptIcon(emuTextPoint);
			}
			else
			{
				new_icons[i] = EmuFactory.createTIScriptIcon(scriptElement);
				new_icons[i].setRepeatCount(repeatCount);
			  
				// Only counts above 1 need a redraw so the image reflects the copied count.
				if(repeatCount>1)  new_icons[i].refreshImage();
			}
		}
		else 
		{
			new_icons[i] = (TIScriptIcon)g[i];
		}
	}

	int initPos = getCurrPos();
	// Counts one document position per array entry.
	int finalPos = initPos + length;

	for(i=0; i< length; i++)	
	{
			
			if( (new_icons[i]).isIcon() )
			{ 
				TIScriptIcon	iconClone = new_icons[i].getClone();
				iconClone.refreshImage();
				// Uses the inherited single-argument insertIcon, so no collapsing happens while
				// the block is inserted.
				insertIcon(iconClone);
			}
			else
			{	
				String str = new_icons[i].getDescription();
				
				replaceSelection(str);
			}
	}
	
	// collapse repeated icons at both ends of the inserted block
	LetInvokeScript collapseTheEnd = new LetInvokeScript(this, finalPos);
	SwingUtilities.invokeLater(collapseTheEnd);
	LetInvokeScript collapseTheBeginning = new LetInvokeScript(this, initPos);
	SwingUtilities.invokeLater(collapseTheBeginning);

    repaint();
  }

    /**
     * An inner class, so it reaches the panel's undo manager and the main form's undo and redo
     * actions directly.
     */
    public class MyUndoableEditListener implements UndoableEditListener{
        protected MyUndoableEditListener(){
        }

        //gets called each time there's an edit

        public void undoableEditHappened(UndoableEditEvent e){
            // Every edit the document reports goes to the undo manager, and the menus are
            // refreshed after each one.
            //Remember the edit and update the menus.
            undo.addEdit(e.getEdit());

            mainform.getUndoAction().updateUndoState(undo);
            mainform.getRedoAction().updateRedoState(undo);
        }
    }     
    
    private             int               m_paste_length      = 0;

    /**
     * Initialized at its declaration, so it exists before the constructor body registers it with
     * the document.
     */
    protected           ScriptDocListener m_docListener       = new ScriptDocListener(this);

    public static final String            ADDITION            = "addition";
    
    /************** Icon management helpers *******************************/
    /** Get the last icon inserted over this editor*/
	protected TIScriptIcon getLastIcon(){
			TIScriptIcon icon =null;
          	int caretPos  = getCaretPosition();
          	if ((0>(caretPos-1))) return icon;
			StyledDocument doc = getStyledDocument();  
			Element element = doc.getCharacterElement(caretPos-1);
			AttributeSet attr = element.getAttributes(); 
            icon = (TIScriptIcon) attr.getAttribute(
            StyleConstants.IconAttribute);
			return icon;
	}
    /***********************************************************************/
	protected TIScriptIcon getIconAtLeft(int pos){
			TIScriptIcon icon =null;
          	if ((0>(pos))) return icon;
          	try
          	{
    			StyledDocument doc = getStyledDocument();  
    			Element element = doc.getCharacterElement(pos-1);
    			AttributeSet attr = element.getAttributes(); 
                icon = (TIScriptIcon) attr.getAttribute(StyleConstants.IconAttribute);
    		}
    		catch (Exception ex) { icon =null; }		
			return icon;
	}
	/** left index */
	protected int getLeftPos(){
				int oldDot        = getCaret().getDot();
				int oldMark       = getCaret().getMark();
				int leftMostDotOrMark =Math.min(oldDot,oldMark);
				return leftMostDotOrMark-1;
	}
	/** Current index */
	protected int getCurrPos(){
				int oldDot        = getCaret().getDot();
				int oldMark       = getCaret().getMark();
				int leftMostDotOrMark =Math.min(oldDot,oldMark);
				return leftMostDotOrMark;
	}
	/** Right pos */
	protected int getRightPos(){
				int oldDot        = getCaret().getDot();
				int oldMark       = getCaret().getMark();
				int leftMostDotOrMark =Math.min(oldDot,oldMark);
				return leftMostDotOrMark+1;
	}
	/** get the icon from the left */
	protected TIScriptIcon getIconAtLeft(){
				int oldDot        = getCaret().getDot();
				int oldMark       = getCaret().getMark();
				int leftMostDotOrMark =Math.min(oldDot,oldMark);
				return getIconAtLeft(leftMostDotOrMark);
	}
	/** Obtain the element for a given document index */
	protected Element getElementAtPosition(int pos)
	{
		Element element = null;
		if ((0>(pos))) return element;
		try
		{
			StyledDocument doc = getStyledDocument();  
			element = doc.getCharacterElement(pos);
		}
		catch (Exception ex) { element = null; }
		return element;
	}
	/** Obtain the attribute set from a given element*/
	protected AttributeSet getAttributesFromElement(Element element)
	{
		AttributeSet attr = null;
		try { attr = element.getAttributes(); } catch (Exception ex) { }
		return attr;
	}
	/** Obtain the icon from a given element*/
	protected TIScriptIcon getIconFromElement(Element element)
	{
		TIScriptIcon icon = null;
		try 
		{ 
			AttributeSet attr = null;
			attr = element.getAttributes(); 
            icon = (TIScriptIcon) attr.getAttribute(StyleConstants.IconAttribute);
		}
		catch (Exception ex) { }
		return icon;
	}
	/** Get the icon at a given position*/
	public TIScriptIcon getIconAtPosition(int pos){
			TIScriptIcon icon =null;
          	if ((0>(pos))) return icon;
          	try
          	{
    			StyledDocument doc = getStyledDocument();  
    			Element element = doc.getCharacterElement(pos);
    			AttributeSet attr = element.getAttributes(); 
                icon = (TIScriptIcon) attr.getAttribute(StyleConstants.IconAttribute);
    		}
    		catch (Exception ex) { icon =null; }		
			return icon;
	}
	/** Get the icon at current position*/
	protected TIScriptIcon getIconAtPosition(){
			TIScriptIcon icon =null;
          	try
          	{
        		int oldDot        = getCaret().getDot();
        		int oldMark       = getCaret().getMark();
        		int leftMostDotOrMark =Math.min(oldDot,oldMark);
          		int caretPos  = leftMostDotOrMark;
              	if ((0>(caretPos))) return icon;
              	
    			StyledDocument doc = getStyledDocument();  
    			Element element = doc.getCharacterElement(caretPos);
    			AttributeSet attr = element.getAttributes(); 
                icon = (TIScriptIcon) attr.getAttribute(StyleConstants.IconAttribute);
    		}
    		catch (Exception ex) { icon =null; }		
			return icon;
	}
	/** deletes an icon in a given position*/   
	public void deleteDocIcon(int position) {
	 StyledDocument doc = getStyledDocument();
	  try { doc.remove(position,1);} 
	  catch (Exception ex) {LOG.error("Couldn't delete icon ",ex);}
	}
	/** obtain length of the document */
	public int getDocLenght() {
	  StyledDocument doc = getStyledDocument();
	  return doc.getLength();
	}
	/** print the whole icon status*/
	protected void printIconsStatusJustForDebugging(){
			TIScriptIcon icon = null;
          	try
          	{
    			StyledDocument doc = getStyledDocument();
    			for (int i = 0; i <= doc.getLength(); i++)
    			{
        			Element element = doc.getCharacterElement(i);
        			AttributeSet attr = element.getAttributes(); 
                    icon = (TIScriptIcon) attr.getAttribute(StyleConstants.IconAttribute);
        			LOG.error("Icon pos = " + i + " = " + icon.toString());
    			}
    		}
    		catch (Exception ex) { icon =null; }		
	}
	/** deletes all icons flagged for deletion*/
	protected void delRepeatIconsOnZero(){
			TIScriptIcon icon = null;
          	try
          	{
    			StyledDocument doc = getStyledDocument();
    			for (int i = 0; i <= doc.getLength(); i++)
    			{
        			Element element = doc.getCharacterElement(i);
        			AttributeSet attr = element.getAttributes(); 
                    icon = (TIScriptIcon) attr.getAttribute(StyleConstants.IconAttribute);
                    if (null != icon && icon.getToDeleteFlag())
                    {
        			    LOG.error("icon deleted: " + icon.toString());
                        deleteDocIcon(i--);
                    }
    			}
    		}
    		catch (Exception ex) { icon =null; }		
	}
	
	/**
     * Currently does nothing.
     * 
     * @param lastIcon     The icon at the left of current caret position.
     * @param collapseUtil The collapsing utility.
     */
	protected void collapseCycle(TIScriptIcon lastIcon, CollapseRepeated collapseUtil){
	}
	
    /** Get the selection lenght
     *
     * @return the number of selected characters.
     */
	public int getSelectionLenght(){

			 
			int selectionstart = getSelectionStart();
			int selectionend   = getSelectionEnd();
            return selectionend - selectionstart;
	}
	/**
	 * Non-null while a grouped undo set is being built; all three accessors lock the panel, the
	 * same lock insertIcon and collapseAfterDelete hold.
	 */
	UndoableSet m_setGroupingUndo = null;
	/**
	 * @param setGroupingUndo
	 */
	public synchronized void setGroupingUndo(UndoableSet setGroupingUndo) {
		m_setGroupingUndo = setGroupingUndo;
	}
	/**
	 * @return true if undoable editions shouldn't be added to stack.
	 */
	public synchronized boolean isGroupingUndo() {
		return null != m_setGroupingUndo;
	}
	/**
	 * @return a UndoableSet being currently constructed for performing grouping undoes.
	 */
	public synchronized UndoableSet getGroupingUndo(){
		return m_setGroupingUndo;
	}
    /**
     * Does the collapsing of the left and the right icon
     * after deleting the one between these others.
     * 
     * @param offset       Current position, the intermediate icon that has 
     *                     just been deleted.
     */
	public synchronized void collapseAfterDelete(int offset){
		  ScriptDocListener docLis = null;
          try
          {
            int leftPos        = offset-1;
            TIScriptIcon leftIcon   = getIconAtPosition(leftPos);
			//Current pattern is from left to right, so that it is simmetric with inserting; real
			//deletion patter is right to left.
        	if (TIScriptIcon.isValidForRepeat(leftIcon))
        	{
				leftIcon.setTransitionPos(leftPos);
				CollapseRepeated collapseUtil = new CollapseRepeated(this);
			  	docLis = (ScriptDocListener)getDocumentListener();
        		docLis.setCollapseOp(collapseUtil);
				IConXChangeSet leftSet = new IConXChangeSet(leftIcon , leftIcon.getClone()); 
				// The set was just constructed, so this check always passes.
				if (null != leftSet)
				{
					//issue collapse
        			collapseUtil.setInitialPos(offset);
					collapseUtil.collapseChangeCycle(leftSet);
					collapseUtil.replaceIcons();
		            setDirty(true);
        		}	
        		repaint();
        	}	
        }
        catch (Exception ex) { LOG.error("Error while deleting icon.",ex);  }
        finally
        {
            if (null != docLis) docLis.clearCollapsing();
        }
   }	
		
}
