package com.ti.eps.emu84.app;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * The icon of one script element in a script or in the keypress history.
 * <p>
 * A key shows its key picture from the current skin with the key name written on it, the repeat
 * count when it is above 1 and a mark when the key was held for a recorded duration. The other
 * elements show their name on a plain box. A plain character of the text is wrapped in an icon
 * whose isIcon() is false and whose description is the character.
 * <p>
 * A run of the same repeatable key is kept as one icon with a repeat count, from 0 to MAX_REPEAT.
 */
public class TIScriptIcon extends ImageIcon
{
   private static final long serialVersionUID = 1L;

   /** The highest repeat count one icon holds; more presses start a new icon. */
   public static final int MAX_REPEAT = 99;

   private static final int MIN_WIDTH = 36;
   private static final int MIN_HEIGHT = 24;
   private static final Color KEY_BACKGROUND = new Color(0xE4, 0xE4, 0xE4);
   private static final Color ELEMENT_BACKGROUND = new Color(0xFF, 0xF4, 0xC8);
   private static final Color REPEAT_BACKGROUND = new Color(0x20, 0x40, 0x90);
   private static final Color DURATION_MARK = new Color(0xE0, 0x70, 0x10);

   private String m_name;
   private IEmuScriptElement m_element;
   private boolean m_isIcon;
   private boolean m_durationIndicator;
   private int m_repeat = 1;
   private int m_transitionPos = -1;

   /**
    * Creates the icon of a script element.
    * 
    * @param name
    *           the element's name, written on the icon (for a key also the key picture's name)
    * @param element
    *           the script element
    * @param addDurationIndicator
    *           true to mark the key as held for a recorded duration
    */
   public TIScriptIcon(String name, IEmuScriptElement element, boolean addDurationIndicator)
   {
      m_name = name;
      m_element = element;
      m_isIcon = true;
      m_durationIndicator = addDurationIndicator;
      setDescription(name);
      refreshImage();
   }

   /**
    * Creates the wrapper of a plain character of the text, which is not an icon.
    * 
    * @param description
    *           the character
    * @param element
    *           the element carried along
    */
   public TIScriptIcon(String description, IEmuScriptElement element)
   {
      m_name = description;
      m_element = element;
      m_isIcon = false;
      setDescription(description);
      refreshImage();
   }

   /** Copy used by getClone: shares the element and the picture. */
   private TIScriptIcon(TIScriptIcon source)
   {
      super(source.getImage(), source.getDescription());
      m_name = source.m_name;
      m_element = source.m_element;
      m_isIcon = source.m_isIcon;
      m_durationIndicator = source.m_durationIndicator;
      m_repeat = source.m_repeat;
      m_transitionPos = source.m_transitionPos;
   }

   /**
    * @return true if o is an icon whose count can go up and down.
    */
   public static boolean isValidForRepeat(Object o)
   {
      return (o instanceof TIScriptIcon) && ((TIScriptIcon) o).allowsRepeat();
   }

   public IEmuScriptElement getScriptElement()
   {
      return m_element;
   }

   /**
    * @return true for a key icon; the other elements and plain characters never repeat.
    */
   public boolean allowsRepeat()
   {
      return m_isIcon && (m_element instanceof EmuScriptElementKey);
   }

   public boolean isIcon()
   {
      return m_isIcon;
   }

   /**
    * @return true if other stands for the same element: same kind, same name and, for a key, same
    *         hold duration.
    */
   public boolean isSameIcon(TIScriptIcon other)
   {
      return (null != other) && (m_isIcon == other.m_isIcon) && m_name.equals(other.m_name)
            && m_element.getClass().equals(other.m_element.getClass())
            && (!(m_element instanceof EmuScriptElementKey)
                  || ((EmuScriptElementKey) m_element).getDuration() == ((EmuScriptElementKey) other.m_element).getDuration());
   }

   public int getRepeatCount()
   {
      return m_repeat;
   }

   /**
    * @param count
    *           the new count, kept between 0 and MAX_REPEAT. The picture is not redrawn.
    */
   public void setRepeatCount(int count)
   {
      m_repeat = Math.max(0, Math.min(MAX_REPEAT, count));
   }

   /**
    * @return false, leaving the count as it is, when the count is already MAX_REPEAT.
    */
   public boolean incrementRepeatCount()
   {
      if (m_repeat >= MAX_REPEAT) return false;
      m_repeat++;
      return true;
   }

   /**
    * @return false when the count is already 0.
    */
   public boolean decrementRepeatCount()
   {
      if (m_repeat <= 0) return false;
      m_repeat--;
      return true;
   }

   /**
    * @return true if a delete should take one off the count instead of removing the icon.
    */
   public boolean toDecrement()
   {
      return allowsRepeat() && (m_repeat > 1);
   }

   /**
    * @return true if this icon and other are the same repeatable key, both with a count, so the
    *         count of one can move into the other. other may be null.
    */
   public boolean isValidForCollapse(TIScriptIcon other)
   {
      return (null != other) && allowsRepeat() && other.allowsRepeat() && isSameIcon(other)
            && (m_repeat > 0) && (other.m_repeat > 0);
   }

   /**
    * Moves this icon's count into the given neighbours, the left one first, as far as each can
    * take it up to MAX_REPEAT. What neither can take stays in this icon; a count brought to 0
    * means the icon was fully absorbed (getToDeleteFlag).
    * 
    * @param left
    *           the left neighbour or null
    * @param right
    *           the right neighbour or null
    * @return true if the whole count was absorbed.
    */
   public boolean tryToCollapseInsertion(TIScriptIcon left, TIScriptIcon right)
   {
      m_repeat = moveCountInto(left, m_repeat);
      m_repeat = moveCountInto(right, m_repeat);
      return 0 == m_repeat;
   }

   private int moveCountInto(TIScriptIcon target, int count)
   {
      if ((null == target) || !isSameIcon(target) || !target.allowsRepeat()) return count;
      int moved = Math.min(count, MAX_REPEAT - target.m_repeat);
      target.m_repeat += moved;
      return count - moved;
   }

   /**
    * @return true once the count is 0: the icon is to be removed from the document.
    */
   public boolean getToDeleteFlag()
   {
      return m_repeat <= 0;
   }

   /**
    * Counts that could not be moved into a neighbour stay in the icon's own count, so nothing is
    * ever left over to carry into a new icon.
    * 
    * @return the count still to be placed in a new icon: always 0.
    */
   public int getCarryFlag()
   {
      return 0;
   }

   /**
    * Takes over the count and the document position of other.
    */
   public void makeEqualsTo(TIScriptIcon other)
   {
      m_repeat = other.m_repeat;
      m_transitionPos = other.m_transitionPos;
   }

   /**
    * @return a copy with the same element, count, position and picture.
    */
   public TIScriptIcon getClone()
   {
      return new TIScriptIcon(this);
   }

   public void setTransitionPos(int pos)
   {
      m_transitionPos = pos;
   }

   public int getTransitionPos()
   {
      return m_transitionPos;
   }

   /**
    * @return the part of a picture file name that tells this icon's picture from other pictures
    *         of the same element: the duration mark and the repeat count, e.g. "_held_x3".
    */
   public String getDurationSufix()
   {
      String suffix = m_durationIndicator ? "_held" : "";
      if (m_repeat > 1) suffix += "_x" + m_repeat;
      return suffix;
   }

   /**
    * Redraws the picture from the current skin and colour, with the current count.
    */
   public void refreshImage()
   {
      Image keyImage = null;
      if (m_isIcon && (m_element instanceof EmuScriptElementKey))
      {
         URL url = EmuFactory.createImageURLFromKey(m_name);
         if (null != url)
         {
            // ImageIcon waits until the picture is loaded, so its size is known.
            ImageIcon loaded = new ImageIcon(EmuFactory.loadImage(url));
            if (loaded.getIconWidth() > 0 && loaded.getIconHeight() > 0) keyImage = loaded.getImage();
         }
      }
      setImage(drawPicture(keyImage));
   }

   private BufferedImage drawPicture(Image keyImage)
   {
      String label = m_isIcon ? m_name : getDescription();
      int width = MIN_WIDTH;
      int height = MIN_HEIGHT;
      if (null != keyImage)
      {
         width = Math.max(width, keyImage.getWidth(null));
         height = Math.max(height, keyImage.getHeight(null));
      }
      // The largest font from 11 down to 8 points whose text fits; the box widens if none does.
      BufferedImage scratch = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
      Graphics2D sg = scratch.createGraphics();
      Font font = null;
      FontMetrics fm = null;
      for (int size = 11; size >= 8; size--)
      {
         font = new Font(Font.SANS_SERIF, Font.BOLD, size);
         fm = sg.getFontMetrics(font);
         if (fm.stringWidth(label) + 6 <= width) break;
      }
      width = Math.max(width, fm.stringWidth(label) + 6);
      // The repeat count goes in a strip right of the key, so it never hides the name.
      String count = (m_isIcon && m_repeat > 1) ? "x" + m_repeat : null;
      Font countFont = new Font(Font.SANS_SERIF, Font.BOLD, 9);
      int countWidth = (null != count) ? sg.getFontMetrics(countFont).stringWidth(count) + 4 : 0;
      sg.dispose();

      BufferedImage picture = new BufferedImage(width + countWidth, height, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g = picture.createGraphics();
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      if (m_isIcon)
      {
         // The plain box shows where the key picture is missing or transparent; its outline is
         // drawn over the picture.
         g.setColor(allowsRepeat() ? KEY_BACKGROUND : ELEMENT_BACKGROUND);
         g.fillRoundRect(0, 0, width - 1, height - 1, 6, 6);
         if (null != keyImage)
         {
            g.drawImage(keyImage, (width - keyImage.getWidth(null)) / 2, (height - keyImage.getHeight(null)) / 2, null);
         }
         g.setColor(Color.DARK_GRAY);
         g.setStroke(new BasicStroke(1f));
         g.drawRoundRect(0, 0, width - 1, height - 1, 6, 6);
      }

      // The name, with a light outline so it reads on any key picture.
      g.setFont(font);
      int x = (width - fm.stringWidth(label)) / 2;
      int y = (height - fm.getHeight()) / 2 + fm.getAscent();
      g.setColor(Color.WHITE);
      g.drawString(label, x - 1, y);
      g.drawString(label, x + 1, y);
      g.drawString(label, x, y - 1);
      g.drawString(label, x, y + 1);
      g.setColor(Color.BLACK);
      g.drawString(label, x, y);

      if (null != count)
      {
         FontMetrics cfm = g.getFontMetrics(countFont);
         int countHeight = cfm.getAscent() + 2;
         g.setColor(REPEAT_BACKGROUND);
         g.fillRect(width, height - countHeight, countWidth, countHeight);
         g.setColor(Color.WHITE);
         g.setFont(countFont);
         g.drawString(count, width + 2, height - 2);
      }
      if (m_isIcon && m_durationIndicator)
      {
         // A small corner triangle marks a key held for a recorded duration.
         g.setColor(DURATION_MARK);
         g.fillPolygon(new int[] {width - 9, width, width}, new int[] {0, 0, 9}, 3);
      }
      g.dispose();
      return picture;
   }

   public String toString()
   {
      return "TIScriptIcon[" + m_name + (m_isIcon ? "" : " (text)") + " x" + m_repeat + " at " + m_transitionPos
            + "]";
   }
}
