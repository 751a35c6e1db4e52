package com.ti.eps.emu84.app.scripts;

import com.ti.eps.emu84.app.ScriptEditorPanel;
import com.ti.eps.emu84.app.TIScriptIcon;
import com.ti.util.Logger;

import java.util.LinkedList;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

/**
 *
 * This class is for collapsing the repeated icons in the ScriptEditorPanel,
 *
 */
public class CollapseRepeated {
    
    private static final Logger LOG = Logger.getInstance(CollapseRepeated.class);
    
    /**
     * The docuemnt this module is supposed to collapse
     */
    protected ScriptEditorPanel m_script = null;
    
    /**
     * Collects the in-place repeat changes made by replaceIcons so they undo and redo as one edit.
     */
    protected UndoableSet m_undoSet = null;
    
    public CollapseRepeated(ScriptEditorPanel pscript) {
        if (null == pscript) {
            throw new IllegalArgumentException("There is no script to collapse keys.");
        }
        m_script = pscript;
        m_undoSet = new UndoableSet(m_script);
        return;
    }
    
    //the document possitions from where to start the repeated search.
    int m_InitPos = 0;
    
    /**
     * A list of all the script icons to add to the document
     */
    
    protected LinkedList<IConXChangeSet> m_iconsSetList = new LinkedList<IConXChangeSet>();
    ;
    
    /**
     * Sets the initial possition to collapse
     */
    public void setInitialPos(int newPos) {
        m_InitPos = newPos;
    }
    
    public int getInitialPos() {
        return m_InitPos;
    }
    
    /**
     * replaceIcons walks the whole list and never clears it. Sets left from an earlier operation
     * would be applied again unless this runs first.
     */
    public void clearLists() {
        m_iconsSetList.clear();
    }
    
    /**
     * Given a typed key replaces it at the caret position.
     * @return the icon to be inserted after replace.
     */
    public IConXChangeSet collapseThree(TIScriptIcon leftIcon, TIScriptIcon newIcon, TIScriptIcon rightIcon) {
        //the sets for the initial inserted key
        
        IConXChangeSet toContinue = null;
        
        // The new icon's document position. It moves one place right when the right neighbour
        // takes part in the collapse.
        int docPos = newIcon.getTransitionPos();
        
        //initialize as null, to avoid unvalid references
        TIScriptIcon cloneLeftIcon = null;
        TIScriptIcon cloneRightIcon = null;
        IConXChangeSet setLeftIcon = null;
        IConXChangeSet setRightIcon = null;
        IConXChangeSet setNewIcon = null;
        
        // Neighbours are cloned so the originals keep their before-values. Each set compares old
        // and new repeat counts, and a neighbour is recorded only when its count changed.
        if (newIcon.isValidForCollapse(leftIcon)) {
            //if is worth to collapse the key with it's sibling
            //create Icon
            cloneLeftIcon = leftIcon.getClone();
            //create Set
            setLeftIcon = new IConXChangeSet(leftIcon, cloneLeftIcon);
        }
        if (newIcon.isValidForCollapse(rightIcon)) {
            //if is worth to collapse the key with it's sibling
            //create Icon
            cloneRightIcon = rightIcon.getClone();
            //create Set
            setRightIcon = new IConXChangeSet(rightIcon, cloneRightIcon);
        }
        
        // A null clone means that neighbour is not valid for collapse and is left out.
        newIcon.tryToCollapseInsertion(cloneLeftIcon, cloneRightIcon);
        
        //add the siblings as they changed.
        if (null != setLeftIcon && !setLeftIcon.isRepeatEquals()) {
            m_iconsSetList.add(setLeftIcon);
        }
        if (null != setRightIcon) {
            if (!setRightIcon.isRepeatEquals()) {
                m_iconsSetList.add(setRightIcon);
            }
            docPos++;
        }
        
        //add the new key if the key inertion didn't came to zero.
        //if it was, that means that is just a repeat
        if (!newIcon.getToDeleteFlag()) {
            // Reached only when the insertion was not fully absorbed into a neighbour's repeat;
            // otherwise null is returned and the cycle ends.
            setNewIcon = new IConXChangeSet(null, newIcon);
            newIcon.setTransitionPos(docPos);
            toContinue = setNewIcon;
            m_iconsSetList.add(setNewIcon);
        }
        
        return toContinue;
    }
    
    /**
     * Opposite to Collapse three. It will try to collapse the current set
     * of icons already created with the icon supplied. The icon supplied
     * then comes from right to left. WARNING: the left icon must actually
     * be to the left of the right icon.
     * @param psetleftIcon the set holding the inserted icon
     * @param rightIcon the icon to its right
     * @return the set to continue collapsing with, or null
     */
    public IConXChangeSet nextCollapseTwoIns(IConXChangeSet psetleftIcon, TIScriptIcon rightIcon) {
        //the variable that will be returned. This is to avoid a loop.
        IConXChangeSet toContinue = null;
        //if the left icon it's null then we are at the beginning of a new List.
        if (null == psetleftIcon) {     
            // A null set ends collapseInsCycle, whose loop stops on null.
            return (toContinue);
        }
        
        //initialize as null, to avoid unvalid references
        TIScriptIcon cloneLeftIcon = null;
        TIScriptIcon cloneRightIcon = null;
        IConXChangeSet setLeftIcon = psetleftIcon;
        IConXChangeSet setRightIcon = null;
        int docPos = setLeftIcon.getNewIcon().getTransitionPos();
        
        //if the set is not to insert then simply return null. We don't deal with it
        if (!setLeftIcon.toInsert()) {           
            // Only insertion sets keep collapsing; any other set ends the cycle.
            return (toContinue);
        } 

        cloneLeftIcon = setLeftIcon.getNewIcon();
        //first check valid for collapse
        //it can only be collapsed if different of repeat 0;
        if (cloneLeftIcon.isValidForCollapse(rightIcon)) {
            //if is worth to collapse the key with it's right siblings
            //create Icon
            cloneRightIcon = rightIcon.getClone();
            //create Set
            setRightIcon = new IConXChangeSet(rightIcon, cloneRightIcon);
            if (null == setRightIcon) {                
                return (toContinue);
            }
            docPos++;
            // The set is taken out here and added back below, after the right neighbour's change,
            // because replaceIcons applies sets in list order. If the insertion is fully absorbed
            // it stays out of the list.
            if (m_iconsSetList.contains(setLeftIcon)) {
                m_iconsSetList.remove(setLeftIcon);
            }
                      
            //try to collapse the right icon to the left.
            cloneLeftIcon.tryToCollapseInsertion(null, cloneRightIcon);
            
            //the right icon is only added as change if its repeat changed
            if (!setRightIcon.isRepeatEquals()) {
                m_iconsSetList.add(setRightIcon);
            }
            //add the key if the key inertion didn't came to zero.
            //if it was, that means that is just a repeat
            if (!cloneLeftIcon.getToDeleteFlag()) {
                m_iconsSetList.add(setLeftIcon);
                setLeftIcon.getNewIcon().makeEqualsTo(cloneLeftIcon);
                // The inserted icon now sits one place right of where it started, past the right
                // neighbour.
                setLeftIcon.getNewIcon().setTransitionPos(docPos);
                toContinue = setLeftIcon;
            }
            return (toContinue);
        }
        
        
        //at this moment if it didn't collapse nothing more to do return null
        return (toContinue);
    }
    
    /**
     * Collapse the first key insertion of this cycle with all the subsequent
     * keys to it's right. It will stop once it can't collapse anymore, or if
     * there are no more keys to add to the icon set list
     * @param pcontinueSet
     */
    public void collapseInsCycle(IConXChangeSet pcontinueSet) {
        //initial possition to start at
        int pos = -1;
        // The update step runs after the body, so each call looks up the icon at the position of
        // the set just processed. The loop ends when a step returns null.
        for (IConXChangeSet continueSet = pcontinueSet;
                null != continueSet;
                continueSet = nextCollapseTwoIns(continueSet, m_script.getIconAtPosition(pos))) {
            //pre-aquired the position before replacing the icon, thus creating one
            //instead of the original
            pos = continueSet.getPosition();
        }
    }
    
    /**
     * Collapse the changed key of this cycle with the subsequent keys to
     * it's right, changing the icons as needed. It will stop once it can't
     * collapse anymore.
     * @param pcontinueSet The first icon that has the key insertion
     */
    public void collapseChangeCycle(IConXChangeSet pcontinueSet) {
        //initial possition to start at (for calculaiton purposes)
        int pos = -1;
        //the last icon will aquire the icon that was result of collpsing two icons.
        //this icon will only receive a graphic change
        IConXChangeSet continueSet = pcontinueSet;
        // Each step passes the position one right of the current set. The loop ends when
        // nextCollapseTwoOnChange returns null.
        for (;
                null != continueSet;
                continueSet = nextCollapseTwoOnChange(continueSet,pos)) {
            //ask for the position before intenting to collapse
            pos = continueSet.getPosition()+1;
            //aquires the icon from which we'll collapse
            TIScriptIcon rightIcon = m_script.getIconAtPosition(pos);
        }
    }
    
    /**
     * This method will be invoked every time a Key change happens and try to collapse as needed
     * @param psetleftIcon the set holding the changed icon
     * @param rightPos the document position of the icon to its right
     * @return the set to continue collapsing with, or null
     */
    public IConXChangeSet nextCollapseTwoOnChange(IConXChangeSet psetleftIcon, int rightPos) {
        TIScriptIcon rightIcon = m_script.getIconAtPosition(rightPos);
        //the variable that will be returned. This is to avoid a loop.
        IConXChangeSet toContinue = null;
        //if the left icon it's null then we are at the beginning of a new List.
        if (null == psetleftIcon) {            
            return (toContinue);
        }

        //initialize as null, to avoid unvalid references
        TIScriptIcon cloneLeftIcon = null;
        TIScriptIcon cloneRightIcon = null;
        IConXChangeSet setLeftIcon = psetleftIcon;
        IConXChangeSet setRightIcon = null;
        
        //if the set is ready it might have a repeat change, or might be ready
        //to collapse, or might just come fresh from insertion without any
        //summing before.
        
        if (!setLeftIcon.readyToChange()) {            
            return (toContinue);
        }
        cloneLeftIcon = setLeftIcon.getNewIcon();
        //first check valid for collapse
        //it can only be collapsed if different of repeat 0;
        if (cloneLeftIcon.isValidForCollapse(rightIcon)) {
            // Unlike nextCollapseTwoIns, here the right clone absorbs the left one. The right
            // icon's position is set first, so its clone and any carry icon made from it use this
            // document position.
            rightIcon.setTransitionPos(rightPos);
            //if is worth to collapse the key with it's left siblings
            //create Icon
            cloneRightIcon = rightIcon.getClone();
            //create Set
            setRightIcon = new IConXChangeSet(rightIcon, cloneRightIcon);
            if (null == setRightIcon) {
                return (toContinue);
            }
            
            //try to collapse the right icon to the left.
            cloneRightIcon.tryToCollapseInsertion(null, cloneLeftIcon);
            
            //the left icon has already been added and potentially
            //had been collapsed before, therefore we only add it as change
            if (!setLeftIcon.isRepeatEquals()) {
                // The contains check keeps a set from being listed twice, which would apply its
                // change twice. A set whose count ended unchanged is dropped instead.
                if (!m_iconsSetList.contains(setLeftIcon)) {
                    m_iconsSetList.add(setLeftIcon);
                }
            } else if (m_iconsSetList.contains(setLeftIcon)) {
                m_iconsSetList.remove(setLeftIcon);
            }
            
            //here is where we got to decide if the right remained
            //just as a change or went to zero
            if (!setRightIcon.isRepeatEquals()) {
                // A right neighbour brought to zero becomes a delete and ends the cycle; one that
                // only changed continues it.
                if (cloneRightIcon.getToDeleteFlag()) {
                    //the right icon went to 0. So convert to delete.
                    setRightIcon.fromChangeToDelete();
                    m_iconsSetList.add(setRightIcon);
                } else {
                    m_iconsSetList.add(setRightIcon);
                    toContinue = setRightIcon;
                }
            } else if (cloneRightIcon.getCarryFlag() > 0) {
                //then we take the carry and add a new key to the icon list
                //with the carry as repeat. It can't be added to the doc due
                //the fact that not being zero, the right key cannot be eliminated
                //and the document cannot have two keys in the same possition.
                //we don't use set right object. We were just using it for consultation
                //the set that exists have the transition pos of the unused
                //key, not the position where the next key in head.
                //we use it to preserve semigraph and duration of the key.
                //in any case, it only works to know if it was equal, I wouldn't
                //use it for anything else. For having full control I will just
                //create a new Icon
                TIScriptIcon newIcon = cloneRightIcon.getClone();
                // The carry becomes a separate inserted icon one position right of the right
                // neighbour. It has the carry as its repeat count and the neighbour's other
                // properties.
                newIcon.setRepeatCount(cloneRightIcon.getCarryFlag());
                newIcon.setTransitionPos(cloneRightIcon.getTransitionPos()+1);
                IConXChangeSet newIconSet = new IConXChangeSet(null, newIcon);
                m_iconsSetList.add(newIconSet);
                //the step to continue is null. It makes no sense to keep moving
                //forward with this operation now that there is a transition pos
                //fixed by the carry. Wherever we have carry, is because the key
                //could not collapse with the next one to make it go down by
                //itself. It's the same as having a minus one situation.
                toContinue = null;
            }
            //the operation continues recursively. IF it wasn't stopped before
            return (toContinue);
        }
        
        
        //at this moment if it didn't collapse nothing more to do return null
        return (toContinue);
    }
    
    /**
     * Decrements the repeat count of the given icon.
     * @return the change set when the repeat changed, otherwise null
     */
    public IConXChangeSet Decrement(TIScriptIcon delIcon) {
        // Returns null when the icon cannot repeat, cannot be decremented, or its count did not
        // change. An exception is logged and also yields null.
        IConXChangeSet returnVal = null;
        try {
            //initialize as null, to avoid unvalid references
            TIScriptIcon cloneRightIcon = null;
            TIScriptIcon cloneDelIcon = null;
            IConXChangeSet setRightIcon = null;
            IConXChangeSet setDelIcon = null;
            
            //flag to see if we need to add an icon on back to the doc
            int docPos = -1;
            
            ///first check valid for collapse
            //will check if it needs a decrement or an insertion
            if (!TIScriptIcon.isValidForRepeat(delIcon)) {
                return (returnVal);
            }
            if (!delIcon.toDecrement()) {
                return (returnVal);
            }
            cloneDelIcon = delIcon.getClone();
            cloneDelIcon.decrementRepeatCount();
            setDelIcon = new IConXChangeSet(delIcon, cloneDelIcon);
            if (!setDelIcon.isRepeatEquals()) {
                m_iconsSetList.add(setDelIcon);
                returnVal = setDelIcon;
            }
        } catch (Exception ex) {
            LOG.error("Issue when decrementing key.", ex);
        }        
        return (returnVal);
    }
    
    /**
     * All changes collected in m_undoSet reach the undo listener as a single edit; nothing is sent
     * when the set is empty.
     */
    public void fireUndoSetEvent() {
        
        if (null == m_script) {
            return;
        }
        //if we don't have an undoSet then there is not action.
        if (null == m_undoSet) {
            return;
        }
        //if the set is zero then there was no repeat change.
        if (m_undoSet.isEmpty()) {
            return;
        }
        
        UndoableEditListener undoListener = m_script.getMyUndoListener();
        if (null != undoListener) {
            undoListener.undoableEditHappened(new UndoableEditEvent(this, m_undoSet));
        }
        return;
    }
    
    public void fireUndoEvent(TIScriptIcon iconBefore, TIScriptIcon iconCurrent) {
        if (null == m_script) {
            return;
        }
        UndoableEditListener undoListener = m_script.getMyUndoListener();
        if (null != undoListener) {
            // Same argument order as UndoableSet.addAction: current icon first, before icon
            // second.
            undoListener.undoableEditHappened(new UndoableEditEvent(this,
                    new UndoableTIScriptIcon(iconCurrent, iconBefore, m_script)));
        }
        return;
    }
    
    /**
     * When the algorithm is finished with the operation, then this method will replace
     * the icons and eliminate the possible voids.
     */
    public void replaceIcons() {
        // Each cut shifts later keys one place left, so later positions are reduced by the number
        // of cuts made so far. For example, deletes recorded at 5 and 9 cut at 5 and then at 8.
        // The offset is correct only while the sets come in ascending position order.
        int delOffset = 0; //this might be increasing while deleting repeat changes
        try {
            for (IConXChangeSet currSet : m_iconsSetList) {
                if (currSet.toInsert()) {
                    currSet.getNewIcon().refreshImage();
                    m_script.getCaret().setDot(currSet.getNewIcon().getTransitionPos()-delOffset);
                    //replace the Icon, only when we are interested in adding new
                    //keys to the doc.
                    m_script.insertIcon(currSet.getNewIcon());
                } else if (currSet.toDelete()) {
                    int delPos = currSet.getAssignedIcon().getTransitionPos()-delOffset;
                    m_script.setSelectionStart(delPos);
                    m_script.setSelectionEnd(delPos+1);
                    m_script.cut();
                    //each cut removes one key from the document, so we increase
                    //the offset to prevent deleting non existing keys.
                    ++delOffset;
                } else if (currSet.readyToChange()) {
                    // Only in-place repeat changes are recorded in the undo set; insertions and
                    // cuts are not added to it.
                    currSet.applyChange();
                    m_undoSet.addAction(currSet.getBeforeValueIcon(),currSet.getAssignedIcon());
                }
            }
            
            if (null != m_undoSet) {
                fireUndoSetEvent();
            }
            
            //make the caret visible again
            m_script.getCaret().setVisible(true);
        } catch (Exception ex) {
            LOG.error("Exception replacing icons.", ex);
        }
    }
}
