package com.ti.eps.emu84.app;

import com.ti.eps.emu.TIEmulator84Key;
import com.ti.eps.emu.TIEmulatorKey;
import com.ti.util.Logger;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A Script Element representing a key press
 */
public class EmuScriptElementKey implements IEmuScriptElement, Serializable {
  private static final Logger LOG = Logger
      .getInstance(EmuScriptElementKey.class);
  protected final static String valueAttrName = "value";
  protected final static String durationAttrName = "duration";
  private TIEmulatorKey keyName;
  /**
   * 0 means no duration was given.
   */
  private int m_duration = 0;

  public EmuScriptElementKey() {
    // Nothing to do
  }

  /**
   * Create an EmuScriptElementKey from an associated TIEmulatorKey
   * 
   * @param key_name
   *          The TIEmulatorKey to be used
   */
  public EmuScriptElementKey(TIEmulatorKey key_name) {
    /* Use an associated TIEmulatorKey */
    setKeyName(key_name);
  }

  /**
   * Create an EmuScriptElementKey from an XML Node
   * 
   * @param keyNode
   *          The XML Node to use
   */
  public EmuScriptElementKey(Node keyNode) {
    /* Try to parse the XML */
    try {
      /* Get the key name XML attribute */
      NamedNodeMap keyNodeMap = keyNode.getAttributes();

      /* Create the key name using the value node name attribute */
      Node valueAttribute = keyNodeMap.getNamedItem(valueAttrName);
      // A missing "value" attribute leaves valueAttribute null, and this line throws into the
      // catch below.
      String valueAttributeValue = valueAttribute.getNodeValue();

      TIEmulator84Key emulatorKey = TIEmulator84Key
          .findKey(valueAttributeValue);

      // An unknown key name is turned into a NullPointerException so the catch below handles it
      // like a missing attribute, and the key stays unset.
      if (emulatorKey == null)
        throw new NullPointerException();

      setKeyName(emulatorKey);

      valueAttribute = keyNodeMap.getNamedItem(durationAttrName);

      if (valueAttribute != null) {
        try {
          // The duration attribute is optional; when absent the default of 0 stays.
          setDuration(Integer.valueOf(valueAttribute.getNodeValue()));
        } catch (NumberFormatException nfe) {
          // A non-numeric duration is only logged; the key is kept and the duration stays 0.
          LOG.error("Bad Duration Value " + valueAttribute);
        }
      }

    } catch (NullPointerException e) {
      /*
       * The XML information could not be read from the Node, so the key
       * stays unset; just log the problem
       */
      LOG.error("Malformed " + getClass().getName() + " XML");
    }
  }

  /**
   * Save the EmuScriptElementKey information to an XML Document
   * 
   * @param domDocument
   *          The XML Document to be saved to
   */
  public void addToDocument(Document domDocument) {
    /*
     * create a <key> element and add the name as a "value" attribute
     */
    Node keyNode = domDocument.createElement("key");

    Node valueAttributeNode = domDocument.createAttribute(valueAttrName);
    valueAttributeNode.setNodeValue(getName());
    keyNode.getAttributes().setNamedItem(valueAttributeNode);

    // A duration of 0 or less is not written, so reading the XML back gives 0, e.g. -5 comes back
    // as 0.
    if (getDuration() > 0) {
      Node durationAttributeNode = domDocument
          .createAttribute(durationAttrName);
      durationAttributeNode.setNodeValue(Integer.toString(getDuration()));
      keyNode.getAttributes().setNamedItem(durationAttributeNode);
    }

    /* Add the new <key> element to the Document */
    domDocument.getFirstChild().appendChild(keyNode);
  }

  /**
   * Convert the key press to a String
   */
  public String toString() {
    /* Get the value from the associated TIEmulatorKey */
    return this.getKeyName().toString();
  }

  /**
   * Get the keycode for the associated Key
   * 
   * @return The keycode
   * @see TIEmulatorKey
   */
  public int getKeyCode() {
    return getKeyName().getKeyCode();
  }

  /**
   * Get name of the key press
   * 
   * @return The name
   */
  public String getName() {
    // Throws NullPointerException while no key is set, e.g. after malformed XML.
    return keyName.toString();
  }

  /**
   * Set the TIEmulatorKey to associate with this EmuScriptElementKey
   * 
   * @param keyName
   *          The TIEmulatorKey to use
   */
  public void setKeyName(TIEmulatorKey keyName) {
    this.keyName = keyName;
  }

  /**
   * Get the associated TIEmulatorKey
   * 
   * @return The TIEmulatorKey
   */
  public TIEmulatorKey getKeyName() {
    return keyName;
  }

  public void setDuration(int durationToHold) {
    m_duration = durationToHold;

  }

  public int getDuration() {
    return m_duration;
  }

}
